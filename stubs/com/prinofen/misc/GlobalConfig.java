package com.prinofen.misc;

import java.util.Locale;

/** Stand-in for the PLC communication library's global settings: the locale is the default one. */
public class GlobalConfig {
	public static Locale getLocale() { return Locale.getDefault(); }
}
