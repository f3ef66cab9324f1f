package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.LinkTable;
import com.prinofen.factorycast.comm.xbf.ModuleData;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.StatusModule;

import java.util.Arrays;

/**
 * Polls the status of the module at a rack and slot and fires what changed: "Leds" (int[] of
 * LedPanel states for RUN, ERR and I/O), "Name" (the product name, or the key when the module
 * table lacks it), "Status" (Integer, a STATUS_ code), "Absent" (the present module's key, null
 * when no module is present) and "Invalid" when the module no longer answers.
 */
public class MonitorModule extends MonitorConf {

	public static final int STATUS_OK = 0;
	public static final int STATUS_ABSENT = 1;
	public static final int STATUS_NOT_CONFIGURED = 2;
	/** The present module is not the configured one. */
	public static final int STATUS_OTHER_MODULE = 3;

	private final PBFCommBean bean;
	private LinkTable moduleTable;

	private short rack;
	private short slot;

	/** True once action() has read, until callback() publishes it or the address changes. */
	private boolean read;
	private StatusModule image;

	private int[] oldLeds;
	private String oldName;
	private int oldStatus;
	private boolean oldPresent;

	public MonitorModule(PBFCommBean bean) {
		super(bean);
		this.bean = bean;
		forget();
	}

	public synchronized void setAddress(int rack, int slot) {
		this.rack = (short) rack;
		this.slot = (short) slot;
		read = false;
		forget();
	}

	/** A module on a bus is polled through its rack and slot alone. */
	public void setAddress(int rack, int slot, int channel, int device, int moduleInDevice) {
		setAddress(rack, slot);
	}

	public synchronized boolean action() {
		read = true;
		try {
			PremiumIOInterface io = (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);
			image = io.getStatusModule(rack, slot);
		} catch (Exception e) {
			image = null;
		}
		return image != null;
	}

	public synchronized boolean callback() {
		if (!read)
			return false;
		read = false;
		if (image == null || !image.containsValidData() || !(image.isPresent() || image.isConfigured())) {
			if (oldLeds != null)
				invalidate();
			return false;
		}
		boolean present = image.isPresent();
		ModuleKey key = present ? image.getPresentModuleIdent() : image.getConfiguredModuleIdent();
		int status;
		if (!present)
			status = STATUS_ABSENT;
		else if (!image.isConfigured())
			status = STATUS_NOT_CONFIGURED;
		else if (key.equals(image.getConfiguredModuleIdent()))
			status = STATUS_OK;
		else
			status = STATUS_OTHER_MODULE;
		int[] leds = decodeLeds(image.getLedsStates());
		String name = getName(key);

		boolean first = oldLeds == null;
		if (first || !Arrays.equals(leds, oldLeds))
			firePropertyChange("Leds", null, leds);
		if (first || !name.equals(oldName))
			firePropertyChange("Name", null, name);
		if (first || status != oldStatus)
			firePropertyChange("Status", null, new Integer(status));
		if (first || present != oldPresent)
			firePropertyChange("Absent", null, present ? key : null);
		oldLeds = leds;
		oldName = name;
		oldStatus = status;
		oldPresent = present;
		return true;
	}

	/**
	 * Two bits a LED, RUN in bits 1-0, ERR in 3-2 and I/O in 5-4: 10 is on, 01 blinking, 00 (or
	 * 11) off.
	 */
	static int[] decodeLeds(int word) {
		int[] leds = new int[3];
		for (int i = 0; i < leds.length; i++) {
			int pair = (word >> (2 * i)) & 3;
			leds[i] = pair == 2 ? LedPanel.ON : pair == 1 ? LedPanel.BLINKING : LedPanel.OFF;
		}
		return leds;
	}

	private String getName(ModuleKey key) {
		if (moduleTable == null) {
			try {
				moduleTable = bean.getTables().getModulesTable();
			} catch (Exception e) {
				e.printStackTrace();
				moduleTable = new LinkTable("");
			}
		}
		ModuleData data = (ModuleData) moduleTable.get(key);
		return data == null ? key.toString() : data.getProductName();
	}

	public synchronized void deregister() {
		super.deregister();
		read = false;
		invalidate();
	}

	public synchronized void stop() {
		invalidate();
	}

	/** Tells the listeners that nothing is known, so the next read is published whole. */
	private void invalidate() {
		forget();
		firePropertyChange("Invalid", null, null);
	}

	private void forget() {
		oldLeds = null;
		oldName = null;
		oldStatus = -1;
		oldPresent = false;
	}
}
