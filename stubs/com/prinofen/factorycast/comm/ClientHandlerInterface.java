package com.prinofen.factorycast.comm;

/** Stand-in for the PLC communication library: a connection to a PLC, giving its extensions by interface. */
public interface ClientHandlerInterface {
	Object getExtension(Class extension) throws Exception;
}
