/*
 * Shows CAN bus diagnostics in a Thinlet layout loaded from CANZoom.xml, whose widgets are found
 * by the property names this panel receives. Property events from a data source go through
 * propertyChange, which writes each new value into the widget of the same name. Status words are
 * shown as hex with a binary tooltip, and booleans as localized True/False text. An "Invalid"
 * event blanks the listed fields. In the other direction, the throw methods send "Back to rack",
 * "Reset counter" and "Bus Explorer" events to the listeners registered on this panel.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.misc.GlobalConfig;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import thinlet.FrameLauncher;
import thinlet.Thinlet;

public class CANPanel extends Thinlet  implements PropertyChangeListener{

	private static final long serialVersionUID = 1003688548874765162L;
	
	/** Listeners */
	private Vector _changeListeners = new Vector();
	
	/**
	 * Graphics errors are printed rather than thrown, so the panel is still created, possibly
	 * without its layout.
	 */
	public CANPanel(){
		super();
		/** Init graphics */
		try{	
			initThinletGraphics();
			
		}
		catch( Exception  e)
		{
			System.err.println("Exception" + e  + "/n");
			e.printStackTrace();
			
		}
	}
	public void setImage(Image img) {
	}

	/** Animation Management */
	protected void setValue(final String name, final String value) {
		
		// A name with no matching widget is ignored, so properties that have no field in the
		// layout are dropped.
		Object w = super.find(name);
		if ( w != null)
			super.setString( w, "text", value);
		
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (  "Invalid".equals(name)) {
			resetFields();
		}else if (   "Master state".equals(name) || "Com status".equals(name) || "Event status".equals(name) ) {
			//displays value as hexadecimal
			String conv = Integer.toHexString(((Integer)evt.getNewValue()).intValue());
			// Pads to at least four hex digits, so 26 gives "1a", then "001a" and the text
			// "0x001a"; longer values are kept whole. The new value must be an Integer.
			while ( 4 >conv.length() ){
				conv = "0" + conv;
			}
			setValue( name,  "0x" + conv);
		Object w = super.find(name);
			//create tooltip displaying value in binary
			conv = Integer.toBinaryString(((Integer)evt.getNewValue()).intValue());
			// Pads the binary tooltip to 16 digits, so 5 gives "0000000000000101".
			while ( 16 >conv.length() ){
				conv = "0" + conv;
			}
			super.setString( w, "tooltip", conv);
		}else if ("Bus enabled".equals(name)) {
			// Enables or disables the busButton widget instead of writing text; the new value must
			// be a Boolean.
			Object w = super.find("busButton");
			super.setBoolean(w, "enabled", ((Boolean) evt.getNewValue()).booleanValue());
		}else if( evt.getNewValue() instanceof java.lang.Boolean){
			// Any other Boolean property shows the localized "True" or "False" string from the
			// resources bundle in the application locale.
			setValue(
					name,
					ResourceBundle
							.getBundle(
									"com.prinofen.sysdiag.res.resources",
									GlobalConfig.getLocale()).getString(
							((Boolean) evt.getNewValue()).booleanValue()?
									"True" :
									"False"));
			
		}else{
			// Remaining properties show the value's toString, so a non-null new value is expected.
			setValue(name, evt.getNewValue().toString());
		}
	}
	
	private void resetFields() {
		String[] fields = {"Master state", 
			                 "Generic error"    , 
			                 "Com status"	 , "Hardware error"       	,
			                 "Event status" 	, "Software error"       	,
			                 "Operational"	, "Com error"        	,
			                 "Slave error"  	, "Protocol error"   	,
			                 "External error"    	, "Device-specific"	,
			                 "Min cycle"  	, "Current cycle"  	,
			                 "Max cycle"};
		
		Object w = null;
		// Writes the "*****" placeholder into the text of each listed field; the bus button state
		// is left as it is.
		for ( int i = 0; i < fields.length; i++){
			w = super.find(fields[i]);
			super.setString(w, "text", "*****");
		}
	}
	
	
	/** Listener Management */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		if (listener == null) {
			return ;
		}
		if(_changeListeners == null){
			_changeListeners = new Vector();
		}
		_changeListeners.addElement(listener);
		return;
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if ( _changeListeners == null || listener == null) {
			return ;
		}
		_changeListeners.removeElement(listener);
		return;
	}

	public void firePropertyChange(final String property, final Object oldValue,
			final Object newValue) {
		if (_changeListeners == null) {
			return;
		}
		Vector targets ;
		synchronized (this) {
			 // Copies the listeners under the lock, then notifies outside it, so a listener can
			 // add or remove listeners during delivery without disturbing this loop.
			 targets = (Vector) _changeListeners.clone();

		}
		// Tell our support to fire all of its property change listeners.
		PropertyChangeEvent event = new PropertyChangeEvent(this, property,
				oldValue, newValue);
		for (int i = 0; i < targets.size(); i++) {
			PropertyChangeListener target = (PropertyChangeListener)targets.elementAt(i);
			target.propertyChange(event);
		} // end loop-targets

	}

	
	public void throwBackToRack(){
		firePropertyChange("Back to rack", null, null);
	}
	
	public void throwResetCounter(){
		firePropertyChange("Reset counter", null, null);
	}
	
	public void throwOpenBus(){
		firePropertyChange("Bus Explorer", null, null);
	}
	
	/** Graphics */
	/** Thinlet Graphical creation */
	private void initThinletGraphics(){
		try{
			//init strings
			setResourceBundle(ResourceBundle.getBundle(
					"com.prinofen.sysdiag.res.resources", GlobalConfig.getLocale()));
			//init graphics 
			Object g = parse("CANZoom.xml");
			super.add(g);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/** Standalone Display */
	public static void main(String[] args) {
		CANPanel  a = new CANPanel();
		new FrameLauncher("CAN", a, 700, 700);
	}

}
