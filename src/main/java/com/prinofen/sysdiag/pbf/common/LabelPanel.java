package com.prinofen.sysdiag.pbf.common;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Panel that draws a single horizontal text label, always in the "Arial Unicode MS" face.
 */
public class LabelPanel extends BorderPanel {

	private String _label;

	public LabelPanel() {
		this("");
	}

	/**
	 * Constructor
	 * 
	 * @param s
	 *            label text
	 */
	public LabelPanel(String s) {
		_label = s;
	}

	/**
	 * Accessor
	 * 
	 * @return label text
	 */
	public String getLabel() {
		return _label;
	}

	/**
	 * Mutator
	 * 
	 * @param s
	 *            label text
	 */
	public void setLabel(String s) {
		_label = s;
		// Invalidate before repaint so any layout that depends on the label text is redone before
		// the new text is drawn.
		invalidate();
		repaint();
	}

	/**
	 * Draw the text of the LabelPanel
	 * 
	 * @param g
	 *            graphics context
	 */
	protected void drawText(Graphics g) {
		// Keeps the style and size of the current graphics font and only swaps the face.
		g
				.setFont(new Font("Arial Unicode MS", g.getFont().getStyle(), g
						.getFont().getSize()));
		drawHorizontalLabel(g, _label, 0, 0);
	}

}
