/*
 * Shows a rack number next to up and down arrows drawn as brackets on its left side; pressing an
 * arrow changes the number and reports it. The down arrow adds one and fires "DOWN", and the up
 * arrow subtracts one and fires "UP", each with the new number as an Integer through this panel's
 * own listener support. setStyle chooses which arrows are shown, and setBounds places the three
 * children because the panel has no layout manager.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.common.NumberPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class RackNumberPanel extends Panel {
	
	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	public static final short TOP = 0;
	public static final short MIDDLE = 1;
	public static final short BOTTOM = 2;
	protected Font insideFont = new Font("Arial Unicode MS", Font.BOLD, 12);

	protected Dimension rnDim = new Dimension(25, 25);
	protected Dimension d;
	protected NumberPanel numberPanel;
	protected int width, height;
	/**
	 * style starts as TOP, but both arrows stay visible until setStyle is called, because the
	 * constructor never applies the style.
	 */
	protected short style = TOP;
	protected boolean pressed;
	private UpPanel upP = new UpPanel();
	private BottomPanel bottomP = new BottomPanel();
	private int _rack;

	/**
	 * Constructeur
	 * 
	 * @param rack
	 *            number
	 */
	public RackNumberPanel(int rack) {
		_rack = rack;
		setLayout(null);
		numberPanel = new NumberPanel(rack);
		numberPanel.setFont(insideFont);
		upP = new UpPanel();
		bottomP = new BottomPanel();

		add(numberPanel);
		add(upP);
		add(bottomP);

		validate();
		repaint();
	}

	/**
	 * Mutator
	 * 
	 * @param s
	 *            Style
	 */
	public void setStyle(short s) {

		style = s;
		// TOP shows only the up arrow, BOTTOM only the down arrow and MIDDLE both; any other value
		// changes the field but leaves visibility as it was.
		switch (style) {
		case TOP:
			upP.setVisible(true);
			bottomP.setVisible(false);
			break;
		case MIDDLE:
			bottomP.setVisible(true);
			upP.setVisible(true);
			break;
		case BOTTOM:
			bottomP.setVisible(true);
			upP.setVisible(false);
			break;
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		width = w;
		height = h;
		// The number box keeps a fixed 25 by 25 size against the right edge, centred vertically,
		// and the arrows share the remaining width, each taking half the height. For w=100 and
		// h=40 the box sits at (75, 7), the up arrow at (0, 0) and the down arrow at (0, 20), both
		// 75 by 20.
		numberPanel.setBounds(width - rnDim.width, (height - rnDim.height) / 2,
				rnDim.width, rnDim.height);
		upP.setBounds(0, 0, width - rnDim.width, height / 2);
		bottomP.setBounds(0, height / 2, width - rnDim.width, height / 2);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	private class BottomPanel extends Panel {
		private boolean pressed, inside;
		private ActionListener actionListener;

		public BottomPanel() {
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		public void paint(Graphics g) {
			int x2 = getSize().width;
			int y2 = 0;
			int x1 = getSize().width / 2;
			int y1 = y2;
			g.setColor(Color.black);
			// A black line runs along the top from the right edge to the centre and then down the
			// middle. When the mouse is inside, the vertical line is red and ends in a small
			// filled arrowhead at the bottom.
			g.drawLine(x2, y2, x1, y1);
			if (inside) {
				g.setColor(Color.red);
			}
			x2 = x1;
			y2 = getSize().height;
			g.drawLine(x1, y1, x2, y2);
			if (inside) {
				Polygon p = new Polygon();
				x1 = x2;
				y1 = y2;
				p.addPoint(x1, y1);
				y1 -= 5;
				x1 += 4;
				p.addPoint(x1, y1);
				x1 -= 7;
				p.addPoint(x1, y1);
				g.fillPolygon(p);
			}
		}

		public void processMouseEvent(MouseEvent e) {
			switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED: {
				pressed = true;
				// The count has no upper bound here, so each press adds one.
				_rack++;
				numberPanel.setNumber(_rack);

				support.firePropertyChange("DOWN", null, new Integer(_rack));
				invalidate();
				repaint();
			}
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (pressed) {
					pressed = false;
					repaint();
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				inside = true;
				repaint();
				break;
			case MouseEvent.MOUSE_EXITED:
				if (inside) {
					inside = false;
					repaint();
				}
				break;
			}
			super.processMouseEvent(e);
		}

	}

	private class UpPanel extends Panel {
		private boolean pressed, inside;
		private ActionListener actionListener;

		public UpPanel() {
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		public void paint(Graphics g) {
			int x2 = getSize().width;
			int y2 = getSize().height;
			int x1 = getSize().width / 2;
			int y1 = y2;

			g.setColor(Color.black);
			// The horizontal line is drawn one pixel up, since a y equal to the height lies
			// outside the panel.
			g.drawLine(x2, y2 - 1, x1, y1 - 1);
			if (inside) {
				g.setColor(Color.red);
			}

			x2 = x1;
			y2 = 0;
			g.drawLine(x1, y1, x2, y2);
			if (inside) {
				Polygon p = new Polygon();
				x1 = x2;
				y1 = y2;
				p.addPoint(x1, y1);
				y1 += 5;
				x1 += 4;
				p.addPoint(x1, y1);
				x1 -= 7;
				p.addPoint(x1, y1);
				g.fillPolygon(p);
			}
		}

		public void processMouseEvent(MouseEvent e) {
			switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED: {
				pressed = true;
				// There is no lower bound here either, so an up press on rack 0 shows -1 and fires
				// "UP" with -1.
				_rack--;
				numberPanel.setNumber(_rack);
				support.firePropertyChange("UP", null, new Integer(_rack));
				repaint();
			}
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (pressed) {
					pressed = false;
					repaint();
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				inside = true;
				repaint();
				break;
			case MouseEvent.MOUSE_EXITED:
				if (inside) {
					inside = false;
					repaint();
				}
				break;
			}
			super.processMouseEvent(e);
		}
	}
}
