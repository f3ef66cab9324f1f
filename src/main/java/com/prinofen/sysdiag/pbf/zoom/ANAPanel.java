package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <P>Monitor Panel used by <FCODE>ANAApplet</FCODE>.</P>
 * 
 * @see ANAApplet
 */
public class ANAPanel extends Panel implements PropertyChangeListener, MouseListener {
	
	private static final long serialVersionUID = 5597809571601458417L;

	/** Inputs or Outputs */
	protected int[] moduleType;
	public static final int MODULE_TYPE_INPUT = 1;
	public static final int MODULE_TYPE_OUTPUT = 2;

	/** Input values label . */
	protected Label[] iVals;
	/** Input tile label. **/
	protected Label inputTitle = new Label("%IW", Label.LEFT);
	/** Output values label. */
	protected Label[] oVals;
	/** Output tile label. **/
	protected Label outputTitle = new Label("%QW", Label.LEFT);

	/** Number of channels. **/
	protected int channelNb = 0;
	/** Array of labels for watches names. **/
	Label[] numbers;
	
	/** State monitors. */
	MonitorVariable stateMonitor[];
	/** PLC state monitor. */
	MonitorNumber plcStateMonitor;
	
	/** Inputs monitors. */
	MonitorAnalogicChannel inputs[];
	/** Outputs monitors. */
	MonitorAnalogicChannel outputs[];
	
	/** State values label. */
	Label states[];
	
	/** Sub panel to contain states and watches. **/
	Panel subpanels[] = new Panel[2];
	
	/** Panel to contain state labels. **/
	Panel statesPanel[] = new Panel[2];
	
	/** Button to switch from channel 0 to 7 to channel 8 to 15. **/
	Button button = new Button("");
	/** Legende. **/
	Label helps[] = new Label[4];
	String helpContents[];
	/** Legende colors. **/
	Color helpColors[] = { Color.red, Color.black, Color.blue, Color.black };
	/** Panel title. **/
	Label title = new Label("", Label.CENTER);
	/** Button label. **/
	Label buttonLabel;

	/** Current panel (0 or 1). **/
	int currentPanel;
	
	/** Localised labels for error and forced states. **/
	private static String 
		E_LBL = null,
		F_LBL = null;
	
	/**
	 * <P>Constructor.</P>
	 *
	 */
	public ANAPanel(SysDiagStrings localStrings) {
		// get external strings
		E_LBL = localStrings.getString("TOR_E_LBL");
		F_LBL = localStrings.getString("TOR_F_LBL");

		// Internal init
		helpContents = new String[] {
			E_LBL,
			"=" + localStrings.getString("TOR_ERROR_LBL"),
			F_LBL,
			"=" + localStrings.getString("TOR_FORCED_LBL") 
			};

		int i; // Current index
		int len = 20; // Row height
		int buttonPos = 250; // X position of button

		setSize(760, len * 6 + 80);

		// Alloc pannels for watch names
		subpanels[0] = new Panel();
		subpanels[1] = new Panel();

		subpanels[0].setLayout(null);
		subpanels[0].setSize(660, len * 6);

		subpanels[1].setLayout(null);
		subpanels[1].setSize(660, len * 6);

		setLayout(null);

		// Title
		title.setSize(200, 40);
		title.setFont(DefaultFont.bold14);
		title.setLocation(10, 1);
		add(title);

		// create watch names

		numbers = new Label[16];

		// Channels 0 to 7 go on the first sub panel and 8 to 15 on the second, each 80 pixels
		// apart; e.g. channel 10 sits at x = (10 - 8) * 80 = 160.
		for (i = 15; i >= 0; i--) {

		numbers[i] = new Label(localStrings.getString("ANA_CHANNEL_LBL") + ' ' + i, Label.RIGHT);
		numbers[i].setSize(80, 30);
		numbers[i].setFont(DefaultFont.italic12);
		numbers[i].setVisible(false);

		if (i <= 7) {
			numbers[i].setLocation(i * 80, 20);
			subpanels[0].add(numbers[i]);
			} 
		else {
			numbers[i].setLocation((i - 8) * 80, 20);
			subpanels[1].add(numbers[i]);
			}
		}

		// Channels label
		Label in0 = new Label(localStrings.getString("ANA_CHANNELS_LBL"), Label.LEFT);
		in0.setFont(DefaultFont.italic14);
		in0.setLocation(10, 2*len + 30);
		in0.setSize(70, 20);
		add(in0);

		statesPanel[0] = new Panel();
		statesPanel[0].setSize(640, len);
		statesPanel[0].setLocation(0, 2*len + 40);
		statesPanel[0].setLayout(null);
		statesPanel[1] = new Panel();
		statesPanel[1].setSize(640, len);
		statesPanel[1].setLocation(0, 2*len + 40);
		statesPanel[1].setLayout(null);
		
		subpanels[0].add(statesPanel[0]);
		subpanels[1].add(statesPanel[1]);
		
		// States label
		Label in1 = new Label(localStrings.getString("ANA_STATES_LBL"), Label.LEFT);
		in1.setFont(DefaultFont.italic12);
		in1.setLocation(10, 2*len + 85);
		in1.setSize(70, 20);
		add(in1);

		// Inputs title
		inputTitle.setFont(DefaultFont.bold12);
		inputTitle.setLocation(10, 2*len + 65);
		inputTitle.setSize(70, 20);
		add(inputTitle);

		// Outputs title
		outputTitle.setFont(DefaultFont.bold12);
		outputTitle.setLocation(10, 2*len + 105);
		outputTitle.setSize(70, 20);
		add(outputTitle);
				
		button.setSize(15, 15);
		button.setForeground(Color.white);
		button.setBackground(Color.black);
		// With buttonPos 250 the button lands at x 550 and its label at 567, just to the right.
		button.setLocation(2 * buttonPos+50, 15);
		button.addMouseListener(this);
 		
		buttonLabel = new Label(" +8");
		buttonLabel.setLocation(2 * buttonPos+67, 5);
		buttonLabel.setSize(50, 35);
		buttonLabel.setFont(DefaultFont.normal14);
		buttonLabel.addMouseListener(this);
		
		subpanels[0].setLocation(80, 46);
		subpanels[1].setLocation(80, 46);
		subpanels[0].setVisible(true);
		subpanels[1].setVisible(false);
		currentPanel = 0;
		add(subpanels[0]);
		add(subpanels[1]);

		// Legende

		int start = 0;
				
		for (i = 0; i < helps.length; i++) {
			
			// Odd entries are the wide explanation texts (100 wide, step 110), even entries are
			// the short E/F symbols (30 wide, step 30); positions run 250, 280, 390, 420.
			if (i % 2 != 0) {
				helps[i] = new Label(helpContents[i], Label.LEFT);
				helps[i].setSize(100, 20);
				helps[i].setLocation(buttonPos + start, getSize().height - 22);
				helps[i].setForeground(helpColors[i]);
				start = start + 110;
			} 
			else {
				helps[i] = new Label(helpContents[i], Label.RIGHT);
				helps[i].setSize(30, 20);
				helps[i].setLocation(buttonPos + start, getSize().height - 22);
				helps[i].setForeground(helpColors[i]);
				start = start + 30;
			}
			add(helps[i]);
		}
						
		
	}

	
	public void setModuleType(int[] types)
	{
	
		moduleType = types;
		
	}

	
	/**
	 * <P>Called on button action.</P><BR>
	 *
	 * @return	the current set of watches
	 */
	public int change() {
		if (subpanels[0].isVisible() == true) {
			subpanels[0].setVisible(false);
			subpanels[1].setVisible(true);
			buttonLabel.setText(" -8");
			currentPanel = 1;
		}
		else {
			subpanels[1].setVisible(false);
			subpanels[0].setVisible(true);
			currentPanel = 0;
			buttonLabel.setText(" +8");
		}	
		return currentPanel;
	}

	
	/**
	 * <P>Set monitored inputs and outputs.</P><BR>
	 * 
	 * <UL>
	 * <LI>position labels of input values</LI>
	 * <LI>position labels of output values</LI>
	 * <LI>position labels of channel states</LI>
	 * <LI>show the names of the used channels</LI>
	 * <LI>add as PropertyChange listener</LI>
	 * </UL>
	 * 
	 * @param inp array of input monitors
	 * @param outp array of outputs monitors
	 * @param s array of state monitors
	 * @param plcState PLC state monitor
	 */
	public void setMonitors(	MonitorAnalogicChannel[] inp,
															MonitorAnalogicChannel[] outp,
															MonitorVariable[] s,
															MonitorNumber plcState	) 
	{
	
		// Label arrays are rebuilt here, so clearPanel must run before a second call or the old
		// labels stay added.
		paint(this.getGraphics());

		channelNb = s.length;

		iVals = new Label[channelNb];
		oVals = new Label[channelNb];
		states = new Label[channelNb];

		// The page switch button is only added when more than 8 channels exist; clearPanel removes
		// it whatever was added.
		if (channelNb > 8) {
			add(buttonLabel);
			add(button);
		}

		// INpput
		for (int i = 0; i < channelNb; i++) {

			iVals[i] = new Label("", Label.CENTER);
			iVals[i].setForeground(new Color(0x4400));

			if (i < 8) {
				iVals[i].setSize(80, 20);
				// Position comes from the monitor's own index rather than the loop index, so index
				// 8 and above must go on the second sub panel.
				iVals[i].setLocation(10 + inp[i].getIndex() * 80, 60);
				subpanels[0].add(iVals[i]);
			} 
			else {
				iVals[i].setSize(80, 20);
				iVals[i].setLocation(10 + (inp[i].getIndex() - 8) * 80 , 60);
				subpanels[1].add(iVals[i]);
			}

			inp[i].addPropertyChangeListener(this);
		}

		// OUTPUT
		for (int i = 0; i < channelNb; i++) {
		
			oVals[i] = new Label("", Label.CENTER);	
		
			if (outp[i] != null) {
				oVals[i].setForeground(new Color(0x4400));

				if (i < 8) {
					oVals[i].setSize(80, 20);
					oVals[i].setLocation(10 + outp[i].getIndex() * 80, 100);
					subpanels[0].add(oVals[i]);
				} 
				else {
					oVals[i].setSize(80, 20);
					oVals[i].setLocation(10 + (outp[i].getIndex() - 8)  * 80, 100);
					subpanels[1].add(oVals[i]);
				}

				outp[i].addPropertyChangeListener(this);
			}
		} 

		// STATES
		for (int i = 0; i < s.length; i++) {
		
		states[i] = new Label("-", Label.CENTER);
		states[i].setForeground(new Color(0x4400));

		if (i < 8) {
			states[i].setSize(80, 20);
			states[i].setLocation(10 + i * 80, 0);
			statesPanel[0].add(states[i]);
			} 
		else {
			states[i].setSize(80, 20);
			states[i].setLocation(10 + (i - 8) * 80, 0);
			statesPanel[1].add(states[i]);
			}
		
		s[i].addPropertyChangeListener(this);
		}

		stateMonitor = s;
		plcStateMonitor = plcState;

		outputs = outp;
		inputs = inp;
	
		plcStateMonitor.addPropertyChangeListener(this);
		
		for (int i = 0; i < numbers.length; i++) {		
			if (i >= channelNb) 
				numbers[i].setVisible(false);
			else 
				numbers[i].setVisible(true);
			}
	}

	
	/**
	 * <P>Callback for PropertyChange listener.</P>
	 * 
	 * <P>Refresh all labels which keys are reserved to the DO
	 * firing a change event or only the one corresponding to the
	 * changed coil.</P>
	 * 
	 * @param event change in a datum
	 */
	public void propertyChange(PropertyChangeEvent event) {
		
		String name = event.getPropertyName();

		if(		name.equals("value")
				|| name.equals("values")) {

			try {	
			// to update one diagnostic
			refreshChannel(((MonitorAnalogicChannel) (event.getSource())).getIndex());
			} catch (ClassCastException f) {
			
				try {
					for(int i=0; i<stateMonitor.length; i++) {
						// The explicit cast throws for a non MonitorVariable source, which is what
						// reaches the refresh-all branch.
						if(stateMonitor[i] == (MonitorVariable) (event.getSource())) {
							// Error is shown when bit 1 (value 2) of the input's second word is
							// set, and for an output only while %S12 is above zero.
							refreshChannelState(
													i, 
													stateMonitor[i].getValue().intValue(), 
													((inputs[i].getValues(1).intValue() 
														& 2) == 2) 
													&& ((moduleType[i] != MODULE_TYPE_OUTPUT) 
															|| (plcStateMonitor.getValue().intValue() > 0))
													);
						}
					}
				} catch(ClassCastException g) {
					System.out.println("%S12 = " + plcStateMonitor.getValue().intValue());
					// to update 16 diagnostics
					refreshAllChannels();
				}
			}		
		} else if(name.equals("Absent")) {
			// A non-null new value for "Absent" shows the data; a null one hides it.
			showHideDatas(event.getNewValue() != null);
		} 
	}

	
	/**
	 * Set colours and text on state <FCODE>Label</FCODE>.
	 * @param i state label index
	 * @param v value
	 * @param e true if in error
	 */
	private void refreshChannelState(int i, int v, boolean e) {		
		// Colour: black when state is 0 and no error, red for any non-zero state, blue for error
		// with state 0. Text: "-" when clear, F label whenever the error flag is set, E label
		// otherwise.
		states[i].setForeground(
				((v==0) && !e)	?	Color.black:
				(v != 0)				? Color.red :
				/*else*/				Color.blue
				);
		states[i].setText(
				((v==0) && !e)	? "-"	:
				(e)							? F_LBL :
				/*else*/					E_LBL 
				);			
	}

	
	/**
	 * <P>Handle simple changes.</P>
	 * 
	 * <DL>
	 * 	<DT>Input</DT>
	 * 	<DD>{@link Label#setText(java.lang.String)} of {@link #iVals iVals[index]}
	 * 	with value from <FCODE>MonitorAnalogicChannel</FCODE></DD>
	 * 	
	 * 	<DT>Output</DT>
	 * 	<DD>{@link Label#setText(java.lang.String)} of {@link #oVals oVals[index]}
	 * 	with value from <FCODE>MonitorAnalogicChannel</FCODE>.</DD>
	 * 	
	 * 	<DT>Both inputs and outputs</DT>
	 * 	<DD>{@link Label#setText(java.lang.String)} of {@link #states states[index]}
	 * 	with value from <FCODE>MonitorVariable</FCODE></DD>
	 * 
	 * </DL>
	 */
	private void refreshChannel(int index) 
	{ 
	
		// Any type other than input, including a channel never probed, takes the output path and
		// needs a non-null outputs entry.
		if (moduleType[index] == MODULE_TYPE_INPUT) {//input module
		
			boolean errorD = ((inputs[index].getValues(1).intValue() & 2) == 2);
		
			iVals[index].setText(""+inputs[index].getValues(0).intValue());			
			refreshChannelState(index, stateMonitor[index].getValue().intValue(), errorD);

		}
		else {
			
			boolean errorD = (((inputs[index].getValues(1).intValue() 
													& 2) == 2) 
												&& (plcStateMonitor.getValue().intValue() > 0));
		
			// While the error holds, the output label shows the value read back from the input
			// monitor rather than the output monitor.
			if (errorD) 
				oVals[index].setText(""+inputs[index].getValues(0).intValue());			
			else
				oVals[index].setText(""+outputs[index].getValues(0).intValue());			
		
				refreshChannelState(index, stateMonitor[index].getValue().intValue(), errorD);	
		}	
	}

	
	/** 
	 * <P>For refresh all fields. </P>
	 * 
	 * @see #refreshChannel(int)
	 */
	private void refreshAllChannels() {
		for(int i=0; i< channelNb; i++) 
			refreshChannel(i);	
	}
	

	/**
	 * <P>Repaint Panel.</P> Call {@link #paintComponents(java.awt.Graphics)} too.
	 */
	public void paint(Graphics g) {
		
		super.paint(g);

		Dimension size = getSize();

		g.clipRect(0, 0, size.width, size.height);
		g.setColor(getForeground());

		g.drawRect(0, 0, size.width - 1, 45);
		g.drawRect(0, 0, size.width - 1, size.height - 1);

		paintComponents(g);
	}

	
	/**
	 * This overload takes a Graphics, so it does not override Component.repaint(); update()
	 * likewise only validates, skipping the default clear before paint.
	 */
	public void repaint(Graphics g) {
		validate();
	}

	
	public void update(Graphics g) {
		validate();
	}
	
	
	public void mouseClicked(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) {
		// Button listener
		if (e.getSource() == button || e.getSource() == buttonLabel)
			change();
	}
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	
	
	
	public void clearPanel() {
		
		// Every step here may throw on a panel never filled by setMonitors; the catch drops the
		// rest of the clearing silently.
		try {
			remove(buttonLabel);
			remove(button);
	
			if(iVals != null) {
				for(int i=0; i<iVals.length; i++) {
					iVals[i].setVisible(false);
					iVals[i].setText(""); 
					}
				}
			iVals = null;
			if(oVals != null) {
				for(int i=0; i<oVals.length; i++) {
					oVals[i].setVisible(false);
					oVals[i].setText(""); 
					}
				}
			oVals = null;
			
			// Returns to the first page so the next setMonitors starts on channels 0 to 7.
			if(currentPanel  == 1)
				change();
			
			for(int i=0; i<states.length; i++) {
				states[i].setVisible(false);
				states[i].setText(""); 
			}
			
			states = null;
		} catch(Exception e) { }
	}

	
	public void showHideDatas(boolean b) {
		
		try {
		
			if(iVals != null) {
				for(int i=0; i<iVals.length; i++) 
					iVals[i].setVisible(b);
				}
			if(oVals != null) {
				for(int i=0; i<oVals.length; i++) 
					oVals[i].setVisible(b);
				}
			
			// states is null after clearPanel, and the resulting exception is swallowed.
			for(int i=0; i<states.length; i++) 
				states[i].setVisible(b);
		} catch(Exception e) { }
	}
	
	
}
