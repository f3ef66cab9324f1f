/*
 * Loads a small catalogue from a temporary file, and the shipped catalogue through a class-path
 * URL, and checks how getData matches its three key strings against the entries.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CANopenCatalogTest {

	@Test
	void keysIgnoreLeadingZerosAndVersionFallsBackToZero(@TempDir File dir) throws Exception {
		File f = new File(dir, "catalog.txt");
		// Seven fields per line. The B7C2 entries are keyed 000B7C2 and 0000B7C2, and the D001
		// line leaves two fields empty yet still loads.
		Files.writeString(f.toPath(), "0000A001;00000010;00010000;V;IO 16;1.0;io.png\n"
				+ "000B7C2;2041;00000000;V;Drive;all;drive.png\n"
				+ "0000B7C2;2041;00030000;V;Drive v3;3.0;drive3.png\n"
				+ "D001;20;00010000;;IO 8;;io8.png\n"
				+ "\n"
				+ "0000C3D;500;00010000;V;after the blank line;1.0;x.png\n");
		CANopenCatalog catalog = new CANopenCatalog(f.getPath());
		catalog.load();

		assertEquals("IO 16", catalog.getData("A001", "10", "0001").moduleName);
		assertEquals("IO 16", catalog.getData("000000A001", "0010", "00012345").moduleName);
		// A third key of 0001 or 00012345 reaches the 00010000 entry, while one of 00020000
		// reaches nothing.
		assertNull(catalog.getData("A001", "10", "00020000"));
		assertEquals("Drive v3", catalog.getData("B7C2", "00002041", "00030000").moduleName);
		// No 00050003 entry exists, so the 00000000 one answers.
		assertEquals("drive.png", catalog.getData("B7C2", "00002041", "00050003").imageName);
		// The line after the blank one is never found.
		assertNull(catalog.getData("C3D", "500", "00010000"));
		assertEquals("io8.png", catalog.getData("D001", "20", "0001").imageName);
	}

	@Test
	void loadNeedsAFileAndLoadHTTPReadsTheShippedCatalogue() throws Exception {
		// load takes a file path, while loadHTTP takes a URL string, here the resource's URL.
		assertThrows(FileNotFoundException.class, () -> new CANopenCatalog("/no/such/catalog.txt").load());

		CANopenCatalog catalog = new CANopenCatalog(
				getClass().getResource("/com/prinofen/sysdiag/res/canopen.txt").toString());
		catalog.loadHTTP();
		CANopenCatalog.CANopenCatalogElement e = catalog.getData("0000A001", "00000010", "00010000");
		assertEquals("OC-IO 16DI", e.moduleName);
		assertEquals("OC_IO16DI.png", e.imageName);
		assertEquals("KM-Drive 41", catalog.getData("B7C2", "2041", "00050003").moduleName);
	}
}
