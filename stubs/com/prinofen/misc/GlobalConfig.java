package com.prinofen.misc;

import java.util.Locale;

/** SKELETON */
public class GlobalConfig {
	public static Locale getLocale() { return Locale.getDefault(); }
}
