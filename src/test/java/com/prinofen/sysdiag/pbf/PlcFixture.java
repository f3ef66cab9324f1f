package com.prinofen.sysdiag.pbf;

import com.prinofen.sysdiag.pbf.zoom.MonitorConf;
import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The PLC of the tests: a description file for the PLC stand-in, named by the system property
 * plc.description - either written whole from lines, or a copy of the default description that a
 * test edits key by key.
 */
public final class PlcFixture {
	private static File file;
	private static long stamp = System.currentTimeMillis() / 1000 * 1000 - 3600_000;
	private static final Properties description = new Properties();

	private PlcFixture() {
	}

	/** The master image lines: iw[0] state, iw[1..2], iw[3..6] configured, iw[7] flags, iw[8] cycle, iw[35..38] faulty. */
	public static String master(int state, int flags, int cycle, int mw0, int[] configured, int... faulty) {
		int[] iw = new int[39];
		iw[0] = state;
		iw[1] = 0x5;
		iw[2] = 0x100;
		iw[7] = flags;
		iw[8] = cycle;
		for (int n : configured)
			iw[3 + (n - 1) / 16] |= 1 << ((n - 1) % 16);
		for (int n : faulty)
			iw[35 + (n - 1) / 16] |= 1 << ((n - 1) % 16);
		StringBuilder s = new StringBuilder("channel.0.0.2.iw=");
		for (int i = 0; i < iw.length; i++)
			s.append(i == 0 ? "" : ",").append(iw[i]);
		return s.append("\nchannel.0.0.2.mw=").append(mw0).toString();
	}

	/** Writes the description (lines) with a new modification time, so the stand-in reads it again. */
	public static void write(String... lines) throws IOException {
		if (file == null) {
			file = File.createTempFile("plc", ".properties");
			file.deleteOnExit();
		}
		// written aside, then moved in whole, so a poll never reads half a file
		File next = new File(file.getPath() + ".next");
		Files.writeString(next.toPath(), String.join("\n", lines) + "\n");
		next.setLastModified(stamp += 2000);
		Files.move(next.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		System.setProperty("plc.description", file.getPath());
	}

	/** Starts from a copy of the default description. */
	public static void useDefault() throws IOException {
		description.clear();
		InputStream in = PlcFixture.class.getResourceAsStream("/plc/plc.properties");
		description.load(in);
		in.close();
		save();
	}

	/** Sets a key of the copy of the default description and saves it. */
	public static void set(String key, String value) throws IOException {
		description.setProperty(key, value);
		save();
	}

	/** Removes every key of the copy that starts with the prefix. */
	public static void removeAll(String prefix) throws IOException {
		description.keySet().removeIf(k -> ((String) k).startsWith(prefix));
		save();
	}

	private static void save() throws IOException {
		StringWriter text = new StringWriter();
		description.store(text, null);
		write(text.toString());
	}

	/** The PLC stops answering. */
	public static void silence() {
		file.delete();
	}

	public static void clear() {
		System.clearProperty("plc.description");
	}

	/** Waits up to 10 s for the condition; one that throws (a panel still being built) is not met yet. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try {
				if (condition.getAsBoolean())
					return;
			} catch (RuntimeException e) {
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The first component of the type in the tree, or null. */
	public static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A comm bean connected to the PLC. */
	public static PBFCommBean connect() {
		PBFCommBean bean = new PBFCommBean();
		bean.connect();
		return bean;
	}

	/** One poll, as the monitor's thread makes it, recorded in events; returns the names fired. */
	public static List<String> cycle(MonitorConf monitor, List<PropertyChangeEvent> events) {
		events.clear();
		monitor.action();
		monitor.callback();
		List<String> names = new ArrayList<String>();
		for (PropertyChangeEvent e : events)
			names.add(e.getPropertyName());
		return names;
	}

	/** The new value of the first event of that name. */
	public static Object value(List<PropertyChangeEvent> events, String name) {
		for (PropertyChangeEvent e : events)
			if (e.getPropertyName().equals(name))
				return e.getNewValue();
		throw new AssertionError("no " + name);
	}
}
