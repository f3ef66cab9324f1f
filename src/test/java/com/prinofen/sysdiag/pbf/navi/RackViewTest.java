/*
 * Exercises the rack view against the test PLC and against statuses fed by hand. The helpers reach
 * a slot's label, LED images and zoom button through the rack panel's item tree, and they count
 * poller threads by name. The tests check that the view follows edits of the description and that
 * stop and start stop and resume one poller. They also cover how the LED word maps to lights, how
 * a module name picks the label, and what the view shows once no module is left.
 */
package com.prinofen.sysdiag.pbf.navi;

import static com.prinofen.sysdiag.pbf.PlcFixture.find;
import static com.prinofen.sysdiag.pbf.PlcFixture.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.StatusModule;
import com.prinofen.sysdiag.pbf.AppletManager;
import com.prinofen.sysdiag.pbf.PlcFixture;
import com.prinofen.sysdiag.pbf.zoom.MonitorModule;
import com.prinofen.sysdiag.pbf.zoom.STDApplet;

import java.applet.Applet;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import host.AppletHost;
import org.junit.jupiter.api.Test;

class RackViewTest {

	/** The slot panels of a rack: item idx of the rack's root panel (0 is the navigation column). */
	private static Object slot(RackPanel rack, int idx) {
		// The root panel is the rack's last component. Its item 0 is the navigation column, so
		// helper index n shows PLC slot n-1, as status(1, ...) lands in slot(rack, 2).
		Object root = rack.getComponent(rack.getComponentCount() - 1);
		return rack.getItem(root, idx);
	}

	private static String label(RackPanel rack, int idx) {
		// Item 0 of a slot is its screen, and the label inside it is named "0". An empty slot
		// yields null here rather than throwing.
		Object screen = rack.getItem(slot(rack, idx), 0);
		Object label = screen == null ? null : rack.find(screen, "0");
		return label == null ? null : rack.getString(label, "text");
	}

	private static Image light(RackPanel rack, int idx, String name) {
		Object screen = rack.getItem(slot(rack, idx), 0);
		JLabel light = screen == null ? null : (JLabel) rack.find(screen, name);
		ImageIcon icon = light == null ? null : (ImageIcon) light.getIcon();
		return icon == null ? null : icon.getImage();
	}

	private static Image image(RackPanel rack, String color) {
		// Images are compared with == and assertSame, which holds only when getIcon returns the
		// same Image each time for a given path.
		return rack.getIcon("/rack/" + color + ".gif");
	}

	/** Whether the light of slot 2 shows both its colour and black within 3 s. */
	private static boolean blinks(RackPanel rack, String name, String color) throws InterruptedException {
		boolean on = false, off = false;
		// Samples every 100 ms for at most 30 rounds, about 3 s, and stops early once both the
		// colour and black (noir) have been seen.
		for (int i = 0; i < 30 && !(on && off); i++) {
			Thread.sleep(100);
			on |= light(rack, 2, name) == image(rack, color);
			off |= light(rack, 2, name) == image(rack, "noir");
		}
		return on && off;
	}

	/** The live threads of that name; with suspended false, those that are not suspended. */
	private static long threads(String name, boolean suspended) {
		// With suspended false, WAITING threads are left out, so a poller that is parked does not
		// count as polling.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals(name) && (suspended || t.getState() != Thread.State.WAITING)).count();
	}

	private static StatusModule status(int slot, String configured, String present, int leds) {
		// A null key string gives a null key, which stands for an absent or unconfigured module.
		return new StatusModule((short) slot, true, configured == null ? null : new ModuleKey(configured),
				present == null ? null : new ModuleKey(present), leds);
	}

	private static void update(RackPanel rack, StatusModule module) {
		// Delivers the status straight to the panel's propertyChange with no old value, without
		// going through the PLC.
		rack.propertyChange(new PropertyChangeEvent(rack, "Update Module", null, module));
	}

	private static RackPanel rackPanel() throws Exception {
		PlcFixture.useDefault();
		// Loads the default description first, so the connection has a PLC to open. The tests that
		// use this panel then feed it statuses by hand.
		return new RackPanel((short) 0, (short) 0, (short) 2, PlcFixture.connect());
	}

	@Test
	void appletManagerShowsRackZeroAndFollowsThePlc() throws Exception {
		PlcFixture.useDefault();
		AppletManager manager = new AppletManager();
		new AppletHost("rack", Map.of()).show(manager);
		RackPanel rack = find(manager, RackPanel.class);
		// Slot 9 of the default description is present but not configured, so it gets a label, but
		// its zoom button (item 1) is disabled.
		await("the rack shows its modules, a present but not configured one without zoom",
				() -> "DDO 1602".equals(label(rack, 9)) && !rack.getBoolean(rack.getItem(slot(rack, 9), 1), "enabled"));

		assertEquals("PNF P20", label(rack, 1));
		assertEquals("DDM 6402", label(rack, 2));
		// DDM 6402: LED word 0x22, RUN on, ERR off, I/O on
		assertSame(image(rack, "vert"), light(rack, 2, "run"));
		assertSame(image(rack, "noir"), light(rack, 2, "err"));
		assertSame(image(rack, "rouge"), light(rack, 2, "io"));
		assertTrue(rack.getBoolean(rack.getItem(slot(rack, 2), 1), "enabled"));
		assertNull(rack.getItem(slot(rack, 10), 1), "empty slot");

		// Removing every module.0.3. key takes PLC slot 3 out, shown at helper index 4. The LED
		// word 0x0a of module.0.1 gives RUN 10 and ERR 10, so ERR of helper slot 2 turns red.
		PlcFixture.removeAll("module.0.3.");
		PlcFixture.set("module.0.1.leds", "0x0a");
		await("a module taken out disappears", () -> label(rack, 4) == null);
		await("a changed LED word shows", () -> light(rack, 2, "err") == image(rack, "rouge"));
		assertEquals("NOE 1100", label(rack, 5), "the other slots stay in place");

		PlcFixture.set("module.0.3.configured", "05 21 61 01");
		PlcFixture.set("module.0.3.present", "05 21 61 01");
		await("a module put back shows in its slot", () -> "NOM 4850".equals(label(rack, 4)));

		// the rack's down button steps to rack 1
		Object next = rack.getItem(slot(rack, 0), 2);
		((javax.swing.AbstractButton) next).doClick();
		await("rack 1 shows its modules", () -> "DDI 3202".equals(label(rack, 1)));
		assertEquals("1", rack.getString(rack.getItem(slot(rack, 0), 1), "text"));

		// RackApplet.test() selects slot 5 of rack 0 without a known type: the standard zoom
		RackApplet rackView = find(manager, RackApplet.class);
		rackView.test();
		STDApplet zoom = find(manager, STDApplet.class);
		assertNotNull(zoom);
		assertTrue(zoom.isVisible());
		assertFalse(rackView.isVisible());
		manager.stop();
		manager.destroy();
	}

	@Test
	void stoppingTheManagerStopsWhatItShowsAndAStartResumesIt() throws Exception {
		PlcFixture.useDefault();
		// Counts taken at once could include pollers stopped by earlier tests that have not yet
		// ended, so the pause keeps the baselines steady.
		Thread.sleep(1000); // the pollers that earlier tests stopped end
		String monitor = MonitorModule.class.getName();
		long analysers = threads("RackAnalyzer", false), monitors = threads(monitor, false);
		AppletManager manager = new AppletManager();
		new AppletHost("rack", Map.of()).show(manager);
		RackApplet rackView = find(manager, RackApplet.class);
		await("the rack polls", () -> threads("RackAnalyzer", false) == analysers + 1);
		rackView.test();
		STDApplet zoom = find(manager, STDApplet.class);
		await("the zoom polls, the rack no more",
				() -> threads(monitor, false) == monitors + 1 && threads("RackAnalyzer", false) == analysers);
		manager.stop();
		await("a stop stops the zoom", () -> threads(monitor, false) == monitors);
		manager.start();
		assertTrue(zoom.isVisible());
		assertFalse(rackView.isVisible(), "a start keeps the zoom on show");
		await("and resumes it", () -> threads(monitor, false) == monitors + 1);

		// Sent as if the zoom fired it, so the rack poller resumes and the zoom's monitor stops.
		manager.propertyChange(new PropertyChangeEvent(zoom, "Back to rack", null, null));
		await("back on the rack", () -> threads("RackAnalyzer", false) == analysers + 1 && threads(monitor, false) == monitors);
		manager.stop();
		await("a stop stops the rack", () -> threads("RackAnalyzer", false) == analysers);
		manager.destroy();
	}

	@Test
	void aRackAppletAloneHasItsOwnConnectionAndARestartKeepsOnePanelFollowingThePlc() throws Exception {
		PlcFixture.useDefault();
		// Here waiting threads count too, so the final check shows that the analysers ended, not
		// merely that they were paused.
		long analysers = threads("RackAnalyzer", true);
		RackApplet applet = new RackApplet();
		new AppletHost("rack", Map.of()).show(applet);
		await("the rack shows its modules", () -> "AMM 0602".equals(label(find(applet, RackPanel.class), 3)));
		applet.stop();
		applet.start();
		// After stop and start the applet holds one component, the new rack panel, which the rest
		// of the test uses.
		assertEquals(1, applet.getComponentCount());
		RackPanel rack = find(applet, RackPanel.class);
		await("the new panel shows the modules", () -> "AMM 0602".equals(label(rack, 3)));
		// module.0.2 is shown at helper slot 3, and 0x0a puts ERR's pair at 10, which draws red.
		PlcFixture.set("module.0.2.leds", "0x0a");
		await("and follows the PLC", () -> light(rack, 3, "err") == image(rack, "rouge"));
		applet.stop();
		applet.destroy();
		await("the analysers of both panels end", () -> threads("RackAnalyzer", true) <= analysers);
	}

	@Test
	void anAppletManagerWithALoaderTakesItsParametersCodeBaseAndImagesFromIt() throws Exception {
		PlcFixture.useDefault();
		Applet loader = new Applet();
		// The loader is shown with ModuleSlot=102, and the manager built around it must answer
		// with the loader's parameter and code base.
		new AppletHost("loader", Map.of("ModuleSlot", "102")).show(loader);
		AppletManager manager = new AppletManager(loader);
		loader.add(manager);
		manager.init();
		assertEquals("102", manager.getParameter("ModuleSlot"));
		assertEquals(loader.getCodeBase(), manager.getCodeBase());
		manager.start();
		await("the rack shows", () -> "PNF P20".equals(label(find(manager, RackPanel.class), 1)));
		manager.stop();
		manager.destroy();
	}

	@Test
	void theLedWordGivesEachLightItsStateTwoBitsALight() throws Exception {
		RackPanel rack = rackPanel();
		String key = "05 00 12 40";
		update(rack, status(1, key, key, 0));
		for (String light : new String[] { "run", "err", "io" })
			assertSame(image(rack, "noir"), light(rack, 2, light), light + " off for a zero word");

		update(rack, status(1, key, key, 0x26)); // I/O 10 on, ERR 01 blinking, RUN 10 on
		assertSame(image(rack, "vert"), light(rack, 2, "run"));
		assertSame(image(rack, "rouge"), light(rack, 2, "io"));
		// A blinking light alternates its image, so it is checked by sampling rather than by one
		// assertSame.
		assertTrue(blinks(rack, "err", "rouge"), "ERR blinks");

		update(rack, status(1, key, key, 0x18)); // ERR 10 on, RUN 00 off
		assertSame(image(rack, "rouge"), light(rack, 2, "err"), "a steady state stops the blinking");
		assertSame(image(rack, "noir"), light(rack, 2, "run"));
		// 0x3e gives RUN 10 and ERR and I/O both 11, and ERR shows black for 11, so a pair of ones
		// is not read as on.
		update(rack, status(1, key, key, 0x3e)); // pairs 11: ERR and I/O as the descriptor draws them
		assertSame(image(rack, "noir"), light(rack, 2, "err"));
		assertSame(image(rack, "vert"), light(rack, 2, "run"));
		update(rack, status(1, key, key, 0x10)); // I/O 01 blinking, before two pairs of zeros
		assertTrue(blinks(rack, "io", "rouge"), "I/O blinks");
	}

	@Test
	void theModuleNameChoosesTheDescriptorAndTheLabel() throws Exception {
		RackPanel rack = rackPanel();
		// Four statuses for PLC slots 0 to 3, shown at helper indexes 1 to 4; the last one is
		// configured but not present.
		update(rack, status(0, "05 30 01 04", "05 30 01 04", 0x02));
		update(rack, status(1, "05 00 12 40", "05 00 12 40", 0x02));
		update(rack, status(2, "05 77 01 01", "05 77 01 01", 0x02));
		update(rack, status(3, "05 00 11 20", null, 0));

		// a processor "PNF P20 2030" keeps its first two words: pnfp20.xml, a picture cut in subsets
		assertEquals("PNF P20", label(rack, 1));
		assertNotNull(rack.find("CANopen"));
		assertNotNull(rack.find("Ethernet"));
		// "PNF DDM 6402" keeps its last two words: ddm6402.xml is missing, so generic.xml
		assertEquals("DDM 6402", label(rack, 2));
		// The zoom button is named "2", the helper index, although it belongs to PLC slot 1.
		assertEquals("2", rack.getString(rack.getItem(slot(rack, 2), 1), "name"));
		// a module missing from the table is named by its key
		assertEquals("05 77 01 01", label(rack, 3));
		// configured but not present: its name, no zoom
		assertEquals("DDI 3202", label(rack, 4));
		assertFalse(rack.getBoolean(rack.getItem(slot(rack, 4), 1), "enabled"));
		// a status no longer read empties the slot of the previous one
		rack.propertyChange(new PropertyChangeEvent(rack, "Update Module", status(3, "05 00 11 20", null, 0), null));
		assertNull(label(rack, 4));
	}

	@Test
	void removingTheLastModuleShowsTheDisconnectionAndTheRackNumberStaysInItsBounds() throws Exception {
		RackPanel rack = rackPanel();
		update(rack, status(4, "05 00 12 40", "05 00 12 40", 0x02));
		Object root = rack.getParent(slot(rack, 5));
		// A StatusModule built with no arguments carries nothing for slot 0. Once slot 4 is
		// cleared too, no module is left, so the panel shows the disconnection message and hides
		// the slot.
		update(rack, new StatusModule()); // slot 0: nothing
		update(rack, status(4, null, null, 0));
		assertEquals(1, rack.getItems(rack.getItem(root, 5)).length, "the slot holds its placeholder again");
		Object message = rack.find(root, "messageLabel");
		assertEquals("Disconnected from the module", rack.getString(message, "text"));
		assertTrue(rack.getBoolean(message, "visible"));
		assertFalse(rack.getBoolean(rack.getItem(root, 5), "visible"));

		// Rack numbers stay between 0 and 2: previous from 0 stays 0, and next climbs to 2 and
		// stays there.
		assertEquals(0, rack.previousRack());
		assertEquals(1, rack.nextRack());
		assertEquals(2, rack.nextRack());
		assertEquals(2, rack.nextRack(), "2 is the last rack");
		assertEquals(1, rack.previousRack());
	}
}
