package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public interface PremiumIOInterface {
	StatusModule getStatusModule(short rack, short slot) throws Exception;
	DataChannelImage getChannelDataImage(short rack, short module, short channel, short imageType, boolean wait) throws Exception;
}
