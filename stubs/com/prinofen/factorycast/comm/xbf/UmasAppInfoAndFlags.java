package com.prinofen.factorycast.comm.xbf;

import java.util.Calendar;

/** SKELETON */
public class UmasAppInfoAndFlags {
	public UmasAppInfoAndFlags() {}
	public String getAppName() { return ""; }
	public long getUsrVersion() { return 0; }
	public Calendar getCreateDate() { return Calendar.getInstance(); }
	public Calendar getModifDate() { return Calendar.getInstance(); }
	public String getVersionOfCreatingProduct() { return ""; }
	public String getVersionOfModificatingProduct() { return ""; }
	public boolean isAutorun() { return false; }
	public boolean isRazMW() { return false; }
	public boolean isAppliNotUpload() { return false; }
	public boolean isSectionProtected() { return false; }
	public boolean isDiagnostic() { return false; }
}
