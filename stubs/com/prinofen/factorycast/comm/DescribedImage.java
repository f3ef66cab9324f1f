package com.prinofen.factorycast.comm;

import java.util.Map;

/**
 * Stand-in for the PLC communication library: base of the images read from the PLC (PLC info, PLC
 * status, application info). An image keeps the values of its part of the PLC description as text,
 * by key; two images of one class are equal when they hold the same values. An image made without
 * values is "empty": its getters give 0, false or "", and it equals no image read from a PLC.
 */
public abstract class DescribedImage {
	private final Map values;

	protected DescribedImage(Map values) {
		this.values = values;
	}

	/** @return the value of a key, "" when absent */
	protected String getText(String key) {
		Object value = values.get(key);
		return value == null ? "" : value.toString().trim();
	}

	/** @return the number of a key (decimal or 0x hex), 0 when absent */
	protected long getNumber(String key) {
		String text = getText(key);
		return text.length() == 0 ? 0 : DescribedPlc.number(text);
	}

	protected boolean getFlag(String key) {
		return "true".equalsIgnoreCase(getText(key));
	}

	protected boolean has(String key) {
		return values.containsKey(key);
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && values.equals(((DescribedImage) o).values);
	}

	public int hashCode() {
		return values.hashCode();
	}
}
