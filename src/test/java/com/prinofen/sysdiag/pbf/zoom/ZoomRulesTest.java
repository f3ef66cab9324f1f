/*
 * Checks the decoding rules of the zoom panels and monitors without a running applet. Panels are
 * fed events built by fire, which calls propertyChange directly; monitors run against PlcFixture
 * and are stepped with cycle, which returns the names fired. Each monitor test follows one path: a
 * first cycle fires everything, an unchanged cycle nothing, a change only the affected names, and
 * a silent or inconsistent PLC fires "Invalid" once.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static com.prinofen.sysdiag.pbf.PlcFixture.connect;
import static com.prinofen.sysdiag.pbf.PlcFixture.cycle;
import static com.prinofen.sysdiag.pbf.PlcFixture.value;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.sysdiag.pbf.PlcFixture;
import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.sysdiag.SysDiagStrings;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZoomRulesTest {

	private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();

	@AfterEach
	void tearDown() {
		PlcFixture.clear();
	}

	/**
	 * Sends one event straight to the listener, with the listener as source and a null old value.
	 */
	private static void fire(java.beans.PropertyChangeListener l, String name, Object value) {
		l.propertyChange(new PropertyChangeEvent(l, name, null, value));
	}

	@Test
	void anAnalogModuleCountsChannelsUpToTheFirstMissingStateWordAndProbesInputs() throws Exception {
		// State words exist for channels 0, 1, 2 and 4; with channel 3's missing the count stops
		// at 3. Only channels 0 and 2 have the probed input word, so they are inputs and channel 1
		// an output.
		PlcFixture.write("var.%MW0.2.0.2=0", "var.%MW0.2.1.2=0", "var.%MW0.2.2.2=0", "var.%MW0.2.4.2=0",
				"var.%IW0.2.0.3=0", "var.%IW0.2.2.3=0");
		// A shared applet with a throwaway owner; its bean is then set directly.
		ANAApplet ana = new ANAApplet(true, new CommApplet());
		ana.setCommBean(connect());
		ana.setNumberChannel(0, 2, "");
		assertEquals(3, ana.nbChannels);
		ana.setModuleType(0, 2);
		assertArrayEquals(new int[] { ANAPanel.MODULE_TYPE_INPUT, ANAPanel.MODULE_TYPE_OUTPUT,
				ANAPanel.MODULE_TYPE_INPUT }, ana.moduleType);
	}

	@Test
	void aDigitalPanelShowsTheDefaultCodeAndTheStateOfEachChannel() {
		TORPanel panel = new TORPanel(new MonitorChannel(new PBFCommBean()), new SysDiagStrings(Locale.ENGLISH));
		// Code 0 reads "No fault" in black, 64 "Module absent" in red, and 3 falls back to
		// "Unknown fault".
		fire(panel, "Value of Default", 0);
		assertEquals("No fault", panel.defaultTORValue.value.getText());
		assertEquals(Color.black, panel.defaultTORValue.value.getForeground());
		fire(panel, "Value of Default", 64);
		assertEquals("Module absent", panel.defaultTORValue.value.getText());
		assertEquals(Color.red, panel.defaultTORValue.value.getForeground());
		fire(panel, "Value of Default", 3);
		assertEquals("Unknown fault", panel.defaultTORValue.value.getText());

		fire(panel, "Input Number", 3);
		fire(panel, "Output Number", 2);
		// Three inputs then two outputs; the true entries mark the output channels.
		fire(panel, "Channels", new boolean[] { false, false, false, true, true });
		// error wins over forced and fallback, forced over fallback
		fire(panel, "States", new int[] { 0x8D, 0x0C, 0x09, 0x01, 0x00 });
		String[] letters = { "E", "F", "FB", "-", "-" };
		Color[] colors = { Color.red, Color.blue, Color.red, Color.black, Color.black };
		for (int i = 0; i < letters.length; i++) {
			assertEquals(letters[i], panel.states[i].getText(), "channel " + i);
			assertEquals(colors[i], panel.states[i].getForeground(), "channel " + i);
		}
		// LED colour follows bit 0 of each state: 0x8D, 0x09 and 0x01 give green, 0x0C and 0x00
		// black; the first three states are the inputs, the last two the outputs.
		assertEquals(Color.green, panel.inputLeds[0].getForeground());
		assertEquals(Color.black, panel.inputLeds[1].getForeground());
		assertEquals(Color.green, panel.inputLeds[2].getForeground());
		assertEquals(Color.green, panel.outputLeds[0].getForeground());
		assertEquals(Color.black, panel.outputLeds[1].getForeground());

		// Invalid puts stars in the code, empties the states and hides the LEDs.
		fire(panel, "Invalid", null);
		assertEquals("*****", panel.defaultTORValue.value.getText());
		assertEquals("", panel.states[0].getText());
		assertFalse(panel.inputLeds[0].isVisible());
	}

	@Test
	void theCpuPanelDecodesTheBcdClockTheHardwareIdAndTheFaults() {
		// The clock monitor returns two BCD words, time first: 0x13450200 is 13:45:02 and
		// 0x20240315 is 15 March 2024.
		MonitorNumber clock = new MonitorNumber(null) {
			public Number[] getValues() {
				return new Number[] { 0x13450200L, 0x20240315L };
			}
		};
		CPUPanel panel = new CPUPanel(clock);
		// Only the event name matters here; the panel takes the values from its monitor.
		fire(panel, "values", null);
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		// GregorianCalendar months start at 0, so 2 is March.
		assertEquals(format.format(new GregorianCalendar(2024, 2, 15, 13, 45, 2).getTime()), text(panel, "values"));
		// Each byte becomes two hex digits, with a dash after the second byte.
		fire(panel, "Proc Hard ID", new byte[] { 0x12, 0x34, 0x56, 0x78 });
		assertEquals("1234-5678", text(panel, "Proc Hard ID"));
		fire(panel, "Proc Hard ID", new byte[] { (byte) 0xA5, (byte) 0xFF, 0x0B, (byte) 0x80 });
		// Digits are lower case and a negative byte such as 0x80 keeps its unsigned value.
		assertEquals("a5ff-0b80", text(panel, "Proc Hard ID"));
		fire(panel, "Proc Faults", 0x12);
		// Faults show as 0x and four hex digits, and the tooltip gives the bits: 0x12 is 10010.
		assertEquals("0x0012", text(panel, "Proc Faults"));
		assertEquals("10010", panel.getString(panel.find("Proc Faults"), "tooltip"));
		fire(panel, "Proc Internal Fw Version", "560");
		// The firmware version string is read as decimal and shown in hex: 560 is 0x230.
		assertEquals("230", text(panel, "Proc Internal Fw Version"));
		fire(panel, "Card Size", 1024);
		fire(panel, "Card Disabled", Boolean.TRUE);
		assertEquals("Yes", text(panel, "Card Disabled"));
		// Card Size was set before the card was disabled, yet it shows stars.
		assertEquals("*****", text(panel, "Card Size"), "a disabled card's data is blanked");
		fire(panel, "Invalid", null);
		assertEquals("*****", text(panel, "Proc Hard ID"));
	}

	private static String text(CPUPanel panel, String name) {
		return panel.getString(panel.find(name), "text");
	}

	private static final String CPU = "plc.reference=PNF P20 2030\nplc.hwid=1,2,3,4\napp.created=2023-11-02 08:15:00\n"
			+ "app.modified=2024-03-14 17:42:10\nstatus.forcedBits=1\n";

	@Test
	void theCpuMonitorFiresOnlyWhatChangedAndRereadsTheApplicationAfterAStateChange() throws Exception {
		PlcFixture.write(CPU, "app.name=A", "status.state=3");
		MonitorCPU cpu = new MonitorCPU(connect());
		cpu.addPropertyChangeListener(events::add);
		// The first cycle fires every CPU property, the application and the identity included.
		List<String> first = cycle(cpu, events);
		assertTrue(first.containsAll(List.of("App Name", "Proc State", "Proc Hard ID", "Signature CID")), first.toString());
		assertEquals(List.of(), cycle(cpu, events));

		PlcFixture.write(CPU, "app.name=B", "status.state=2");
		List<String> changed = cycle(cpu, events);
		assertTrue(changed.contains("Proc State"));
		// The cycle that sees the state change fires only the state; the application block follows
		// on the next cycle, in this fixed order.
		assertFalse(changed.contains("App Name"), "the application is read again only after a state change");
		assertEquals(List.of("App Name", "App Version", "App Creation", "App Modification", "App Autorun",
				"App RAZ MW", "App Upload", "App Section Protected", "App Diagnostic"), cycle(cpu, events));
		assertEquals("B", value(events, "App Name"));

		// With the PLC silent only "Invalid" is fired, and only once.
		PlcFixture.silence();
		assertEquals(List.of("Invalid"), cycle(cpu, events));
		assertEquals(List.of(), cycle(cpu, events));
	}

	@Test
	void theModuleMonitorDecodesTheLedsAndTellsTheModulesAbsence() throws Exception {
		PlcFixture.write("module.0.2.configured=05 10 21 06", "module.0.2.present=05 10 21 06", "module.0.2.leds=0x16");
		MonitorModule module = new MonitorModule(connect());
		module.addPropertyChangeListener(events::add);
		module.setAddress(0, 2);
		// The first cycle fires the LEDs, name, status and absent flag, in that order.
		assertEquals(List.of("Leds", "Name", "Status", "Absent"), cycle(module, events));
		// RUN bits 1-0 = 10, ERR bits 3-2 = 01, I/O bits 5-4 = 01
		assertArrayEquals(new int[] { LedPanel.ON, LedPanel.BLINKING, LedPanel.BLINKING }, (int[]) value(events, "Leds"));
		assertEquals("PNF AMM 0602", value(events, "Name"));
		assertEquals(MonitorModule.STATUS_OK, value(events, "Status"));
		assertNotNull(value(events, "Absent"));
		assertEquals(List.of(), cycle(module, events));

		PlcFixture.write("module.0.2.configured=05 10 21 06", "module.0.2.present=05 10 21 06", "module.0.2.leds=0x20");
		assertEquals(List.of("Leds"), cycle(module, events));
		// 0x20 leaves RUN and ERR at 00 and sets I/O to 10: so 10 is ON, 01 BLINKING and 00 OFF.
		assertArrayEquals(new int[] { LedPanel.OFF, LedPanel.OFF, LedPanel.ON }, (int[]) value(events, "Leds"));

		PlcFixture.write("module.0.2.configured=05 10 21 06");
		// Without a present line the module is absent: the name is not fired again and Absent
		// becomes null.
		assertEquals(List.of("Leds", "Status", "Absent"), cycle(module, events));
		assertEquals(MonitorModule.STATUS_ABSENT, value(events, "Status"));
		assertNull(value(events, "Absent"));

		// A present module other than the configured one gives STATUS_OTHER_MODULE and the name of
		// the module actually there.
		PlcFixture.write("module.0.2.configured=05 10 21 06", "module.0.2.present=05 00 12 40");
		assertEquals(List.of("Name", "Status", "Absent"), cycle(module, events));
		assertEquals(MonitorModule.STATUS_OTHER_MODULE, value(events, "Status"));
		assertEquals("PNF DDM 6402", value(events, "Name"));

		// With nothing at 0.2 the monitor reports Invalid, once.
		PlcFixture.write("module.0.3.present=05 00 12 40");
		assertEquals(List.of("Invalid"), cycle(module, events));
		assertEquals(List.of(), cycle(module, events));
	}

	@Test
	void theChannelMonitorFiresCountsThenChannelsThenStatesAndOnlyWhatChanged() throws Exception {
		// Bit 15 marks an output, so of the three channel words 0x8001 is the one output and the
		// others are 2 inputs; the mw word 2 is the default code.
		PlcFixture.write("channel.0.1.0.iw=1,0x8001,0x84", "channel.0.1.0.mw=2");
		MonitorChannel channel = new MonitorChannel(connect());
		channel.addPropertyChangeListener(events::add);
		channel.setAddress(0, 1);
		assertEquals(List.of("Value of Default", "Input Number", "Output Number", "Channels", "States"), cycle(channel, events));
		assertEquals(2, value(events, "Value of Default"));
		assertEquals(2, value(events, "Input Number"));
		assertEquals(1, value(events, "Output Number"));
		assertArrayEquals(new boolean[] { false, true, false }, (boolean[]) value(events, "Channels"));
		// Bit 15 is dropped from the state, so 0x8001 reads 1.
		assertArrayEquals(new int[] { 1, 1, 0x84 }, (int[]) value(events, "States"));
		assertEquals(List.of(), cycle(channel, events));

		PlcFixture.write("channel.0.1.0.iw=1,0x8000,0x84", "channel.0.1.0.mw=2");
		// 0x8000 is still an output, so Channels is unchanged and only States fires.
		assertEquals(List.of("States"), cycle(channel, events));

		PlcFixture.silence();
		assertEquals(List.of("Invalid"), cycle(channel, events));
		assertEquals(List.of(), cycle(channel, events));
	}
}
