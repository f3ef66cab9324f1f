package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;

import java.util.Arrays;

/**
 * Polls the channel image of a digital module (channel 0 of its rack and slot: one %IW word a
 * channel, bit 15 set for an output; %MW word 0 the module's default code) and fires what changed,
 * in the order TORPanel needs: "Value of Default" (Integer), "Input Number" and "Output Number"
 * (Integer), "Channels" (boolean[], true = output), "States" (int[], the low byte of each
 * channel's word: bit 0 state, 2 forced, 3 fallback, 7 error); "Invalid" when the image can no
 * longer be read.
 */
public class MonitorChannel extends MonitorConf {

	private static final int OUTPUT_BIT = 0x8000;

	private short rack;
	private short slot;

	/** True once action() has read, until callback() publishes it or the address changes. */
	private boolean read;
	/** What action() read; channels is null when the read failed. */
	private int defaultCode;
	private boolean[] channels;
	private int[] states;

	private int oldDefault;
	private int oldInputs;
	private int oldOutputs;
	private boolean[] oldChannels;
	private int[] oldStates;

	public MonitorChannel(PBFCommBean bean) {
		super(bean);
	}

	public synchronized void setAddress(int rack, int slot) {
		this.rack = (short) rack;
		this.slot = (short) slot;
		read = false;
		oldChannels = null;
	}

	public synchronized boolean action() {
		read = true;
		try {
			PremiumIOInterface io = (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);
			DataChannelImage image = io.getChannelDataImage(rack, slot, (short) 0, (short) 0, false);
			int[] iw = image.getPercentIW();
			defaultCode = image.getPercentMWStatus()[0];
			channels = new boolean[iw.length];
			states = new int[iw.length];
			for (int i = 0; i < iw.length; i++) {
				channels[i] = (iw[i] & OUTPUT_BIT) != 0;
				states[i] = iw[i] & 0xFF;
			}
			return true;
		} catch (Exception e) {
			channels = null;
			return false;
		}
	}

	public synchronized boolean callback() {
		if (!read)
			return false;
		read = false;
		if (channels == null) {
			if (oldChannels != null)
				invalidate();
			return false;
		}
		int outputs = 0;
		for (int i = 0; i < channels.length; i++)
			if (channels[i])
				outputs++;
		int inputs = channels.length - outputs;

		boolean first = oldChannels == null;
		if (first || defaultCode != oldDefault)
			firePropertyChange("Value of Default", null, new Integer(defaultCode));
		if (first || inputs != oldInputs)
			firePropertyChange("Input Number", null, new Integer(inputs));
		if (first || outputs != oldOutputs)
			firePropertyChange("Output Number", null, new Integer(outputs));
		if (first || !Arrays.equals(channels, oldChannels))
			firePropertyChange("Channels", null, channels);
		if (first || !Arrays.equals(states, oldStates))
			firePropertyChange("States", null, states);
		oldDefault = defaultCode;
		oldInputs = inputs;
		oldOutputs = outputs;
		oldChannels = channels;
		oldStates = states;
		return true;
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
		oldChannels = null;
		firePropertyChange("Invalid", null, null);
	}
}
