package com.prinofen.factorycast.comm.umas;

import com.prinofen.factorycast.comm.DescribedImage;
import com.prinofen.factorycast.comm.DescribedPlc;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLC communication library: the PLC's information (reference, memories, firmware,
 * hardware id), from the "plc." keys of the PLC description (see DescribedPlc).
 */
public class PlcInfoUMAS extends DescribedImage {
	public PlcInfoUMAS() {
		super(new HashMap());
	}

	/** @param values the "plc." keys of the description, without the prefix */
	public PlcInfoUMAS(Map values) {
		super(values);
	}

	public String getReference() { return getText("reference"); }

	/** @return false when the PLC tells no RAM size; else size[0] and flags[0] are set */
	public boolean getRAMMemoryInfo(long[] size, int[] flags) { return memory("ram", size, flags); }

	/** @return false when the PLC has no memory card; else size[0] and flags[0] are set */
	public boolean getSDCardMemoryInfo(long[] size, int[] flags) { return memory("sdcard", size, flags); }

	private boolean memory(String name, long[] size, int[] flags) {
		if (!has(name + ".size"))
			return false;
		size[0] = getNumber(name + ".size");
		flags[0] = (int) getNumber(name + ".flags");
		return true;
	}

	public long getFwVer() { return getNumber("fw"); }

	public byte[] getHwID() {
		byte[] id = new byte[4];
		long[] words = DescribedPlc.numbers(getText("hwid"));
		for (int i = 0; i < id.length && i < words.length; i++)
			id[i] = (byte) words[i];
		return id;
	}
}
