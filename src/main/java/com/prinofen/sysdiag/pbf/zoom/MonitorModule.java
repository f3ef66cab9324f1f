package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class MonitorModule extends MonitorConf {
	public MonitorModule(PBFCommBean bean) { super(bean); }
	public void setAddress(int rack, int slot) {}
	public void setAddress(int rack, int slot, int channel, int device, int moduleInDevice) {}
	public boolean action() { return false; }
	public boolean callback() { return false; }
	public void stop() {}
}
