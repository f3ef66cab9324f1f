/*
 * Drives MonitorCanBus one poll cycle at a time against a PLC described by PlcFixture and checks
 * which properties it fires. Each test writes a CANopen master (state, status word, configured
 * slaves and an optional faulty one) plus identification lines, and calls cycle, which returns the
 * names fired in that cycle. Presence and status arrays go out first; identifications of the
 * slaves set by setSlavesToIdentify follow a cycle later. Only changes are fired, except after a
 * bus error or a silent PLC, when everything goes out again.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static com.prinofen.sysdiag.pbf.PlcFixture.connect;
import static com.prinofen.sysdiag.pbf.PlcFixture.cycle;
import static com.prinofen.sysdiag.pbf.PlcFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.sysdiag.pbf.PlcFixture;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MonitorCanBusTest {

	/**
	 * Drops configured on the master; passing 17 as the last argument of master marks that slave
	 * faulty, as the status check shows.
	 */
	private static final int[] SLAVES = { 1, 16, 17, 64 };
	/**
	 * Identification lines for drops 1, 17 and 64; drop 16 has none, so it is identified with an
	 * empty reference and image.
	 */
	private static final String IDENTS = "canopen.1=0000A001;00000010;00010000\n"
			+ "canopen.17=FFEE;1;00010000\ncanopen.64=B7C2;2041;00050003";

	private final List<PropertyChangeEvent> events = new ArrayList<>();
	private MonitorCanBus monitor;

	@BeforeEach
	void setUp() throws Exception {
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, SLAVES, 17), IDENTS);
		monitor = new MonitorCanBus(connect());
		monitor.setMasterAddress(0, 0, 2);
		// Every fired event is kept so that value and identifications can read it back.
		monitor.addPropertyChangeListener(events::add);
	}

	@AfterEach
	void tearDown() {
		PlcFixture.clear();
	}

	/**
	 * Formats each DeviceIdentification event as drop:reference:image, so a slave without
	 * reference prints as "16::"; the equal lists after each rebuild show that only the last
	 * cycle's events are held.
	 */
	private List<String> identifications() {
		List<String> refs = new ArrayList<>();
		for (PropertyChangeEvent e : events)
			if (e.getNewValue() instanceof DeviceIdentification d)
				refs.add(d.getDropNumber() + ":" + d.getReference() + ":" + d.getImageName());
		return refs;
	}

	@Test
	void decodesConfiguredAndFaultySlavesAndIdentifiesThem() throws Exception {
		monitor.setSlavesToIdentify(SLAVES);
		assertEquals(List.of("Bus disabled", "Slave present", "Slave status"), cycle(monitor, events));
		assertEquals(Boolean.FALSE, value(events, "Bus disabled"));
		Boolean[] present = (Boolean[]) value(events, "Slave present");
		Boolean[] status = (Boolean[]) value(events, "Slave status");
		// The index is the drop number, so 64 drops need 65 entries and index 0 is not checked.
		assertEquals(65, present.length);
		for (int n = 1; n <= 64; n++) {
			assertEquals(n == 1 || n == 16 || n == 17 || n == 64, present[n], "configured " + n);
			// Only 17, the slave given as faulty, has a false status.
			assertEquals(n != 17, status[n], "status " + n);
		}
		cycle(monitor, events);
		// 16 has no identification in the PLC, 17 is not in the catalogue
		List<String> all = List.of("1:OC-IO 16DI:OC_IO16DI.png", "16::", "17::", "64:KM-Drive 41:KM_Drive41.png");
		assertEquals(all, identifications());

		// the bus in error (bit 2 of the master state, or bit 0 of the status word) hides the slaves
		PlcFixture.write(PlcFixture.master(4, 0, 10, 0, SLAVES, 17), IDENTS);
		// Master state 4 sets bit 2: only the bus flag is fired and the slave arrays are not.
		assertEquals(List.of("Bus disabled"), cycle(monitor, events));
		assertEquals(Boolean.TRUE, value(events, "Bus disabled"));
		PlcFixture.write(PlcFixture.master(0, 0, 10, 1, SLAVES, 17), IDENTS);
		// Status word 1 sets bit 0; the bus is already reported disabled, so nothing changes and
		// nothing is fired.
		assertEquals(List.of(), cycle(monitor, events));

		// back from the error the panel rebuilds its slaves: every identification goes out again
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, SLAVES, 17), IDENTS);
		assertEquals(List.of("Bus disabled", "Slave present", "Slave status"), cycle(monitor, events));
		cycle(monitor, events);
		assertEquals(all, identifications());
	}

	@Test
	void firesOnlyWhatChanged() throws Exception {
		// With only slave 1 to identify, the first cycle fires the arrays and the second its
		// identification as "Present ref".
		monitor.setSlavesToIdentify(new int[] { 1 });
		cycle(monitor, events);
		assertEquals(List.of("Present ref"), cycle(monitor, events));
		// A third cycle on an unchanged PLC fires nothing.
		assertEquals(List.of(), cycle(monitor, events));

		// slave 17 recovers: only the status goes out
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, SLAVES), IDENTS);
		// Without the faulty argument slave 17's status turns true while presence is unchanged.
		assertEquals(List.of("Slave status"), cycle(monitor, events));
		assertTrue(((Boolean[]) value(events, "Slave status"))[17]);

		// slave 2 is configured: the presence goes out, then the identifications of the rebuilt slaves
		int[] more = { 1, 2, 16, 17, 64 };
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, more), IDENTS);
		// Adding drop 2 changes presence; the rebuilt slaves then send the identification again a
		// cycle later, still only for slave 1.
		assertEquals(List.of("Slave present"), cycle(monitor, events));
		assertEquals(List.of("Present ref"), cycle(monitor, events));

		// slave 1 is replaced by another product: only its identification goes out
		String other = IDENTS.replace("00000010", "00000011");
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, more), other);
		assertEquals(List.of("Present ref"), cycle(monitor, events));
		assertEquals("OC-IO 16DO", ((DeviceIdentification) value(events, "Present ref")).getReference());

		// the PLC stops answering: "Invalid"; when it is back, everything again
		PlcFixture.silence();
		// A silent PLC gives "Invalid", and a later silent cycle fires no presence.
		assertTrue(cycle(monitor, events).contains("Invalid"));
		assertFalse(cycle(monitor, events).contains("Slave present"));
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, more), other);
		// Once the PLC answers again, presence and status go out even though their values equal
		// those before the silence.
		assertEquals(List.of("Slave present", "Slave status"), cycle(monitor, events));
		cycle(monitor, events);
		// Only slave 1 is asked for, so only its new identification comes back.
		assertEquals(List.of("1:OC-IO 16DO:OC_IO16DO.png"), identifications());
	}

	@Test
	void identifiesTheSlavesOfANewPage() throws Exception {
		// Drops 1 to 25, each with the same identification line as drop 17, which yields an empty
		// reference and image.
		int[] slaves = new int[25];
		StringBuilder idents = new StringBuilder();
		for (int n = 1; n <= 25; n++) {
			slaves[n - 1] = n;
			idents.append("canopen.").append(n).append("=FFEE;1;00010000\n");
		}
		PlcFixture.write(PlcFixture.master(0, 0, 10, 0, slaves), idents.toString());
		cycle(monitor, events);
		// Asking for the first 20 drops yields only 5 identifications in the next cycle.
		monitor.setSlavesToIdentify(java.util.Arrays.copyOf(slaves, 20));
		cycle(monitor, events);
		assertEquals(5, identifications().size());
		// A new set of 5 drops is identified in full on the next cycle, in drop order.
		monitor.setSlavesToIdentify(new int[] { 21, 22, 23, 24, 25 });
		cycle(monitor, events);
		assertEquals(List.of("21::", "22::", "23::", "24::", "25::"), identifications());
	}

	@Test
	void leavingAndComingBackWhileThePlcIsSilent() throws Exception {
		// Deregistering twice, with a silent cycle between, must not throw, and that cycle still
		// reports "Invalid".
		cycle(monitor, events);
		monitor.deregister();
		PlcFixture.silence();
		assertTrue(cycle(monitor, events).contains("Invalid"));
		monitor.deregister();
	}
}
