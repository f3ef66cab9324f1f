/*
 * Extends the standard zoom with a channel monitor and its panel. init creates the monitor at the
 * module's rack and slot and places the panel below the LEDs. start and stop register and
 * deregister the monitor with the zoom, and an address change re-points it.
 */
package com.prinofen.sysdiag.pbf.zoom;

/**
 * Zoom of a digital module: its LEDs and common data, and below them its channels (TORPanel).
 */
public class TORApplet extends STDApplet {

	private static final long serialVersionUID = 1L;

	private MonitorChannel channelMonitor;
	protected TORPanel torPanel;

	public TORApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}

	public void init() {
		super.init();
		channelMonitor = new MonitorChannel(getComm());
		channelMonitor.setAddress(rack, slot);
		torPanel = new TORPanel(channelMonitor, localStrings);
		torPanel.setLocation(5, 120);
		add(torPanel);
	}

	public void start() {
		super.start();
		channelMonitor.register();
	}

	public void stop() {
		channelMonitor.deregister();
		super.stop();
	}

	public void setModuleAddress(int rack, int slot) {
		super.setModuleAddress(rack, slot);
		channelMonitor.setAddress(rack, slot);
	}
}
