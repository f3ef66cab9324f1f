/*
 * Shows a rack view of a system and swaps it for one detail panel (a module zoom or a CANopen bus
 * panel), all stacked at the same spot in this applet. The child panels register this applet as
 * their property change listener, so their "Selected Module", "Bus Explorer", "Back to rack" and
 * "Back to module" events all flow into propertyChange. That method hides the current panel,
 * builds the requested one the first time it is needed, and then shows and starts it. Boolean
 * display flags record what is on show, and start and stop use them to forward the applet life
 * cycle to that panel. An optional loader applet can supply parameters, locale, code base and
 * images.
 */
package com.prinofen.sysdiag.pbf;

import com.prinofen.sysdiag.pbf.navi.BusApplet;
import com.prinofen.sysdiag.pbf.navi.RackApplet;
import com.prinofen.sysdiag.pbf.zoom.ANAApplet;
import com.prinofen.sysdiag.pbf.zoom.CANApplet;
import com.prinofen.sysdiag.pbf.zoom.CPUApplet;
import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.EIAApplet;
import com.prinofen.sysdiag.pbf.zoom.NOEApplet;
import com.prinofen.sysdiag.pbf.zoom.STDApplet;
import com.prinofen.sysdiag.pbf.zoom.TORApplet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.Locale;

/**
 * Inherits getComm() and propertyChange handling from CommApplet, and each child panel is given
 * the same comm bean.
 */
public class AppletManager extends CommApplet {

  private static final long serialVersionUID = 1003688548874765162L;
  /**
	 * The gif image
	 */
	Image image;
	/**
	 * the (visual component) rack view Panel 
	 */
	private RackApplet rackView;
	/**
	 * true if the rack view panel is displayed in applet
	 */
	private boolean displayRackView = false;
	/**
	 * the (visual component) module zoom Panel
	 */	
	private STDApplet moduleZoom;
	/**
	 * the (visual component) TOR module zoom Panel
	 */
	private TORApplet torZoom;
	/**
	 * the (visual component) CPU module zoom Panel
	 */
	private CPUApplet cpuZoom;
	/**
	 * the (visual component) Analog module zoom Panel
	 */
	private ANAApplet analogZoom;
	/**
	 * the (visual component) CANopen zoom Panel
	 */
	private CANApplet canopenZoom;
	/**
	 * Both panels are NOEApplet instances: nocZoom is initialised with init(false) and always
	 * addressed with type 0, while noeZoom uses init() and type 0 or 3.
	 */
	private NOEApplet noeZoom;
	private NOEApplet nocZoom;
	/**
	 * the (visual component) CANopen bus Panel
	 */
	private BusApplet canopenBus;
	/**
	 * the (visual component) EIA-485 zoom Panel
	 */
	private EIAApplet eiaZoom;
	/**
	 * true if the CPU module zoom panel is displayed in applet
	 */
	private boolean displayCPUZoom = false;
	/**
	 * true if the TOR module zoom panel is displayed in applet
	 */
	private boolean displayTORZoom = false;
	/**
	 * true if the Standard/STB module zoom Panel is displayed in applet 
	 */
	private boolean displayModuleZoom = false;
	/**
	 * true if the Analog module zoom panel is displayed in applet
	 */
	private boolean displayANAZoom = false;
	/**
	 * true if the CANopen zoom panel is displayed in applet
	 */
	private boolean displayCANZoom = false;
	/**
	 * true if the CANopen bus panel is displayed in applet
	 */
	private boolean displayCANBus = false;
	/**
	 * true if a back button click in bus comes from the bus view
	 */
	private boolean backFromBus = false;
	/**
	 * true if the NOE module zoom panel is displayed in applet
	 */
	private boolean displayNOEZoom = false;
	
	/**
	 * true if the EIA-485 module zoom panel is displayed in applet
	 */
	private boolean displayEIAZoom = false;
	
	/**
	 * True while the NOC zoom panel is shown.
	 */
	private boolean displayNOCZoom = false;
	
	/**
	 * When non-null, the four overrides below answer from this applet, and stop() stops it as
	 * well.
	 */
	private Applet loader;

	/**
	 * Size given to every zoom panel; the CANopen bus panel keeps this width but is 550 high.
	 */
	private final static int ZOOM_HEIGHT = 500;
	private final static int ZOOM_WIDTH = 770;

	/**
	 * default constructor
	 */
	public AppletManager() {
	}

	/**
	 * use given loader to get parameters, locale, code base and images
	 * @param loader the applet to delegate to
	 */
	public AppletManager(Applet loader) {
		// The loader may be null, which makes this behave like the default constructor.
		this.loader = loader;
	}

	/**
	 * With a loader these four calls are delegated to it, otherwise they fall back to the Applet
	 * defaults, so the manager can run embedded inside another applet.
	 */
	@Override
	public String getParameter(String name) {
		return loader==null ? super.getParameter(name) : loader.getParameter(name);
	}
	@Override
	public Locale getLocale() {
		return loader==null ? super.getLocale() : loader.getLocale();
	}
	@Override
	public URL getCodeBase() {
		return loader==null ? super.getCodeBase() : loader.getCodeBase();
	}
	@Override
	public Image getImage(URL url) {
		return loader==null ? super.getImage(url) : loader.getImage(url);
	}
	
	
	/*
	 * @see java.applet.Applet#init()
	 */
	@Override
	public void init() {
		super.init();
		// With no layout manager each child keeps the bounds it is given; all panels sit at 0,0 on
		// top of each other, and visibility decides which one is seen.
		setLayout(null);
		
		setBackground(Color.white);
		// The back button image is resolved against the code base and handed to every zoom panel
		// through setImage.
		image = getImage(getCodeBase(), "../images/backbtn.gif");
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 0);
		try {
			// Blocks until the image is loaded or fails; an exception is only printed, and init
			// goes on with whatever image was obtained.
			mt.waitForID(0);
		} catch (Exception e) {
			System.out.println("Image not loaded : " + e);
		}
		// The listener is registered before init so that events fired during the rack view's own
		// setup also reach propertyChange.
		rackView = new RackApplet(true, this);
		rackView.setLocale(getLocale());
		rackView.setCommBean(getComm());
		rackView.addPropertyChangeListener(this);
		rackView.init();
		rackView.setLocation(0, 0);
		rackView.setVisible(true);
		add(rackView);		
	}
	
	/*
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		int numRack, indexDash;
		int numSlot;
		int secondDash;

		// The superclass sees every event first; the branches below only switch panels.
		super.propertyChange(e);
		
		if (e.getPropertyName().equals("Selected Module")) {
			System.out.println(
				"Show zoom module" + (String) e.getNewValue());
			// The rack view is stopped before it is hidden, so only the zoom opened next keeps
			// running.
			rackView.stop();
			displayRackView = false;
			rackView.setVisible(false);

			// value format: "rack-slot" or "rack-slot-type"
			String moduleProp = (String) e.getNewValue();
			// Example: "2-5" gives indexDash 1, rack 2, no second dash, slot 5 and the standard
			// zoom; "0-3-CPU" gives rack 0, secondDash 3, slot 3 and type "CPU". A value with no
			// dash makes substring(0, -1) throw, and non-numeric parts throw
			// NumberFormatException.
			indexDash = moduleProp.indexOf("-");
			numRack = Integer.parseInt(moduleProp.substring(0, indexDash));
			
			secondDash = moduleProp.indexOf("-", indexDash + 1);
			if(secondDash==-1) {
				numSlot = Integer.parseInt(moduleProp.substring(indexDash + 1));

				// Zoom panels are created lazily on first use and then reused, only being
				// readdressed for later selections.
				if (moduleZoom == null)
				    createSTDZoom();
				
				moduleZoom.setModuleAddress(numRack, numSlot);
				// The profile reference is cleared on every selection so nothing set for an
				// earlier module carries over.
				moduleZoom.setFipioStdProfileReference(null);
				moduleZoom.repaint();
				moduleZoom.start();
				moduleZoom.setVisible(true);
				displayModuleZoom = true;			
			} else {
				numSlot = Integer.parseInt(moduleProp.substring(indexDash + 1, secondDash));

				String moduleTypeName = moduleProp.substring(secondDash+1);
				if (moduleTypeName.equals("CPU")) {
					if (cpuZoom == null)
						  createCPUZoom();
					cpuZoom.setModuleAddress(numRack, numSlot);
					cpuZoom.repaint();
					cpuZoom.start();
					cpuZoom.setVisible(true);
					displayCPUZoom = true;
				} else if (moduleTypeName.equals("TOR")) {
					if (torZoom == null)
						  createTORZoom();
					torZoom.setModuleAddress(numRack, numSlot);
					torZoom.repaint();
					torZoom.start();
					torZoom.setVisible(true);
					displayTORZoom = true;
				} else if (moduleTypeName.equals("ANA")) {
					if (analogZoom == null)
						  createANAZoom();
					analogZoom.setModuleAddress(numRack, numSlot);
					analogZoom.repaint();
					analogZoom.start();
					analogZoom.setVisible(true);
					displayANAZoom = true;
				} 				
				else if (moduleTypeName.equals("EIA")) {
					if (eiaZoom == null)
						  createEIAZoom();
					eiaZoom.setModuleAddress(numRack, numSlot);
					eiaZoom.repaint();
					eiaZoom.start();
					eiaZoom.setVisible(true);
					displayEIAZoom = true;
				} 
				
				
				
				else if (moduleTypeName.equals("CANopen")) {
					if (canopenZoom == null)
						  createCANZoom();
					canopenZoom.setModuleAddress(numRack, numSlot);
					canopenZoom.repaint();
					canopenZoom.start();
					canopenZoom.setVisible(true);
					displayCANZoom = true;
				}
				else if (moduleTypeName.equals("NOC")) {
					if (nocZoom == null)
						  createNOCZoom();
					nocZoom.setModuleAddress(numRack, numSlot, 0);
					nocZoom.repaint();
					nocZoom.start();
					nocZoom.setVisible(true);
					displayNOCZoom = true;
				}				
				else if (moduleTypeName.equals("NOE") || "Ethernet".equals(moduleTypeName)) {
					if (noeZoom == null)
						  createNOEZoom();
					// NOE and Ethernet share one panel and differ only in the type passed with the
					// address: 0 for NOE and 3 for Ethernet.
					int type = 0;
					if ("Ethernet".equals(moduleTypeName)) {
						type = 3;
					}
					noeZoom.setModuleAddress(numRack, numSlot, type);
					noeZoom.repaint();
					noeZoom.start();
					noeZoom.setVisible(true);
					displayNOEZoom = true;
				}
				else {
					// Any type not matched above falls back to the standard zoom, just like a
					// value without a type.
					if (moduleZoom == null)
						  createSTDZoom();
					moduleZoom.setModuleAddress(numRack, numSlot);
					moduleZoom.setFipioStdProfileReference(null);
					moduleZoom.repaint();
					moduleZoom.start();
					moduleZoom.setVisible(true);
					displayModuleZoom = true;
				}
			}
		}
		//Bus
		else if (e.getPropertyName().equals("Bus Explorer")) {
			System.out.println("Show Bus Explorer");
			// The CANopen zoom is hidden but kept, so that "Back to module" can show it again at
			// its current address.
			canopenZoom.stop();
			displayCANZoom = false;
			canopenZoom.setVisible(false);

			// The bus panel is built lazily like the zooms.
			if (canopenBus == null)
				  createBusCAN();
			canopenBus.repaint();
			canopenBus.start();
			canopenBus.setVisible(true);
			displayCANBus = true;
		}
		//Back
		else if (e.getPropertyName().equals("Back to rack")) {
			//Stop et setVisible(false)
			if (displayModuleZoom) { 
				moduleZoom.stop();
				moduleZoom.setVisible(false);
				displayModuleZoom = false;
			} else if (displayCPUZoom) {
				cpuZoom.stop();
				cpuZoom.setVisible(false);
				displayCPUZoom = false;
			}
			//TOR
			else if (displayTORZoom) {
				torZoom.stop();
				torZoom.setVisible(false);
				displayTORZoom  = false;
			}
			//ANA		
			else if (displayANAZoom) {
				analogZoom.stop();
				analogZoom.setVisible(false);
				displayANAZoom = false;
			}
			else if (displayEIAZoom) {
				eiaZoom.stop();
				eiaZoom.setVisible(false);
				displayEIAZoom = false;
			}
		   //Classik CANopen
			else if (displayCANZoom) {
				canopenZoom.stop();
				canopenZoom.setVisible(false);
				displayCANZoom = false;				    
			}
			//NOE
			else if (displayNOEZoom) {
				noeZoom.stop();
				noeZoom.setVisible(false);
				displayNOEZoom = false;				    
			}
			else if (displayNOCZoom) {
				nocZoom.stop();
				nocZoom.setVisible(false);
				displayNOCZoom = false;				    
			}
			      
			// The rack view is repainted before it is restarted, and displayRackView is set again
			// so that start and stop target it.
			if (!backFromBus) {
			   rackView.setVisible(true);
			   rackView.repaint();
			   rackView.start();
			   displayRackView = true;
			}
		}
		//Bus : back from bus
		else if (e.getPropertyName().equals("Back to module")) {			
			   // The bus panel is stopped only if it is shown, but the CANopen zoom is shown and
			   // restarted in either case.
			   if (displayCANBus) {
			   canopenBus.stop();
			   canopenBus.setVisible(false);
			   displayCANBus = false;
			   }
			   displayCANZoom = true;
			   canopenZoom.setVisible(true);
			   canopenZoom.repaint();
			   canopenZoom.start();				
		}
	}
	
	/**
	 *  @see java.applet.Applet#start()
	 */ 
	@Override
	public void start() {
		super.start();
		// Example: before any selection every flag is false, so zoom is null and the last branch
		// shows the rack view and sets displayRackView.
		CommApplet zoom = displayedZoom();
		// displayRackView is cleared when a module is selected; restarting the applet while a zoom
		// is open starts that zoom again.
		if (displayRackView) {
			if (rackView != null)
				rackView.start();
		} else if (zoom != null) {
			zoom.start();
		} else {
			// This also covers the first start after init, since displayRackView starts out false
			// even though the rack view is already visible.
			rackView.setVisible(true);
			rackView.repaint();
			rackView.start();
			displayRackView = true;
		}
	}

	/**
	 *  @see java.applet.Applet#stop()
	 */ 
	@Override
	public void stop() {
		// Mirrors start: only the panel on show is stopped, then this applet, then the loader if
		// one was given.
		CommApplet zoom = displayedZoom();
		if (displayRackView) {
			if (rackView!= null) 
				  rackView.stop();
		} else if (zoom != null) {
			zoom.stop();
		}
		super.stop();

		if (loader!=null) {
			loader.stop();
		}
	}

	/**
	 * The zoom or bus panel on show, or null when none is.
	 */
	private CommApplet displayedZoom() {
		// The first true flag wins, so the order here decides which panel is chosen if more than
		// one flag is set.
		if (displayModuleZoom)
			return moduleZoom;
		if (displayCPUZoom)
			return cpuZoom;
		if (displayTORZoom)
			return torZoom;
		if (displayANAZoom)
			return analogZoom;
		if (displayEIAZoom)
			return eiaZoom;
		if (displayCANZoom)
			return canopenZoom;
		if (displayNOEZoom)
			return noeZoom;
		if (displayNOCZoom)
			return nocZoom;
		if (displayCANBus)
			return canopenBus;
		return null;
	}

	/**
	 *  @see java.applet.Applet#destroy()
	 */ 
	@Override
	public void destroy() {
		// Each destroy runs in its own try block so that a failure in the rack view cannot stop
		// super.destroy from running; exceptions are dropped.
		try {
			if (rackView != null)
				rackView.destroy();
		} catch (Exception e) {
		}
		try {
		super.destroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Every create method follows the same order: comm bean, locale, listener before init, hidden,
	 * back image, fixed size, placed at 0,0, then added to this applet.
	 */
	protected void createANAZoom() {
		// Create analog zoom.
		analogZoom = new ANAApplet(true, this);
		analogZoom.setCommBean(getComm());
		analogZoom.setLocale(getLocale());
		analogZoom.addPropertyChangeListener(this);
		analogZoom.init();
		analogZoom.setVisible(false);
		analogZoom.setImage(image);
		analogZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);
		analogZoom.setLocation(0, 0);
		add(analogZoom);
	}
	
	protected void createEIAZoom() {
		// Create EIA-485 zoom.
		
		eiaZoom = new EIAApplet(true, this);
		eiaZoom.setCommBean(getComm());
		eiaZoom.setLocale(getLocale());
		eiaZoom.addPropertyChangeListener(this);
		eiaZoom.init();
		eiaZoom.setVisible(false);
		eiaZoom.setImage(image);
		eiaZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);
		eiaZoom.setLocation(0, 0);
		add(eiaZoom);
	}
	

	
	protected void createTORZoom() {
		torZoom = new TORApplet(true, this);
		torZoom.setCommBean(getComm());
		torZoom.setLocale(getLocale());
		torZoom.addPropertyChangeListener(this);
		torZoom.init();
		torZoom.setVisible(false);
		torZoom.setImage(image);
		torZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);
		torZoom.setLocation(0, 0);
		add(torZoom);
	}


	protected void createCPUZoom() {
		// Create CPU zoom.

		cpuZoom = new CPUApplet(true, this);
		cpuZoom.setCommBean(getComm());
		cpuZoom.setLocale(getLocale());
		cpuZoom.addPropertyChangeListener(this);
		cpuZoom.init();
		cpuZoom.setVisible(false);
		cpuZoom.setImage(image);
		cpuZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);
		cpuZoom.setLocation(0, 0);
		add(cpuZoom);
	}
	

	protected void createSTDZoom() {
		moduleZoom = new STDApplet(true, this);
		moduleZoom.setCommBean(getComm());
		moduleZoom.setLocale(getLocale());
		moduleZoom.addPropertyChangeListener(this);
		moduleZoom.init();
		moduleZoom.setVisible(false);
		moduleZoom.setImage(image);
		moduleZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);
		moduleZoom.setLocation(0, 0);
		add(moduleZoom);
		
	}
		
	protected void createCANZoom() {
		canopenZoom = new CANApplet(true, this);
		canopenZoom.setCommBean(getComm());
		canopenZoom.setLocale(getLocale());
		canopenZoom.addPropertyChangeListener(this);
		canopenZoom.init();
		canopenZoom.setVisible(false);
		canopenZoom.setImage(image);
		canopenZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);   
		canopenZoom.setLocation(0, 0);
		add(canopenZoom);		
	}

	protected void createNOCZoom() {
		nocZoom = new NOEApplet(true, this);
		nocZoom.setCommBean(getComm());
		nocZoom.setLocale(getLocale());
		nocZoom.addPropertyChangeListener(this);
		// This panel is set up through init(false) rather than the plain init() used for the NOE
		// panel.
		nocZoom.init(false);
		nocZoom.setVisible(false);
		nocZoom.setImage(image);
		nocZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);   
		nocZoom.setLocation(0, 0);
		add(nocZoom);		
	}
	
	protected void createNOEZoom() {
		noeZoom = new NOEApplet(true, this);
		noeZoom.setCommBean(getComm());
		noeZoom.setLocale(getLocale());
		noeZoom.addPropertyChangeListener(this);
		noeZoom.init();
		noeZoom.setVisible(false);
		noeZoom.setImage(image);
		noeZoom.setSize(ZOOM_WIDTH, ZOOM_HEIGHT);   
		noeZoom.setLocation(0, 0);
		add(noeZoom);		
	}

		
	protected void createBusCAN() {
		// The extra argument 64 is passed through to BusApplet unchanged.
		canopenBus = new BusApplet(true, this, 64);
		canopenBus.setCommBean(getComm());
		canopenBus.setLocale(getLocale());
		canopenBus.addPropertyChangeListener(this);
		canopenBus.init();
		canopenBus.setVisible(false);
		canopenBus.setImage(image);
		// The bus panel is 550 high, 50 more than ZOOM_HEIGHT.
		canopenBus.setSize(ZOOM_WIDTH, 550);   
		canopenBus.setLocation(0, 0);
		add(canopenBus);		
	}
	
}
