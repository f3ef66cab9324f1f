package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class EIAApplet extends ModuleApplet {
	public EIAApplet(boolean shareCommBean, CommApplet parent) { super(shareCommBean, parent); }
}
