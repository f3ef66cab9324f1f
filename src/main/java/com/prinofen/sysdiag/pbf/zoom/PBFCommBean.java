package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

import java.beans.PropertyChangeListener;

/** SKELETON */
public class PBFCommBean {
	public ClientHandlerInterface getServer() { return null; }
	public ClientHandlerInterface getAdaptor() { return null; }
	public boolean isConnected() { return false; }
	public PBFTables getTables() { return null; }
	public void addPropertyChangeListener(PropertyChangeListener l) {}
	public void removePropertyChangeListener(PropertyChangeListener l) {}
}
