package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;

import java.applet.Applet;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base of the diagnostic applets. A standalone applet makes and connects its own comm bean in
 * init() and closes it in destroy(); an applet shown inside another one shares the comm bean it is
 * given and leaves the connection to its owner.
 */
public class CommApplet extends Applet implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private PBFCommBean comm;
	private final boolean shareCommBean;
	/** A Thinlet-drawn applet paints over its whole area, so update() need not clear it first. */
	private boolean useThinlet;

	public CommApplet() {
		this(false, null);
	}

	public CommApplet(boolean shareCommBean, CommApplet parent) {
		this.shareCommBean = shareCommBean;
		if (shareCommBean && parent != null)
			comm = parent.getComm();
	}

	public void init() {
		if (!shareCommBean) {
			comm = new PBFCommBean();
			comm.connect();
		}
	}

	public void destroy() {
		if (!shareCommBean && comm != null)
			comm.disconnect();
	}

	public PBFCommBean getComm() {
		return comm;
	}

	public void setCommBean(PBFCommBean bean) {
		comm = bean;
	}

	public boolean isShareCommBean() {
		return shareCommBean;
	}

	public void setUseThinlet(boolean useThinlet) {
		this.useThinlet = useThinlet;
	}

	public void update(Graphics g) {
		if (useThinlet)
			paint(g);
		else
			super.update(g);
	}

	/** The texts of the applet, in its locale. */
	public SysDiagStrings getStrings() {
		return new SysDiagStrings(getLocale());
	}

	/** Subclasses pass every event here first; a plain applet has nothing to do with them. */
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/** Passes an event on to this applet's own listeners. */
	public void firePropertyChange(PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
