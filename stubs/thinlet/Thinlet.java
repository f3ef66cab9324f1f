package thinlet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the Thinlet GUI toolkit, written from its callers: a lightweight AWT container whose
 * widgets are Swing components, built by code or from XML layouts.
 * <p>
 * Widgets: panel (a grid: "columns" cells a row, 0 = one row; "gap"; insets "top", "left"; a
 * child's "colspan"; invisible children take no space), label, button
 * ("type" link = no border or fill), checkbox, combobox holding choice items, popupmenu (added to a
 * widget it becomes its right-click menu) and menuitem. "width" and "height" are preferred sizes; a
 * widget fills its cell unless "valign" places it.
 * <p>
 * Layout XML: element name = widget class, attributes = properties (colours as #rrggbb, "icon" a
 * path for getIcon), children = items. An "action" attribute or setMethod names a public method
 * of the handler, called on a user's click or choice only, with arguments this, this.text,
 * this.selected (index for a combobox, boolean otherwise) or integers; no parentheses = no
 * arguments. Changes made by code call no action.
 * <p>
 * The container never changes a bound AWT property of its own (subclasses hand every
 * firePropertyChange to their listeners); it paints its white background in paint().
 */
public class Thinlet extends Container {
	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final String INTS = " columns gap top left colspan width height selected ";
	private static final String ACTION = ":action";
	private static final LayoutManager GRID = new Grid();

	private ResourceBundle bundle;
	/** above 0 while code changes a combobox, so its action listener stays quiet */
	private int silent;
	private final ActionListener actions = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (silent == 0)
				invoke((JComponent) e.getSource());
		}
	};

	public Thinlet() {
		setLayout(null);
	}

	// ===== container of the top-level widgets

	/** Each top-level widget gets the whole area. */
	public void doLayout() {
		Component[] cs = getComponents();
		for (int i = 0; i < cs.length; i++)
			cs[i].setBounds(0, 0, getWidth(), getHeight());
	}

	public Dimension getPreferredSize() {
		Dimension d = new Dimension();
		Component[] cs = getComponents();
		for (int i = 0; i < cs.length; i++) {
			Dimension p = cs[i].getPreferredSize();
			d.width = Math.max(d.width, p.width);
			d.height = Math.max(d.height, p.height);
		}
		return d;
	}

	/** A font even before the container is shown (callers derive fonts from it). */
	public Font getFont() {
		Font f = super.getFont();
		return f != null ? f : FONT;
	}

	public void paint(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paint(g);
	}

	// ===== widgets

	public Object create(String classname) {
		JComponent w;
		if ("panel".equals(classname)) {
			w = new JPanel(GRID);
			w.setBackground(Color.white);
		} else if ("label".equals(classname))
			w = new JLabel();
		else if ("choice".equals(classname))
			w = new Choice();
		else if ("button".equals(classname)) {
			JButton b = new JButton();
			b.setMargin(new Insets(2, 4, 2, 4));
			b.addActionListener(actions);
			w = b;
		} else if ("checkbox".equals(classname)) {
			JCheckBox b = new JCheckBox();
			b.setOpaque(false);
			b.addActionListener(actions);
			w = b;
		} else if ("combobox".equals(classname)) {
			JComboBox b = new JComboBox();
			b.addActionListener(actions);
			w = b;
		} else if ("popupmenu".equals(classname))
			w = new JPopupMenu() {
				public void show(Component invoker, int x, int y) {
					if (getComponentCount() > 0)
						super.show(invoker, x, y);
				}
			};
		else if ("menuitem".equals(classname)) {
			JMenuItem m = new JMenuItem();
			m.addActionListener(actions);
			w = m;
		} else
			throw new IllegalArgumentException("unknown widget class: " + classname);
		w.setFont(FONT);
		w.setInheritsPopupMenu(true);
		return w;
	}

	/** Adds a top-level widget. */
	public void add(Object component) {
		super.add((Component) component);
		((JComponent) component).revalidate();
		repaint();
	}

	public void add(Object parent, Object component) {
		add(parent, component, -1);
	}

	/** Adds an item at index (-1 = at the end); a popupmenu becomes the parent's right-click menu. */
	public void add(Object parent, Object component, int index) {
		JComponent p = (JComponent) parent;
		if (component instanceof JPopupMenu)
			p.setComponentPopupMenu((JPopupMenu) component);
		else if (p instanceof JComboBox) {
			silent++;
			try {
				JComboBox b = (JComboBox) p;
				b.insertItemAt(component, index < 0 ? b.getItemCount() : index);
			} finally {
				silent--;
			}
		} else
			p.add((Component) component, index);
		changed(p);
	}

	public void removeAll(Object component) {
		silent++;
		try {
			if (component instanceof JComboBox)
				((JComboBox) component).removeAllItems();
			else
				((Container) component).removeAll();
		} finally {
			silent--;
		}
		changed((JComponent) component);
	}

	/** The items: a panel's or popupmenu's widgets, a combobox's choices. */
	public Object[] getItems(Object component) {
		if (component instanceof JComboBox) {
			JComboBox b = (JComboBox) component;
			Object[] items = new Object[b.getItemCount()];
			for (int i = 0; i < items.length; i++)
				items[i] = b.getItemAt(i);
			return items;
		}
		if (component instanceof JPanel || component instanceof JPopupMenu)
			return ((Container) component).getComponents();
		return new Object[0];
	}

	/** The item at index, or null when there is none. */
	public Object getItem(Object component, int index) {
		Object[] items = getItems(component);
		return index >= 0 && index < items.length ? items[index] : null;
	}

	public int getCount(Object component) {
		return getItems(component).length;
	}

	public Object getParent(Object component) {
		return ((Component) component).getParent();
	}

	/** Finds a widget by its "name" among all the widgets. */
	public Object find(String name) {
		Component[] cs = getComponents();
		for (int i = 0; i < cs.length; i++) {
			Object found = find(cs[i], name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Finds a widget by its "name" in the component and its items, at any depth. */
	public Object find(Object component, String name) {
		Component c = (Component) component;
		if (name.equals(c.getName()))
			return c;
		if (c instanceof JPanel) {
			Component[] cs = ((JPanel) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				Object found = find(cs[i], name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// ===== properties

	/** "text", "name" or "tooltip". */
	public void setString(Object component, String key, String value) {
		JComponent w = (JComponent) component;
		if ("name".equals(key))
			w.setName(value);
		else if ("tooltip".equals(key))
			w.setToolTipText(value);
		else if (!"text".equals(key))
			throw new IllegalArgumentException("unknown string property: " + key);
		else if (w instanceof JLabel)
			((JLabel) w).setText(value);
		else if (w instanceof AbstractButton)
			((AbstractButton) w).setText(value);
		else if (w instanceof JComboBox) {
			JComboBox b = (JComboBox) w;
			for (int i = 0; i < b.getItemCount(); i++)
				if (String.valueOf(b.getItemAt(i)).equals(value))
					setInteger(b, "selected", i);
		}
		changed(w);
	}

	public String getString(Object component, String key) {
		JComponent w = (JComponent) component;
		if ("name".equals(key))
			return w.getName();
		if ("tooltip".equals(key))
			return w.getToolTipText();
		if (w instanceof JLabel)
			return ((JLabel) w).getText();
		if (w instanceof AbstractButton)
			return ((AbstractButton) w).getText();
		if (w instanceof JComboBox) {
			Object item = ((JComboBox) w).getSelectedItem();
			return item == null ? null : item.toString();
		}
		return null;
	}

	/** "selected" (the chosen index of a combobox) or a layout property such as "columns", "width". */
	public void setInteger(Object component, String key, int value) {
		JComponent w = (JComponent) component;
		if ("selected".equals(key) && w instanceof JComboBox) {
			JComboBox b = (JComboBox) w;
			silent++;
			try {
				b.setSelectedIndex(value >= 0 && value < b.getItemCount() ? value : -1);
			} finally {
				silent--;
			}
		} else
			w.putClientProperty(":" + key, Integer.valueOf(value));
		changed(w);
	}

	public int getInteger(Object component, String key) {
		if ("selected".equals(key) && component instanceof JComboBox)
			return ((JComboBox) component).getSelectedIndex();
		return prop((Component) component, key, "colspan".equals(key) ? 1 : 0);
	}

	/** "enabled", "visible" or "selected" (checkbox). */
	public void setBoolean(Object component, String key, boolean value) {
		JComponent w = (JComponent) component;
		if ("enabled".equals(key))
			w.setEnabled(value);
		else if ("visible".equals(key))
			w.setVisible(value);
		else if ("selected".equals(key))
			((AbstractButton) w).setSelected(value);
		else
			throw new IllegalArgumentException("unknown boolean property: " + key);
		changed(w);
	}

	public boolean getBoolean(Object component, String key) {
		JComponent w = (JComponent) component;
		if ("enabled".equals(key))
			return w.isEnabled();
		if ("visible".equals(key))
			return w.isVisible();
		if ("selected".equals(key))
			return ((AbstractButton) w).isSelected();
		throw new IllegalArgumentException("unknown boolean property: " + key);
	}

	/**
	 * "alignment" (left, center, right: the text) and "valign" (top, center, bottom: the widget at
	 * its preferred size in its cell, which it fills otherwise),
	 * "type" (link).
	 */
	public void setChoice(Object component, String key, String value) {
		JComponent w = (JComponent) component;
		if ("alignment".equals(key)) {
			int a = "center".equals(value) ? SwingConstants.CENTER
					: "right".equals(value) ? SwingConstants.RIGHT : SwingConstants.LEFT;
			if (w instanceof JLabel)
				((JLabel) w).setHorizontalAlignment(a);
			else if (w instanceof AbstractButton)
				((AbstractButton) w).setHorizontalAlignment(a);
		} else if ("valign".equals(key))
			w.putClientProperty(":valign", value);
		else if ("type".equals(key) && "link".equals(value)) {
			AbstractButton b = (AbstractButton) w;
			b.setBorder(BorderFactory.createEmptyBorder());
			b.setContentAreaFilled(false);
			b.setFocusPainted(false);
			b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else
			throw new IllegalArgumentException("unknown choice: " + key + "=" + value);
		changed(w);
	}

	/** Shows the image (waiting for it to load) on a label or button; null removes it. */
	public void setIcon(Object component, String key, Image icon) {
		ImageIcon i = icon == null ? null : new ImageIcon(icon);
		if (component instanceof JLabel)
			((JLabel) component).setIcon(i);
		else
			((AbstractButton) component).setIcon(i);
		changed((JComponent) component);
	}

	/** The loaded image at the path (class-relative, or absolute with a leading /), or null when there is none. */
	public Image getIcon(String path) {
		URL url = getClass().getResource(path);
		if (url == null)
			return null;
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			return null;
		}
		return tracker.isErrorID(0) ? null : image;
	}

	/** "background" or "foreground". */
	public void setColor(Object component, String key, Color color) {
		JComponent w = (JComponent) component;
		if ("background".equals(key)) {
			w.setBackground(color);
			if (w instanceof JLabel)
				w.setOpaque(true);
		} else
			w.setForeground(color);
		changed(w);
	}

	public void setFont(Object component, Font font) {
		((JComponent) component).setFont(font);
		changed((JComponent) component);
	}

	public void putProperty(Object component, Object key, Object value) {
		((JComponent) component).putClientProperty(key, value);
	}

	public Object getProperty(Object component, Object key) {
		return ((JComponent) component).getClientProperty(key);
	}

	public void setResourceBundle(ResourceBundle resourcebundle) {
		bundle = resourcebundle;
	}

	private void changed(JComponent w) {
		w.revalidate();
		w.repaint();
	}

	private static int prop(Component c, String key, int otherwise) {
		Object v = ((JComponent) c).getClientProperty(":" + key);
		return v instanceof Integer ? ((Integer) v).intValue() : otherwise;
	}

	// ===== actions

	/** Makes a user's click or choice on the widget call method (see the class comment) on the handler. */
	public void setMethod(Object component, String key, String method, Object root, Object handler) {
		((JComponent) component).putClientProperty(ACTION, new Object[] { method.trim(), handler });
	}

	private void invoke(JComponent w) {
		Object[] action = (Object[]) w.getClientProperty(ACTION);
		if (action == null)
			return;
		String call = (String) action[0];
		Object handler = action[1];
		int open = call.indexOf('(');
		String name = open < 0 ? call : call.substring(0, open).trim();
		List args = new ArrayList();
		if (open >= 0) {
			String inner = call.substring(open + 1, call.lastIndexOf(')')).trim();
			String[] parts = inner.length() == 0 ? new String[0] : inner.split(",");
			for (int i = 0; i < parts.length; i++)
				args.add(argument(w, parts[i].trim()));
		}
		Method[] methods = handler.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(name) && fits(methods[i].getParameterTypes(), args)) {
				try {
					methods[i].invoke(handler, args.toArray());
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				return;
			}
		System.err.println("Thinlet: no public method " + call + " in " + handler.getClass().getName());
	}

	private Object argument(JComponent w, String arg) {
		if ("this".equals(arg))
			return w;
		if ("this.selected".equals(arg))
			return w instanceof JComboBox ? Integer.valueOf(((JComboBox) w).getSelectedIndex())
					: Boolean.valueOf(((AbstractButton) w).isSelected());
		if (arg.startsWith("this."))
			return getString(w, arg.substring(5));
		return Integer.valueOf(arg);
	}

	private static boolean fits(Class[] types, List args) {
		if (types.length != args.size())
			return false;
		for (int i = 0; i < types.length; i++) {
			Class t = types[i] == int.class ? Integer.class : types[i] == boolean.class ? Boolean.class : types[i];
			Object a = args.get(i);
			if (a == null ? types[i].isPrimitive() : !t.isInstance(a))
				return false;
		}
		return true;
	}

	// ===== layouts

	/** Builds the widgets of an XML layout (class-relative path, or absolute with a leading /); returns the root widget. */
	public Object parse(String path) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null)
			throw new IOException("no layout " + path);
		try {
			return build((Element) parseDOM(in));
		} finally {
			in.close();
		}
	}

	private Object build(Element e) {
		Object widget = create(e.getTagName());
		JComponent w = (JComponent) widget;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				add(widget, build((Element) n));
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.item(i).getNodeName();
			String value = attributes.item(i).getNodeValue();
			if ("text".equals(key) || "tooltip".equals(key)) {
				if (bundle != null && bundle.containsKey(value))
					value = bundle.getString(value);
				setString(w, key, value);
			} else if ("name".equals(key))
				setString(w, key, value);
			else if ("icon".equals(key))
				setIcon(w, key, getIcon(value));
			else if ("action".equals(key))
				setMethod(w, key, value, w, this);
			else if ("alignment".equals(key) || "valign".equals(key) || "type".equals(key))
				setChoice(w, key, value);
			else if ("background".equals(key) || "foreground".equals(key))
				setColor(w, key, Color.decode(value));
			else if ("font".equals(key))
				setFont(w, font(value));
			else if ("enabled".equals(key) || "visible".equals(key) || ("selected".equals(key) && !(w instanceof JComboBox)))
				setBoolean(w, key, Boolean.valueOf(value).booleanValue());
			else if (INTS.indexOf(" " + key + " ") >= 0)
				setInteger(w, key, Integer.parseInt(value));
			else
				throw new IllegalArgumentException("unknown attribute " + key + " of " + e.getTagName());
		}
		return w;
	}

	/** A font from words such as "bold 14" or "Arial italic 12". */
	private Font font(String value) {
		String family = FONT.getName();
		int style = Font.PLAIN, size = FONT.getSize();
		String[] words = value.trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			if ("bold".equalsIgnoreCase(words[i]))
				style |= Font.BOLD;
			else if ("italic".equalsIgnoreCase(words[i]))
				style |= Font.ITALIC;
			else if (words[i].matches("\\d+"))
				size = Integer.parseInt(words[i]);
			else if (!"plain".equalsIgnoreCase(words[i]))
				family = words[i];
		}
		return new Font(family, style, size);
	}

	// ===== XML documents (DOM): nodes are org.w3c.dom elements

	/** Reads an XML document and returns its root element; a null stream throws. */
	public Object parseDOM(InputStream inputstream) throws IOException {
		if (inputstream == null)
			throw new IOException("no XML stream");
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputstream).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/** The attribute's value, or null when absent. */
	public String getDOMAttribute(Object node, String key) {
		Element e = (Element) node;
		return e.hasAttribute(key) ? e.getAttribute(key) : null;
	}

	/** The number of direct child elements named key. */
	public int getDOMCount(Object node, String key) {
		int count = 0;
		while (getDOMNode(node, key, count) != null)
			count++;
		return count;
	}

	/** The index-th direct child element named key, or null. */
	public Object getDOMNode(Object node, String key, int index) {
		for (Node n = ((Node) node).getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && key.equals(n.getNodeName()) && index-- == 0)
				return n;
		return null;
	}

	/** The node's text, or null when empty. */
	public String getDOMText(Object node) {
		String text = ((Node) node).getTextContent().trim();
		return text.length() == 0 ? null : text;
	}

	// ===== helpers

	/** A combobox item; the combobox shows its text. */
	private static class Choice extends JLabel {
		public String toString() {
			return getText();
		}
	}

	/**
	 * The grid of a panel: cells fill rows of "columns" (0 = one row), a column as wide as its
	 * widest cell, a row as high as its highest; a widget fills its cell unless "valign" is set.
	 */
	private static class Grid implements LayoutManager {
		public void addLayoutComponent(String name, Component c) {}
		public void removeLayoutComponent(Component c) {}

		public Dimension preferredLayoutSize(Container parent) {
			return arrange(parent, false);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return arrange(parent, false);
		}

		public void layoutContainer(Container parent) {
			arrange(parent, true);
		}

		private static Dimension arrange(Container parent, boolean place) {
			List cs = new ArrayList();
			Component[] all = parent.getComponents();
			for (int i = 0; i < all.length; i++)
				if (all[i].isVisible())
					cs.add(all[i]);
			int n = cs.size(), columns = prop(parent, "columns", 0), gap = prop(parent, "gap", 0);
			boolean oneRow = columns <= 0;
			if (oneRow)
				columns = Math.max(1, n);
			int[] col = new int[n], row = new int[n], span = new int[n];
			Dimension[] pref = new Dimension[n];
			int c = 0, r = 0;
			for (int i = 0; i < n; i++) {
				Component w = (Component) cs.get(i);
				span[i] = oneRow ? 1 : Math.max(1, Math.min(prop(w, "colspan", 1), columns));
				if (c + span[i] > columns) {
					c = 0;
					r++;
				}
				col[i] = c;
				row[i] = r;
				c += span[i];
				pref[i] = new Dimension(w.getPreferredSize());
				if (prop(w, "width", 0) > 0)
					pref[i].width = prop(w, "width", 0);
				if (prop(w, "height", 0) > 0)
					pref[i].height = prop(w, "height", 0);
			}
			int[] widths = new int[columns], heights = new int[n == 0 ? 0 : r + 1];
			for (int i = 0; i < n; i++) {
				heights[row[i]] = Math.max(heights[row[i]], pref[i].height);
				if (span[i] == 1)
					widths[col[i]] = Math.max(widths[col[i]], pref[i].width);
			}
			for (int i = 0; i < n; i++) {
				int missing = pref[i].width - sum(widths, col[i], span[i], gap);
				if (span[i] > 1 && missing > 0)
					widths[col[i] + span[i] - 1] += missing;
			}
			int top = prop(parent, "top", 0), left = prop(parent, "left", 0);
			if (place)
				for (int i = 0; i < n; i++) {
					int x = left + sum(widths, 0, col[i], gap) + (col[i] > 0 ? gap : 0);
					int y = top + sum(heights, 0, row[i], gap) + (row[i] > 0 ? gap : 0);
					int w = sum(widths, col[i], span[i], gap), h = heights[row[i]];
					JComponent widget = (JComponent) cs.get(i);
					Object valign = widget.getClientProperty(":valign");
					if (valign != null && pref[i].height < h) {
						y += "top".equals(valign) ? 0 : "bottom".equals(valign) ? h - pref[i].height : (h - pref[i].height) / 2;
						h = pref[i].height;
					}
					widget.setBounds(x, y, w, h);
				}
			return new Dimension(left + sum(widths, 0, columns, gap), top + sum(heights, 0, heights.length, gap));
		}

		/** The width of count cells from first, with the gaps between them. */
		private static int sum(int[] sizes, int first, int count, int gap) {
			int s = 0;
			for (int i = first; i < first + count; i++)
				s += sizes[i] + (i > first ? gap : 0);
			return s;
		}
	}
}
