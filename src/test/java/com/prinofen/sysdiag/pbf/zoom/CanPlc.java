package com.prinofen.sysdiag.pbf.zoom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * A PLC for the CANopen tests: writes a description file for the PLC stand-in (a CANopen master on
 * channel 0.0.2 and its slaves' identifications) and points plc.description at it.
 */
public final class CanPlc {
	private static File file;
	private static long stamp = System.currentTimeMillis() / 1000 * 1000 - 3600_000;

	private CanPlc() {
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
			file = File.createTempFile("canplc", ".properties");
			file.deleteOnExit();
		}
		// written aside, then moved in whole, so a poll never reads half a file
		File next = new File(file.getPath() + ".next");
		Files.writeString(next.toPath(), String.join("\n", lines) + "\n");
		next.setLastModified(stamp += 2000);
		Files.move(next.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		System.setProperty("plc.description", file.getPath());
	}

	/** The PLC stops answering. */
	public static void silence() {
		file.delete();
	}

	public static void clear() {
		System.clearProperty("plc.description");
	}

	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out waiting for " + what);
	}
}
