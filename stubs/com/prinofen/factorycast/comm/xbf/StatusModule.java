package com.prinofen.factorycast.comm.xbf;

/**
 * Stand-in for the PLC communication library: the status of one rack slot. The no-arg form is a
 * blank status that holds no valid data.
 */
public class StatusModule {
	private short slot;
	private boolean valid;
	private ModuleKey configured;
	private ModuleKey present;
	private int leds;

	public StatusModule() {}

	/**
	 * @param configured the configured module, null when none
	 * @param present the module in the slot, null when none
	 */
	public StatusModule(short slot, boolean valid, ModuleKey configured, ModuleKey present, int leds) {
		this.slot = slot;
		this.valid = valid;
		this.configured = configured;
		this.present = present;
		this.leds = leds;
	}

	public void setSlot(short slot) { this.slot = slot; }
	public short getSlot() { return slot; }
	public boolean containsValidData() { return valid; }
	public boolean isPresent() { return present != null; }
	public boolean isConfigured() { return configured != null; }
	public ModuleKey getPresentModuleIdent() { return present; }
	public ModuleKey getConfiguredModuleIdent() { return configured; }
	public int getLedsStates() { return leds; }

	public boolean equals(Object o) {
		if (!(o instanceof StatusModule))
			return false;
		StatusModule s = (StatusModule) o;
		return slot == s.slot && valid == s.valid && leds == s.leds && same(configured, s.configured)
				&& same(present, s.present);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return slot * 31 + leds + (present == null ? 0 : present.hashCode());
	}
}
