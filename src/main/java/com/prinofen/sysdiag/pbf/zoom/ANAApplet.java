package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.GetNumber;
import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;

/**
 * <P>Module panel of the applet ANA add-on.</P>
 *
 * @see ANAPanel
 */
public class ANAApplet extends ModuleApplet 
{
	private static final long serialVersionUID = 850881886926271371L;

	/** LED panel object (up to 2x3 LEDs). **/
	LedPanel ledPanel;
	/** Common panel object. Not used yet. **/
	CommonPanel commonPanel;
	/** ANA panel object. **/
	ANAPanel anaPanel;

	/** Array of tokens for getting analog channels. **/
	MonitorAnalogicChannel inputValues[];
	MonitorAnalogicChannel outputValues[];

	/** Array of tokens for getting state of each input or output channel. **/
	MonitorVariable states[];
	MonitorNumber plcState;
	
	int moduleType[];
	
	short nbChannels = 0;
	
	/**
	 * <P>Constructor, calls super constructor.</P>
	 */
	public ANAApplet() {
		super();
	}

	/**
	 * <P>Constructor, calls super constructor.</P>
	 */
	public ANAApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}

	/**
	 * <P>Init method, called on applet start.</P>
	 * 
	 * <P>Put together differents panels.</P>
	 */
	public void init() {
		super.init();

		setLayout(null);

		setBackground(Color.white);
		setForeground(Color.black);

		// Led Panel
		String[] ledLab ={	localStrings.getString("LED_RUN"), 
								localStrings.getString("LED_ERR"),
								localStrings.getString("LED_I/O")
								};
		Color[] colors = {Color.green, Color.red, Color.red};

		ledPanel = new LedPanel(ledLab, colors, localStrings);
		module.addPropertyChangeListener(ledPanel);

		ledPanel.setLocation(90, 0);
		add(ledPanel);

		// ANA Panel
		anaPanel = new ANAPanel(localStrings);
		module.addPropertyChangeListener(anaPanel);
		anaPanel.setLocation(5, 120);
		add(anaPanel);

		getComm().addPropertyChangeListener(this);
	}

	
	/**
	 * <P>Start method, called on applet start.</P>
	 * 
	 * <P>Call {@link #disableBackButton()} in <FCODE>Launch</FCODE> thread.</P>
	 * 
	 * @see	#disableBackButton()
	 */
	public void start() 
	{
		super.start();

		Launch l = new Launch(localStrings);
		l.setDaemon(true);
		l.start();

		paint(getGraphics());
	}

	public void stop() 
	{
		
	    anaPanel.clearPanel();
	    
	    // The Launch thread makes plcState last, once every array is filled, so nothing is
	    // deregistered while it is still null. Input and output arrays share the length of
	    // states, and an output slot is null for an input channel.
	    for(int i = 0; plcState != null && i < states.length; i++) {
	        inputValues[i].deregister();
	        if(outputValues[i]!=null)
	            outputValues[i].deregister();
	    }
	        
	    for(int i = 0; plcState != null && i < states.length; i++) {
	        states[i].deregister();
	    }
	    
	    if(plcState != null)
	        plcState.deregister();
	    
	    super.stop();
	}

	public void setModuleType(int r, int s)
	{
		GetNumber readInType = new GetNumber(getComm().getServer());
		readInType.setDatatype((short) 4);
		
		// Sized from nbChannels, so setNumberChannel must run first; with zero channels the array
		// is empty and no read is made.
		moduleType = new int[nbChannels];
		
		// a channel whose %IW word can be read is an input, otherwise an output
		for(int chan = 0;chan < nbChannels; chan++) {
			// Channel type is probed one read per channel: a read that throws marks the channel as
			// output (2), a read that succeeds marks it as input (1).
			readInType.setAddress( "%IW" + r + "."+ s + "." + chan + ".3"); 
			readInType.setQuantity((short) 1);
			try {
				readInType.readValues();
				System.out.println( "Channel #" + chan + " is Input" );

				moduleType[chan] = ANAPanel.MODULE_TYPE_INPUT;
				
			} catch(Exception e) {
				System.out.println( "Channel #" + chan + " is Output" );
				moduleType[chan] = ANAPanel.MODULE_TYPE_OUTPUT;
			}
		}		
	}
	
	public void setNumberChannel(int r, int s, String t)
	{
		GetNumber readChannel = new GetNumber(getComm().getServer());
		readChannel.setDatatype((short) 4);

		// count channels until an address can no longer be read
		short i;
		// Counts at most 32 channels. The first address that fails stops the count, so a gap hides
		// every later channel; e.g. reads for 0 to 3 succeed and 4 fails, giving 4.
		for(i = 0; i < 32;i++) {	
			readChannel.setAddress("%MW" + r + "."+ s + "." + i + ".2");
			readChannel.setQuantity((short) 1);
			try {
				readChannel.readValues();
			} catch(Exception e) {
				break;
			}
		}
		nbChannels = i;
	}
	/**
	 * <P>To make initialisation and start of monitors.</P>
	 */
	class Launch extends Thread 
	{
		SysDiagStrings strings;

		Launch(SysDiagStrings s) {
			strings = s;
		}

		public void run() 
		{
			disableBackButton();
			
			anaPanel.title.setFont(DefaultFont.bold12);
			anaPanel.title.setForeground(Color.red);
			
			anaPanel.title.setText(strings.getString("ANA_PNLWAIT_LBL"));
			
			while( getComm().isConnected()) {

				// Resets the count so a later run does not reuse an earlier module's size.
				nbChannels = 0;
				setNumberChannel(rack, slot, "");
				setModuleType(rack, slot);
				
				inputValues = new MonitorAnalogicChannel[nbChannels];

				for (int i=0; i < nbChannels; i++) {
					
					// Every channel gets an input monitor, outputs included; its second value
					// carries the error bit read by the panel.
					inputValues[i] = new MonitorAnalogicChannel(getComm());
					inputValues[i].setBaseIndex(true, rack,slot, "" + i);
					inputValues[i].setQuantity((short) 2, true);
					inputValues[i].setDatatype((short) 4);
				}

				outputValues = new MonitorAnalogicChannel[nbChannels];
				
				for (int i=0; i < nbChannels; i++) {
					// Only output channels get an output monitor; the null left for inputs is what
					// stop() and the panel test for.
					if (moduleType[i] == ANAPanel.MODULE_TYPE_OUTPUT) {
						outputValues[i] = new MonitorAnalogicChannel(getComm());
						outputValues[i].setBaseIndex(false, rack,slot, "" + i);
						outputValues[i].setQuantity((short) 1);
						outputValues[i].setDatatype((short) 4);
					}
					else		
						outputValues[i] = null;
				}
					
				states = new MonitorVariable[nbChannels];
				
				for (int i=0; i < states.length; i++) {
					states[i] = new MonitorVariable(getComm());
					states[i].setBaseIndex(rack,slot, i + ".2");
					states[i].setQuantity((short) 1);
				}
				
				plcState = new MonitorNumber(getComm().getAdaptor());
				
				plcState.setDatatype((short) 1);
				plcState.setQuantity((short) 1);
				plcState.setAddress("%S" + 12);
									
				// The type array must reach the panel before setMonitors, because listener
				// callbacks index moduleType as soon as monitors fire.
				anaPanel.setModuleType(moduleType);
				anaPanel.setMonitors(inputValues, outputValues, states, plcState);
				
				for (int i=0; i < nbChannels; i++) {
					
					// Registration comes after the panel has added its listeners, so the first
					// values are not lost.
					inputValues[i].register();
					if (outputValues[i] != null)
						outputValues[i].register();
						
					states[i].register();
				}

				plcState.register();
				
				// The loop body runs at most once; the while only skips setup when the connection
				// is already gone.
				break;
			}
			
			// The back button stays disabled from the start of run() until every monitor is
			// registered, or the connection was already down; then the title and the button are
			// given back.
			anaPanel.title.setFont(DefaultFont.bold14);
			anaPanel.title.setForeground(Color.black);
			anaPanel.title.setText(strings.getString("ANA_PNLTITLE_LBL"));
			enableBackButton();
		}
	}

}
