package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.DescribedPlc;

/**
 * Stand-in for the PLC communication library: one read of a PLC variable (quantity words from an
 * address such as "%MW0.2.0.2"). The datatype is accepted and ignored.
 */
public class GetNumber {
	private final ClientHandlerInterface server;
	private String address;
	private short quantity = 1;

	public GetNumber(ClientHandlerInterface server) {
		this.server = server;
	}

	public void setDatatype(short datatype) {}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setQuantity(short quantity) {
		this.quantity = quantity;
	}

	/** @return the values read; throws when the PLC has no such address or fewer words */
	public Number[] readValues() throws Exception {
		DescribedPlc plc = (DescribedPlc) server.getExtension(DescribedPlc.class);
		return plc.readVariable(address, quantity);
	}
}
