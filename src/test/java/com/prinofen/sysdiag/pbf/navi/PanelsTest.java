/*
 * Checks the navigation panels offscreen. Painting them into a white image and counting dark
 * pixels shows whether a border, text or underline was drawn. Mouse presses dispatched by hand
 * show which property changes the channel panel and the rack number arrows fire.
 */
package com.prinofen.sysdiag.pbf.navi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.sysdiag.pbf.common.BorderPanel;
import com.prinofen.sysdiag.pbf.common.LabelPanel;
import com.prinofen.sysdiag.pbf.common.NumberPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PanelsTest {

	/**
	 * Paints the panel in black on a white image of the given size and counts pixels whose low
	 * (blue) byte is below 0x80, so only the darker half of the colour range counts as drawn.
	 */
	private static int darkPixels(BorderPanel panel, int width, int height) {
		panel.setSize(width, height);
		panel.setForeground(Color.black);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		panel.paint(g);
		int dark = 0;
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				if ((image.getRGB(x, y) & 0xff) < 0x80)
					dark++;
		return dark;
	}

	private static void press(Component c) {
		// A single press at (1,1), with click count 1 and no modifiers, sent straight to the
		// component's dispatchEvent.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	}

	@Test
	void thePanelsDrawTheirTextInsideTheirBorder() {
		int border = darkPixels(new LabelPanel(""), 60, 20);
		assertEquals(0, border, "no border by default");
		assertTrue(darkPixels(new LabelPanel("Rack"), 60, 20) > 0);
		int number = darkPixels(new NumberPanel(7), 15, 20);
		NumberPanel underlined = new NumberPanel(7);
		underlined.setUnderLine(true);
		assertTrue(darkPixels(underlined, 15, 20) > number);
		// A one-pixel outline of a 20 by 60 panel covers 2*20+2*60-4 = 156 pixels, so a count
		// above that means the channel panel drew something inside its border.
		assertTrue(darkPixels(new ChannelPanel("IN", "Channel", 3), 20, 60) > 2 * 20 + 2 * 60 - 4);
	}

	@Test
	void aChannelPanelFiresItsSlotOnAPressWhileActive() {
		List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		ChannelPanel channel = new ChannelPanel("IN", "Channel", 3);
		channel.addPropertyChangeListener(events::add);
		press(channel);
		assertEquals(1, events.size());
		assertEquals("Selected Channel", events.get(0).getPropertyName());
		assertEquals("3", events.get(0).getNewValue());
		channel.deactivate();
		press(channel);
		assertEquals(1, events.size());
	}

	@Test
	void theRackNumberArrowsStepTheNumberAndFireUpAndDown() {
		List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		RackNumberPanel rack = new RackNumberPanel(2);
		rack.addPropertyChangeListener(events::add);
		Component[] parts = rack.getComponents(); // number, upper arrow, lower arrow
		press(parts[1]);
		press(parts[2]);
		press(parts[2]);
		// Starting from 2, the upper arrow fires UP with 1, and two presses of the lower arrow
		// fire DOWN with 2 and then 3, so the number ends at 3.
		assertEquals("UP", events.get(0).getPropertyName());
		assertEquals(1, events.get(0).getNewValue());
		assertEquals("DOWN", events.get(2).getPropertyName());
		assertEquals(3, events.get(2).getNewValue());
		assertEquals(3, ((NumberPanel) parts[0]).getNumberValue());
	}
}
