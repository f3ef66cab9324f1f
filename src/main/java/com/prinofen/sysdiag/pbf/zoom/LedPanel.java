package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * A module's LEDs, one per label, listening to a MonitorModule: "Leds" (int[], one state a LED:
 * OFF, ON or BLINKING) lights each LED in its colour, black when off, and "Invalid" turns them
 * all off.
 */
public class LedPanel extends Panel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	public static final int OFF = 0;
	public static final int ON = 1;
	public static final int BLINKING = 2;

	/** Height of a row: an LED and its label. */
	private static final int ROW = 22;
	private static final int LED_SIZE = 14;

	private final Color[] colors;
	private final GraphicIOLed[] leds;
	private final int[] states;
	/** Phase of the blinking LEDs: lit or black. */
	private boolean blinkLit;
	private final Timer blinker = new Timer(500, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			blinkLit = !blinkLit;
			refresh();
		}
	});

	public LedPanel(String[] labels, Color[] colors, SysDiagStrings strings) {
		this.colors = colors;
		setLayout(null);
		leds = new GraphicIOLed[labels.length];
		states = new int[labels.length];
		for (int i = 0; i < labels.length; i++) {
			leds[i] = new GraphicIOLed(LED_SIZE);
			leds[i].setLocation(10, 20 + i * ROW);
			add(leds[i]);
			Label label = new Label(labels[i], Label.LEFT);
			label.setFont(DefaultFont.bold12);
			label.setBounds(10 + LED_SIZE + 6, 17 + i * ROW, 70, 20);
			add(label);
		}
		setSize(100, 20 + labels.length * ROW);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ("Leds".equals(name)) {
			int[] s = (int[]) evt.getNewValue();
			synchronized (states) {
				for (int i = 0; i < states.length; i++)
					states[i] = i < s.length ? s[i] : OFF;
			}
			refresh();
		} else if ("Invalid".equals(name)) {
			synchronized (states) {
				for (int i = 0; i < states.length; i++)
					states[i] = OFF;
			}
			refresh();
		}
	}

	/** Colours each LED from its state and runs the blink timer while an LED blinks. */
	private void refresh() {
		boolean blinking = false;
		synchronized (states) {
			for (int i = 0; i < leds.length; i++) {
				boolean lit = states[i] == ON || (states[i] == BLINKING && blinkLit);
				blinking |= states[i] == BLINKING;
				leds[i].setColor(lit ? colors[i] : Color.black);
			}
		}
		if (blinking && !blinker.isRunning())
			blinker.start();
		else if (!blinking && blinker.isRunning())
			blinker.stop();
	}
}
