package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

import java.beans.PropertyChangeListener;

/** SKELETON */
public class MonitorNumber {
	public MonitorNumber(ClientHandlerInterface adaptor) {}
	public void setDatatype(short datatype) {}
	public void setQuantity(short quantity) {}
	public void setAddress(String address) {}
	public void register() {}
	public void deregister() {}
	public boolean isRegistered() { return false; }
	public void addPropertyChangeListener(PropertyChangeListener l) {}
	public void removePropertyChangeListener(PropertyChangeListener l) {}
	public Number[] getValues() { return null; }
	public Number getValue() { return null; }
}
