package thinlet;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.io.InputStream;
import java.util.ResourceBundle;

/** SKELETON - to be replaced by the stand-in. */
public class Thinlet extends Container {
	public Thinlet() {}
	public Object parse(String path) throws java.io.IOException { return null; }
	public void add(Object component) {}
	public void add(Object parent, Object component) {}
	public void add(Object parent, Object component, int index) {}
	public Object create(String classname) { return null; }
	public Object find(String name) { return null; }
	public Object find(Object component, String name) { return null; }
	public void setString(Object component, String key, String value) {}
	public String getString(Object component, String key) { return null; }
	public void setInteger(Object component, String key, int value) {}
	public int getInteger(Object component, String key) { return 0; }
	public void setBoolean(Object component, String key, boolean value) {}
	public boolean getBoolean(Object component, String key) { return false; }
	public void setChoice(Object component, String key, String value) {}
	public void setIcon(Object component, String key, Image icon) {}
	public Image getIcon(String path) { return null; }
	public void setColor(Object component, String key, Color color) {}
	public void setFont(Object component, Font font) {}
	public void setMethod(Object component, String key, String method, Object root, Object handler) {}
	public void removeAll(Object component) {}
	public Object[] getItems(Object component) { return new Object[0]; }
	public Object getItem(Object component, int index) { return null; }
	public int getCount(Object component) { return 0; }
	public Object getParent(Object component) { return null; }
	public void putProperty(Object component, Object key, Object value) {}
	public Object getProperty(Object component, Object key) { return null; }
	public void setResourceBundle(ResourceBundle resourcebundle) {}
	public Object parseDOM(InputStream inputstream) throws java.io.IOException { return null; }
	public String getDOMAttribute(Object node, String key) { return null; }
	public int getDOMCount(Object node, String key) { return 0; }
	public Object getDOMNode(Object node, String key, int index) { return null; }
	public String getDOMText(Object node) { return null; }
}
