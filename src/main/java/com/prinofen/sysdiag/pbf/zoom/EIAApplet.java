package com.prinofen.sysdiag.pbf.zoom;

/**
 * Zoom of a serial (EIA-485) module: its LEDs and its common data.
 */
public class EIAApplet extends STDApplet {

	private static final long serialVersionUID = 1L;

	public EIAApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}
}
