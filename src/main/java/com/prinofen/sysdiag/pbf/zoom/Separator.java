package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;

/** SKELETON */
public class Separator extends Canvas {
	public Separator() {}
}
