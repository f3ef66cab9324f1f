/*
 * Paints an optional image at its top-left corner under a hand cursor and turns each mouse click
 * into an ActionEvent with a null command, sent to every registered listener.
 */
package com.prinofen.sysdiag.pbf.zoom;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An image that acts as a link: a click fires an ActionEvent with the link as its source.
 */
public class ImageLink extends Canvas {

	private static final long serialVersionUID = 1L;

	private Image image;
	private ActionListener listeners;

	public ImageLink() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Reads the listener chain once, so the reference checked for null is the one
				// called even if add or remove runs meanwhile.
				ActionListener l = listeners;
				if (l != null)
					l.actionPerformed(new ActionEvent(ImageLink.this, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public void paint(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}

	public synchronized void addActionListener(ActionListener l) {
		// AWTEventMulticaster chains the listeners into one; adding a null listener leaves the
		// chain unchanged.
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.remove(listeners, l);
	}
}
