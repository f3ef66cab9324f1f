package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.event.ActionListener;

/** SKELETON */
public class ImageLink extends Canvas {
	public ImageLink() {}
	public void setImage(Image image) {}
	public void addActionListener(ActionListener l) {}
	public void removeActionListener(ActionListener l) {}
}
