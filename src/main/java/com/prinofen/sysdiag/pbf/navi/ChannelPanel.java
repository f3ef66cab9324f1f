/*
 * Draws a vertical channel label. When active, it turns a mouse press into a "Selected <property>"
 * event that carries the slot number as a string, so property "Module" and slot 3 give "Selected
 * Module" with "3".
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.common.BorderPanel;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class ChannelPanel extends BorderPanel {

	private static final Font FONT = new Font("Arial Unicode MS", Font.PLAIN, 9);
	private Cursor oldCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private boolean active = true;
	private int _slot;
	private String _label;
	private String _property;

	/**
	 * Constructeur.
	 * 
	 * @param s
	 */
	public ChannelPanel(String s, String property, int i) {
		super(1, FONT);
		_label = s;
		_property = property;
		_slot = i;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);

	}

	/**
	 * Draw the text of the ChannelPanel
	 */
	protected void drawText(Graphics g) {
		drawVerticalLabel(g, _label, 12);
	}

	public void processMouseEvent(MouseEvent e) {
		// While deactivated, mouse events are not passed to the superclass either, so other mouse
		// listeners on this panel receive nothing.
		if (active) {
			switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// The cursor in place before the press, normally the hand set on entry, is saved
				// so that paint can restore it; the wait cursor therefore lasts until the next
				// repaint.
				this.oldCursor = this.getCursor();
				this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				firePropertyChange("Selected " + _property, null, "" + _slot);
				break;
			case MouseEvent.MOUSE_ENTERED:
				this.setCursor(new Cursor(Cursor.HAND_CURSOR));
				break;

			case MouseEvent.MOUSE_EXITED:
				this.setCursor(Cursor.getDefaultCursor());
			default:
				break;
			}
			super.processMouseEvent(e);
		}
	}

	public void paint(Graphics g) {
		if (this.getCursor() != null
				&& this.getCursor().getType() == Cursor.WAIT_CURSOR) {
			this.setCursor(oldCursor);
		}
		draw(g);
		super.paint(g);

	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

}
