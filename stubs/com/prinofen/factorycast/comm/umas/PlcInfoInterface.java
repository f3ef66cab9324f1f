package com.prinofen.factorycast.comm.umas;

/** SKELETON */
public interface PlcInfoInterface {
	PlcInfoUMAS getPlcInfo() throws Exception;
}
