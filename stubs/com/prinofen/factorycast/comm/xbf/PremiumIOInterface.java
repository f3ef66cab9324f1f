package com.prinofen.factorycast.comm.xbf;

/** Stand-in for the PLC communication library: reads module statuses and channel images of a PLC's racks. */
public interface PremiumIOInterface {
	StatusModule getStatusModule(short rack, short slot) throws Exception;
	DataChannelImage getChannelDataImage(short rack, short module, short channel, short imageType, boolean wait) throws Exception;
}
