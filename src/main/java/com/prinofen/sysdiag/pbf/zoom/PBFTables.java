package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.LinkTable;

/** SKELETON */
public class PBFTables {
	public LinkTable getModulesTable() throws Exception { return new LinkTable(""); }
	public CANopenCatalog getCANopenTable() { return null; }
}
