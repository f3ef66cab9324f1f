package com.prinofen.factorycast.comm.umas;

/** Stand-in for the PLC communication library: reads the PLC's information. */
public interface PlcInfoInterface {
	PlcInfoUMAS getPlcInfo() throws Exception;
}
