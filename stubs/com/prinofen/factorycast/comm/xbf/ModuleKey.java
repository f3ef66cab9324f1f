package com.prinofen.factorycast.comm.xbf;

/**
 * Stand-in for the PLC communication library: the 4-byte identification of a module (product range,
 * business type, product type, catalog reference), written in hex as "05 30 01 04".
 */
public class ModuleKey {
	private final int[] bytes = new int[4];

	/** @param hex four hex bytes separated by blanks, e.g. "05 30 01 04" */
	public ModuleKey(String hex) {
		String[] tokens = hex.trim().split("\\s+");
		if (tokens.length != 4)
			throw new IllegalArgumentException("module key needs 4 bytes: " + hex);
		for (int i = 0; i < 4; i++)
			bytes[i] = Integer.parseInt(tokens[i], 16) & 0xFF;
	}

	public int getProductRange() { return bytes[0]; }
	public int getBusinessType() { return bytes[1]; }
	public int getProductType() { return bytes[2]; }
	public int getCatalogReference() { return bytes[3]; }

	public boolean equals(Object o) {
		return o instanceof ModuleKey && java.util.Arrays.equals(bytes, ((ModuleKey) o).bytes);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(bytes);
	}

	public String toString() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			String b = Integer.toHexString(0x100 | bytes[i]).substring(1).toUpperCase();
			text.append(i == 0 ? "" : " ").append(b);
		}
		return text.toString();
	}
}
