package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.DescribedImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLC communication library: the PLC's status, from the "status." keys of the PLC
 * description (see DescribedPlc).
 */
public class UmasPLCStatus extends DescribedImage {
	public UmasPLCStatus() {
		super(new HashMap());
	}

	/** @param values the "status." keys of the description, without the prefix */
	public UmasPLCStatus(Map values) {
		super(values);
	}

	/** @return 0..7 (3 = Run) */
	public int getPlcState() { return (int) getNumber("state"); }
	public int getUcStatus() { return (int) getNumber("faults"); }
	public boolean isSdCardDisaled() { return getFlag("sdcard.disabled"); }
	public boolean isAppDiffRobSDCard() { return getFlag("sdcard.appDiffers"); }
	public boolean isSdCardAcceptsBackup() { return getFlag("sdcard.backup"); }
	public boolean isEventsDisabled() { return getFlag("events.disabled"); }
	public int getNbForcedBits() { return (int) getNumber("forcedBits"); }
	public boolean isAnaChForced() { return getFlag("anaForced"); }
	public int getCid() { return (int) getNumber("cid"); }
	public int getMid() { return (int) getNumber("mid"); }
	public int getAid() { return (int) getNumber("aid"); }
	public int getLid() { return (int) getNumber("lid"); }
	public int getDid() { return (int) getNumber("did"); }
}
