package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * A line across a zoom, as long and as thick as the size its owner gives it.
 */
public class Separator extends Canvas {

	private static final long serialVersionUID = 1L;

	public Separator() {
		setForeground(Color.gray);
	}

	public void paint(Graphics g) {
		g.setColor(getForeground());
		g.fillRect(0, 0, getSize().width, getSize().height);
	}
}
