package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class STDApplet extends ModuleApplet {
	public STDApplet(boolean shareCommBean, CommApplet parent) { super(shareCommBean, parent); }
	public void setFipioStdProfileReference(String reference) {}
}
