package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class TORApplet extends ModuleApplet {
	public TORApplet(boolean shareCommBean, CommApplet parent) { super(shareCommBean, parent); }
}
