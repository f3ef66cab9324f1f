package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;

import java.awt.Color;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** SKELETON */
public class LedPanel extends Panel implements PropertyChangeListener {
	public LedPanel(String[] labels, Color[] colors, SysDiagStrings strings) {}
	public void propertyChange(PropertyChangeEvent evt) {}
}
