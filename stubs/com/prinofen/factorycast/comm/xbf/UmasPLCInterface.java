package com.prinofen.factorycast.comm.xbf;

/** SKELETON */
public interface UmasPLCInterface {
	UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception;
	UmasPLCStatus getPLCStatus() throws Exception;
}
