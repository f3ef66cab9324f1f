package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

/** SKELETON */
public class MonitorAnalogicChannel extends MonitorNumber {
	public MonitorAnalogicChannel(PBFCommBean bean) { super(bean.getAdaptor()); }
	public void setBaseIndex(boolean input, int rack, int slot, String channel) {}
	public void setQuantity(short quantity, boolean b) {}
	public int getIndex() { return 0; }
	public Number getValues(int index) { return null; }
}
