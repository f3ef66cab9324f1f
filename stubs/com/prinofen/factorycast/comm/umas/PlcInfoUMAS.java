package com.prinofen.factorycast.comm.umas;

/** SKELETON */
public class PlcInfoUMAS {
	public PlcInfoUMAS() {}
	public String getReference() { return ""; }
	public boolean getRAMMemoryInfo(long[] size, int[] flags) { return false; }
	public boolean getSDCardMemoryInfo(long[] size, int[] flags) { return false; }
	public long getFwVer() { return 0; }
	public byte[] getHwID() { return new byte[4]; }
}
