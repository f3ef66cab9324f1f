package com.prinofen.factorycast.comm;

/** SKELETON */
public interface ClientHandlerInterface {
	Object getExtension(Class extension) throws Exception;
}
