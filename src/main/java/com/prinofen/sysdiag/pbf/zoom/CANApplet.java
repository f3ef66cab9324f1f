package com.prinofen.sysdiag.pbf.zoom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

/**
 * <P>Module panel of the applet CAN add-on.</P>
 * 
 * @see CANPanel
 * @see LedPanel
 */
public class CANApplet  extends ModuleApplet
{

	LedPanel ledPanel;
	protected CANPanel canPanel;

	private MonitorCanMaster monitorCanMaster;

	//=========================
	// == APPLET CONSTRUCTOR ==
	//=========================


	/**
	 * <P>Constructor, calls super constructor.</P>
	 */	
	public CANApplet() {	
		super();
	}
	
	/**
	 * <P>Constructor, calls super constructor.</P>
	 */	
	public CANApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
		// Only the two-argument constructor turns on Thinlet; the no-argument one keeps the
		// parent's default.
		setUseThinlet(true);
	}
	
	
	//===================
	// == APPLET INIT ==
	//====================

	public void init() 
	{		
		// Must be set before super.init(), which runs with this flag.
		super.setBacklinkToDisplay(false);
		super.init();

		setLayout(new BorderLayout());
		setSize(1200, 500);
		setBackground(Color.white);

		// Led Panel
		String[] ledLab = {	localStrings.getString("LED_RUN"), 
								localStrings.getString("LED_ERR"),
								localStrings.getString("LED_I/O")
								};
		Color[] colors = {Color.green, Color.red, Color.red};
		ledPanel = new LedPanel(ledLab, colors, localStrings);
		module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90, 0); 
		
		add(ledPanel);

		// CAN Panel
		canPanel = new CANPanel();
		canPanel.setLocation(5, 115);
		add(canPanel);
		// The applet listens to the panel for button actions, which come back through
		// propertyChange below.
		canPanel.addPropertyChangeListener(this);

		monitorCanMaster = new MonitorCanMaster(getComm());
		// The master monitor is bound to this module's rack and slot with a final argument of 2.
		monitorCanMaster.setAddress(rack, slot, 2);
		monitorCanMaster.addPropertyChangeListener(canPanel);
	}

	public void setImage(Image image) {
		canPanel.setImage(image);
	}
		
	//========================
	// == APPLET START/STOP ==
	//========================

	
	/**
	 * Called when applet or page is restarted.
	 */
	public void start() {
		// Registered before super.start() so data flows once the page starts, and deregistered
		// after super.stop() in the reverse order.
		monitorCanMaster.register();

		validate();
		repaint();
		
		super.start();
	}

	
	/**
	 * Called when applet or page is left.
	 */
	public void stop(){
		super.stop();
		monitorCanMaster.deregister();
	}

	
	//=====================
	// == ACTIONS CALLED ==
	//=====================

	
	/**
	 * Handle various events.
	 * 
	 * <UL>
	 * <LI>Button: back to rack initiated from ModuleApplet</LI>
	 * <LI>Button: bus explorer initiated from ModuleApplet</LI>
	 * <LI>Button: reset bus counters</LI> 
	 * </UL>
	 */
	public void propertyChange(PropertyChangeEvent event) 
	{
		String action = event.getPropertyName();
		
		if(action.equals("Back to rack")) {
			// Forwarded with null old and new values, which PropertyChangeSupport never skips as
			// equal, so every press is passed on.
			firePropertyChange("Back to rack", null, null);	// BACK BUTTON HAS BEEN PRESSED
		
		} else 
			if(action.equals("Bus Explorer"))	
			firePropertyChange("Bus Explorer", null, null);
		
		else 
			if(action.equals("Reset counter")) {
				// Only sets a flag on the monitor; the counters are reset when the monitor acts on
				// it, not here.
				monitorCanMaster.setResetCounter(true);					
		}
	}
}
