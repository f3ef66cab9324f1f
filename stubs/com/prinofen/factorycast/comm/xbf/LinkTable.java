package com.prinofen.factorycast.comm.xbf;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLC communication library: the module table, ModuleKey -> ModuleData, parsed
 * from text lines:
 * <pre>
 * # comment lines and blank lines are skipped
 * version=1
 * 05 30 01 04;PNF P20 2030;1;1     (key;product name;used slots;uc, 1 = processor)
 * </pre>
 * A line that does not follow this form throws.
 */
public class LinkTable {
	private final Map table = new HashMap();
	private int version = 0;

	public LinkTable(String text) {
		String[] lines = text.split("\r?\n|\r");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			if (line.startsWith("version=")) {
				version = Integer.parseInt(line.substring(8).trim());
				continue;
			}
			String[] f = line.split(";");
			if (f.length != 4)
				throw new IllegalArgumentException("bad module table line: " + line);
			table.put(new ModuleKey(f[0]), new ModuleData(f[1].trim(), Integer.parseInt(f[2].trim()),
					"1".equals(f[3].trim())));
		}
	}

	/** @return the ModuleData of a ModuleKey, or null */
	public Object get(Object key) {
		return table.get(key);
	}

	/** @return the "version=" line's number, 0 when there is none */
	public int getVersion() {
		return version;
	}
}
