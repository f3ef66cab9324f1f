package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public class ModuleKey {
	public int getProductRange() { return 0; }
	public int getBusinessType() { return 0; }
	public int getProductType() { return 0; }
	public int getCatalogReference() { return 0; }
}
