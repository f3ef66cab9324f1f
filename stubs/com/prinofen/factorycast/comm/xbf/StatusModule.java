package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public class StatusModule {
	public StatusModule() {}
	public void setSlot(short slot) {}
	public short getSlot() { return 0; }
	public boolean containsValidData() { return false; }
	public boolean isPresent() { return false; }
	public boolean isConfigured() { return false; }
	public ModuleKey getPresentModuleIdent() { return null; }
	public ModuleKey getConfiguredModuleIdent() { return null; }
	public int getLedsStates() { return 0; }
}
