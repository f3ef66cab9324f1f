package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

/**
 * Monitors the words of an analog channel: %IW&lt;rack&gt;.&lt;slot&gt;.&lt;channel&gt; for an input,
 * %QW... for an output.
 */
public class MonitorAnalogicChannel extends MonitorNumber {

	private int index;

	public MonitorAnalogicChannel(PBFCommBean bean) {
		super(bean.getAdaptor());
	}

	public void setBaseIndex(boolean input, int rack, int slot, String channel) {
		index = Integer.parseInt(channel);
		setAddress((input ? "%IW" : "%QW") + rack + "." + slot + "." + channel);
	}

	/**
	 * withStatus tells that the last of the words is the channel's status word (bit 1 = error);
	 * the words are read all the same.
	 */
	public void setQuantity(short quantity, boolean withStatus) {
		setQuantity(quantity);
	}

	/** The channel number. */
	public int getIndex() {
		return index;
	}

	/** The i-th word of the last read. */
	public Number getValues(int i) {
		return getValues()[i];
	}
}
