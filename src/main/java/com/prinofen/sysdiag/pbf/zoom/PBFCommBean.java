package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.umas.ClientHandler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The applets' connection to the PLC: the client handler that every read goes through, and the
 * tables (modules, CANopen catalogue) that turn what the PLC answers into names. One bean is made
 * and connected by a standalone applet and shared with the panels it shows.
 */
public class PBFCommBean {

	private ClientHandler server;
	private boolean connected;
	private final PBFTables tables = new PBFTables();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	/** Opens the connection to the PLC and tells the listeners ("Connected", true). */
	public void connect() {
		server = new ClientHandler();
		connected = true;
		support.firePropertyChange("Connected", null, Boolean.TRUE);
	}

	/** Closes the connection and tells the listeners ("Connected", false). */
	public void disconnect() {
		connected = false;
		support.firePropertyChange("Connected", null, Boolean.FALSE);
	}

	public ClientHandlerInterface getServer() {
		return server;
	}

	/** The connection the number monitors read through. */
	public ClientHandlerInterface getAdaptor() {
		return server;
	}

	public boolean isConnected() {
		return connected;
	}

	public PBFTables getTables() {
		return tables;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}
}
