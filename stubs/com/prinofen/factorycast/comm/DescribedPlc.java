package com.prinofen.factorycast.comm;

import com.prinofen.factorycast.comm.umas.PlcInfoInterface;
import com.prinofen.factorycast.comm.umas.PlcInfoUMAS;
import com.prinofen.factorycast.comm.xbf.CANopenHandlerInterface;
import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.StatusModule;
import com.prinofen.factorycast.comm.xbf.UmasAppInfoAndFlags;
import com.prinofen.factorycast.comm.xbf.UmasPLCInterface;
import com.prinofen.factorycast.comm.xbf.UmasPLCStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the PLC device: a PLC that answers each read from a description file.
 * <p>
 * The description is java.util.Properties text, in the file named by the system property
 * <code>plc.description</code> (a path); when that is unset, the default description
 * /plc/plc.properties on the class path (stubs/plc/plc.properties) is used. Every read looks at the
 * file and reads it again when its modification time (or size) has changed, so a running program
 * sees the PLC change. While the file is missing or unreadable every read throws: the PLC does not
 * answer.
 * <p>
 * A number is decimal or hex with 0x; a list is numbers separated by commas. Keys (r rack, s slot,
 * c channel, n CANopen node):
 * <pre>
 * module.r.s.configured=05 30 01 04  key of the module the application configures in slot s (absent: none)
 * module.r.s.present=05 30 01 04     key of the module in slot s (absent: none)
 * module.r.s.valid=false             the slot's status holds no valid data (absent: true)
 * module.r.s.leds=0x22               LED word: bits 1-0 RUN, 3-2 ERR, 5-4 I/O (00 off, 10 on, 01 blinking)
 *                                    getStatusModule gives null for a slot without module.r.s keys
 * channel.r.s.c.iw=w0,w1,...         channel image: input words (getPercentIW)
 * channel.r.s.c.mw=w0,w1,...         channel image: status words (getPercentMWStatus);
 *                                    one may be absent (empty), both absent throws
 * var.ADDRESS=w0,w1,...              the words of a variable from ADDRESS on, e.g. var.%MW0.2.0.2=0,
 *                                    var.%SD50=0x13450200,0x20240315; a read of n words gives the first
 *                                    n, a missing address or fewer words than asked throws
 * canopen.n=vendor;product;version   identification of CANopen slave n (absent: throws)
 * plc.reference=PNF P20 2030         PLC info (getPlcInfo): reference
 * plc.ram.size / plc.ram.flags       RAM size in bytes and flags (no size: not told)
 * plc.sdcard.size / plc.sdcard.flags memory card size in bytes and flags, bit 0 protected (no size: no card)
 * plc.fw                             firmware version
 * plc.hwid=b0,b1,b2,b3               hardware id, 4 bytes
 * status.state                       PLC status (getPLCStatus): state 0 no configuration, 1 idle,
 *                                    2 stop, 3 run, 4 halt, 5 init, 6 error, 7 loader
 * status.faults                      processor fault word (getUcStatus)
 * status.sdcard.disabled / .appDiffers / .backup   card disabled, application differs from the
 *                                    card's, card accepts a backup (true/false)
 * status.events.disabled, status.forcedBits, status.anaForced (true/false, number, true/false)
 * status.cid / mid / aid / lid / did signatures (numbers)
 * app.name, app.version              application (getAppInfoAndFlags): name, user version (number)
 * app.created / app.modified         dates "yyyy-MM-dd HH:mm:ss"
 * app.createdBy / app.modifiedBy     version of the product that created / last changed it
 * app.autorun, app.razMW, app.notUploadable, app.sectionProtected, app.diagnostic   flags (true/false)
 * </pre>
 * Absent keys of the plc., status. and app. images read as 0, false or ""; an image none of whose
 * keys is there throws.
 */
public class DescribedPlc implements PremiumIOInterface, UmasPLCInterface, PlcInfoInterface,
		CANopenHandlerInterface {
	private File file;
	private long time;
	private long length;
	private Properties description;

	/** @return the description as the file holds it now */
	public synchronized Properties getDescription() throws IOException {
		File now;
		String name = System.getProperty("plc.description");
		if (name != null) {
			now = new File(name);
		} else {
			URL url = DescribedPlc.class.getResource("/plc/plc.properties");
			if (url == null)
				throw new IOException("the PLC does not answer: no /plc/plc.properties");
			try {
				now = new File(url.toURI());
			} catch (URISyntaxException e) {
				throw new IOException(e.toString());
			}
		}
		if (!now.isFile() || !now.canRead()) {
			description = null;
			throw new IOException("the PLC does not answer: " + now + " cannot be read");
		}
		if (description == null || !now.equals(file) || now.lastModified() != time || now.length() != length) {
			file = now;
			time = now.lastModified();
			length = now.length();
			Properties read = new Properties();
			InputStream in = new FileInputStream(now);
			try {
				read.load(in);
			} finally {
				in.close();
			}
			description = read;
		}
		return description;
	}

	/** @return the trimmed value of a key of the description, null when absent */
	private static String get(Properties description, String key) {
		String value = description.getProperty(key);
		return value == null ? null : value.trim();
	}

	public StatusModule getStatusModule(short rack, short slot) throws Exception {
		Properties d = getDescription();
		String prefix = "module." + rack + "." + slot + ".";
		String configured = get(d, prefix + "configured");
		String present = get(d, prefix + "present");
		String valid = get(d, prefix + "valid");
		String leds = get(d, prefix + "leds");
		if (configured == null && present == null && valid == null && leds == null)
			return null;
		return new StatusModule(slot, valid == null || "true".equalsIgnoreCase(valid),
				configured == null ? null : new ModuleKey(configured),
				present == null ? null : new ModuleKey(present), leds == null ? 0 : (int) number(leds));
	}

	public DataChannelImage getChannelDataImage(short rack, short module, short channel, short imageType,
			boolean wait) throws Exception {
		Properties d = getDescription();
		String prefix = "channel." + rack + "." + module + "." + channel + ".";
		String iw = get(d, prefix + "iw");
		String mw = get(d, prefix + "mw");
		if (iw == null && mw == null)
			throw new Exception("no channel " + rack + "." + module + "." + channel);
		return new DataChannelImage(ints(iw), ints(mw));
	}

	/** @return the first quantity words of a variable */
	public Number[] readVariable(String address, int quantity) throws Exception {
		String text = get(getDescription(), "var." + address);
		if (text == null)
			throw new Exception("no variable " + address);
		long[] words = numbers(text);
		if (words.length < quantity)
			throw new Exception("variable " + address + " has only " + words.length + " words");
		Number[] values = new Number[quantity];
		for (int i = 0; i < quantity; i++)
			values[i] = words[i] == (int) words[i] ? (Number) Integer.valueOf((int) words[i]) : Long.valueOf(words[i]);
		return values;
	}

	public String[] readCanSlaveIdentification(int node) throws Exception {
		String text = get(getDescription(), "canopen." + node);
		if (text == null)
			throw new Exception("CANopen slave " + node + " does not answer");
		return text.split("\\s*;\\s*");
	}

	public PlcInfoUMAS getPlcInfo() throws Exception {
		return new PlcInfoUMAS(image("plc."));
	}

	public UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception {
		return new UmasAppInfoAndFlags(image("app."));
	}

	public UmasPLCStatus getPLCStatus() throws Exception {
		return new UmasPLCStatus(image("status."));
	}

	/** @return the keys starting with prefix, without it */
	private Map image(String prefix) throws Exception {
		Properties d = getDescription();
		Map values = new HashMap();
		for (Iterator i = d.stringPropertyNames().iterator(); i.hasNext();) {
			String key = (String) i.next();
			if (key.startsWith(prefix))
				values.put(key.substring(prefix.length()), d.getProperty(key).trim());
		}
		if (values.isEmpty())
			throw new Exception("the PLC has no " + prefix + " data");
		return values;
	}

	/** @return a number written in decimal or in hex with 0x */
	public static long number(String text) {
		text = text.trim();
		if (text.startsWith("0x") || text.startsWith("0X"))
			return Long.parseLong(text.substring(2), 16);
		return Long.parseLong(text);
	}

	/** @return the numbers of a comma-separated list; none for null or "" */
	public static long[] numbers(String text) {
		if (text == null || text.trim().length() == 0)
			return new long[0];
		String[] items = text.split(",");
		long[] values = new long[items.length];
		for (int i = 0; i < items.length; i++)
			values[i] = number(items[i]);
		return values;
	}

	private static int[] ints(String text) {
		long[] words = numbers(text);
		int[] values = new int[words.length];
		for (int i = 0; i < words.length; i++)
			values[i] = (int) words[i];
		return values;
	}
}
