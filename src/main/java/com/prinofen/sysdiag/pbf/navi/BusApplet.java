/*
 * Shows a bus explorer panel in an applet and connects it to a CAN bus monitor built on the
 * applet's communication bean. The monitor sends its events to the panel, and the panel's "Back to
 * module" request is passed on to this applet's own listeners. init creates both objects, so it
 * has to run before start, stop or setImage. start registers the monitor once the superclass has
 * started, and stop deregisters it.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.MonitorBus;
import com.prinofen.sysdiag.pbf.zoom.MonitorCanBus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

public class BusApplet extends CommApplet {

	private static final long serialVersionUID = 1003688548874765162L;
	protected BusPanel busPanel;
	protected MonitorBus monitorBus = null;
	protected int maxNumberOfDevices = 0;

	public BusApplet(boolean shareCommBean, CommApplet parent, int maxNumberOfDevices) {
		super(shareCommBean, parent);

		this.setUseThinlet(true);
		this.maxNumberOfDevices = maxNumberOfDevices;
	}

	public void init() {
		super.init();
		setLayout(new BorderLayout());
		setSize(500, 1200);
		setBackground(Color.white);

		// currently only CANOpen master is available
		monitorBus = new MonitorCanBus(getComm());
		busPanel = new BusPanel(monitorBus, maxNumberOfDevices);
		busPanel.setLocation(0, 0);
		add(busPanel);
		busPanel.addPropertyChangeListener(this);

		// set the default values to send for the CANOpen
		((MonitorCanBus) monitorBus).setMasterAddress(0, 0, 2);
		monitorBus.addPropertyChangeListener(busPanel);
	}

	public void start() {
		validate();
		repaint();
		super.start();
		monitorBus.register();
	}

	public void stop() {
		super.stop();
		monitorBus.deregister();
	}

	public void setImage(Image image) {
		busPanel.setImage(image);
	}

	public void propertyChange(PropertyChangeEvent evt) {

		// Only this event is relayed, again with null values; every other property from the panel
		// is dropped.
		if (evt.getPropertyName().equals("Back to module")) {
			firePropertyChange("Back to module", null, null);
		}

	}

}
