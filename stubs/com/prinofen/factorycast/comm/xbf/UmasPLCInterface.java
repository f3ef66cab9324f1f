package com.prinofen.factorycast.comm.xbf;

/** Stand-in for the PLC communication library: reads the application information and the status of a PLC. */
public interface UmasPLCInterface {
	UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception;
	UmasPLCStatus getPLCStatus() throws Exception;
}
