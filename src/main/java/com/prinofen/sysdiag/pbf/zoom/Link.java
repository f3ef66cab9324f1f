package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.event.ActionListener;

/** SKELETON */
public class Link extends Canvas {
	public Link(String text) {}
	public void addActionListener(ActionListener l) {}
	public void removeActionListener(ActionListener l) {}
}
