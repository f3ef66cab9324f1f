package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class MonitorCanMaster extends MonitorConf {
	public MonitorCanMaster(PBFCommBean bean) { super(bean); }
	public void setAddress(int rack, int slot, int channel) {}
	public void setResetCounter(boolean reset) {}
	public boolean action() { return false; }
	public boolean callback() { return false; }
	public void stop() {}
}
