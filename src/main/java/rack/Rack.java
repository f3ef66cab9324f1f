package rack;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import thinlet.Thinlet;

/**
 * Display a rack with modules
 *
 */
public abstract class Rack extends Thinlet{

  private final Image greenLight = getIcon("/rack/vert.gif");
  private final Image redLight = getIcon("/rack/rouge.gif");
  private final Image orangeLight = getIcon("/rack/orange.gif");
  private final Image blackLight = getIcon("/rack/noir.gif");

	private BlinkThread blink;
  
  /**
   * Current rack
   */
  protected volatile short _rackNumber = 0;

  /**
   * Start rack
   */
  protected short _minRackIdx = 0;
  /**
   * End rack
   */
  protected short _maxRackIdx = 0;

  /**
   * To display the module
   */
  private Vector modulePanels;


  /**
   * The slot currently selected
   */
  private int selectedSlot=0;

  /**
   * The number of slots
   */
  private int nbModule;

  /**
   * The module subset on the selected module
   */
  private String selectedSubset= "";

  /**
   *	The width of the white/empty modules in the rack
   */
  int moduleW=-1;
  
  /**
   *	The height of the white/empty modules in the rack
   */
  int moduleH=-1;

  /**
   * Indicate if we can see the next rack
   */
  protected volatile boolean isNextEnabled = false;

  /**
   * Indicate if we can see the previous rack
   */
  protected volatile boolean isPreviousEnabled = false;

  /**
   * To init the thinlet Graphics.<p>
   * Create a new Panel with new modules.<p>
   * 
   *@param nbModule the number of modules
   */
  protected void initThinletGraphics(int nbModule){
	 removeAll();
	 // Each navigation button takes half of the column height left after the 20-pixel rack-number
	 // label. For example, moduleH = 120 gives buttons of (120-20)/2 = 50.
	 int buttonHeight = (moduleH-20)/2;
    if(this.modulePanels == null){
      modulePanels = new Vector(nbModule);
    }else{
      modulePanels.removeAllElements();
    }

    Object  root =  create("panel");
    setInteger(root, "gap",3);
    setInteger(root, "top",3);
    setColor(root,"background",new Color(255,255,255));

    // Element 0 of modulePanels is this navigation column, not a slot. Its items are 0 = previous
    // button, 1 = rack number label, 2 = next button, and enableButton and refreshRackNumber
    // depend on that order.
    Object panel = create("panel");
    setInteger(panel, "columns",1);
    setInteger(panel, "width",20);
	setInteger(panel, "height", moduleH);
    add(root,panel);
    modulePanels.addElement(panel);


	Object button = create("button");
	setInteger(button,"width",20);
	setInteger(button,"height",buttonHeight);
    setBoolean(button,"enabled",true);
    setMethod(button,"action","previousRack",root, this);
    setIcon(button, "icon", getIcon("/rack/haut.gif"));
	add(panel,button);

    Object label = create("label");
	setInteger(label,"width",20);
	setInteger(label,"height",20);
	setColor(label,"background",new Color(255,255,255));
	String number = new Integer(_rackNumber).toString();
	setString(label,"text",number);
	setChoice(label,"alignment","center");
	add(panel,label);


    button = create("button");
    setInteger(button,"width",20);
    setInteger(button,"height",buttonHeight);
    setBoolean(button,"enabled",true);
    setMethod(button,"action","nextRack",root, this);
    setIcon(button, "icon", getIcon("/rack/bas.gif"));

    add(panel,button);

    // Slots are stored at indexes 1..nbModule, so a slot index maps directly onto
    // modulePanels.elementAt(idx).
    for(int i = 0 ; i < nbModule ; i++){
    	 Object module = getEmptyModule(moduleW, moduleH);
       modulePanels.addElement(module);
       add(root,module);
    }
    refreshButtons();
    add(root);
  }

  /**
   * Generate a default module representation
   *
   * @param moduleW the width of the returned module
   * @param moduleH the height of the returned module
   *
   * @return an empty module
   *
   */
   private Object getEmptyModule(int moduleW, int moduleH){
      Object module = create("panel");
      setInteger(module,"width",moduleW);
      setInteger(module,"height",moduleH);
      setColor(module,"background",new Color(205,205,205));
      Object  label = create("label");
      Image image = getIcon("/rack/vide.jpg");
      setIcon(label, "icon",image );
      add(module,label);
      return module;

    }

  /**
   * Indicate if the rack contains module
   * @return true if the rack is empty
   */
   private boolean isRackEmpty(){
    boolean isRackEmpty = true;
    Object panel;
    Enumeration enm = modulePanels.elements();


      panel = enm.nextElement();
      // The first element (the navigation column) is skipped. A slot counts as filled when it has
      // a second item; an empty slot holds only its placeholder label.
      while(enm.hasMoreElements() && isRackEmpty){

      panel = enm.nextElement();
      if(getItem(panel,1)!= null){
        isRackEmpty=false;
      }
    }
    return isRackEmpty;
  }

  /**
   * Return the current rack index
   *
   * @return rack index
   */
  protected int getRackNumber(){
    return _rackNumber;
  }

  /**
   * Return the current selected slot
   *
   * @return slot
   */
  protected int getSelectedSlot(){
  	return selectedSlot;
  }

  /**
   * Return the current selected subset
   *  (used only if a module with several subsets, like CPU)
   *
   * @return subset
   */
  protected String getSelectedSubset(){
  	return selectedSubset;
  }
  
  /**
   * Display a message and hide list of module
   *
   * @param message to display
   */
protected void displayMessage(String message){
    // The root panel is found through the navigation column, so initThinletGraphics must already
    // have run.
    Object root = getParent(modulePanels.firstElement());
    Object label = find(root,"messageLabel");
    hideRack();
    // The message label is created only once and found again by its name "messageLabel"; later
    // calls only make it visible again. They do not change its text to the new message.
    if(label == null){
      label = create("label");
      setColor(label,"background",new Color(255,255,255));
      setColor(root,"background",new Color(255,255,255));
      setColor(label,"foreground",Color.gray);

      setString(label,"text",message);
      setString(label,"name","messageLabel");
      setInteger(label,"width",870);
      setInteger(label,"height",320);
      setFont(label,new Font("Arial Unicode MS",Font.PLAIN,20));
      setChoice(label,"alignment","center");
      add(root,label);
    } else{
      setBoolean(label,"visible",true);
    }
  }

/**
   * display the rack
   */
protected void showRack(){
    int i=0;
    Object module;
    Enumeration enm = modulePanels.elements();
    Object  label = find(getParent(modulePanels.firstElement()),"messageLabel");
    if(label!= null){
      setBoolean(label,"visible",false);
    }
      // The condition i <= nbModule lets the navigation column plus all nbModule slots be shown
      // (nbModule + 1 elements).
      while(enm.hasMoreElements()&&i<=nbModule){

      module = enm.nextElement();
      setBoolean(module,"visible",true);
      i++;
    }
  }

  /**
   *  Hide the rack
   */
protected void hideRack(){
    Object module;
    Enumeration enm = modulePanels.elements();
      while(enm.hasMoreElements()){
      module = enm.nextElement();
      setBoolean(module,"visible",false);
    }
  }

  /**
   * Create the rack layout
   *
   * @param layoutFileName descriptor location into the classpath
   */
  public Rack(String layoutFileName,  int nbModule){
    // Both dimensions must be set before initThinletGraphics runs, because it sizes the navigation
    // column and the empty slots from them. Any failure is only printed, which can leave the rack
    // without panels.
    try{
      // Load the widget descriptor
      Object layout = parseDOM(this.getClass().getClassLoader().getResourceAsStream(layoutFileName));
      // Get the slot width and slot height from the descriptor
      this.moduleW = new Integer(getDOMAttribute(layout,"width")).intValue();
      this.moduleH = new Integer(getDOMAttribute(layout,"height")).intValue();
	  this.nbModule = nbModule;
       // Each rack blinks its own lights with its own thread.
       blink = new BlinkThread();
       blink.start();
    initThinletGraphics(nbModule);
    }catch(Exception e){
	    System.out.println("Exception"+e+"/n");
	    e.printStackTrace();
	}
  }


  	/**
  	* this method is called if an action is defined on the module
  	@param item : the module button
  	@param target : the slot
  	*/
	 public void throwEvent(Object item, Object target){
  		try{
  			// The component name must be a decimal slot number; otherwise NumberFormatException is
  			// thrown and the handler only prints it.
  			selectedSlot = new Integer(getString(item,"name")).intValue();
  			String methodName;
  			// A single-action button is both the item and the target and carries the "method"
  			// property itself. A popup menu entry carries it on the target instead.
  			if(target.equals(item)){
  				methodName = getProperty(item,"method").toString();
  			}else{
  				methodName = getProperty(target,"method").toString();
  			}
  			// The named method must be public and take no arguments, because it is looked up
  			// through getMethod with a null parameter list.
  			Method method = getClass().getMethod(methodName,null);
  			method.invoke(this,null);
  		}catch(Exception e){
  			System.out.println(e);
  			e.printStackTrace();
  		}


  }

/**
   * This method is automatically called when a active module is selected
   * on the rack.<p>
   * We search the module name and the current module number to change the virtual screen
   * @param source Object in Thinlet
   * @param target in Thinlet
   */
	 public void throwModuleSelect(Object source, Object target){
  		try{
      	String name =getString(source,"name");
	  		// Subsets named "CANopen" and "Ethernet" are always routed to slot 1. Every other name
	  		// must parse as a slot number.
	  		if(name.equals("CANopen")){
	  			selectedSubset="CANopen";
	  			selectedSlot=1;
	  		}else if(name.equals("Ethernet")){
	  			selectedSubset="Ethernet";
	  			selectedSlot=1;
	  		}else{
	  			selectedSubset="";
	  			selectedSlot = new Integer(getString(source,"name")).intValue();
	  		}
	  		zoom();
  		}catch(Exception e){
  			System.out.println(e);
  			e.printStackTrace();
  		}
	}


/**
   * Added a new module to the rack
   *
   * @param idx the location in the rack
   * @param layoutFileName path to the module description file
   * @param name of the module
   * 
   */
  public void addModule(int idx,String layoutFileName, String name){
    try{
      Object module;
      int width;
      int height;
      int screenHeight;
      int screenWidth;
      Object layout;

      // If a disconnection message is showing, the slots are shown again before a module is drawn.
      if(find(getParent(modulePanels.firstElement()),"messageLabel")!= null){
          showRack();
      }

      // The slot that will receive the module
	  	module = modulePanels.elementAt(idx);
	  	// Slot 1 is only filled while it still holds a single item
	  	int nbChild = getItems(module).length;
    // Slot 1 is redrawn only while it still holds exactly one item (its placeholder). Any other
    // slot is always replaced.
    if(nbChild != 1 && idx == 1){
	    
     	return;
	    }

      // Remove the previous module
      removeAll(module);

      // Hide a slot outside the rack
      if(idx < 0 || idx > nbModule){
         setBoolean(module,"visible",false);
      }
      	// Retrieve the module descriptor
      	ClassLoader loader = this.getClass().getClassLoader();
    	   try{
				layout=parseDOM(loader.getResourceAsStream(layoutFileName));
			}catch(Exception e){
				layout=parseDOM(loader.getResourceAsStream("generic.xml"));
            }

    	   // Retrieve all the rendering attributes from the module descriptor
    	   width = new Integer(getDOMAttribute(layout,"width")).intValue();
    	   height = new Integer(getDOMAttribute(layout,"height")).intValue();
    	   screenWidth = new Integer(getDOMAttribute(layout,"screenW")).intValue();
    	   screenHeight = new Integer(getDOMAttribute(layout,"screenH")).intValue();


        setInteger(module, "width", width);
        setInteger(module, "height", height);


      // Retrieve the module image
     InputStream input = loader.getResourceAsStream(getDOMAttribute(layout,"icon"));
   	 byte data[] = input.readAllBytes();
    input.close();   // close the stream
    Toolkit tk = Toolkit.getDefaultToolkit();
	Image image = tk.createImage(data); // an image
	
	Object panelScreen = create("panel");
    add(module,panelScreen);
    setInteger(panelScreen, "width", screenWidth);
    setInteger(panelScreen, "height", screenHeight);
    // One grid column per 10 pixels of screen width. For example, screenW = 60 gives 6 columns,
    // which label and light rows span through colspan.
    setInteger(panelScreen, "columns", screenWidth/10);
    setColor(panelScreen,"background",new Color(0,0,0));
	
	Object res;
	// If the module doesn't have any subset to render... Draw it as a whole
	if(getDOMCount(layout,"subset") == 0){
		int imgWidth = 1;
		String moduleType =getDOMAttribute(layout,"type");
		// Any module type other than "simple" is cropped at twice the screen width.
		if(!moduleType.equalsIgnoreCase("simple")){
			imgWidth = 2;
		}

	    // The screen area at the top of the image is cut off, so the clickable picture starts at y
	    // = screenHeight and is height - screenHeight tall.
	    CropImageFilter filter = new CropImageFilter(0,screenHeight,screenWidth*imgWidth,height-screenHeight);  
	    Image subImage = tk.createImage(new 
	  	    FilteredImageSource(image.getSource(), 
	                        filter));
   		res = create("button");
        add(module,res);
	    setInteger(res, "width", width);
	    setInteger(res, "height", height-screenHeight);
	    setChoice(res,"type","link");
	    setString(res,"name",new Integer(idx).toString());
	    setMethod(res,"action","throwModuleSelect(this, this)", module,this);
	    setIcon(res,"icon", subImage);
   	}else{
   		res = create("panel");
        add(module,res);
	    setInteger(res, "width", width);
	    setInteger(res, "height", height-screenHeight);
	    setInteger(res, "columns", 1);
   		drawCPU(image, res, layout, idx, name);
   	}

   	// add popup menu
   	Object popup = create("popupmenu");
   	add(res,popup);

    	setInteger(module, "columns", 1);

    // Set the module reference (the module name)
    if(getDOMCount(layout,"ref") > 0){
      setString(panelScreen,"tooltip", getDOMText(getDOMNode(layout,"ref",0)));
      setString(res,"tooltip", getDOMText(getDOMNode(layout,"ref",0)));
    }

    // Retrieve all the actions defined in the module (add menu entry if it makes sense)
    for(int p = 0 ; p < getDOMCount(layout,"action") ; p++){
      Object mi = create("menuitem");
      setString(mi, "text",getDOMAttribute(getDOMNode(layout,"action",p),"name"));
      try{
        String classNameToLoad = null;

        classNameToLoad = this.getClass().getName();
        Class clazz = null;
        if(!getDOMAttribute(getDOMNode(layout,"action",p),"class").equalsIgnoreCase("this")){

            if(getDOMAttribute(getDOMNode(layout,"action",p),"class").indexOf(".") == -1){
               // A short class name is resolved next to the concrete rack class. For example, with
               // class "Foo" and rack class "a.bRack", the name loaded is "a.bFoo".
               classNameToLoad = classNameToLoad.substring(0,classNameToLoad.lastIndexOf("Rack"));
               classNameToLoad += getDOMAttribute(getDOMNode(layout,"action",p),"class");
               clazz = Class.forName(classNameToLoad);
            }else{
               classNameToLoad = getDOMAttribute(getDOMNode(layout,"action",p),"class");
               clazz = Class.forName(classNameToLoad);
            }
            // With exactly one action, it is bound to the module picture itself; with several,
            // each becomes an entry in the popup menu.
            if(getDOMCount(layout,"action") == 1){
                setMethod(res,"action",getDOMAttribute(getDOMNode(layout,"action",p),"method"),module, clazz.newInstance());
            }else{
                setMethod(mi,"action",getDOMAttribute(getDOMNode(layout,"action",p),"method"),module, clazz.newInstance());
                add(popup,mi);
            }
          }else{
			if(getDOMCount(layout,"action") == 1){
            	setMethod(res,"action","throwEvent(this, this)",module, this);
              putProperty(res,"method",getDOMAttribute(getDOMNode(layout,"action",p),"method"));
            }else{
              setMethod(mi,"action","throwEvent("+idx+",this)", module, this);
              putProperty(mi,"method",getDOMAttribute(getDOMNode(layout,"action",p),"method"));
              add(popup,mi);
            }
          }
       }catch(Exception e){
         System.out.println(e);
         e.printStackTrace();
       }

    }

    // Add the labels
    Object label;
    for(int p = 0 ; p < getDOMCount(layout,"label") ; p++){
      	label = create("label");
		if(getDOMText(getDOMNode(layout,"label",p)) == null){
			setString(label,"text","---");
		}else{
	        setString(label,"text",getDOMText(getDOMNode(layout,"label",p)));
		}
        setString(label,"name",getDOMAttribute(getDOMNode(layout,"label",p),"id"));
        setInteger(label, "colspan", getInteger(panelScreen,"columns"));
        setColor(label,"foreground",new Color(255,255,0));
        add(panelScreen,label, -1);
    }

    // Labels take the first positions in the screen panel, so lights that carry text are inserted
    // right after them, starting at this index.
    int i = getDOMCount(layout,"label");
    // Add the Lights (red/green)
    for(int p = 0 ; p < getDOMCount(layout,"light") ; p++){
    	label = create("label");
   	
   		int label_state ;
   		if(getDOMAttribute(getDOMNode(layout,"light",p),"state") != null){
    		label_state = new Integer(getDOMAttribute(getDOMNode(layout,"light",p),"state")).intValue();
   		}else{
   			// A light with no state attribute starts as state 4, the black image.
   			label_state=4;
   		}
	
        setString(label,"name",getDOMAttribute(getDOMNode(layout,"light",p),"id"));
   		setColor(label,"foreground",new Color(255,255,0));
         // States 1 to 4 are steady images, 5 to 7 blink through the rack's thread, and any other
         // value leaves the light without an icon.
         switch(label_state){
   			case 1 : setIcon(label,"icon", greenLight); break;
            case 2 : setIcon(label,"icon", redLight);break;
            case 3 : setIcon(label,"icon", orangeLight); break;
            case 4 : setIcon(label,"icon", blackLight); break;

			case 5 : blink.addLight(label, greenLight); break;
            case 6 : blink.addLight(label, redLight); break;
			case 7 : blink.addLight(label, orangeLight); break;
   		}
   		String attr =getDOMAttribute(getDOMNode(layout,"light",p),"label");
   		if((attr != null && new Boolean(attr).booleanValue())  ) {	
            Font f = getFont();     
   			setFont(label, new Font(f.getName(), Font.BOLD, 9));
			if(getDOMText(getDOMNode(layout,"light",p)) == null){
				setString(label,"text","---");
			}else{
	        	setString(label,"text",getDOMText(getDOMNode(layout,"light",p)));
			}
        	setInteger(label, "colspan", getInteger(panelScreen,"columns"));
   			setChoice(label,"alignment","left");
   			add(panelScreen,label, i++);
   		}else{
   			add(panelScreen,label, -1);
  		}
    }

    // Fill the remaining part of the module whith void (the space not used to draw things)
    for(int q =(getDOMCount(layout,"light")+getDOMCount(layout,"label"))   ; q <= getInteger(panelScreen,"columns") ; q++){
       label = create("label");
       add(panelScreen,label);
    }
  }catch(Exception e){
      System.err.println("AddModule Exception"+e+"/n");
	    e.printStackTrace();
  }
  }

  /**
	  * Add a new CPU to the rack
   * The property "subset" in the module descriptor is an element of the image
   * to display.<p>
   * Default Thinlet components are created containing only the current region of the image.<p>
   * The method uses the ElementSplitter.class
	  * @param source image to display
	  * @param parent the panel that will receive the new components
	  * @param layout DOM Object of the layout file
	  * @param slot     rack slot of the module			
	  * @param moduleName the module name
	  * @throws IOException 
  */
	protected void  drawCPU(Image source, Object parent, Object layout, int slot,
			String moduleName)
			throws IOException {

		// Retrieve the panel dimension
		  int height = Integer
					.parseInt(getDOMAttribute(layout, "height"));
			int width = Integer.parseInt(getDOMAttribute(layout, "width"));
			int zone_height = Integer.parseInt(getDOMAttribute(
					layout, "screenH"));

		// Retrieve all the sub elements of the Image
		ImageSplitter splitter = new ImageSplitter(0,
				zone_height, width, height - zone_height);

		splitter.setDefaultTooltip(moduleName);
		for (int i = 0; i < getDOMCount(layout, "subset"); i++) {
			Object subset = getDOMNode(layout, "subset", i);
			splitter.addSection(Integer.parseInt(getDOMAttribute(subset,
					"xPos")), Integer.parseInt(getDOMAttribute(subset, "yPos")),
					Integer.parseInt(getDOMAttribute(subset, "width")), Integer
							.parseInt(getDOMAttribute(subset, "height")),
					getDOMAttribute(subset, "zoom"), getDOMAttribute(subset,
							"tooltip"));
		}
		Object[] panels = new Object[splitter.size()];
		for (int i = 0; i < panels.length; i++) {
			panels[i] = create("panel");
			add(parent, panels[i]);
		}

		


		for (int j = 0; j < splitter.size(); j++) {
			ElementSplitter.Element  e = splitter.getElementAt(j);

			ElementSplitter sub_splitter = (ElementSplitter) e
					.getInnerObject();
			// Add to the parent panel all subelements
			setInteger(panels[j], "columns", sub_splitter.size());

			Object deviceComponent;
			for (int k = 0; k < sub_splitter.size(); k++) {
				e = sub_splitter.getElementAt(k);
				// The crop arguments are (x, y, width, height), with the inner element giving x
				// and width and the outer element giving y and height.
				CropImageFilter filter = new CropImageFilter(e
						.getMinBound(), splitter.getElementAt(j)
						.getMinBound(), e.getHeight(),
						splitter.getElementAt(j).getHeight());
				Image subImage = createImage(new FilteredImageSource(
						source.getSource(), filter));

				// Waits for each cropped image to finish loading before it is used as an icon; if
				// the wait fails, a message is printed and the image is used anyway.
				MediaTracker mt = new MediaTracker(this);
				mt.addImage(subImage, 0);
				try {
					mt.waitForID(0);
				} catch (Exception l) {
					System.out.println("Image not loaded : " + l);
				}

				String imageZoom = e.getZoom();
				String imageTooltip = e.getTooltip();
				// A subset with no zoom attribute selects its own slot; the value "None" makes it
				// a plain label that cannot be clicked.
				if (imageZoom == null)
					imageZoom = Integer.toString(slot);

				if ("None".equalsIgnoreCase(imageZoom)) {
					deviceComponent = create("label");

				} else {
					deviceComponent = create("button");
					setMethod(deviceComponent, "action",
							"throwModuleSelect(this, this)",
							this.modulePanels.elementAt(slot), this);
					setChoice(deviceComponent, "type", "link");
					setString(deviceComponent, "name", imageZoom);
				}
				setIcon(deviceComponent, "icon", subImage);
				if (imageTooltip != null)
					setString(deviceComponent, "tooltip", imageTooltip);
				add(panels[j], deviceComponent);
			}
		}

	}
  
  
  /**
   *	Clean a slot in the rack
   *  reset the slot in the rack whith the default empty panel.
   *
   * @param idx slot index
   * 
   */
   public void removeModule(int idx){
     // The slot's own panel is emptied and filled again in place, so it keeps its position in the
     // rack and element indexes keep matching slot numbers.
     removeAll(modulePanels.elementAt(idx));

     setInteger(modulePanels.elementAt(idx),"width",moduleW);
     setInteger(modulePanels.elementAt(idx),"height",moduleH);
     setColor(modulePanels.elementAt(idx),"background",new Color(205,205,205));
     Object  label = create("label");
     Image image = getIcon("/rack/vide.jpg");
     setIcon(label, "icon",image );
     add(modulePanels.elementAt(idx),label);

      setBoolean(modulePanels.elementAt(idx),"visible",true);
      if(getProperty(modulePanels.elementAt(idx),"double") != null){
          setBoolean(modulePanels.elementAt(idx),"visible",true);
          putProperty(modulePanels.elementAt(idx),"double",null);
       }
       // When the last module is removed, the rack is hidden and a disconnection message is shown,
       // in French when the applet locale is French.
       if(isRackEmpty()) {
        switch(getLanguage()){
      	case 1 : displayMessage("Disconnected from the module");break;
      	case 2 : displayMessage("Déconnecté du module");break;
        default : displayMessage("Disconnected from the module");
       }
       }
   }

  /**
   * Set the action state with Erreur
   * @param idx slot to modify
   */
  public void setErrorAction(int idx){
    // Item 1 of a filled slot is the module picture or subset panel added after the screen panel.
    Object out = getItem(modulePanels.elementAt(idx),1);
    setBoolean(out,"enabled",false);

  }

  /**
   * Update the image in the display
   *
   * @param idx slot to modify
   * @param path path to the image that will replace the current one
   */
  public void setPicture(int idx, String path){
     try{
       Image image;
       ClassLoader loader = this.getClass().getClassLoader();
       Object panelScr= modulePanels.elementAt(idx);
       Object label=getItem(panelScr,1);
	   int width = getInteger(label, "width");
	   int height = getInteger(label, "height");
	   // The vertical crop offset is the slot height minus the picture height, which is the screen
	   // area above it.
	   int offset = getInteger(panelScr, "height") - height;

       InputStream input = loader.getResourceAsStream(path);
          byte data[];
         try {
           data = input.readAllBytes();
         } finally {
           input.close();
         }
              Toolkit tk = Toolkit.getDefaultToolkit();
         image = tk.createImage(data);
	   CropImageFilter filter = new CropImageFilter(0, offset,
	   	  width, height);
	   Image subImage = createImage(new
	  	        FilteredImageSource(image.getSource(), filter));
       setIcon(label,"icon", subImage);
     }catch(Exception e){
      // unable to find the specific image
    }
  }

  /**
   * Set a label to a new value
   *
   * @param idx slot to modify
   * @param name the name of the label (the parameter in the config file, layout)
   * @param text the new value of the label
   */
  public void setText(int idx, String name, String text){
    Object out;
    try{
    	// Item 0 of a filled slot is the screen panel that holds the named labels and lights.
    	out = getItem(modulePanels.elementAt(idx),0);
    	out = find(out,name);
    	setString(out,"text",text);
    }catch(Exception e){/* while the layout is not good, ignore */}
  }

  /**
   * Set a light state to a new value
   *
   * @param idx slot to modify
   * @param name the name of the light (the parameter in the config file, id)
   * @param state the new value of the light
   */

	public void setState(int idx, String name, int state){
		Object out;

		try{
    		out = getItem(modulePanels.elementAt(idx),0);
    		out = find(out,name);

    		switch(state){
       		 // A steady state first removes any blinking entry, so the blink thread does not
       		 // overwrite the new icon.
       		 case 1 : 	if(blink.isBlinking(out)) {
              blink.removeLight(out);
            }
            setIcon(out,"icon", greenLight); break;
        		case 2 :	if(blink.isBlinking(out)) {
              blink.removeLight(out);
            }
            setIcon(out,"icon", redLight);break;
        		case 3 :	if(blink.isBlinking(out)) {
              blink.removeLight(out);
            }
            setIcon(out,"icon", orangeLight); break;
        		case 4 :	if(blink.isBlinking(out)) {
              blink.removeLight(out);
            }
            setIcon(out,"icon", blackLight); break;

				case 5 : blink.addLight(out, greenLight); break;
            case 6 : blink.addLight(out, redLight); break;
				case 7 : blink.addLight(out, orangeLight); break;
        	}
		}catch(Exception e){
      /* while the layout is not good, ignore */
    }
  }

  /**
   * Set the reference of the module
   *
   * @param idx slot to modify
   * @param text the new value of the reference
   */
  public void setRef(int idx, String text){
    Object src=modulePanels.elementAt(idx);
    Object res=getItem(src,0);
    setString(res,"tooltip",text);

    	src=modulePanels.elementAt(idx);
    	res=getItem(src,1);
    	setString(res,"tooltip",text);
    
  }


  /**
   * Show the selected slot
   */
  public abstract void zoom();

  /**
   * Move forward to the next rack
   * 
   * @return the new rack Index (greater than _minRackIdx)
   */
  public abstract short nextRack();

  /**
   * Move backward to the previous rack
   * 
   * @return the new rack Index (lower than _maxRackIdx)
   */
  public abstract short previousRack();

	/**
	 * Go to the next rack
	 * 
	 * @return the new rack index
	 */
  protected short _nextRack(){
    	// The rack number moves only while the matching button is enabled, and changeRack still
    	// clamps it to the range _minRackIdx.._maxRackIdx.
    	if (isNextEnabled == true) {
    	_rackNumber++;
    }
    return changeRack();
  }

  /**
	 * Go to the prev rack
	 * 
	 * @return the new rack index
	 */
  protected short _previousRack(){
	if (isPreviousEnabled == true) {
    	_rackNumber--;
    }
    
    return changeRack();
  }

  /**
   * Change current rack
   * 
   * @return the new rack index
   */
  private synchronized short changeRack(){
    // Check rack number in the current interval
    if(_rackNumber < _minRackIdx)
      _rackNumber = _minRackIdx;
    else if(_rackNumber > _maxRackIdx)
      _rackNumber = _maxRackIdx;

    // Init rack
    initThinletGraphics(nbModule);

    // Refresh rack number
    refreshRackNumber();
    // Refresh buttons
    refreshButtons();

    return _rackNumber;
  }

  /**
   * Force rack number
   *
   */
  protected void refreshRackNumber(){
    String number = new Integer(_rackNumber).toString();
    Object label = getItem(modulePanels.elementAt(0),1);
    setString(label,"text",number);
  }

  /**
   * Check the rack number
   *
   * @param the rack index (greater or equals to _minRackIdx, lower or equals to _maxRackIdx)
   * 
   * @return true if the rack index exists
   * 
   */
  protected boolean isRackNumberValid(short idx){
    if(idx >= _minRackIdx && idx <= _maxRackIdx)
      return true;
    else
      return false;
  }

  /**
   * Refresh button state
   *
   */
  protected synchronized void refreshButtons(){
    enabledPreviousButton(_rackNumber != _minRackIdx);
    enabledNextButton(_rackNumber != _maxRackIdx);
  }

  /**
   * Change NEXT button state
   *
   * @param True to enabled button
   *
   */
   private synchronized void enabledNextButton(boolean b){
    enableButton(b,2);
  }

  /**
   * Change PREVIOUS button state
   *
   * @param True to enabled button
   *
   */
   private synchronized void enabledPreviousButton(boolean b){
    enableButton(b,0);
  }

  /**
   * Change button state
   *
   * @param True to enabled button
   * @param buttonIndex : 0 for PREVIOUS and 2 for NEXT
   *
   */
   private synchronized void enableButton(boolean b,int buttonIndex){
    // Does nothing before the navigation column exists.
    if(modulePanels.size() <= 0)
      return;
    Object button = getItem(modulePanels.elementAt(0),buttonIndex);
    Image image=null;
    // When a button is disabled its icon is cleared to null.
    if(b){
      if(buttonIndex == 0){
        image = getIcon("/rack/haut.gif");
      }else if(buttonIndex == 2){
        image = getIcon("/rack/bas.gif");
      }
    }

		if(buttonIndex == 0){
        if(b){
          image = getIcon("/rack/haut.gif");
        }
        isPreviousEnabled = b;
      }else if(buttonIndex == 2){
        if(b){
          image = getIcon("/rack/bas.gif");
        }
        isNextEnabled = b;
      }
      setBoolean(button,"enabled",b);
      setIcon(button,"icon",image);
    }


	/**
	 * Returns 1 for English, 2 for French, 3 for German, 4 for Italian and 5 for Spanish; unknown
	 * or missing languages give 1. It checks this component and then its direct parent for an
	 * applet, and returns 0 when there is no parent.
	 */
	private int getLanguage(){
		String language=null;
		Component c = this;
        if(c instanceof Applet){
          language =(c.getLocale()).getLanguage();
          if(language ==null){return 1;}else
          if(language.equals("en")) {return 1;}else
          if(language.equals("fr")) {return 2;}else
          if(language.equals("de")) {return 3;}else
          if(language.equals("it")) {return 4;}else
          if(language.equals("es")) {return 5;}else
          {
          return 1;
          }
        }else {
          if((c = c.getParent()) != null) {
            language=null;
            if(c instanceof Applet){
              language =(c.getLocale()).getLanguage();}
            if(language ==null){return 1;}else
            if(language.equals("en")) {return 1;}else
            if(language.equals("fr")) {return 2;}else
            if(language.equals("de")) {return 3;}else
            if(language.equals("it")) {return 4;}else
            if(language.equals("es")) {return 5;}else
          {
            return 1;}
          }
        }
     return 0;
	}

 


	/**
	 * Background thread that toggles each registered light between its flash image and the black
	 * image, 800 ms in each state, forever. Lights are keyed by their hashCode, so adding the same
	 * light again replaces its flash image instead of adding a second entry.
	 */
	private class BlinkThread extends Thread {
     
     private Hashtable lightsBlinking = new Hashtable();
     
     public BlinkThread() {
          super();
     }
     
     public boolean isBlinking(Object light) {
       Integer code = new Integer(light.hashCode());
       return lightsBlinking.containsKey(code);
     }
     
     public void addLight(Object light, Image flashImage) {
       Integer code = new Integer(light.hashCode());
       Vector data = new Vector(2);
       data.addElement(light);
       data.addElement(flashImage);
       lightsBlinking.put(code, data);
     }
     
     public void removeLight(Object light) {
       Integer code = new Integer(light.hashCode());       
       lightsBlinking.remove(code);  
     }
     
     /** Cycle between off and flash states */
     public void animate() {
      // Each pass holds the table, so a light that setState removes meanwhile is skipped and its
      // steady icon, set after the removal, is not overwritten.
      Enumeration e1 = lightsBlinking.keys();
      Enumeration e2 = lightsBlinking.keys();
      try {
        synchronized (lightsBlinking) {
        while(e1.hasMoreElements()) {   
           Vector data = (Vector) lightsBlinking.get(e1.nextElement());
           if (data == null) continue;
           Object light = data.elementAt(0);
           Image flashImage = (Image) data.elementAt(1);
           setIcon(light, "icon", flashImage);
         }
        }
         sleep(800); // pause between blinks
        synchronized (lightsBlinking) {
         while(e2.hasMoreElements()) {   
           Vector data = (Vector) lightsBlinking.get(e2.nextElement());
           if (data == null) continue;
           Object light = data.elementAt(0);
           setIcon(light, "icon", blackLight);
         }
        }
         sleep(800); // pause between blinks
      } catch (Exception e) {
         System.out.println("Caught sleeping...");
      }
    }
    
    public void run() 
    {      
      // Loops forever with no exit condition, so once started this thread keeps running for the
      // life of the process.
      while(true) {
        animate();    
      }
    }  
     
	}

	}
