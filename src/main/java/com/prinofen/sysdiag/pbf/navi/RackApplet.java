/*
 * Hosts a rack panel in an applet and relays the panel's selection events to this applet's
 * listeners. start rebuilds the panel each time, sizing it by the PLC reference, and starts its
 * analysis; stop suspends the analysis and destroy tears it down.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.factorycast.comm.umas.ClientHandler;
import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;

public class RackApplet extends CommApplet {

	private static final long serialVersionUID = 1L;
	protected RackPanel rackPanel;

	public RackApplet() {
		super();
	}

	public RackApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}

	public void init() {
		super.init();
		setLayout(new BorderLayout());
		setSize(1200, 500);
		setBackground(Color.white);
	}

	public void start() {
		System.out.println("RackApplet : start");
		validate();
		repaint();
		super.start();
		PBFCommBean comm = getComm();

		// number of racks depends on the PLC reference
		int rackNb;
		ClientHandler ch = (ClientHandler) comm.getServer();
		// One specific PLC reference has a single rack; any other reference gets three.
		if (ch.getPlcInfoUMAS().getReference().equalsIgnoreCase("BMX P34 1000"))
			rackNb = 1;
		else
			rackNb = 3;
		
		// A fresh panel is built on every start; the previous one is dropped, or it would stay on
		// top of the new one, stopped.
		if (rackPanel != null) {
			rackPanel.destroy();
			rackPanel.removePropertyChangeListener(this);
			remove(rackPanel);
		}
		rackPanel = new RackPanel((short) 0, (short) 0, (short) rackNb, comm);
		rackPanel.setLocation(0, 80);
		add(rackPanel, BorderLayout.CENTER);
		rackPanel.addPropertyChangeListener(this);
		rackPanel.startAnalyse();
	}

	public void stop() {
		rackPanel.stopAnalyse();
		super.stop();
	}

	public void destroy() {
		if (rackPanel != null) {
			rackPanel.destroy();
		}
		super.destroy();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);

		// Events whose names start with "Selected" are forwarded unchanged. Any other event must
		// carry a Number as its new value, and the short value of that Number is passed to
		// rackPanel.go.
		if (evt.getPropertyName().startsWith("Selected")) {
			firePropertyChange(evt);
		} else {
			Number newNumber = (Number) evt.getNewValue();
			rackPanel.go(newNumber.shortValue());
		}
	}

	public void test() {
		// Sends a fixed module selection to listeners without any user action.
		firePropertyChange(new PropertyChangeEvent(this, "Selected Module",
				null, "0-5-ETY410"));

	}

}
