package com.prinofen.factorycast.comm.umas;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

/** SKELETON */
public class ClientHandler implements ClientHandlerInterface {
	public ClientHandler() {}
	public Object getExtension(Class extension) throws Exception { return null; }
	public PlcInfoUMAS getPlcInfoUMAS() { return new PlcInfoUMAS(); }
}
