package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Color;

/**
 * Zoom of a module of any kind: its LEDs and its common data, above the separator. The zooms of
 * the kinds that have no panel of their own (serial, Ethernet) are this zoom too, and the digital
 * one adds its channels below.
 */
public class STDApplet extends ModuleApplet {

	private static final long serialVersionUID = 1L;

	public STDApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}

	public void init() {
		super.init();
		setLayout(null);
		setBackground(Color.white);
		setForeground(Color.black);

		String[] labels = { localStrings.getString("LED_RUN"),
				localStrings.getString("LED_ERR"),
				localStrings.getString("LED_I/O") };
		Color[] colors = { Color.green, Color.red, Color.red };
		ledPanel = new LedPanel(labels, colors, localStrings);
		module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90, 0);
		add(ledPanel);
	}

	/**
	 * The rack's modules have no field bus standard profile, so the reference (cleared with null
	 * on each selection) changes nothing shown.
	 */
	public void setFipioStdProfileReference(String reference) {
	}
}
