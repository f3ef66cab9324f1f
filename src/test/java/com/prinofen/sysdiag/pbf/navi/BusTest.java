/*
 * Drives the CANopen bus explorer against the test PLC. A master image and slave identities are
 * written, and the applet is started on a fixture connection. The test then waits for the explorer
 * to show each configured slave's catalogue name, its fault colour, the slave count and the
 * paging, and then the rebuild after the image changes.
 */
package com.prinofen.sysdiag.pbf.navi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.sysdiag.pbf.PlcFixture;
import com.prinofen.sysdiag.pbf.zoom.CommApplet;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import rack.BusExplorer;

class BusTest {

	/**
	 * Three fields per node. Nodes 2 and 7 match shipped catalogue entries, while the FFEE nodes
	 * match none, so node 3 reads as ???.
	 */
	private static final String IDENTS = "canopen.2=0000A001;00000010;00010000\ncanopen.3=FFEE;1;00010000\n"
			+ "canopen.4=FFEE;1;00010000\ncanopen.5=FFEE;1;00010000\ncanopen.7=B7C2;2040;00020001";

	@AfterEach
	void tearDown() {
		PlcFixture.clear();
	}

	private static String text(BusExplorer bus, String node, String widget) {
		return bus.getString(bus.find(bus.find(node), widget), "text");
	}

	private static Color color(BusExplorer bus, String node) {
		return ((Component) bus.find(bus.find(node), "nodeNumber")).getBackground();
	}

	@Test
	void explorerShowsTheSlavesWithTheirNamesAndFaults() throws Exception {
		// 2 and 7 in the catalogue, 3 not; 7 in fault
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, new int[] { 2, 3, 7 }, 7), IDENTS);
		BusApplet applet = new BusApplet(true, new CommApplet(), 64);
		applet.setCommBean(PlcFixture.connect());
		List<String> events = new ArrayList<>();
		applet.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		applet.init();
		applet.start();
		BusPanel bus = applet.busPanel;
		try {
			PlcFixture.await("the slaves' names", () -> bus.find("7") != null
					&& "KM-Drive 40".equals(text(bus, "7", "deviceIndentification")));
			assertEquals("OC-IO 16DI", text(bus, "2", "deviceIndentification"));
			assertEquals("???", text(bus, "3", "deviceIndentification"));
			// Three slaves, 2, 3 and 7, are configured in the master image. The fixture sets bit
			// (n-1)%16 of a word, so a faulty slave 7 is bit 6 of word 35, which paints its node
			// red.
			assertEquals("3", bus.getString(bus.find("slaveNumber"), "text"));
			assertEquals(Color.red, color(bus, "7"));
			assertEquals(Color.white, color(bus, "2"));

			// slave 7 recovers, slave 9 joins: the next page holds it
			PlcFixture.write(PlcFixture.master(0, 0, 10, 0, new int[] { 2, 3, 4, 5, 7, 9 }), IDENTS);
			PlcFixture.await("slave 9", () -> bus.find("9") != null);
			PlcFixture.await("slave 7 recovered", () -> Color.white.equals(color(bus, "7")));
			// With six slaves configured, the page label reads 2, and slave 9's node exists but is
			// not visible.
			assertEquals("2", bus.getString(bus.find("pageNumber"), "text"));
			assertFalse(bus.getBoolean(bus.find("9"), "visible"));
			// the rebuilt slaves get their names again
			PlcFixture.await("names again", () -> "OC-IO 16DI".equals(text(bus, "2", "deviceIndentification")));

			bus.throwBackToModule();
			assertTrue(events.contains("Back to module"));
		} finally {
			applet.stop();
		}
	}
}
