package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;

import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** SKELETON */
public class CommonPanel extends Panel implements PropertyChangeListener {
	public CommonPanel(SysDiagStrings strings) {}
	public void propertyChange(PropertyChangeEvent evt) {}
}
