package com.prinofen.factorycast.comm.xbf;

/** Stand-in for the PLC communication library: the CANopen master of a PLC; reads a slave's identification (vendor, product, version). */
public interface CANopenHandlerInterface {
	String[] readCanSlaveIdentification(int node) throws Exception;
}
