package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Color;

/** SKELETON */
public class GraphicIOLed extends Canvas {
	public GraphicIOLed(int size) { setSize(size, size); }
	public void setColor(Color color) {}
}
