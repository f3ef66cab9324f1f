package com.prinofen.sysdiag.pbf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * A copy of the stand-in PLC's default description in a temporary file, named by the system
 * property plc.description, that a test edits to change the PLC's state.
 */
public class PlcFixture {

	private final Path file;
	private final Properties description = new Properties();
	private int saves;

	public PlcFixture() throws IOException {
		file = Files.createTempFile("plc", ".properties");
		file.toFile().deleteOnExit();
		InputStream in = PlcFixture.class.getResourceAsStream("/plc/plc.properties");
		description.load(in);
		in.close();
		save();
		System.setProperty("plc.description", file.toString());
	}

	/** Sets a key of the description (null removes it) and saves the file. */
	public PlcFixture set(String key, String value) throws IOException {
		if (value == null)
			description.remove(key);
		else
			description.setProperty(key, value);
		return save();
	}

	/** Removes every key that starts with the prefix. */
	public PlcFixture removeAll(String prefix) throws IOException {
		description.keySet().removeIf(k -> ((String) k).startsWith(prefix));
		return save();
	}

	private PlcFixture save() throws IOException {
		OutputStream out = new FileOutputStream(file.toFile());
		description.store(out, null);
		out.close();
		// a new modification time even within the file system's time resolution
		file.toFile().setLastModified(System.currentTimeMillis() + 1000 * (++saves));
		return this;
	}

	/** Waits up to 10 s for the condition. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean(), what);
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
}
