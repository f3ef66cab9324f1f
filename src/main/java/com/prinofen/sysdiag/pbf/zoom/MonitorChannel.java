package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class MonitorChannel extends MonitorConf {
	public MonitorChannel(PBFCommBean bean) { super(bean); }
	public void setAddress(int rack, int slot) {}
	public boolean action() { return false; }
	public boolean callback() { return false; }
	public void stop() {}
}
