package com.prinofen.sysdiag.pbf.common;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Small fixed-size panel showing a number, optionally with an underscore drawn in the next text
 * position.
 */
public class NumberPanel extends BorderPanel {

	private BorderPanel _moduleNbrPanel;
	private boolean _isUnderLined;
	private String _label;
	public static final Dimension DIM = new Dimension(15, 20);
	public static final Font FONT = new Font("Arial Unicode MS", Font.BOLD,
			12);

	/**
	 * Constructeur.
	 * 
	 * @param s
	 */
	public NumberPanel(String s) {
		super(1, FONT);
		_label = s;
		setSize(DIM);

	}

	/**
	 * Constructeur.
	 * 
	 * @param n
	 */
	public NumberPanel(int n) {
		this("" + n);
		// Only this constructor sets the flag explicitly, but boolean fields default to false
		// anyway.
		_isUnderLined = false;
	}

	/**
	 * Mutator
	 * 
	 * @param n
	 *            module number
	 */
	public void setNumber(int n) {
		_label = "" + n;
		this.invalidate();
		this.repaint();
	}

	/**
	 * Set underlined property
	 * 
	 * @param b
	 *            true: underlined
	 */
	public void setUnderLine(boolean b) {
		// No repaint here, so the change only appears on the next paint.
		_isUnderLined = b;
	}

	/**
	 * Preffered Dimension
	 */
	public Dimension getPreferredSize() {
		return DIM;
	}

	/**
	 * Accessor
	 * 
	 * @return the value of the number
	 */
	public String getNumber() {
		return _label;
	}

	/**
	 * Accessor
	 * 
	 * @return the value of the number
	 */
	public int getNumberValue() {
		// Throws NumberFormatException if the label is not a plain integer, as can happen through
		// the String constructor.
		return Integer.parseInt(_label);
	}

	/**
	 * Draw the text of the NumberPanel
	 */
	protected void drawText(Graphics g) {
		drawHorizontalLabel(g, _label, 0, 0);
		if (_isUnderLined) {
			// The underscore goes in text position 1, right after the number in position 0.
			drawHorizontalLabel(g, "_", 1, 0);
		}
	}
}
