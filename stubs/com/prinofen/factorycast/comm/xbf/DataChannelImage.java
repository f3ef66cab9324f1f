package com.prinofen.factorycast.comm.xbf;

/**
 * Stand-in for the PLC communication library: the image of a module channel, its input words (%IW)
 * and its status words (%MW).
 */
public class DataChannelImage {
	private final int[] iw;
	private final int[] mw;

	public DataChannelImage(int[] iw, int[] mw) {
		this.iw = iw;
		this.mw = mw;
	}

	public int[] getPercentIW() { return iw; }
	public int[] getPercentMWStatus() { return mw; }
}
