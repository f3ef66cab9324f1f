package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

/**
 * Stand-in for the PLC communication library: watches a PLC variable. While registered, a daemon
 * thread reads it about every 500 ms and fires "value" (a Number, quantity 1) or "values" (Number[])
 * with this monitor as source when the values changed; the first read after register() always
 * fires, a failed read fires nothing. A listener that throws gets the same values again at the next
 * read. The datatype is accepted and ignored.
 */
public class MonitorNumber {
	private final ClientHandlerInterface adaptor;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private volatile String address;
	private volatile short quantity = 1;
	private volatile Thread poll;
	private volatile Number[] values;

	public MonitorNumber(ClientHandlerInterface adaptor) {
		this.adaptor = adaptor;
	}

	public void setDatatype(short datatype) {}

	public void setQuantity(short quantity) {
		this.quantity = quantity;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public synchronized void register() {
		if (poll != null)
			return;
		poll = new Thread("MonitorNumber " + address) {
			public void run() {
				poll(this);
			}
		};
		poll.setDaemon(true);
		poll.start();
	}

	public synchronized void deregister() {
		poll = null;
	}

	public boolean isRegistered() {
		return poll != null;
	}

	private void poll(Thread me) {
		Number[] fired = null;
		GetNumber reader = new GetNumber(adaptor);
		while (poll == me) {
			Number[] read = null;
			try {
				reader.setAddress(address);
				reader.setQuantity(quantity);
				read = reader.readValues();
			} catch (Exception e) {
				// the PLC did not answer: nothing to tell
			}
			if (read != null && poll == me) {
				values = read;
				if (!Arrays.equals(read, fired)) {
					try {
						if (read.length == 1)
							support.firePropertyChange("value", fired == null ? null : fired[0], read[0]);
						else
							support.firePropertyChange("values", fired, read);
						fired = read;
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	/** @return the values last read, null before the first read */
	public Number[] getValues() {
		return values;
	}

	/** @return the first value last read, null before the first read */
	public Number getValue() {
		Number[] v = values;
		return v == null || v.length == 0 ? null : v[0];
	}
}
