/*
 * Runs a full AppletManager in a visible AWT frame against one PLC fixture and drives it the way
 * the rack does: a "Selected Module" event shows a zoom, and its back link or button returns to
 * RackApplet. The manager is built once for the whole class, so every test must end on the rack;
 * an after-each hook restores it when a test stops midway. Values come from the zoom's own
 * monitors, so checks on PLC data wait through PlcFixture.await before asserting.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.sysdiag.pbf.PlcFixture;
import com.prinofen.sysdiag.pbf.AppletManager;
import com.prinofen.sysdiag.pbf.navi.RackApplet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The module zooms as AppletManager shows them: a module selected in the rack, then the back link. */
class ZoomsTest {

	/**
	 * A CPU at slot 0 and modules in slots 2 to 7, each with configured, present and LED lines,
	 * plus channel and variable lines read by the digital and analog zooms.
	 */
	static final String PLC = String.join("\n",
			"plc.reference=PNF P20 2030", "plc.ram.size=4194304", "plc.fw=0x0230", "plc.hwid=0x20,0x11,0x04,0x07",
			"status.state=3", "app.name=ZOOM_TEST", "app.created=2023-11-02 08:15:00",
			"app.modified=2024-03-14 17:42:10", "var.%S12=1", "var.%SD50=0x13450200,0x20240315",
			"module.0.0.configured=05 30 01 04", "module.0.0.present=05 30 01 04", "module.0.0.leds=0x02",
			// digital: 3 inputs, 2 outputs, connection fault
			"module.0.7.configured=05 00 12 40", "module.0.7.present=05 00 12 40", "module.0.7.leds=0x22",
			"channel.0.7.0.iw=1,0,0x04,0x8001,0x8000", "channel.0.7.0.mw=4",
			// analog: channel 0 input, channel 1 output
			"module.0.2.configured=05 10 21 06", "module.0.2.leds=0x02",
			"var.%MW0.2.0.2=0", "var.%MW0.2.1.2=0", "var.%IW0.2.0.3=0",
			"var.%IW0.2.0=1234,0", "var.%IW0.2.1=77,0", "var.%QW0.2.1=500",
			"module.0.3.configured=05 21 61 01", "module.0.3.present=05 21 61 01", "module.0.3.leds=0x08",
			"module.0.4.configured=05 21 90 01", "module.0.4.present=05 21 90 01", "module.0.4.leds=0x02",
			"module.0.5.configured=05 21 90 03", "module.0.5.present=05 21 90 03", "module.0.5.leds=0x20",
			"module.0.6.configured=05 40 31 02", "module.0.6.present=05 40 31 02", "module.0.6.leds=0x01");
	/**
	 * Kept apart so a test can write PLC without it and make the analog module absent.
	 */
	static final String ANALOG_PRESENT = "module.0.2.present=05 10 21 06";

	private static Frame frame;
	private static AppletManager manager;

	@BeforeAll
	static void open() throws Exception {
		PlcFixture.write(PLC, ANALOG_PRESENT);
		// Images for the zooms are loaded from the web applet directory.
		final URL codeBase = new File("src/main/web/applet/").toURI().toURL();
		// The parent applet only supplies the code base, image loading, an English locale and no
		// parameters.
		manager = new AppletManager(new Applet() {
			public URL getCodeBase() {
				return codeBase;
			}

			public Image getImage(URL url) {
				return Toolkit.getDefaultToolkit().getImage(url);
			}

			public Locale getLocale() {
				return Locale.ENGLISH;
			}

			public String getParameter(String name) {
				return null;
			}
		});
		frame = new Frame();
		frame.add(manager);
		frame.setSize(800, 560);
		frame.setVisible(true);
		manager.init();
		manager.validate();
		manager.start();
	}

	@AfterAll
	static void close() {
		manager.stop();
		manager.destroy();
		frame.dispose();
		PlcFixture.clear();
	}

	/** A failed test leaves the rack shown for the next one. */
	@AfterEach
	void backToTheRack() {
		// Sends the manager its back event when a test left a zoom shown.
		if (!(shown() instanceof RackApplet))
			manager.propertyChange(new PropertyChangeEvent(manager, "Back to rack", null, null));
	}

	/**
	 * The first visible child of the manager is taken as the view on screen, null if none.
	 */
	private static Component shown() {
		for (Component c : manager.getComponents())
			if (c.isVisible())
				return c;
		return null;
	}

	/** What RackApplet passes on when a module is clicked. */
	private static ModuleApplet select(String module) {
		// The value names the module as rack-slot-kind, and the manager shows the matching zoom.
		manager.propertyChange(new PropertyChangeEvent(manager, "Selected Module", null, module));
		return (ModuleApplet) shown();
	}

	/** A click on the zoom's back link (the image, or the text when the image is missing). */
	private static void back(ModuleApplet zoom) {
		// The text link is used instead when the image link was not added to the zoom.
		Component link = zoom.backLink.getParent() == zoom ? zoom.backLink : zoom.backTextLink;
		// A single click at (5, 5) inside the link.
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		assertTrue(shown() instanceof RackApplet, "back to the rack");
	}

	@SuppressWarnings("unchecked")
	private static <T> T child(Container parent, Class<T> type) {
		for (Component c : parent.getComponents())
			if (type.isInstance(c))
				return (T) c;
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String moduleName(ModuleApplet zoom) {
		// The CommonPanel's first component holds the module name, its second the status.
		return ((ValueBean) child(zoom, CommonPanel.class).getComponent(0)).value.getText();
	}

	private static Color led(ModuleApplet zoom, int i) {
		// LEDs are collected in panel order, RUN, ERR then I/O, matching the LED bits of the
		// fixture.
		List<GraphicIOLed> leds = new ArrayList<GraphicIOLed>();
		for (Component c : child(zoom, LedPanel.class).getComponents())
			if (c instanceof GraphicIOLed)
				leds.add((GraphicIOLed) c);
		return leds.get(i).getForeground();
	}

	private static String text(CPUPanel panel, String name) {
		return panel.getString(panel.find(name), "text");
	}

	@Test
	void theCpuZoomShowsTheCpuAndTheClockAndItsButtonGoesBack() throws Exception {
		CPUApplet zoom = (CPUApplet) select("0-0-CPU");
		CPUPanel panel = zoom.cpuPanel;
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		// Expected from var.%SD50 in BCD: 13:45:02 on 15 March 2024.
		String clock = format.format(new GregorianCalendar(2024, 2, 15, 13, 45, 2).getTime());
		PlcFixture.await("the CPU", () -> "ZOOM_TEST".equals(text(panel, "App Name")) && clock.equals(text(panel, "values"))
				&& "2011-0407".equals(text(panel, "Proc Hard ID")));
		assertEquals("Run", text(panel, "Proc State"));
		assertEquals("4194304", text(panel, "Proc RAM Size"));
		PlcFixture.await("the CPU's name and LEDs", () -> "PNF P20 2030".equals(moduleName(zoom)));
		// LED bits 0x02 put RUN on, shown green.
		assertEquals(Color.green, led(zoom, 0));

		((AbstractButton) panel.find("backButton")).doClick();
		assertTrue(shown() instanceof RackApplet);
		// Once the zoom is stopped its fields show stars.
		assertEquals("*****", text(panel, "App Name"), "stopped, the fields are blanked");
	}

	@Test
	void theDigitalZoomShowsTheChannels() throws Exception {
		TORApplet zoom = (TORApplet) select("0-7-TOR");
		TORPanel panel = zoom.torPanel;
		// Channel 2's state 0x04 is forced, shown as F.
		PlcFixture.await("the channels", () -> "F".equals(panel.states[2].getText()));
		assertEquals(3, panel.inputLeds.length);
		assertEquals(2, panel.outputLeds.length);
		assertEquals(Color.green, panel.inputLeds[0].getForeground());
		assertEquals(Color.black, panel.inputLeds[1].getForeground());
		assertEquals(Color.green, panel.outputLeds[0].getForeground());
		// The mw word 4 is the code shown as "Connection fault".
		assertEquals("Connection fault", panel.defaultTORValue.value.getText());
		assertEquals("PNF DDM 6402", moduleName(zoom));
		// LED bits 0x22 put RUN and I/O on; the I/O LED shows red.
		assertEquals(Color.red, led(zoom, 2));
		back(zoom);
	}

	@Test
	void theAnalogZoomShowsTheChannelsWhileTheModuleIsThere() throws Exception {
		ANAApplet zoom = (ANAApplet) select("0-2-ANA");
		ANAPanel panel = zoom.anaPanel;
		try {
			// oVals may still be null when the condition first runs, so it is checked before use.
			PlcFixture.await("the values", () -> panel.oVals != null && "500".equals(panel.oVals[1].getText())
					&& "1234".equals(panel.iVals[0].getText()) && "Analog channels".equals(panel.title.getText()));
			assertEquals(2, panel.channelNb);
			assertTrue(panel.iVals[0].isVisible());

			// PLC alone lacks the analog present line, so the module turns absent: its inputs hide
			// and the status reads "Configured, absent".
			PlcFixture.write(PLC);
			PlcFixture.await("the module gone", () -> !panel.iVals[0].isVisible());
			PlcFixture.await("the status", () -> "Configured, absent".equals(
					((ValueBean) child(zoom, CommonPanel.class).getComponent(1)).value.getText()));
		} finally {
			// The present line is restored even on failure, as later tests share the fixture.
			PlcFixture.write(PLC, ANALOG_PRESENT);
		}
		back(zoom);
	}

	@Test
	void anAnalogZoomOpenedWithTheLinkDownGivesBackItsTitleAndBackLink() throws Exception {
		// The manager's bean is down while the zoom opens and is reconnected before going back.
		manager.getComm().disconnect();
		ANAApplet zoom;
		try {
			zoom = (ANAApplet) select("0-2-ANA");
			PlcFixture.await("the title", () -> "Analog channels".equals(zoom.anaPanel.title.getText()));
		} finally {
			manager.getComm().connect();
		}
		// the rack view waits for the link; the zoom has made no monitors to stop
		back(zoom);
	}

	@Test
	void theOtherZoomsShowTheModulesLedsAndName() throws Exception {
		// Each row gives the selection, the expected zoom class, the module name and the RUN, ERR
		// and I/O colours; "0-0-Ethernet" opens module 0.0 as NOEApplet, and a null RUN means the
		// LED blinks, as 0x01 gives RUN 01.
		Object[][] zooms = {
				{ "0-3-EIA", EIAApplet.class, "PNF NOM 4850", Color.black, Color.red, Color.black },
				{ "0-4-NOE", NOEApplet.class, "PNF NOE 1100", Color.green, Color.black, Color.black },
				{ "0-0-Ethernet", NOEApplet.class, "PNF P20 2030", Color.green, Color.black, Color.black },
				{ "0-5-NOC", NOEApplet.class, "PNF NOC 1300", Color.black, Color.black, Color.red },
				{ "0-6", STDApplet.class, "PNF EHC 0200", null, Color.black, Color.black } };
		for (Object[] z : zooms) {
			ModuleApplet zoom = select((String) z[0]);
			assertSame(z[1], zoom.getClass());
			PlcFixture.await("the name of " + z[0], () -> z[2].equals(moduleName(zoom)));
			for (int i = 0; i < 3; i++)
				if (z[3 + i] != null)
					assertEquals(z[3 + i], led(zoom, i), z[0] + " LED " + i);
			// A blinking LED is shown by sampling both green and black over successive checks.
			if (z[3] == null) {
				Set<Color> seen = new HashSet<Color>();
				PlcFixture.await("a blinking RUN", () -> {
					seen.add(led(zoom, 0));
					return seen.size() == 2;
				});
				assertTrue(seen.contains(Color.green) && seen.contains(Color.black));
			}
			back(zoom);
			// Going back hides the zoom.
			assertFalse(zoom.isVisible());
		}
	}
}
