/*
 * Lays out two ValueBeans at fixed pixel positions in a null layout and rewrites them from module
 * monitor events; events with other names, such as "Leds" or "Absent", are ignored.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The data every module zoom shows, listening to a MonitorModule: the module's name ("Name") and
 * its status ("Status", one of the MonitorModule.STATUS_ codes); "Invalid" shows "*****".
 */
public class CommonPanel extends Panel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private static final String STARS = "*****";

	/** Status texts, indexed by the MonitorModule.STATUS_ codes. */
	private final String[] statusTexts;
	private final ValueBean name;
	private final ValueBean status;

	public CommonPanel(SysDiagStrings strings) {
		setLayout(null);
		setSize(550, 110);
		// The order must match the STATUS_ codes 0 to 3 because propertyChange indexes this array
		// with the code; for example, code 2 shows MOD_NOCONF_STS.
		statusTexts = new String[] {
				strings.getString("MOD_OK_STS"),
				strings.getString("MOD_ABSENT_STS"),
				strings.getString("MOD_NOCONF_STS"),
				strings.getString("MOD_OTHER_STS") };
		name = new ValueBean(strings.getString("MOD_NAME_LBL"), DefaultFont.normal12, STARS, DefaultFont.bold14);
		name.setAlignment(100, 400);
		name.setLocation(10, 25);
		add(name);
		status = new ValueBean(strings.getString("MOD_STATUS_LBL"), DefaultFont.normal12, STARS, DefaultFont.bold12);
		status.setAlignment(100, 400);
		status.setLocation(10, 55);
		add(status);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String evtName = evt.getPropertyName();
		if ("Name".equals(evtName)) {
			name.setValue(evt.getNewValue());
		} else if ("Status".equals(evtName)) {
			// The new value must be an Integer from 0 to 3; anything else fails at the cast or the
			// array index.
			int code = ((Integer) evt.getNewValue()).intValue();
			status.setValueColor(code == MonitorModule.STATUS_OK ? Color.black : Color.red);
			status.setValue(statusTexts[code]);
		} else if ("Invalid".equals(evtName)) {
			name.setValue(STARS);
			// Resets the colour so that the stars are not left red from an earlier status other
			// than OK.
			status.setValueColor(Color.black);
			status.setValue(STARS);
		}
	}
}
