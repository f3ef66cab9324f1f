package thinlet;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the Thinlet toolkit's frame launcher: a window showing the content in an area of
 * the given size; closing the window ends the program.
 */
public class FrameLauncher extends Frame {
	public FrameLauncher(String title, Thinlet content, int width, int height) {
		super(title);
		add(content);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		addNotify();
		Insets insets = getInsets();
		setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
		setVisible(true);
	}
}
