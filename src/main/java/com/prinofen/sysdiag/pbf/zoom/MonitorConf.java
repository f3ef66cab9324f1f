package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the monitors that poll the PLC: while registered, a daemon thread calls action() to read
 * a new image and then callback() to publish what changed to the property change listeners.
 */
public abstract class MonitorConf implements Runnable {

	/** Pause between two polls, in milliseconds. */
	protected static final int POLL_PERIOD = 500;

	/** The connection to the PLC, as handed out by the comm bean. */
	protected ClientHandlerInterface server;

	private final PBFCommBean bean;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private volatile Thread poll;

	public MonitorConf(PBFCommBean bean) {
		this.bean = bean;
		server = bean.getServer();
	}

	/** Reads a new image from the PLC; returns false when the read failed. */
	public abstract boolean action();

	/** Publishes the differences between the new and the old image. */
	public abstract boolean callback();

	/** Tells the listeners that the data is no longer valid: the comm bean lost its connection. */
	public abstract void stop();

	public synchronized void register() {
		if (poll == null) {
			poll = new Thread(this, getClass().getName());
			poll.setDaemon(true);
			poll.start();
		}
	}

	public synchronized void deregister() {
		poll = null;
	}

	public void run() {
		boolean connected = true;
		while (poll == Thread.currentThread()) {
			try {
				if (bean.isConnected()) {
					connected = true;
					action();
					callback();
				} else if (connected) {
					connected = false;
					stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(POLL_PERIOD);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void firePropertyChange(String name, Object oldValue, Object newValue) {
		support.firePropertyChange(name, oldValue, newValue);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}
}
