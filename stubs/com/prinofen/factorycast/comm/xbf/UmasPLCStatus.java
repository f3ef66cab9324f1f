package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public class UmasPLCStatus {
	public UmasPLCStatus() {}
	public int getPlcState() { return 0; }
	public int getUcStatus() { return 0; }
	public boolean isSdCardDisaled() { return false; }
	public boolean isAppDiffRobSDCard() { return false; }
	public boolean isSdCardAcceptsBackup() { return false; }
	public boolean isEventsDisabled() { return false; }
	public int getNbForcedBits() { return 0; }
	public boolean isAnaChForced() { return false; }
	public int getCid() { return 0; }
	public int getMid() { return 0; }
	public int getAid() { return 0; }
	public int getLid() { return 0; }
	public int getDid() { return 0; }
}
