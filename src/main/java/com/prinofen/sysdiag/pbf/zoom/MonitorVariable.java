package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

/** SKELETON */
public class MonitorVariable extends MonitorNumber {
	public MonitorVariable(PBFCommBean bean) { super(bean.getAdaptor()); }
	public void setBaseIndex(int rack, int slot, String suffix) {}
}
