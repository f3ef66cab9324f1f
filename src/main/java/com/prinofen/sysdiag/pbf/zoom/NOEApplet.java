package com.prinofen.sysdiag.pbf.zoom;

/**
 * Zoom of an Ethernet module (NOE, or NOC) or of the CPU's Ethernet port: its LEDs and its common
 * data.
 */
public class NOEApplet extends STDApplet {

	private static final long serialVersionUID = 1L;

	public NOEApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}

	/** An NOE and an NOC (noe false) show the same zoom. */
	public void init(boolean noe) {
		init();
	}

	/**
	 * type 3 is the CPU's Ethernet port, 0 a module: the port answers with the status of the CPU at
	 * that rack and slot, so either way the module there is shown.
	 */
	public void setModuleAddress(int rack, int slot, int type) {
		setModuleAddress(rack, slot);
	}
}
