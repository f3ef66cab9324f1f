package com.prinofen.factorycast.comm.xbf;

/**
 * Stand-in for the PLC communication library: what the module table tells of a module.
 */
public class ModuleData {
	private final String productName;
	private final int usedSlots;
	private final boolean uc;

	public ModuleData(String productName, int usedSlots, boolean uc) {
		this.productName = productName;
		this.usedSlots = usedSlots;
		this.uc = uc;
	}

	public String getProductName() { return productName; }
	public int getUsedSlotsNumber() { return usedSlots; }
	/** @return true for a processor (Uc) */
	public boolean isUc() { return uc; }
}
