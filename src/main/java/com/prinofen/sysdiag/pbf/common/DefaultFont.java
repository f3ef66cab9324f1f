/*
 * Builds six shared fonts from one face in plain, bold and italic, each at 12 and 14 points; as
 * static finals they are made once.
 */
package com.prinofen.sysdiag.pbf.common;

import java.awt.Font;

/**
 * The fonts shared by the panels.
 */
public class DefaultFont {

	/**
	 * Every font below uses this face; AWT falls back to a default face where it is missing.
	 */
	private static final String FACE = "Arial Unicode MS";

	public static final Font normal12 = new Font(FACE, Font.PLAIN, 12);
	public static final Font normal14 = new Font(FACE, Font.PLAIN, 14);
	public static final Font bold12 = new Font(FACE, Font.BOLD, 12);
	public static final Font bold14 = new Font(FACE, Font.BOLD, 14);
	public static final Font italic12 = new Font(FACE, Font.ITALIC, 12);
	public static final Font italic14 = new Font(FACE, Font.ITALIC, 14);
}
