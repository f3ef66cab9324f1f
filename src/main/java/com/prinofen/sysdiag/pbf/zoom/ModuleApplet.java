package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModuleApplet extends CommApplet implements ActionListener {

	protected ImageLink backLink;
	protected Link backTextLink;
	protected boolean addedAsListener;
	/**
	 * Read only once, in init, so it has to be set before init runs to stop the back links from
	 * being built.
	 */
	protected boolean backlinkToDisplay = true;

	protected MonitorModule module;

	protected int rack = 0;
	protected int slot = 1;
	protected int channel = 0;
	protected int device = 0;
	protected int moduleInDevice = 0;
	/**
	 * Set true by the five-argument setModuleAddress and false by the two-argument one;
	 * actionPerformed reads it to pick the property name it fires.
	 */
	protected boolean bus = false;

	private MonitorCPU cpu;

	protected LedPanel ledPanel;

	protected static SysDiagStrings localStrings;

	private CommonPanel commonPanel;

	protected int baseLine;

	protected ModuleApplet() {
		super();
	}

	protected ModuleApplet(boolean shareCommBean, CommApplet parent) {
		super(shareCommBean, parent);
	}

	public void init() {
		super.init();
		setBackground(Color.white);
		localStrings = getStrings();

		// The links are created only in this branch, so backLink and backTextLink stay null
		// otherwise. addedAsListener records that listeners are already attached, which stops
		// enableBackButton from adding them twice.
		if (isShareCommBean() && backlinkToDisplay) {
			backLink = new ImageLink();
			backLink.setSize(50, 25);
			backLink.setLocation(345, 320);
			backLink.addActionListener(this);
			backTextLink = new Link(getStrings().getString("AMD_BACK_LBL"));
			backTextLink.setSize(120, 25);
			backTextLink.setFont(DefaultFont.bold14);
			backTextLink.setLocation(355, 320);
			backTextLink.addActionListener(this);
			addedAsListener = true;
		} else {
			// address parameter is encoded as rack * 100 + slot
			try {
				// A missing or non-numeric parameter makes parseInt throw, which falls back to
				// rack 0, slot 0. Example: a ModuleSlot of 312 gives rack 3 and slot 12.
				int address = Integer.parseInt(getParameter("ModuleSlot")); //$NON-NLS-1$
				rack = (short) (address / 100);
				slot = (short) (address % 100);
			} catch (Exception e) {
				rack = 0;
				slot = 0;
			}
		}
		module = new MonitorModule(getComm());
		module.setAddress(rack, slot);
		addCommonPanel();
	}

	protected void addCommonPanel() {
		commonPanel = new CommonPanel(localStrings);
		module.addPropertyChangeListener(commonPanel);
		commonPanel.setLocation(200, 0);
		add(commonPanel);
		Separator sep = new Separator();
		sep.setLocation(10, 115);
		sep.setSize(750, 1);
		add(sep);
	}

	protected void enableBackButton() {
		// The flag makes enable and disable safe to call repeatedly: this applet is added to each
		// link at most once and removed only when it was added.
		if (!addedAsListener) {
			if (backLink != null)
				backLink.addActionListener(this);
			if (backTextLink != null)
				backTextLink.addActionListener(this);
			addedAsListener = true;
		}
	}

	protected void disableBackButton() {
		if (addedAsListener) {
			if (backLink != null)
				backLink.removeActionListener(this);
			if (backTextLink != null)
				backTextLink.removeActionListener(this);
			addedAsListener = false;
		}
	}

	public void setBacklinkToDisplay(boolean backlinkToDisplay) {
		this.backlinkToDisplay = backlinkToDisplay;
	}

	public void actionPerformed(ActionEvent e) {
		// The two links behave the same way; each is null-checked because they exist only in the
		// shared-comm-bean case.
		if (backLink != null && e.getSource().equals(backLink)) {
			if (bus)
				firePropertyChange("Back to bus", null, null); //$NON-NLS-1$
			else
				firePropertyChange("Back to rack", null, null); //$NON-NLS-1$
		} else if (backTextLink != null && e.getSource().equals(backTextLink)) {
			if (bus)
				firePropertyChange("Back to bus", null, null); //$NON-NLS-1$
			else
				firePropertyChange("Back to rack", null, null); //$NON-NLS-1$
		}
	}

	public void start() {
		super.start();
		module.register();
	}

	public void stop() {
		module.deregister();
		super.stop();
	}

	public void destroy() {
		super.destroy();
	}

	public void setModuleAddress(int rack, int slot) {
		bus = false;
		this.rack = rack;
		this.slot = slot;
		module.setAddress(rack, slot);
	}

	public void setModuleAddress(int rack, int slot, int channel, int device, int moduleInDevice) {
		bus = true;
		this.rack = rack;
		this.slot = slot;
		this.channel = channel;
		this.device = device;
		this.moduleInDevice = moduleInDevice;
		module.setAddress(rack, slot, channel, device, moduleInDevice);
		// Slot 0 is treated as a stand-alone device, and the common panel is placed at x 200
		// instead of x 170.
		boolean standAlone = slot == 0;

		if (standAlone && commonPanel != null)
			commonPanel.setLocation(200, 0);
		else
			commonPanel.setLocation(170, 0);
	}

	public void setImage(Image image) {
		// Image.getHeight and getWidth return -1 while the size is still unknown. An image
		// reporting no size in both dimensions falls back to the text link, while any positive
		// dimension shows the image link.
		if (image.getHeight(this) <= 0 && image.getWidth(this) <= 0) {
			add(backTextLink);
		} else {
			backLink.setImage(image);
			add(backLink);
		}
	}

	public int getModuleInDevice() {
		return moduleInDevice;
	}

	public MonitorModule getMonitorModule() {
		return module;
	}

	public int getRack() {
		return rack;
	}

	public int getSlot() {
		return slot;
	}

	public int getChannel() {
		return channel;
	}

	public int getDevice() {
		return device;
	}

	public boolean isBus() {
		return bus;
	}

	protected MonitorCPU getMonitorCpu() {
		return cpu;
	}

	protected int getBaseLine() {
		return baseLine;
	}

}
