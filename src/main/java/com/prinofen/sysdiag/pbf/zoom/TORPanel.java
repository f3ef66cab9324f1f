/*
 * Shows the live diagnostics of a module of up to 64 two-state channels. It listens to property
 * changes fired by a MonitorChannel and fills in a fault-status line, one LED per channel and a
 * state letter under each channel. "Input Number" and "Output Number" must arrive before
 * "Channels", because the LED arrays are sized from them. "Channels" must arrive before "States",
 * which is ignored while no layout exists. Channels 0-31 and 32-63 sit on two stacked pages, and
 * the button or its label swaps between them. "Invalid" blanks everything until a new "Channels"
 * event rebuilds the layout.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TORPanel extends Panel implements PropertyChangeListener,MouseListener {
	protected GraphicIOLed[] inputLeds;
	protected Label inputTitle=new Label("%I",Label.LEFT);
	protected GraphicIOLed[] outputLeds;
	protected Label outputTitle=new Label("%Q",Label.LEFT);
	protected ValueBean defaultTORValue;
	protected int inputNb=0;
	protected int outputNb=0;
	boolean[] channels=null;
	/**
	 * Static, so every new panel's constructor replaces the array that earlier panels' page labels
	 * came from.
	 */
	static Label[] numbers;
	Label[] states;
	Panel[] statesPanel=new Panel[2];
	Panel[] subpanels=new Panel[2];
	Button button=new Button("");
	Label[] helps=new Label[6];
	String[] helpContents;
	Color[] helpColors={Color.red,Color.black,Color.red,Color.black,Color.blue,Color.black};
	Label buttonLabel;
	int currentPanel;
	static int Dcpt=0;
	SysDiagStrings strings; 
	// Labels
	private static String E_LBL;
	private static String FB_LBL;
	private static String F_LBL;
	protected static final String STARS = new String("*****");
    
	public TORPanel(MonitorChannel torModule,SysDiagStrings strings) {
		this.strings=strings;
		E_LBL= strings.getString("TOR_E_LBL");
		FB_LBL = strings.getString("TOR_FB_LBL");
		F_LBL = strings.getString("TOR_F_LBL");

		helpContents=new String[]{E_LBL,"="+strings.getString("TOR_ERROR_LBL"),FB_LBL,"="+strings.getString("TOR_FBACK_LBL"),F_LBL,"="+strings.getString("TOR_FORCED_LBL")};
        defaultTORValue   = new ValueBean(strings.getString("TOR_STATUS_LBL"), DefaultFont.normal12," ",DefaultFont.bold12);
        // update() paints without clearing, so the value clears its own background when it changes
        defaultTORValue.value.setOpaque(true);
        defaultTORValue.value.setBackground(Color.white);
		Label l1;
		Label l2; 
		int dy=20;
		int bx=250;
		torModule.addPropertyChangeListener(this);
		// 80+20*6 gives a 760x200 panel; the legend row at the bottom is placed from this height.
		setSize(760,80+dy*6);
		subpanels[0]=new Panel(); subpanels[1]=new Panel();
		subpanels[0].setLayout(null);
		subpanels[0].setSize(660,120);
		subpanels[1].setLayout(null);
		subpanels[1].setSize(660,120);
		setLayout(null);
		numbers=new Label[64];
		// Headers 0-31 go on page 0 at x=i*20 and 32-63 on page 1 at x=(i-32)*20; for example,
		// channel 40 lands at x=160 on page 1.
		for(int i=63;i>=0;i--) {
			numbers[i]=new Label(i+"",Label.CENTER);
			numbers[i].setSize(20,30);
			if(i<=31) {
				numbers[i].setLocation(i*20,20);
				subpanels[0].add(numbers[i]);
			}
			else {
				numbers[i].setLocation((i-32)*20,20);
				subpanels[1].add(numbers[i]);
			}
		}
		l1=new Label(strings.getString("TOR_CHANNEL_LBL"),Label.LEFT);
		l1.setFont(DefaultFont.italic12);
		l1.setLocation(10,70);
        l1.setSize(70, 20);
		add(l1);
		states=new Label[64];
		statesPanel[0]=new Panel();
		statesPanel[0].setSize(640,20);
		statesPanel[0].setLocation(0,80);
		statesPanel[0].setLayout(null);
		statesPanel[1]=new Panel();
		statesPanel[1].setSize(640,20);
		statesPanel[1].setLocation(0,80);
		statesPanel[1].setLayout(null);
		// One state label per channel, laid out on the same 20-pixel grid as the headers so each
		// letter sits under its channel number.
		for(int i=63;i>=0;i--) {
			states[i]=new Label("",Label.CENTER);
			states[i].setForeground(Color.red);
			states[i].setSize(20,20);
			if(i<=31) {
				states[i].setLocation(i*20,0);
				statesPanel[0].add(states[i]);
			}
			else {
				states[i].setLocation((i-32)*20,0);
				statesPanel[1].add(states[i]);
			}
		}
		subpanels[0].add(statesPanel[0]);
		subpanels[1].add(statesPanel[1]);
		l2=new Label(strings.getString("TOR_STATES_LBL") ,Label.LEFT);
		l2.setFont(DefaultFont.italic12);
		l2.setLocation(10,125);
        l2.setSize(70, 20);
        add(l2);
		inputTitle.setFont(DefaultFont.bold12);
		inputTitle.setLocation(10,105);
        inputTitle.setSize(70,20);
		add(inputTitle);
		outputTitle.setFont(DefaultFont.bold12);
		outputTitle.setLocation(10,145);
        outputTitle.setSize(70,20);
		add(outputTitle);
		defaultTORValue.setLocation(10,10);
		// Widens the status line to 100 pixels of name and 150 of value with no gap between them.
		defaultTORValue.setAlignment(100,150);
		button.setSize(15,15);
		button.setForeground(Color.white);
		button.setBackground(Color.black);
		button.setLocation(2*bx+50,15);
		button.addMouseListener(this);
		// The label is clickable too (see mouseReleased); it shows which page a click leads to.
		buttonLabel=new Label(" +32");
		buttonLabel.setLocation(2*bx+67,5);
		buttonLabel.setSize(50,35);
		buttonLabel.setFont(DefaultFont.normal14);
		buttonLabel.addMouseListener(this);
		add(defaultTORValue);
		subpanels[0].setLocation(80,46);
		subpanels[1].setLocation(80,46);
		subpanels[0].setVisible(true);
		// Both pages share one location; only one is visible at a time and currentPanel records
		// which.
		subpanels[1].setVisible(false);
		currentPanel=0;
		add(subpanels[0]);
		add(subpanels[1]);
		int offsetX=0;
		// Even entries are right-aligned 30-pixel code letters in their colour and odd entries
		// 100-pixel explanations; x runs 150, 180, 290, 320, 430, 460.
		for(int i=0; i<helps.length; i++)
		{
			if (i%2==0)
			{
				helps[i]=new Label(helpContents[i],Label.RIGHT);
				helps[i].setSize(30,20);
				helps[i].setLocation(150+offsetX,getSize().height - 22);
				helps[i].setForeground(helpColors[i]);
				offsetX+=30;
			}
			else
			{
				helps[i]=new Label(helpContents[i],Label.LEFT);
				helps[i].setSize(100,20);
				helps[i].setLocation(150+offsetX,getSize().height - 22);
				helps[i].setForeground(helpColors[i]);
				offsetX+=110;
			}
			add(helps[i]);
		}
	}
	/**
	 * Flips which 32-channel page is visible, relabels the toggle to point at the other page, and
	 * returns the new page index.
	 */
	public int change() {
		if(subpanels[0].isVisible()) {
			subpanels[0].setVisible(false);
			subpanels[1].setVisible(true);
			buttonLabel.setText(" -32");
			currentPanel=1;
		}
		else {
			subpanels[1].setVisible(false);
			subpanels[0].setVisible(true);
			currentPanel=0;
			buttonLabel.setText(" +32");
		}
		return currentPanel;
	}
    public void propertyChange(PropertyChangeEvent pce) {
		String event=pce.getPropertyName();
		// Only exact codes are matched; a combined value such as 3 falls to the unknown-fault
		// text. Codes 0 and 8 stay black and every other code turns red.
		if(event.equals("Value of Default"))
        {
            Color cl = Color.black;
            String txt;
            int ec=((Integer)pce.getNewValue()).intValue();
            switch (ec)
            {
				case 0: 
					txt = strings.getString("TOR_NOFAULT_STS");
					break;
				case 1: 
					txt = strings.getString("TOR_INTRFAULT_STS");
					cl = Color.red;
					break;
				case 2: 
					txt = strings.getString("TOR_FUNCFAULT_STS");
					cl = Color.red;
					break;
				case 4: 
					txt = strings.getString("TOR_CONNFAULT_STS");
					cl = Color.red;
					break;
				case 8: 
					txt = strings.getString("TOR_AUTOTEST_STS");
					break;
				case 32: 
					txt = strings.getString("TOR_CONFFAULT_STS");
					cl = Color.red;
					break;
				case 64: 
					txt = strings.getString("TOR_ABSENT_STS");
					cl = Color.red;
					break;
				case 128: 
					txt = strings.getString("TOR_SPMODFAULT_STS");
					cl = Color.red;
					break;
				default:
					txt = strings.getString("TOR_UNKOWNFAULT_STS");
					cl = Color.red;
            }
            defaultTORValue.setValueColor(cl);
            defaultTORValue.setValue(txt);
		}
		if(event.equals("Input Number")) inputNb=((Integer)pce.getNewValue()).intValue();
		if(event.equals("Output Number")) outputNb=((Integer)pce.getNewValue()).intValue();
		// The layout is rebuilt only when the direction array differs in length or in any entry;
		// an identical array keeps the existing LEDs. Entries are true for outputs and false for
		// inputs.
		if(event.equals("Channels")) { 
			boolean changed=true;
			boolean[] t=(boolean[])pce.getNewValue();
			if(channels!=null && channels.length==t.length) {
				changed=false;
				for(int i=0;i<t.length;i++) {
					if(t[i]!=channels[i]) changed=true;
				}
			}
			if(changed) {
				channels=(boolean[])pce.getNewValue();
				// Anything past 64 entries is ignored; the toggle is added only when there are
				// more than 32 channels to page through.
				int initCnt= (channels.length<64?channels.length:64);
				if(initCnt<=32) {
					this.remove(button);
					this.remove(buttonLabel);
				}
				else {
					this.add(button);
					this.add(buttonLabel);
				}
				// the LEDs of the former layout leave their pages
				if(inputLeds!=null)
					for (int i=0;i<inputLeds.length;i++) inputLeds[i].getParent().remove(inputLeds[i]);
				if(outputLeds!=null)
					for (int i=0;i<outputLeds.length;i++) outputLeds[i].getParent().remove(outputLeds[i]);
				// LEDs are numbered separately for inputs (k) and outputs (l) in channel order;
				// States walks the channels in the same order to find each LED again. Inputs are
				// placed at y=60 and outputs at y=100 inside the page, with x equal to the column
				// times the LED's own width.
				inputLeds=new GraphicIOLed[inputNb];
				outputLeds=new GraphicIOLed[outputNb];
				int k=0;
				int l=0;
				int y=60;
				int z=100;
				int cur=0;
				for(int i=0;i<initCnt;i++) {
					cur=(i<=31?0:1);
					if(!channels[i]) {
						if(i<=31) {
							// Input LEDs stop being created once inputNb are placed; the remaining
							// input channels get no LED.
							if(k<inputNb) {
								inputLeds[k]=new GraphicIOLed(20);
								inputLeds[k].setLocation(i*inputLeds[k].getSize().width,y);
								subpanels[0].add(inputLeds[k]);
								k++;
							}
						}
						else { 
							if(k<inputNb) {
								inputLeds[k]=new GraphicIOLed(20);
								inputLeds[k].setLocation((i-32)*inputLeds[k].getSize().width,y);
								subpanels[cur].add(inputLeds[k]);
								k++;
							}
						}
					}
					else {
						if(i<=31) {
							outputLeds[l]=new GraphicIOLed(20);
							outputLeds[l].setLocation(i*outputLeds[l].getSize().width,z);
							subpanels[0].add(outputLeds[l]);
							l++;
						}
						else {
							outputLeds[l]=new GraphicIOLed(20);
							outputLeds[l].setLocation((i-32)*outputLeds[l].getSize().width,z);
							subpanels[cur].add(outputLeds[l]);
							l++;
						}
					}
				}
			}
			// Shows the LEDs again after clearPanel hid them; this also runs when the layout was
			// kept unchanged.
			for(int i=0;i<inputLeds.length;i++) inputLeds[i].setVisible(true);
			for(int i=0;i<outputLeds.length;i++) outputLeds[i].setVisible(true);
		}
		if(event.equals("States")) {
            int[] t=(int[])pce.getNewValue();
            int ol=0;
            int in=0;
			if(channels!=null && inputLeds!=null && outputLeds!=null) {
				Color cl;
				String txt;
				int initCnt= (t.length<64?t.length:64);
				if(t.length>32) {
					button.setVisible(true);
					buttonLabel.setVisible(true);
				}
				// bit 0: state, bit 2: forced, bit 3: fallback, bit 7: error
                for(int i=0;i<initCnt;i++) {
					GraphicIOLed[] array=(channels[i]?outputLeds:inputLeds);
					// In every branch the LED is green when bit 0 is set and black otherwise;
					// channels beyond the configured counts are skipped.
					if ((t[i]&4)==4)
					{
						if(channels[i]) {
							if(ol<outputNb)
								array[ol].setColor(((t[i]&1)==1?Color.green:Color.black));
						}
						else {
							if(in<inputNb)
								array[in].setColor(((t[i]&1)==1?Color.green:Color.black));
						}
					}
					else if ((t[i]&8)==8)
					{
						if(channels[i]) {
							if(ol<outputNb) 
							{
								if ((t[i] & 1)==1)
									array[ol].setColor(Color.green);
								else
									array[ol].setColor(Color.black);
							}
						}
						else {
							if(in<inputNb)
							{
								if ((t[i] & 1)==1) 
									array[in].setColor(Color.green);
								else
									array[in].setColor(Color.black);
							}
						}
					}
					else
					{
						if(channels[i]) {
							if(ol<outputNb) array[ol].setColor(((t[i]&1)==1?Color.green:Color.black));
						}
						else {
							if(in<inputNb) array[in].setColor(((t[i]&1)==1?Color.green:Color.black));
						}
					}
					// Only one letter is shown per channel, in the order error, forced, fallback;
					// otherwise a black dash is shown.
					if ((t[i]&128)==128)
					{
						cl=Color.red;
						txt=E_LBL;
					}
					else if ((t[i]&4)==4)
					{
						cl=Color.blue;
						txt=F_LBL;
					}
					else if ((t[i]&8)==8)
					{
						cl=Color.red;
						txt=FB_LBL;
					}
					else
					{
						cl=Color.black;
						txt="-";
					}
					ol+=(channels[i]?1:0);
					in+=(channels[i]?0:1);
					// The counters have already been advanced, so "<=" admits exactly the channels
					// that had an LED slot; for example, with outputNb=2 the third output reaches
					// ol=3 and keeps its old letter.
					if((channels[i]&&ol<=outputNb) || (!channels[i]&&in<=inputNb)) {
						states[i].setForeground(cl);
						states[i].setText(txt);
					}
				}
			}
			// Forces the visible state row to paint at once; any exception from painting is
			// printed rather than passed back to the change source.
			try {
				statesPanel[currentPanel].setVisible(true);
				statesPanel[currentPanel].paintComponents(statesPanel[currentPanel].getGraphics());
			}
			catch (Exception e) { System.out.println(e); }
		}
        if(event.equals("Invalid")) clearPanel();
	}
    /**
     * Puts the panel back into its blank state: the status shows stars, the toggle, LEDs and
     * letters are hidden or emptied, and page 0 is shown. Nulling channels makes the next
     * "Channels" event rebuild the layout and makes "States" a no-op until then.
     */
    private void clearPanel()
    {
    	defaultTORValue.setValue(STARS);
    	button.setVisible(false);
    	buttonLabel.setVisible(false);
    	if(currentPanel==0) statesPanel[0].setVisible(false);
    	if(inputLeds!=null)
    		for (int i=0;i<inputLeds.length;i++) inputLeds[i].setVisible(false);
    	if(outputLeds!=null)
    		for (int i=0;i<outputLeds.length;i++) outputLeds[i].setVisible(false);
    	if(currentPanel==1) change();
    	channels=null;
    	for (int i=0;i<states.length;i++) states[i].setText("");
    }
	/**
	 * Outlines the 46-pixel status header and the whole panel in the foreground colour, then
	 * paints the children on top.
	 */
	public void paint(java.awt.Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.clipRect(0,0,d.width,d.height);
		g.setColor(getForeground());
		g.drawRect(0,0,d.width-1, 45);
		g.drawRect(0,0,d.width-1, d.height-1);
		paintComponents(g);
	}
	/**
	 * An overload taking a Graphics, not Component.repaint(); it paints at once with the given
	 * context.
	 */
	public void repaint( java.awt.Graphics g) { paint(g); }
	public void update( java.awt.Graphics g) { paint(g); }
	public void mouseClicked(MouseEvent me) {}
	public void mousePressed(MouseEvent me) {}
    /**
     * Toggling fires on release over either the button or its label.
     */
    public void mouseReleased(MouseEvent me) { if(me.getSource()==button||me.getSource()==buttonLabel) change(); }
	public void mouseEntered(MouseEvent me) {}
	public void mouseExited(MouseEvent me) {}
}
