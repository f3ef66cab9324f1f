/*
 * Drives a bus explorer view from bus monitor events and offers a "Back to module" event to its
 * own listeners. propertyChange maps each known event name onto the explorer's slave, node-state
 * and identification calls. The listener list, its add and remove methods and firePropertyChange
 * handle the outgoing events.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.zoom.DeviceIdentification;
import com.prinofen.sysdiag.pbf.zoom.MonitorBus;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import rack.BusExplorer;

/**
 * Bus explorer panel that follows the master and slave events of a bus
 */
public class BusPanel extends BusExplorer implements
		java.beans.PropertyChangeListener {

	private Vector _changeListeners = new Vector();

	private static final long serialVersionUID = 1003688548874765162L;

	public BusPanel(MonitorBus monitorBus, int maxNumberOfDevices) {
		super(monitorBus, maxNumberOfDevices);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();

		if ("Slave present".equals(property)) {
			this.removeAllSlave();

			// The array is indexed by node address and index 0 is skipped, so for {false, true,
			// false, true} only devices 1 and 3 are added after the list is cleared, and the page
			// is redrawn once at the end.
			Boolean[] array = (Boolean[]) evt.getNewValue();
			for (int i = 1; i < array.length; i++) {
				if (array[i]) {
					addNewDevice(i);
				}
			}
			updateCurrentPage();
		}

		else if ("Slave status".equals(property)) {
			Boolean[] array = (Boolean[]) evt.getNewValue();
			for (int i = 1; i < array.length; i++) {
				// The status is inverted before it is passed on, so a true entry for node 2 calls
				// changeNodeState(2, false).
				changeNodeState(i, !array[i]);
			}
		}
		else if ("Present ref".equals(property)) {
			DeviceIdentification deviceId = (DeviceIdentification) evt
					.getNewValue();

			this.setDeviceIdentification(deviceId);
		}
		else if ("Bus disabled".equals(property)) {
			removeAllSlave();
		}
		else if ("Invalid".equals(property)) {
			removeAllSlave();
		}
		else{
			System.err.println("Unknown event type");
		}
	}

	public void setImage(Image image) {
		Object returnToMasterButton = find("returnToMaster");
		// show the image instead of the button text
		setIcon(returnToMasterButton, "icon", image);
		setString(returnToMasterButton, "text", "");

	}

	public void throwBackToModule() {
		firePropertyChange("Back to module", null, null);
	}

	// standard property change methods

	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		// Java runs field initialisers only after the superclass constructor returns, so a call
		// made from that constructor would find a null list; the list is created here in that
		// case.
		if (l == null) {
			return;
		}
		if (_changeListeners == null) {
			_changeListeners = new Vector();
		}
		_changeListeners.addElement(l);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		if (_changeListeners == null || l == null) {
			return;
		}
		_changeListeners.removeElement(l);
	}

	public void firePropertyChange(String aPropertyName, Object aOldVal,
			Object aNewVal) {
		if (_changeListeners == null) {
			return;
		}

		Vector v;
		// The list is copied under the lock and the listeners are called outside it, so a listener
		// may add or remove listeners during dispatch without changing who receives this event.
		synchronized (this) {
			v = (Vector) _changeListeners.clone();
		}
		PropertyChangeEvent evt = new PropertyChangeEvent(this, aPropertyName,
				aOldVal, aNewVal);

		for (int i = 0; i < v.size(); i++) {
			PropertyChangeListener target = (PropertyChangeListener) v
					.elementAt(i);
			target.propertyChange(evt);
		}
	}

}
