package com.prinofen.sysdiag;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The applets' texts, read from the resource bundle com.prinofen.sysdiag.res.resources in the
 * applet's locale.
 */
public class SysDiagStrings {

	public static final String BUNDLE = "com.prinofen.sysdiag.res.resources";

	private final ResourceBundle bundle;

	public SysDiagStrings(Locale locale) {
		bundle = ResourceBundle.getBundle(BUNDLE, locale);
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
}
