package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class NOEApplet extends ModuleApplet {
	public NOEApplet(boolean shareCommBean, CommApplet parent) { super(shareCommBean, parent); }
	public void init(boolean noe) { init(); }
	public void setModuleAddress(int rack, int slot, int type) { setModuleAddress(rack, slot); }
}
