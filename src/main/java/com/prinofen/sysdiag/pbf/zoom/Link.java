/*
 * Each click becomes an ActionEvent whose command is the link's text, sent through a multicaster
 * chain that the synchronized add and remove methods keep.
 */
package com.prinofen.sysdiag.pbf.zoom;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A text link, drawn underlined in blue with the font its owner sets: a click fires an
 * ActionEvent with the link as its source.
 */
public class Link extends Canvas {

	private static final long serialVersionUID = 1L;

	private final String text;
	private ActionListener listeners;

	public Link(String text) {
		this.text = text;
		setForeground(Color.blue);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Reads the chain once, so the null check and the call use the same reference.
				ActionListener l = listeners;
				if (l != null)
					l.actionPerformed(new ActionEvent(Link.this, ActionEvent.ACTION_PERFORMED, Link.this.text));
			}
		});
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics(getFont());
		// This baseline centres the glyphs vertically; for example, height 20, ascent 12 and
		// descent 3 give y = (20 + 12 - 3) / 2 = 14.
		int y = (getSize().height + fm.getAscent() - fm.getDescent()) / 2;
		g.setFont(getFont());
		g.setColor(getForeground());
		g.drawString(text, 0, y);
		// The underline runs one pixel below the baseline and is as wide as the text in the
		// current font.
		g.drawLine(0, y + 1, fm.stringWidth(text), y + 1);
	}

	public synchronized void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.remove(listeners, l);
	}
}
