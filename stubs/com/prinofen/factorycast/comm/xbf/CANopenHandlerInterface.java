package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public interface CANopenHandlerInterface {
	String[] readCanSlaveIdentification(int node) throws Exception;
}
