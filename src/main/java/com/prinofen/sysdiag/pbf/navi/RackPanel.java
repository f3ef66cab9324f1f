package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.factorycast.comm.xbf.LinkTable;
import com.prinofen.factorycast.comm.xbf.ModuleData;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.StatusModule;
import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;
import java.util.Vector;

import rack.Rack;

/**
 * A RackPanel is a Rack subclass for the PBF application. It uses a RackAnalyser to have it's modules automatically recognised. Also, zooms and starts the anlyse.
 */

public class RackPanel extends Rack implements PropertyChangeListener
{
    private static final long serialVersionUID = 1L;
    /** The maximum number of modules in a rack */
    public static final int NBRMAXMODULE = 12;
    /** The product range of ATS20 stations */
    private static final short ATS20 = 0x05;
    /** The business type of processors */
    private static final short PROCESSOR = 0x30;
    /** The product type of TSX stations */
    private static final short TSX = 0x01;
    /** The second product type of TSX stations */
    private static final short TSX2 = 0x02;
    /** The product type of PMX stations */
    private static final short PMX = 0x40;
    /** The product type of PCX stations */
    private static final short PCX = 0x50;
    /** The business type of digital cards */
    private static final short DIGITAL = 0x00;
    /** The business type of analog cards */
    private static final short ANALOG = 0x10;
    /** The connection with the application server */
    private PBFCommBean _comm;
    /** The component that assures the rack analyze */
    private RackAnalyser _rackAnalyzer;
    /** The <code>PropertyChangeListener</code>s of this panel */
    private Vector _changeListeners;
    /** The link table which contains module information */
    private LinkTable moduleTable;
    
    /**
     * Builds a new rack
     * @param rackNumber the number of the rack
     * @param minRackIdx the lowest allowed index of station
     * @param maxRackIdx the highest allowed index of station
     * @param bean the connection to the application server
     */
    
    public RackPanel(short rackNumber, short minRackIdx, short maxRackIdx, PBFCommBean bean)
    {
        super("generic.xml", NBRMAXMODULE);
        System.out.println("in Rack Panel constructor");
        _changeListeners = new Vector();
        _minRackIdx = minRackIdx;
        _maxRackIdx = maxRackIdx;
        _rackNumber = rackNumber;
        _comm = bean;
        refreshButtons();
        _initAnalyser();
    }
    /** Initializes the RackAnalyser */
    private void _initAnalyser()
    {
        // The listener is detached from the previous analyser so that a re-initialised panel does
        // not receive events twice.
        if (_rackAnalyzer != null)
        {
            _rackAnalyzer.removePropertyChangeListener(this);
        }
        try
        {
            _rackAnalyzer = new RackAnalyser(_comm.getServer(),_rackNumber,NBRMAXMODULE);
        }
        catch(Exception e)
        {
            // If the analyser cannot be created, the old reference stays in place, detached. It is
            // null on the first call, so later analyser calls would throw NullPointerException.
            e.printStackTrace();
            return;
        }
        _rackAnalyzer.addPropertyChangeListener(this);
    }
    
    /**
     * Goes to the next station.
     * @return the number of the new station, or the old station number if their is already no next station.
     */
    
    public short nextRack()
    {
        // Moves only when the rack reports a next station exists; otherwise the current number is
        // returned unchanged.
        if (isNextEnabled)
        {
            return go(1);
        }
        else
            return _rackNumber;
    }
    
    /**
     * Goes to the previous station.
     * @return the number of the new station, or the old station number if their is already no previous station.
     */
    
    public short previousRack()
    {
        if (isPreviousEnabled)
        {
            return go(-1);
        }
        else
            return _rackNumber;
    }
    
    public void zoom()
    {
        // The selected slot is one-based in the view, but the analyser uses zero-based indexes.
        // The zoom strings carry the zero-based number.
        ModuleKey moduleIdent =_rackAnalyzer.getModuleIdent(getSelectedSlot()-1);
        if (moduleIdent != null )
        {
            if (moduleIdent.getBusinessType() == PROCESSOR)
            {
                // For a processor, only the subsets "", "CANopen" and "Ethernet" fire an event.
                // Any other subset fires nothing.
                if (getSelectedSubset().equals(""))
                    firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-"+"CPU");
                else if (getSelectedSubset().equals("CANopen"))
                    firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-"+"CANopen");
                else if (getSelectedSubset().equals("Ethernet"))
                    firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-"+"Ethernet");
            }
            else
            {
                if (moduleIdent.getBusinessType() == DIGITAL)
                {
                    firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-TOR");
                }
                else if (moduleIdent.getBusinessType() == 0x21)
                {
                    if(moduleIdent.getProductType() == 0x61)
                        firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-EIA");
                    else if (moduleIdent.getProductType() == 0x90) // TCPIP communication module
                    {
                        // Catalog reference 0x03 selects the "-NOC" suffix; every other reference
                        // selects "-NOE".
                        String suffix = (moduleIdent.getCatalogReference() == 0x03 ? "-NOC":"-NOE");
                        firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+suffix);
                    }
                }
                else if(moduleIdent.getBusinessType() == ANALOG)
                {
                    firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-ANA");
                }
                else
                    firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1));
                
            }
        }
    }
    
    public void pcmcia()
    {
        firePropertyChange("Selected Comm",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-"+1);
    }
    
    public void ter()
    {
        firePropertyChange("Selected Comm",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-"+0+"-Ter-");
    }
    public void ethernet()
    {
        firePropertyChange("Selected Module",null,getRackNumber()+"-"+(getSelectedSlot()-1)+"-ETH");
    }
    
    /**
     * Starts the analysing of the modules in the rack
     */
    
    public void startAnalyse()
    {
        System.out.println("RackPanel : startAnalyse");
        // This call blocks the calling thread, polling once a second until the server connection
        // is up. An interrupt ends the wait without starting the analyse.
        while (!_comm.isConnected())
        {
            try
            {
                System.out.println("Waiting.....");
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
        _rackAnalyzer.startAnalyse();
    }
    
    /**
     * Stops the module analyse
     */
    
    public void stopAnalyse()
    {
        _rackAnalyzer.stopAnalyse();
    }
    
    /*
     * The panel and it's components are cleaned
     */
    
    public boolean destroy()
    {
        if (_rackAnalyzer != null)
            _rackAnalyzer.destroy();
        return true;
    }
    
    //
    // L'interface PropertyChangeListener
    //
    
    /*
     * A new module data arrives : do those data are consistent, treat them and update the view;
     */
    
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getPropertyName().equals("Update Module"))
        {
            // The module table is loaded once, on the first "Update Module" event. If loading
            // fails, an empty LinkTable stands in, so later lookups return no data and modules
            // show their key text.
            if (moduleTable == null)
            {
                try
                {
                    moduleTable = _comm.getTables().getModulesTable();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    moduleTable = new LinkTable("");
                }
            }
            StatusModule statusModule = (StatusModule)e.getNewValue();
            if (statusModule!= null) // if this status module has been read
            {
                if (statusModule.containsValidData()) // if diagnostic data are valid
                {
                    int nbSlot = 0;
                    String presentModuleName;
                    if (statusModule.isPresent()) // if a module is truly present
                    {
                        ModuleKey presentModuleIdent = statusModule.getPresentModuleIdent();
                        ModuleData mData = (ModuleData)moduleTable.get(presentModuleIdent);
                        if (mData == null)
                            presentModuleName = presentModuleIdent.toString();
                        else
                        {
                            presentModuleName = mData.getProductName();
                            nbSlot = mData.getUsedSlotsNumber();
                        }
                        // A present module that differs from the configured one is shown as not
                        // configured.
                        if (statusModule.isConfigured() ) // if the present module is also configured
                        {
                            if (presentModuleIdent.equals(statusModule.getConfiguredModuleIdent())) // if module present = module configured
                                setModule(statusModule,presentModuleName,true,nbSlot); // presente & configurée
                            else // present and configured, but not the same module
                                setModule(statusModule,presentModuleName,false,nbSlot);
                        }
                        else // if a module is truly present but not configured
                        {
                            System.out.println("Module present but not configured");
                            setModule(statusModule,presentModuleName,false,nbSlot);
                        }
                    }
                    else
                        if (statusModule.isConfigured() ) // a module is configured but none is present
                        {
                            ModuleKey configuredModuleIdent = statusModule.getConfiguredModuleIdent();
                            ModuleData mData = (ModuleData)moduleTable.get(configuredModuleIdent);
                            if (mData != null)
                            {
                                System.out.println("Module configured but not present");
                                setModule(statusModule,mData.getProductName(),false,mData.getUsedSlotsNumber());
                            }
                            else
                                setModule(statusModule,"Absent&No Data",false,statusModule.getSlot());
                        }
                        else // neither a module present nor conifgured
                        {
                            System.out.println("Module not present and not configured");
                            setEmptyModule(statusModule); //neither present nor configured
                        }
                }
                else // unvalid status data for this module
                {
                    System.out.println("Module no valid data");
                    setEmptyModule(statusModule);
                }
            }
            else if (e.getOldValue() != null) // no status read: the slot of the previous one is emptied
                setEmptyModule((StatusModule)e.getOldValue());
        }
        else // Not these event, but the others ones (the zoom)
            firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
    }
    
    // Management of the rack.
    
    /*
     * Moves to the previous (-1) or next (1) rack, restarting the analyse if it was running.
     */
    
    protected short go(int shift)
    {
        boolean wasRunning =false;
        // The analysis is stopped before the rack number changes and restarted afterwards. This
        // keeps it from reading a mix of the old and the new rack.
        if (_rackAnalyzer.isRunning()) // if the analyze works
        {
            _rackAnalyzer.stopAnalyse(); // we stop it, before changing the rack
            wasRunning= true;
        }
        // Any shift other than -1 or 1 keeps the rack number, but the analyser is still reset to
        // it and restarted if it was running.
        if (shift == -1)
            _rackNumber = super._previousRack();
        else
            if (shift == 1)
                _rackNumber = super._nextRack();
        _rackAnalyzer.setRack(_rackNumber);
        if (wasRunning)
            startAnalyse();
        return _rackNumber;
    }
    
    //
    //Component interface for PropertyChangeListener
    //
    
    /**
     * Registers the specified PropertyChangeListener object as a listener to property changes.
     */
    
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (listener == null)
            return;
        // The list is created lazily because Rack's constructor may register listeners before this
        // class's own constructor has created the Vector.
        if (_changeListeners == null)
            _changeListeners = new Vector();
        _changeListeners.addElement(listener);
    }
    /**
     * Removes the specified PropertyChangeListener object as a listener to property changes.
     */
    
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        // A null listener or an uninitialised list is ignored.
        if ((_changeListeners == null) || (listener == null))
            return;
        _changeListeners.removeElement(listener);
    }
    
    /**
     * Reports a bound property update.
     */
    
    public void firePropertyChange(String prop, Object oldValue, Object newValue)
    {
        if (_changeListeners == null)
            return;
        Vector targets = null;
        synchronized (this)
        {
            // Listeners are notified from a snapshot taken under the lock. A listener can then add
            // or remove listeners during delivery without breaking the loop, and the loop never
            // holds the lock.
            targets = (Vector)_changeListeners.clone();
        }
        PropertyChangeEvent e = new PropertyChangeEvent(this, prop, oldValue, newValue);
        int i = 0;
        for (i = 0; i < targets.size(); i++)
        {
            PropertyChangeListener target = (PropertyChangeListener)targets.elementAt(i);
            target.propertyChange(e);
        }
    }
    
    /*
     * A module is set in this panel
     */
    
    private void setModule(StatusModule module , String fullName, boolean isConfigured,int nbSlot)
    {
        Vector moduleName = new Vector();
        StringTokenizer st = new StringTokenizer(fullName);
        while(st.hasMoreTokens() )
        {
            moduleName.addElement(st.nextToken());
        }
        if (isUc(module)) // it's a Uc module
        {
            // A Uc name is expected to hold at least two whitespace-separated tokens. With fewer,
            // elementAt throws ArrayIndexOutOfBoundsException.
            setModule(module, (String)moduleName.elementAt(0),(String)moduleName.elementAt(1),isConfigured,nbSlot);
        }
        else
        {
            // A three-token name keeps only the last two tokens. For example, "A B C" becomes
            // module "B" with comment "C", which selects the descriptor "bc.xml".
            if (moduleName.size() == 3) // the table contains the faicia reference
            {
                setModule(module, (String)moduleName.elementAt(1),(String)moduleName.elementAt(2),isConfigured,nbSlot);
            }
            else // il s'agit juste du type
            {
                setModule(module, fullName,null,isConfigured,nbSlot);
            }
        }
    }
    
    private void setModule(StatusModule module, String moduleName, String comment, boolean isConfigured,int nbSlot)
    {
        short slot = module.getSlot();
        if (comment == null)
        {
            // Slots reported by the status module are zero-based, while the rack view is addressed
            // one-based, hence slot+1 throughout.
            addModule(slot+1,"generic.xml",moduleName);
            setText(slot+1,"0",moduleName.toUpperCase());
            setRef(slot+1,moduleName.toUpperCase());            
        }
        else
        {
            // Only the text before the first dot is kept in the comment. For example, "X.Y"
            // becomes "X", so the descriptor name and the label both use "X".
            int index =  comment.indexOf('.');            
            if (index != -1)
            {
                comment = comment.substring(0,index);
            }
            String label = moduleName.toUpperCase()+" "+comment.toUpperCase();
            addModule(slot+1,moduleName.toLowerCase()+comment.toLowerCase()+".xml",label);
            setText(slot+1,"0",label);
            setRef(slot+1,label);
        }
        // toBinaryString drops leading zeros; a non-zero word is padded to six digits below, so
        // every LED pair is read.
        String ledsId = Integer.toBinaryString(module.getLedsStates());
        if (!isConfigured)
        {
            setPicture(slot+1,"noconf.jpg");
            setErrorAction(slot+1);
        }
        // A zero LED word forces all three LEDs to state 4; a non-zero word sets each LED from its
        // bit pair.
        if (ledsId.equals("0"))
        {
            setState(slot+1,"err",4);
            setState(slot+1,"run",4);
            setState(slot+1,"io",4);
        }
        else
        {
            while (ledsId.length() < 6)
                ledsId = "0" + ledsId;
            if (ledsId.length() >= 2 )
            {
                // The two lowest bits of the LED word give the RUN LED state. For example, 6 gives
                // "110", so the low pair is "10" and RUN takes state 1. Any other pair leaves RUN
                // unchanged.
                String bit = ledsId.substring(ledsId.length() -2);
                if (bit.equals("10"))
                    setState(slot+1,"run",1);
                else if (bit.equals("01"))
                    setState(slot+1,"run",5);
                else if (bit.equals("00"))
                    setState(slot+1,"run",4);
            }
            if (ledsId.length() >= 6 )
            {
                // Bits 5 and 4 give the IO LED state. For example, 52 gives "110100", so the pair
                // is "11" and no IO state is set.
                String bit = ledsId.substring(ledsId.length() -6, ledsId.length() - 4);
                if (bit.equals("00"))
                    setState(slot+1,"io",4);
                else if (bit.equals("01"))
                    setState(slot+1,"io",6);
                else if (bit.equals("10"))
                    setState(slot+1,"io",2);
            }
            if (ledsId.length() >= 4)
            {
                
                // Bits 3 and 2 give the ERR LED state. For example, 8 gives "1000", so the pair is
                // "10" and ERR takes state 2.
                String bit = ledsId.substring(ledsId.length() -4, ledsId.length() - 2);
                if (bit.equals("00"))
                    setState(slot+1,"err",4);
                else if (bit.equals("01"))
                    setState(slot+1,"err",6);
                else if (bit.equals("10"))
                    setState(slot+1,"err",2);
            }
        }
    }
    
    private void setEmptyModule(StatusModule module)
    {
        short slot = module.getSlot();
        removeModule(slot+1);
    }
    
    /*
     * Is it a Uc module?
     */
    
    private boolean isUc(StatusModule module)
    {
        boolean isUC = false;
        ModuleKey mKey = null;
        if (module.isPresent())
            mKey = module.getPresentModuleIdent();
        else
            mKey = module.getConfiguredModuleIdent();
        // A versioned module table decides Uc from its own data, and an unknown key means not Uc.
        // Without a version, the decision falls back to the fixed ATS20 processor product types.
        if (moduleTable.getVersion() > 0)
        {
            ModuleData mData = (ModuleData)moduleTable.get(mKey);
            if (mData != null)
                isUC = mData.isUc();
        }
        else
        {
            if ((mKey.getProductRange() == ATS20) && (mKey.getBusinessType() == PROCESSOR) &&
                    ((mKey.getProductType() == TSX) || (mKey.getProductType() == TSX2) || (mKey.getProductType() == PCX) || (mKey.getProductType() == PMX)))
                isUC = true;
        }
        return isUC;
    }
}
