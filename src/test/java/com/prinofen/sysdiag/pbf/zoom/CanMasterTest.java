/*
 * Feeds master images through the fixture and checks the CANopen master zoom and its monitor. It
 * covers the panel's texts for the state, status words, flags and cycle times, the min and max
 * tracking and its reset, and the bus button following the bus state. It also checks the *****
 * shown while the PLC is silent and that the monitor fires only the properties that changed.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prinofen.sysdiag.pbf.PlcFixture;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CanMasterTest {

	private final List<String> events = new ArrayList<>();

	@AfterEach
	void tearDown() {
		PlcFixture.clear();
	}

	private static String master(int cycle) {
		// master state 0x13, slave error and operational set
		return PlcFixture.master(0x13, 0x180, cycle, 0, new int[] { 2 });
	}

	@Test
	void zoomShowsTheMasterAndResetsItsCounters() throws Exception {
		PlcFixture.write(master(12));
		CANApplet zoom = new CANApplet(true, new CommApplet());
		zoom.setCommBean(PlcFixture.connect());
		zoom.setLocale(Locale.ENGLISH);
		zoom.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		zoom.init();
		zoom.setModuleAddress(0, 0);
		zoom.start();
		CANPanel panel = zoom.canPanel;
		try {
			PlcFixture.await("the master image", () -> panel.getBoolean(panel.find("busButton"), "enabled"));
			assertEquals("0x0013", text(panel, "Master state"));
			// The tooltip is the state word in 16 binary digits, so 0x13 shows as 10011 with
			// leading zeros.
			assertEquals("0000000000010011", panel.getString(panel.find("Master state"), "tooltip"));
			// Com status and Event status come from words 1 and 2, which the fixture always sets
			// to 0x5 and 0x100.
			assertEquals("0x0005", text(panel, "Com status"));
			assertEquals("0x0100", text(panel, "Event status"));
			assertEquals("Yes", text(panel, "Operational"));
			assertEquals("Yes", text(panel, "Slave error"));
			assertEquals("No", text(panel, "Generic error"));
			assertEquals("12", text(panel, "Current cycle"));
			assertEquals("12", text(panel, "Min cycle"));
			assertEquals("12", text(panel, "Max cycle"));

			PlcFixture.write(master(30));
			PlcFixture.await("a longer cycle", () -> "30".equals(text(panel, "Max cycle")));
			PlcFixture.write(master(20));
			PlcFixture.await("a shorter cycle", () -> "20".equals(text(panel, "Current cycle")));
			// After cycles 12, 30 and 20, current follows the last one, min keeps 12 and max keeps
			// 30.
			assertEquals("12", text(panel, "Min cycle"));
			assertEquals("30", text(panel, "Max cycle"));

			panel.throwResetCounter();
			// After the reset both bounds restart from the current cycle, 20.
			PlcFixture.await("the reset", () -> "20".equals(text(panel, "Max cycle")));
			assertEquals("20", text(panel, "Min cycle"));

			// the bus in error disables the bus explorer's button
			PlcFixture.write(PlcFixture.master(0x17, 0x181, 20, 0, new int[] { 2 }));
			PlcFixture.await("the bus error", () -> !panel.getBoolean(panel.find("busButton"), "enabled"));
			assertEquals("0x0017", text(panel, "Master state"));
			assertEquals("Yes", text(panel, "Generic error"));

			PlcFixture.silence();
			PlcFixture.await("the PLC silent", () -> "*****".equals(text(panel, "Max cycle")));
			assertEquals("*****", text(panel, "Master state"));

			panel.throwOpenBus();
			panel.throwBackToRack();
			// Keeping only names that start with B leaves the two navigation events, in the order
			// they were thrown.
			assertEquals(List.of("Bus Explorer", "Back to rack"), events.stream()
					.filter(n -> n.startsWith("B")).toList());
		} finally {
			zoom.stop();
		}
	}

	private static String text(CANPanel panel, String name) {
		return panel.getString(panel.find(name), "text");
	}

	@Test
	void masterMonitorFiresOnlyWhatChanged() throws Exception {
		PlcFixture.write(master(12));
		MonitorCanMaster monitor = new MonitorCanMaster(PlcFixture.connect());
		monitor.setAddress(0, 0, 2);
		List<PropertyChangeEvent> fired = new ArrayList<>();
		monitor.addPropertyChangeListener(fired::add);

		monitor.action();
		monitor.callback();
		// The first poll fires all 16 values, and an identical second poll fires none.
		assertEquals(16, fired.size());
		fired.clear();
		monitor.action();
		monitor.callback();
		assertEquals(List.of(), fired);

		PlcFixture.write(PlcFixture.master(0x13, 0x181, 11, 0, new int[] { 2 }));
		monitor.action();
		monitor.callback();
		// Only the flag bit and the cycle changed, so Generic error, Current cycle 11 and Min
		// cycle 11 fire, while Max stays 12 and fires nothing.
		assertEquals("[Generic error true, Current cycle 11, Min cycle 11]", fired.stream()
				.map(e -> e.getPropertyName() + " " + e.getNewValue()).toList().toString());

		// "Invalid" once while the PLC is silent, then every value again
		PlcFixture.silence();
		fired.clear();
		for (int i = 0; i < 2; i++) {
			monitor.action();
			monitor.callback();
		}
		// Two silent polls give a single Invalid, and the next reply fires all 16 values again.
		assertEquals("[Invalid]", fired.stream().map(PropertyChangeEvent::getPropertyName).toList().toString());
		PlcFixture.write(master(12));
		fired.clear();
		monitor.action();
		monitor.callback();
		assertEquals(16, fired.size());
	}
}
