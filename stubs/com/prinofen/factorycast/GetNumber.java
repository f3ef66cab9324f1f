package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

/** SKELETON */
public class GetNumber {
	public GetNumber(ClientHandlerInterface server) {}
	public void setDatatype(short datatype) {}
	public void setAddress(String address) {}
	public void setQuantity(short quantity) {}
	public Number[] readValues() throws Exception { throw new Exception("skeleton"); }
}
