package com.prinofen.sysdiag.pbf.common;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Panel drawn as a border of a given width with a text inside; subclasses draw the text in
 * drawText(Graphics) with drawHorizontalLabel or drawVerticalLabel.
 */
public abstract class BorderPanel extends Panel {

	private static final long serialVersionUID = 1L;

	/** Space between the border and the text. */
	private static final int MARGIN = 2;

	private int border;

	public BorderPanel() {
		this(0, null);
	}

	public BorderPanel(int border, Font font) {
		this.border = border;
		if (font != null)
			setFont(font);
	}

	public void paint(Graphics g) {
		draw(g);
	}

	/** Draws the border, then the subclass's text. */
	public void draw(Graphics g) {
		Dimension d = getSize();
		g.setColor(getForeground());
		for (int i = 0; i < border; i++)
			g.drawRect(i, i, d.width - 1 - 2 * i, d.height - 1 - 2 * i);
		if (getFont() != null)
			g.setFont(getFont());
		drawText(g);
	}

	protected abstract void drawText(Graphics g);

	/**
	 * Draws a text in a grid of character cells inside the border: col counts widths of '0' from
	 * the left, row counts lines from the top.
	 */
	protected void drawHorizontalLabel(Graphics g, String text, int col, int row) {
		FontMetrics fm = g.getFontMetrics();
		int x = border + MARGIN + col * fm.charWidth('0');
		int y = border + MARGIN + fm.getAscent() + row * fm.getHeight();
		g.drawString(text, x, y);
	}

	/** Draws a text one character a line, centred on x, from the top of the panel. */
	protected void drawVerticalLabel(Graphics g, String text, int x) {
		FontMetrics fm = g.getFontMetrics();
		int y = border + MARGIN + fm.getAscent();
		for (int i = 0; i < text.length(); i++) {
			String c = text.substring(i, i + 1);
			g.drawString(c, x - fm.stringWidth(c) / 2, y);
			y += fm.getHeight();
		}
	}
}
