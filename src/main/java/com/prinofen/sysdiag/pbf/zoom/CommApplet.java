package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;

import java.applet.Applet;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** SKELETON */
public class CommApplet extends Applet implements PropertyChangeListener {
	protected PBFCommBean comm;
	public CommApplet() {}
	public CommApplet(boolean shareCommBean, CommApplet parent) {}
	public PBFCommBean getComm() { return comm; }
	public void setCommBean(PBFCommBean bean) { comm = bean; }
	public boolean isShareCommBean() { return false; }
	public void setUseThinlet(boolean useThinlet) {}
	public SysDiagStrings getStrings() { return new SysDiagStrings(getLocale()); }
	public void propertyChange(PropertyChangeEvent evt) {}
	public void firePropertyChange(PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
