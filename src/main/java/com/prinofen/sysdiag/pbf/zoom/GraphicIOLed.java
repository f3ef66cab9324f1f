package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A round LED of a given size, drawn in its colour (the foreground); black is an LED that is off.
 */
public class GraphicIOLed extends Canvas {

	private static final long serialVersionUID = 1L;

	public GraphicIOLed(int size) {
		setSize(size, size);
		setForeground(Color.black);
	}

	public void setColor(Color color) {
		setForeground(color);
		repaint();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getForeground());
		g.fillOval(1, 1, d.width - 3, d.height - 3);
		g.setColor(Color.gray);
		g.drawOval(1, 1, d.width - 3, d.height - 3);
	}
}
