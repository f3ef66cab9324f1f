package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public class ModuleData {
	public String getProductName() { return ""; }
	public int getUsedSlotsNumber() { return 1; }
	public boolean isUc() { return false; }
}
