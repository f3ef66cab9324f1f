/*
 * Applet that shows a CPU module. init builds a LED panel fed by the module's property events, a
 * clock monitor reading two words at %SD50, a MonitorCPU, and a CPUPanel that listens to both
 * monitors. start registers the monitors so their updates reach the panel, and stop deregisters
 * them. init must run first, since it creates every monitor and panel. The applet also listens to
 * CPUPanel and passes its navigation events on to its own listeners.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

/**
 * Applet that display CPU informations
 * 
 *
 */
public class CPUApplet extends ModuleApplet {

	private static final long serialVersionUID = 1003688548874765162L;

	
	/** Other panel  */
	LedPanel ledPanel;
	
	/** Clock monitor */
	MonitorNumber monitorClock  =null;
	
	/** Card information monitor */
	MonitorCPU monitorCPU = null;
	
	/** Main panel display */
	protected CPUPanel cpuPanel;
	
	/** Standalone Display Constructor */
	public CPUApplet(){
		super();
	}
	
	/** Connected Display Constructor */
	public CPUApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
		setUseThinlet(true);
	}
	
	/** Graphical creation */
	public void init() {
		super.setBacklinkToDisplay(false);
		super.init();
		setLayout( new BorderLayout());
		setSize(1200, 500);
		setBackground(Color.white);
	
		//init Led PAnel
		String[] labels = new String[] {	localStrings.getString("LED_RUN"), 
								   			localStrings.getString("LED_ERR"),
								   			localStrings.getString("LED_I/O") };
		Color[] colors = new Color[]{Color.green, Color.red, Color.red };
		ledPanel = new LedPanel(labels, colors , localStrings);
		// The LED panel updates from the module's property events, not from the monitors.
		module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90,0);
		add(ledPanel);
		
		//init monitors: two system words starting at %SD50 (time and date)
		monitorClock = new MonitorNumber(getComm().getAdaptor());
		monitorClock.setDatatype((short) 6);
		monitorClock.setQuantity((short) 2);
		monitorClock.setAddress("%SD50");
		monitorCPU = new MonitorCPU(getComm());
		
		//init panels in grid
		cpuPanel = new CPUPanel(monitorClock);
		cpuPanel.setLocation(5,115);
		add( cpuPanel);
		// Lets propertyChange below forward the panel's navigation events.
		cpuPanel.addPropertyChangeListener(this);
		
		//link updates of panels to monitor
		monitorClock.addPropertyChangeListener(cpuPanel);
		monitorCPU.addPropertyChangeListener(cpuPanel);
	}
	
	public void setImage(Image img){
		cpuPanel.setImage(img);
	}
	
	public void start() {
		validate();
		repaint();
		monitorClock.register();
		monitorCPU.register();
		super.start();
	}

	public void stop() {
		super.stop();
		if (monitorClock.isRegistered())
			monitorClock.deregister();
		// The clock monitor is deregistered only if it is registered; the CPU monitor is
		// deregistered unconditionally.
		monitorCPU.deregister();
	}

	public void propertyChange(PropertyChangeEvent evt){
		String evtName = evt.getPropertyName();
		// Only "Back to rack" and "Bus Explorer" are passed on, with null values; other events are
		// ignored.
		if ( evtName.equals("Back to rack")) 
			firePropertyChange("Back to rack", null, null);
		else if ( evtName.equals("Bus Explorer"))
				firePropertyChange("Bus Explorer", null, null);
	}

}
