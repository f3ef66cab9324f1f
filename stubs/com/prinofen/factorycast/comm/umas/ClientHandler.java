package com.prinofen.factorycast.comm.umas;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.DescribedPlc;

/**
 * Stand-in for the PLC communication library: the connection to one PLC, here the PLC of the
 * description file (see DescribedPlc).
 */
public class ClientHandler implements ClientHandlerInterface {
	private final DescribedPlc plc = new DescribedPlc();

	public ClientHandler() {}

	/** @return the PLC itself for any interface it implements (DescribedPlc included); else throws */
	public Object getExtension(Class extension) throws Exception {
		if (extension.isInstance(plc))
			return plc;
		throw new Exception("no extension " + extension.getName());
	}

	/** @return the PLC's information, an empty one while the PLC does not answer */
	public PlcInfoUMAS getPlcInfoUMAS() {
		try {
			return plc.getPlcInfo();
		} catch (Exception e) {
			return new PlcInfoUMAS();
		}
	}
}
