package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public class LinkTable {
	public LinkTable(String text) {}
	public Object get(Object key) { return null; }
	public int getVersion() { return 0; }
}
