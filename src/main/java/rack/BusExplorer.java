/*
 * Shows the slaves of a bus as a paged vertical list in a Thinlet window, with a manager node
 * first and then one panel per slave address. Each slave panel holds link images, an address
 * button, a device image and a reference button. The constructor parses the XML layout and looks
 * up the navigation widgets by name before it computes any page state. addNewDevice and
 * removeAllSlave change the children of busPanel. updateCurrentPage shows only the slaves in the
 * current page window and passes their addresses to the MonitorBus when one is set. The event
 * handlers share currentPage, nbSlaveToDisplay and nbSlave, and each one recomputes the page count
 * and visibility after changing them.
 */
package rack;

import com.prinofen.misc.GlobalConfig;
import com.prinofen.sysdiag.Assert;
import com.prinofen.sysdiag.pbf.zoom.DeviceIdentification;
import com.prinofen.sysdiag.pbf.zoom.MonitorBus;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.ResourceBundle;
import java.util.Vector;

import thinlet.FrameLauncher;
import thinlet.Thinlet;

public class BusExplorer extends Thinlet {
    private static final long serialVersionUID = 1003688548874765162L;
    /**
     * Prefix for every icon loaded here; the file name is appended directly.
     */
    private static final String IMAGE_BASE_PATH = "/com/prinofen/sysdiag/pbf/navi/images/";
    /**
     * Device images taller than this are cropped so that only their top 145 pixel rows are shown.
     */
    private static final int SLAVE_IMAGE_MAX_HEIGHT = 145;

    // =====================================
    // ===== Constructor
    // =====================================

    private int maxDevice = 0;
    /**
     * May be null, as in main; updateCurrentPage then skips the call that sets the slaves to
     * identify.
     */
    private MonitorBus busMonitor = null;

    /**
     * max is the highest address scanned when nodes are looked up by the names "1" to max, so
     * slaves above it are never paged or restyled.
     */
    public BusExplorer(MonitorBus busMonitor, int max) {
        this.busMonitor = busMonitor;
        this.maxDevice = max;
        try {
            final String bundleName = "com.prinofen.sysdiag.res.resources";
            setResourceBundle(ResourceBundle.getBundle(bundleName,
                                                       GlobalConfig.getLocale()));
            add(parse("/com/prinofen/sysdiag/pbf/navi/BusExplorer.xml"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The lookups run after parsing, since the widgets exist only once the XML has been added;
        // a missing name leaves its field null.
        previousButton = retrieveWidget("PreviousButton");
        nextButton = retrieveWidget("NextButton");
        busPanel = retrieveWidget("busPanel");
        pageNumberLabel = retrieveWidget("pageNumber");
        pageComboBox = retrieveWidget("pageCombo");
        labelSlaveNumber = retrieveWidget("slaveNumber");
        // The slave count is read first because the page count and visibility computed next both
        // depend on nbSlave.
        updateSlaveNumber();
        updateCurrentPage();
        updateNbPage();
    }

    // =====================================
    // ===== Fields
    // =====================================

    protected int nbSlaveToDisplay = 5;
    /**
     * Zero-based page index; the combo box shows it plus one.
     */
    protected int currentPage = 0;
    /**
     * Number of slave panels in busPanel, not counting the manager node named "0".
     */
    protected int nbSlave = 0;
    private Object previousButton = null;
    private Object nextButton = null;
    /**
     * Image mode that addNewDevice applies to panels it creates later.
     */
    private boolean isSlaveImagetoDisplay = true;
    private Object busPanel = null;
    private Object pageNumberLabel = null;
    private Object pageComboBox = null;
    private Object labelSlaveNumber = null;

    // =====================================
    // ===== Event throwers
    // =====================================

    public void throwBackToModule() {
        // nothing to do
    }

    /**
     * Has no upper bound of its own; the next button is enabled only while (currentPage + 1) *
     * nbSlaveToDisplay < nbSlave.
     */
    public void throwNextPage() {
        currentPage++;
        updateNbPage();
        updateCurrentPage();
    }

    public void throwPreviousPage() {
        if (currentPage != 0) {
            currentPage--;
            updateNbPage();
            updateCurrentPage();
        }
    }

    /**
     * Empty text and "0" are ignored, so a page size of zero never comes from here. "all" puts
     * every slave on one page, and any other text goes to Integer.parseInt.
     */
    public void throwNbSlaveToDispChange(String newSlaveNumberStr) {
        if (newSlaveNumberStr.equals("")) {
            return;
        } else if ("0".equals(newSlaveNumberStr)) {
            return;
        }
        if ("all".equalsIgnoreCase(newSlaveNumberStr)) {
            nbSlaveToDisplay = nbSlave;
        } else {
            nbSlaveToDisplay = Integer.parseInt(newSlaveNumberStr);
        }
        // Resets to the first page when the current page would start past the last slave. For
        // example, with 12 slaves on page 2, switching to 10 per page gives 10 * 2 = 20 >= 12, so
        // the page becomes 0.
        if ((nbSlaveToDisplay * currentPage) >= nbSlave) {
            currentPage = 0;
        }
        updateNbPage();
        updateCurrentPage();
    }

    public static void main(String[] args) {
        // Demo with no bus monitor that adds addresses 1 to 49 and 63. Marking 60 in error does
        // nothing, because no panel has that name.
        BusExplorer explorer = new BusExplorer(null, 64);
        for (int i = 1; i < 50; i++) {
            explorer.addNewDevice(i);
        }
        explorer.addNewDevice(63);
        explorer.setDeviceIdentification(new DeviceIdentification(63,
            "-63-",
            IMAGE_BASE_PATH + "OsiCoder_XCC_35.jpg"));
        new FrameLauncher("BusExplorer", explorer, 700, 700);

        explorer.updateCurrentPage();
        explorer.changeNodeState(45, true);
        explorer.changeNodeState(60, true);
        explorer.setDeviceIdentification(new DeviceIdentification(32,
            "Toto est grand",
            IMAGE_BASE_PATH + "TwinLine_TLC.jpg"));

    }

    /**
     * Shows or hides every slave image and switches the link icons between the tall and small
     * variants to match. slaveIndex counts only addresses that exist, so it gives the slave's
     * position in the list.
     */
    public void throwNoImage(boolean selected) {
        isSlaveImagetoDisplay = selected;
        int slaveIndex = 0;
        for (int i = 1; i <= maxDevice; i++) {
            Object node = find(Integer.toString(i));
            if (null != node) {
                slaveIndex++;
                setBoolean(find(node, "image"), "visible", selected);
                Image vlinkTopImage = null;
                Image vlinkDownImage = null;
                if (selected) {
                    vlinkTopImage = getIcon(IMAGE_BASE_PATH + "vlink.png");
                    vlinkDownImage = vlinkTopImage;
                    // The slave at position nbSlave is the last one, and it gets the white lower
                    // link so that the line ends there.
                    if (slaveIndex >= nbSlave) {
                        vlinkDownImage = getIcon(IMAGE_BASE_PATH
                                                 + "vlinkWhite.png");
                    }
                } else {
                    vlinkTopImage = getIcon(IMAGE_BASE_PATH + "vlinkSmall.png");
                    vlinkDownImage = vlinkTopImage;
                    if (slaveIndex >= nbSlave) {
                        vlinkDownImage = getIcon(IMAGE_BASE_PATH
                                                 + "vlinkSmallWhite.png");
                    }
                }
                setIcon(find(node, "vlinkTop"), "icon", vlinkTopImage);
                Object vlinkDownObj = find(node, "vlinkDown");
                // The manager node has no vlinkDown label, so the lookup can return nothing.
                if (null != vlinkDownObj) {
                    setIcon(vlinkDownObj, "icon", vlinkDownImage);
                }
            }
        }
    }

    public void throwChangePage(int newPageNumber) {
        // Arrives when updateNbPage clears the combo box; otherwise the zero-based index maps
        // directly onto currentPage.
        if (-1 == newPageNumber) {
            // Combo Box has been cleared
            return;
        }
        currentPage = newPageNumber;
        updateNbPage();
        updateCurrentPage();
    }

    // =====================================
    // ===== Utility methods
    // =====================================

    protected void removeAllSlave() {
        // The manager node is added back after clearing so that the count minus one stays correct
        // and comes to zero.
        removeAll(busPanel);
        addFirstSlave();
        updateSlaveNumber();
        updateNbPage();
    }

    private void addFirstSlave() {
        // Manager node named "0", which updateCurrentPage shows only on the first page.
        Object zeroPanel = create("panel");
        setInteger(zeroPanel, "columns", 2);
        setString(zeroPanel, "name", "0");

        Object image = create("label");
        setString(image, "name", "image");
        setIcon(image,
            "icon",
            getIcon(IMAGE_BASE_PATH + "Node0.png"));
        add(zeroPanel, image);

        Object label = create("label");
        setString(label,
            "text",
            ResourceBundle.getBundle(
            "com.prinofen.sysdiag.res.resources", GlobalConfig.getLocale()).getString("ManagerNode"));
        add(zeroPanel, label);

        add(busPanel, zeroPanel);
    }

    protected void changeNodeState(int nodeNumber, boolean inError) {
        // The address is matched against the panel name set by addNewDevice; an unknown address is
        // ignored. Red marks an error and white marks normal.
        Object node = find(busPanel, Integer.toString(nodeNumber));
        if (null != node) {
            Object nodeNumberButton = find(node, "nodeNumber");
            setColor(nodeNumberButton,
                "background",
                inError ? Color.red : Color.white);
        }
    }

    // sets image and description for a slave
    protected void setDeviceIdentification(
            DeviceIdentification deviceIndentification) {
        // The drop number must equal the address of a panel already added with addNewDevice.
        Object device = find(busPanel, Integer.toString(deviceIndentification.getDropNumber()));
        Assert.notNull(device,
            "Bad drop number : " + deviceIndentification.getDropNumber());

        // let's retrieve correct Image
        Object imageButton = find(device, "image");
        Image image = null;
        String imageName = deviceIndentification.getImageName();
        // A blank image name, or an icon that cannot be loaded, falls back to the default device
        // image.
        if (imageName.trim().length() > 0) {
            image = getIcon(IMAGE_BASE_PATH
                            + deviceIndentification.getImageName());
        }
        if (null == image) {
            // keeps default image if necessary
            image = getIcon(IMAGE_BASE_PATH + "CANOpen_Default.jpg");
        }
        if (null != image) {
            // let's crop Image (we want always keep top of the image)
            int height = image.getHeight(null); 
            int width = image.getWidth(null);
            if (height > SLAVE_IMAGE_MAX_HEIGHT){
                height = SLAVE_IMAGE_MAX_HEIGHT;
            }
            CropImageFilter cropFilter = new CropImageFilter(0, 0, width, height);
            Image croppedImage = createImage(new FilteredImageSource(image.getSource(),
                cropFilter));
            // Blocks until the filtered image has been produced, so it is complete before it
            // becomes the icon.
            waitForImageLoad(croppedImage);
            setIcon(imageButton, "icon", croppedImage);
        }

        // set Button for deviceIndentification
        Object deviceIdentificationButton = find(device, "deviceIndentification");
        String reference = deviceIndentification.getReference();
        // An empty reference is shown as "???".
        setString(deviceIdentificationButton, "text", reference.length() == 0? "???" : reference);

    }

    /**
     * Builds the panel for one slave, named by its address, and appends it to busPanel. The slave
     * count is refreshed here, but paging and visibility are not, so callers follow with
     * updateCurrentPage, as main does.
     */
    protected Object addNewDevice(int address) {

        Object panel = create("panel");
        setInteger(panel, "columns", 2);
        setString(panel, "name", Integer.toString(address));
        setChoice(panel, "valign", "center");
        setInteger(panel, "left", 19);

        // first row
        Object vlinkPanel = create("panel");
        // Two-column grid of three rows: the upper link beside an empty cell, the address button
        // beside the horizontal link, and the lower link beside an empty cell.
        setInteger(vlinkPanel, "columns", 2);

        Object vlink = create("label");
        setString(vlink, "name", "vlinkTop");
        if (isSlaveImagetoDisplay) {
            setIcon(vlink,
                "icon",
                waitForImageLoad(getIcon(IMAGE_BASE_PATH
                                         + "vlink.png")));
        } else {
            setIcon(vlink,
                "icon",
                waitForImageLoad(getIcon(IMAGE_BASE_PATH
                                         + "vlinkSmall.png")));
        }
        add(vlinkPanel, vlink);

        Object emptyLabel = create("label");
        add(vlinkPanel, emptyLabel);

        Object nodeNumberButton = create("button");
        setString(nodeNumberButton, "name", "nodeNumber");
        setChoice(nodeNumberButton, "alignment", "center");
        setString(nodeNumberButton, "text", Integer.toString(address));
        setColor(nodeNumberButton, "background", Color.white);
        add(vlinkPanel, nodeNumberButton);

        Object hlink = create("label");
        setIcon(hlink,
            "icon",
            waitForImageLoad(getIcon(IMAGE_BASE_PATH
                                     + "hlink.png")));
        add(vlinkPanel, hlink);

        Object vlink2 = create("label");
        setString(vlink2, "name", "vlinkDown");
        if (isSlaveImagetoDisplay) {
            setIcon(vlink2,
                "icon",
                waitForImageLoad(getIcon(IMAGE_BASE_PATH
                                         + "vlink.png")));
        } else {
            setIcon(vlink2,
                "icon",
                waitForImageLoad(getIcon(IMAGE_BASE_PATH
                                         + "vlinkSmall.png")));
        }
        add(vlinkPanel, vlink2);

        emptyLabel = create("label");
        add(vlinkPanel, emptyLabel);

        add(panel, vlinkPanel);

        // second row
        Object secondRow = create("panel");
        setInteger(secondRow, "columns", 1);
        setInteger(secondRow, "gap", 4);
        setChoice(secondRow, "valign", "center");

        add(panel, secondRow);

        Object image = create("button");
        setString(image, "name", "image");
        // The image follows the current mode, so a device added while images are off stays
        // consistent with the others.
        setBoolean(image, "visible", isSlaveImagetoDisplay);
        // crop image to keep only the top of the image
        Image imageSlave = 
            waitForImageLoad(getIcon(IMAGE_BASE_PATH
                                     + "CANOpen_Default.jpg"));
        int height = imageSlave.getHeight(null); 
        int width = imageSlave.getWidth(null);
        if (height > SLAVE_IMAGE_MAX_HEIGHT){
            height = SLAVE_IMAGE_MAX_HEIGHT;
        }
        CropImageFilter cropFilter = new CropImageFilter(0, 0, width, height);
        Image croppedImage = createImage(new FilteredImageSource(imageSlave.getSource(),
            cropFilter));
        waitForImageLoad(croppedImage);
        setIcon(image, "icon", croppedImage);
        setChoice(image, "type", "link");
        add(secondRow, image);

        // Reference button with a "..." placeholder, filled in later by setDeviceIdentification.
        Object label = create("button");
        setString(label, "text", "...");
        setString(label, "name", "deviceIndentification");
        setColor(label, "background", Color.white);
        add(secondRow, label);

        add(busPanel, panel);
        updateSlaveNumber();
        return panel;
    }

    /**
     * Rounds up through float division. With 12 slaves at 5 per page, 2.4 truncates to 2 and gets
     * one added, giving 3 pages. With 5 or fewer slaves there is 1 page.
     */
    protected void updateNbPage() {
        int nbPageTmp = 1;
        if (nbSlave > nbSlaveToDisplay) {
            float nbPageFloat = (float) nbSlave / (float) nbSlaveToDisplay;
            nbPageTmp = ((int) nbPageFloat);
            if (nbPageFloat > nbPageTmp) {
                nbPageTmp += 1;
            }
        }
        setString(pageNumberLabel, "text", Integer.toString(nbPageTmp));

        // Rebuilds the combo box with items "1" to the page count, then reselects the current
        // page.
        removeAll(pageComboBox);

        // update pageComboBox
        for (int i = 0; i < nbPageTmp; i++) {
            Object item = create("choice");
            setString(item, "text", Integer.toString(i + 1));
            add(pageComboBox, item);
        }
        setInteger(pageComboBox, "selected", currentPage);
        setString(pageComboBox, "text", Integer.toString(currentPage + 1));

        setBoolean(previousButton, "enabled", (currentPage != 0));
        // For example, on page 1 with 5 per page and 12 slaves, 10 < 12 keeps the next button
        // enabled; on page 2, 15 >= 12 disables it.
        setBoolean(nextButton,
            "enabled",
            (((currentPage + 1) * nbSlaveToDisplay) < nbSlave));
    }

    protected void updateCurrentPage() {
        // A page size of zero would make every page empty, so it becomes the slave count.
        if (nbSlaveToDisplay == 0) {
            nbSlaveToDisplay = nbSlave;
        }
        // first : hide First node if necessary
        Object zeroNode = find("0");
        if (null != zeroNode) {
            setBoolean(zeroNode, "visible", (currentPage == 0));
        }

        // Positions are 1-based and count only existing nodes, so gaps between addresses leave no
        // holes. For example, page 1 with 5 per page shows positions 6 to 10.
        int firstVisiblePosition = (currentPage * nbSlaveToDisplay) + 1;
        int endVisiblePosition = firstVisiblePosition + nbSlaveToDisplay;

        // loop on slave to hide unused slave
        int index = 0;
        Image vlinkDownImage = null;
        Vector realVisibleSlave = new Vector();
        for (int i = 1; i <= maxDevice; i++) {
            Object node = find(Integer.toString(i));
            if (null != node) {
                index++;
                boolean toHide = true;
                if ((index >= firstVisiblePosition) && (index < endVisiblePosition)) {
                    toHide = false;
                }
                setBoolean(node, "visible", !toHide);
                if (!toHide) {
                    realVisibleSlave.addElement(new Integer(i));
                    // Only the overall last slave gets the white lower link. Every other visible
                    // slave gets the normal link again, which also restores a slave that was last
                    // before more were added.
                    if (index == nbSlave) {
                        boolean slaveImageVisible = getBoolean(find(node,
                            "image"), "visible");
                        // changes the last vlink image
                        Object vlinkDown = find(node, "vlinkDown");
                        if (slaveImageVisible) {
                            vlinkDownImage = getIcon(IMAGE_BASE_PATH
                                                     + "vlinkWhite.png");
                        } else {
                            vlinkDownImage = getIcon(IMAGE_BASE_PATH
                                                     + "vlinkSmallWhite.png");
                        }
                        waitForImageLoad(vlinkDownImage);
                        setIcon(vlinkDown, "icon", vlinkDownImage);
                        setBoolean(vlinkDown, "visible", true);
                    } else {
                        // the others carry the line on, also a former last slave
                        setIcon(find(node, "vlinkDown"), "icon", getIcon(IMAGE_BASE_PATH
                            + (isSlaveImagetoDisplay ? "vlink.png" : "vlinkSmall.png")));
                    }
                }
            }
        }
        // update button state
        setBoolean(previousButton, "enabled", (currentPage != 0));
        setBoolean(nextButton,
            "enabled",
            (((currentPage + 1) * nbSlaveToDisplay) < nbSlave));

        // update Zoom Communication
        if (null != busMonitor) {
            // Copies the visible addresses, in ascending order, into an int array for the bus
            // monitor.
            int[] slavesInt = new int[realVisibleSlave.size()];
            for (int i = 0; i < slavesInt.length; i++) {
                slavesInt[i] = ((Integer) realVisibleSlave.elementAt(i)).intValue();
            }
            busMonitor.setSlavesToIdentify(slavesInt);
        }
        // Recounts the slaves and then refreshes the page label, combo box and buttons for the new
        // state.
        updateSlaveNumber();
        updateNbPage();
    }

    private void updateSlaveNumber() {
        // updates slave numbers
        nbSlave = getCount(busPanel);
        nbSlave--; // to exclude the firstNode
        setString(labelSlaveNumber, "text", Integer.toString(nbSlave));
    }

    /**
     * Reports a missing widget on standard error and returns null.
     */
    private Object retrieveWidget(String name) {
        Object obj = find(name);
        if (null == obj) {
            System.err.print("cannot retrieve " + name);
        }
        return obj;
    }

    /**
     * Waits on tracker id 0 until the image has loaded or failed; if the wait throws, the message
     * is printed and the image is returned anyway.
     */
    private Image waitForImageLoad(final Image image) {
        MediaTracker mediaTracker = new MediaTracker(this);
        mediaTracker.addImage(image, 0);
        // wait for each image to be loaded
        try {
            mediaTracker.waitForID(0);
        } catch (Exception e) {
            System.out.println("Image not loaded : " + e);
        }
        return image;
    }

}
