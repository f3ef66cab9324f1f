package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

import java.beans.PropertyChangeListener;

/** SKELETON */
public abstract class MonitorConf {
	protected ClientHandlerInterface server;
	public MonitorConf(PBFCommBean bean) {}
	public void register() {}
	public void deregister() {}
	public abstract boolean action();
	public abstract boolean callback();
	public abstract void stop();
	protected void firePropertyChange(String name, Object oldValue, Object newValue) {}
	public void addPropertyChangeListener(PropertyChangeListener l) {}
	public void removePropertyChangeListener(PropertyChangeListener l) {}
}
