package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public class DataChannelImage {
	public int[] getPercentIW() { return new int[0]; }
	public int[] getPercentMWStatus() { return new int[0]; }
}
