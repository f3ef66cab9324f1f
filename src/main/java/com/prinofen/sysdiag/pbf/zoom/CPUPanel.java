/*
 * Shows processor, memory card, signature and application details in a Thinlet layout loaded from
 * CPUZoom.xml, with widgets named after the incoming property names. propertyChange writes each
 * event's value into the widget of the same name. Along the way it turns the fault word, firmware
 * version, hardware ID, state code and booleans into display text. The "values" event is handled
 * differently: its payload is ignored, and the BCD date and time are read from the clock monitor
 * given to the constructor. An "Invalid" event puts a placeholder in every field of FIELD_NAMES,
 * and throwBackToRack sends an event to the panel's own listeners.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.misc.GlobalConfig;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.Vector;

import thinlet.FrameLauncher;
import thinlet.Thinlet;

/**
 * Panel that display CPU informations
 * 
 */
public class CPUPanel extends Thinlet implements PropertyChangeListener {

	/** UID */
	private static final long serialVersionUID = 1003688548874765162L;

	/** Monitor used to get the current_Time */
	protected MonitorNumber monitorClock = null;
	
	/** Listeners */
	private Vector _changeListeners = new Vector();
	
	/** Resource keys about state change */
	protected static final String[] RESOURCE_KEY = new String[]
	        	    { "ProcStateNoConf", "ProcStateIdle",
	        		  "ProcStateStop", "ProcStateRun",
	        		  "ProcStateHalt" , "ProcStateInit",
	        		  "ProcStateError", "ProcStateLoader" };
	    
	/** Field names that could be reset */
	protected static final String[] FIELD_NAMES = {
		 								"Proc RAM Size",
			 							"Proc Internal Fw Version"  ,
		 								"Proc Hard ID",
		 								"Proc State",
		 								"Proc Faults",
		 								"values",
		 								"Card Size",
		 								"Card Protected",
		 								"Card App diff",
		 								"Card Disabled", 
		 								"Card backup", 
		 								"Signature CID",
		 								"Signature MID", 
		 								"Signature AID",
		 								"Signature LID",
		 								"Signature DID",
		 								"App Name",
	 									"App Version",
	 									"App Creation",
	 									"App Modification",
	 									"App Autorun",
	 									"App RAZ MW",
	 									"App Upload",
	 									"App Section Protected",
	 									"App Diagnostic",
	 									"App Evt Disabled",
	 									"App Nb forced bit",
	 									"App Ana Ch Forced" };

	/**
	 * The monitor may be null, as in main, but then a "values" event cannot be handled.
	 */
	public CPUPanel(MonitorNumber mon){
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
		monitorClock = mon;
	}
	
	public void setImage(Image img) {
	}

	/** Animation Management */
	protected void setValue(final String name, final String value) {
		
		Object w = super.find(name);
		if ( w != null)
			super.setString( w, "text", value);
		
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		String evtName = evt.getPropertyName();
		if (  "Invalid".equals(evtName)) {
			resetFields();
		}else if ("Proc Faults".equals( evtName) ){
			//displays value as hexadecimal
			String conv = Integer.toHexString(((Integer)evt.getNewValue()).intValue());
			// Pads to at least four hex digits, so 300 gives "12c", then "012c" and "0x012c".
			while ( 4 >conv.length() ){
				conv = "0" + conv;
			}
			setValue( evtName,  "0x" + conv);
			Object w = super.find(evtName);
			
			//create tooltip displaying value in binary
			conv = Integer.toBinaryString(((Integer)evt.getNewValue()).intValue());
			// Unlike the text, the binary tooltip is not padded, so 5 gives "101".
			super.setString( w, "tooltip", conv);
		}else if( "Proc Internal Fw Version".equals( evtName) ){ 
			// The new value is a decimal string shown in hex without padding, so "258" gives
			// "102"; text that is not a number throws NumberFormatException.
			String conv = Integer.toHexString(new Integer((String)evt.getNewValue()).intValue());
			setValue( evtName, conv);
		}else if ("Proc Hard ID".equals(evtName)){
			// Expects at least four bytes. Masking after the shift removes the sign extension of
			// negative bytes: 0xA6 is -90, -90 >> 4 is -6, and -6 & 0x0F is 10, the digit 'a'.
			byte[] id = (byte[]) evt.getNewValue();
// Prints the four signed byte values run together to standard output.
System.out.println("HW Id : " + id[0] + id[1] + id[2] + id[3]);
			// Each byte is split into two nibbles, and each nibble becomes a hex digit,
			// giving "AABB-CCDD", e.g. 0x12,0x34,0xA6,0xF8 gives "1234-a6f8".
			byte[] conv ={
					(byte)Character.forDigit((id[0] >> 0x4) & 0x0F, 16),
					(byte)Character.forDigit(id[0] & 0x0F, 16),
					(byte)Character.forDigit((id[1] >> 0x4) & 0x0F, 16),
					(byte)Character.forDigit(id[1] & 0x0F, 16),
					(byte) '-',
					(byte)Character.forDigit((id[2] >> 0x4) & 0x0F, 16),
					(byte)Character.forDigit(id[2] & 0x0F, 16),
					(byte)Character.forDigit((id[3] >> 0x4) & 0x0F, 16),
					(byte)Character.forDigit(id[3] & 0x0F, 16)
					};
			setValue(evtName, new String(conv));
		}else if ("Proc State".equals(evtName)){
			setValue( evtName,  convertProcState( ((Integer)evt.getNewValue()).intValue()));
		}else if ("values".equals(evtName)){	
			// The event's value is not used; the date is read again from the clock monitor.
			extractDate(evtName);	
		}else if( evt.getNewValue() instanceof java.lang.Boolean){
				setValue(
						evtName,
						ResourceBundle
								.getBundle(
										"com.prinofen.sysdiag.res.resources",
										GlobalConfig.getLocale()).getString(
								((Boolean) evt.getNewValue()).booleanValue()?
										"True" :
										"False"));
				// A disabled card blanks the other card details; enabling the card again leaves
				// them blank until new values arrive.
				if ( "Card Disabled".equals(evtName)){
					if ( ((Boolean) evt.getNewValue()).booleanValue()){
						setValue( "Card App diff", "*****");
						setValue(  "Card backup", "*****");
						setValue( "Card Size", "*****");
						setValue( "Card Protected", "*****");
					}
				
				}
		}
		else{
			setValue(evtName, evt.getNewValue().toString().trim());
		}
	}

	/**
	 * Maps a state code to its localized label, so 3 picks the key ProcStateRun.
	 */
	protected String convertProcState( int i) {
		
		ResourceBundle resources = ResourceBundle.getBundle(
				"com.prinofen.sysdiag.res.resources", GlobalConfig.getLocale());
		// The state code indexes RESOURCE_KEY directly; valid codes are 0 to 7, and others throw
		// ArrayIndexOutOfBoundsException. This lookup uses the application locale, like the bundle
		// in initThinletGraphics.
		return resources.getString(RESOURCE_KEY[i]);
	}	
	
	private void resetFields() {
		Object w = null;
		for ( int i = 0; i < FIELD_NAMES.length; i++){
			w = super.find(FIELD_NAMES[i]);
			super.setString(w, "text", "*****");
		}
	}
	
	/** Decode the BCD date and time read by the clock monitor */
	private void extractDate(String property){
		// Expects at least two values: the time word first, then the date word, each holding one
		// decimal digit per four-bit nibble.
		Number[] result = monitorClock.getValues();
		long time =result[0].longValue();
		long date = result[1].longValue();
		// For the date 0x20240315 the nibbles give year 2024, month 3 - 1 = 2 and day 15.
		int year = ((int) (( date & ~0x0FFFFFFFL ) >> 28)) * 1000 +  ((int) (( date & 0x0F000000L ) >> 24)) * 100 +  ((int) (( date & 0x00F00000L ) >> 20)) * 10  +  ((int) (( date & 0x000F0000L ) >> 16)) ;
		int month = (((int) (( date & 0x0000F000L ) >> 12)) *10) +  ((int) (( date & 0x00000F00L ) >> 8)) - 1; //cause of GregorianCalendar
		int day = (((int) (( date & 0x000000F0L ) >> 4)) *10) +(int) (date & 0x0000000FL );
		// For the time 0x13452700 the top six nibbles give 13:45:27; the lowest byte is not read.
		int hour =  ((int) (( time & ~0x0FFFFFFFL ) >> 28)) *10 +  ((int) (( time & 0x0F000000L ) >> 24)) ;
		int minute =  ((int) (( time & 0x00F00000L ) >> 20)) *10 +  ((int) (( time & 0x000F0000L ) >> 16))   ;
		int second =  ((int) (( time & 0x0000F000L ) >> 12)) *10 +  ((int) (( time & 0x00000F00L ) >> 8)) ; 

		GregorianCalendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
		// Uses a long date and a medium time in the default locale, not the GlobalConfig locale
		// used for the other strings.
		DateFormat instance = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		instance.setCalendar(calendar);
		setValue(property, instance.format(calendar.getTime()) );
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
			 // Copies the listeners under the lock and notifies outside it, so listeners may
			 // change their registrations during delivery.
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
	
	/** Thinlet Graphical creation */
	private void initThinletGraphics(){
		try{
			//init strings
			setResourceBundle(ResourceBundle.getBundle(
					"com.prinofen.sysdiag.res.resources", GlobalConfig.getLocale()));
			//init graphics 
			Object g = parse("CPUZoom.xml");
			super.add(g);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String args[]){
		// Standalone preview without a clock monitor.
		CPUPanel c = new CPUPanel(null);
		new FrameLauncher("BusExplorer", c, 700, 700);
	}
	
}
