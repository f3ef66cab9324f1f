package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.LinkTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The tables shipped with the applets, loaded on first use from the class path: the module table
 * (modules.txt, module key to product name) and the CANopen catalogue (canopen.txt).
 */
public class PBFTables {

	private static final String RES = "/com/prinofen/sysdiag/res/";

	private LinkTable modulesTable;
	private CANopenCatalog canopenTable;

	public synchronized LinkTable getModulesTable() throws IOException {
		if (modulesTable == null) {
			InputStream in = getClass().getResourceAsStream(RES + "modules.txt");
			if (in == null)
				throw new IOException("No module table");
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				text.write(buffer, 0, n);
			in.close();
			modulesTable = new LinkTable(text.toString("UTF-8"));
		}
		return modulesTable;
	}

	/** The CANopen catalogue; empty when it cannot be read. */
	public synchronized CANopenCatalog getCANopenTable() {
		if (canopenTable == null) {
			canopenTable = new CANopenCatalog(getClass().getResource(RES + "canopen.txt").toString());
			try {
				canopenTable.loadHTTP();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return canopenTable;
	}
}
