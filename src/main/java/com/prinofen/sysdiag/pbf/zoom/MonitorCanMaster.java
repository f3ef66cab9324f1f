package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Polls the channel image of a CANopen master and fires, for each value CANPanel shows, the ones
 * that changed since the last fire: "Master state", "Com status", "Event status" (Integer), the
 * error flags (Boolean), "Current cycle", "Min cycle", "Max cycle" (Integer, min and max kept here
 * from the current cycle) and "Bus enabled" (Boolean); "Invalid" once when the PLC stops
 * answering.
 */
public class MonitorCanMaster extends MonitorConf {

	/** Names of the bits 0 to 8 of the error flags word. */
	private static final String[] ERROR_FLAGS = { "Generic error", "Hardware error", "Software error",
			"Com error", "Protocol error", "External error", "Device-specific", "Slave error", "Operational" };

	private static final int IW_MASTER_STATE = 0;
	private static final int IW_COM_STATUS = 1;
	private static final int IW_EVENT_STATUS = 2;
	private static final int IW_ERROR_FLAGS = 7;
	private static final int IW_CURRENT_CYCLE = 8;

	private short rack;
	private short slot;
	private short channel;

	private volatile boolean resetCounter = true;
	private int minCycle;
	private int maxCycle;

	/** Values read by the last action(), null when the read failed. */
	private Map newValues;
	/** Values last fired, by property name. */
	private Map oldValues = new LinkedHashMap();
	private boolean invalid = false;

	public MonitorCanMaster(PBFCommBean bean) {
		super(bean);
	}

	public void setAddress(int rack, int slot, int channel) {
		this.rack = (short) rack;
		this.slot = (short) slot;
		this.channel = (short) channel;
		oldValues.clear();
		resetCounter = true;
	}

	/**
	 * With true, the min and max cycle restart from the current cycle on the next poll.
	 */
	public void setResetCounter(boolean reset) {
		resetCounter = reset;
	}

	public boolean action() {
		try {
			PremiumIOInterface premiumIO = (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);
			DataChannelImage image = premiumIO.getChannelDataImage(rack, slot, channel, (short) 72, false);
			newValues = decode(image.getPercentIW(), image.getPercentMWStatus());
		} catch (Exception e) {
			newValues = null;
		}
		return newValues != null;
	}

	private Map decode(int[] iw, int[] mw) {
		Map values = new LinkedHashMap();
		values.put("Master state", new Integer(iw[IW_MASTER_STATE]));
		values.put("Com status", new Integer(iw[IW_COM_STATUS]));
		values.put("Event status", new Integer(iw[IW_EVENT_STATUS]));
		for (int bit = 0; bit < ERROR_FLAGS.length; bit++)
			values.put(ERROR_FLAGS[bit], Boolean.valueOf(((iw[IW_ERROR_FLAGS] >> bit) & 1) == 1));

		int cycle = iw[IW_CURRENT_CYCLE];
		if (resetCounter) {
			resetCounter = false;
			minCycle = cycle;
			maxCycle = cycle;
		} else {
			minCycle = Math.min(minCycle, cycle);
			maxCycle = Math.max(maxCycle, cycle);
		}
		values.put("Current cycle", new Integer(cycle));
		values.put("Min cycle", new Integer(minCycle));
		values.put("Max cycle", new Integer(maxCycle));

		// same bus error as MonitorCanBus: bit 0 of the status word or bit 2 of the master state
		boolean busInError = (mw[0] & 1) == 1 || (iw[IW_MASTER_STATE] & 4) == 4;
		values.put("Bus enabled", Boolean.valueOf(!busInError));
		return values;
	}

	public boolean callback() {
		if (newValues == null) {
			if (!invalid)
				fireError();
			return true;
		}
		invalid = false;
		for (Iterator it = newValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!entry.getValue().equals(oldValues.get(entry.getKey()))) {
				oldValues.put(entry.getKey(), entry.getValue());
				firePropertyChange((String) entry.getKey(), null, entry.getValue());
			}
		}
		return true;
	}

	/**
	 * Clears the fired values so that the next good read publishes everything again.
	 */
	private void fireError() {
		invalid = true;
		oldValues.clear();
		firePropertyChange("Invalid", null, null); //$NON-NLS-1$
	}

	public void stop() {
		fireError();
	}

	public void deregister() {
		super.deregister();
		fireError();
	}
}
