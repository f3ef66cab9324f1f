package com.prinofen.sysdiag.pbf.common;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;

/** SKELETON */
public abstract class BorderPanel extends Panel {
	public BorderPanel() {}
	public BorderPanel(int border, Font font) {}
	public void draw(Graphics g) { drawText(g); }
	protected abstract void drawText(Graphics g);
	protected void drawHorizontalLabel(Graphics g, String text, int col, int row) {}
	protected void drawVerticalLabel(Graphics g, String text, int x) {}
}
