package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

/**
 * Monitors a module's word %MW&lt;rack&gt;.&lt;slot&gt;.&lt;suffix&gt;, e.g. a channel's state word with
 * suffix "c.2".
 */
public class MonitorVariable extends MonitorNumber {

	/** Data type of a word, as the number readers take it. */
	private static final short WORD = 4;

	public MonitorVariable(PBFCommBean bean) {
		super(bean.getAdaptor());
	}

	public void setBaseIndex(int rack, int slot, String suffix) {
		setDatatype(WORD);
		setAddress("%MW" + rack + "." + slot + "." + suffix);
	}
}
