package com.prinofen.sysdiag.pbf.zoom;

/** SKELETON */
public class DeviceIdentification {
	public DeviceIdentification(int dropNumber, String reference, String imageName) {}
	public int getDropNumber() { return 0; }
	public String getReference() { return ""; }
	public String getImageName() { return ""; }
}
