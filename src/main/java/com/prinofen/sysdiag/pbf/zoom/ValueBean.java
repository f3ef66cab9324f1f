/*
 * Shows a caption and a value as two side-by-side Swing labels inside a container with no layout
 * manager. The caption gets ":" appended, and each label is 1.5 times its font size tall, so a
 * 12-point font gives 18 pixels. The container is sized to fit both labels. Callers change only
 * the value's text and colour after construction and may resize the two columns with setAlignment.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Container;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ValueBean extends Container {
   
   protected final int DEFAULT_NAME_WIDTH = 70;
   protected final int DEFAULT_VALUE_WIDTH = 70;
   
	protected javax.swing.JLabel value;
	protected javax.swing.JLabel name;
	
	
   /**
    * Uses the shared default fonts: plain 12 for the caption and bold 12 for the value, as two
    * 70-pixel columns 5 pixels apart.
    */
   public ValueBean (String beanName, Object beanValue)
   {
      setLayout(null);
      
      name = new JLabel (beanName+":", SwingConstants.LEFT);
      name.setFont(DefaultFont.normal12);
      name.setSize (DEFAULT_NAME_WIDTH, (int)(1.5 * name.getFont().getSize ()));
      name.setLocation (0, 0);
      add (name);
      
      value = new JLabel (beanValue.toString (), SwingConstants.LEFT);
      value.setFont(DefaultFont.bold12);
      value.setSize (DEFAULT_VALUE_WIDTH, (int)(1.5 * value.getFont().getSize ()));
      value.setLocation (name.getSize().width + 5, 0);
      add (value);
      
		// The width is 70+70+5=145 by default; the height is the taller of the two labels.
		setSize (name.getSize().width+value.getSize().width+5, name.getSize().height > value.getSize().height ? name.getSize().height:value.getSize().height);
      
   }

   public ValueBean (String beanName, Font nameFont, Object beanValue, Font valueFont)
   {
      setLayout(null);
      
      name = new JLabel (beanName+":", SwingConstants.LEFT);
      name.setFont(nameFont);
      name.setSize (DEFAULT_NAME_WIDTH, (int)(1.5 * name.getFont().getSize ()));
      name.setLocation (0, 0);
      add (name);
      
      value = new JLabel (beanValue.toString (), SwingConstants.LEFT);
      value.setFont(valueFont);
      value.setSize (DEFAULT_VALUE_WIDTH, (int)(1.5 * value.getFont().getSize ()));
      value.setLocation (name.getSize().width + 5, 0);
      add (value);
      
		setSize (name.getSize().width+value.getSize().width+5, name.getSize().height > value.getSize().height ? name.getSize().height:value.getSize().height);
      
   }
   
	/**
	 * Unlike the constructors, this places the value directly after the name with no 5-pixel gap,
	 * so the total width is exactly nameWidth+valueWidth.
	 */
	public void setAlignment(int nameWidth,int valueWidth)
	{
		name.setSize (nameWidth, (int)(1.5 * name.getFont().getSize ()));
		value.setSize (valueWidth, (int)(1.5 * value.getFont().getSize ()));
		value.setLocation (name.getSize().width, 0);
		setSize (name.getSize().width+value.getSize().width,name.getSize().height > value.getSize().height ? name.getSize().height:value.getSize().height);
	}
   
	public void setValue(Object beanValue)
	{
		value.setText(beanValue.toString ());
	}
		
	public void setValueColor(java.awt.Color c)
	{
		value.setForeground (c);
	}
	
	/**
	 * Only the two labels are shown or hidden; the container's own visibility is left as it is.
	 */
	public void setVisible(boolean visible)
	{
		name.setVisible(visible);
		value.setVisible(visible);
	}
    
}
