package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the applet host (the browser's applet plug-in): shows one applet in a window with
 * its parameters and code base, calls init() and start(), and stop() and destroy() when the window
 * is closed.
 * <p>
 * Usage: <code>java host.AppletHost &lt;applet class&gt; [name=value ...]</code>; the parameters
 * width and height size the window (800 x 560 by default). The code base is the folder named by the
 * system property applet.codebase, by default src/main/web/applet/ (the page's images lie in
 * src/main/web/images/).
 */
public class AppletHost implements AppletStub, AppletContext {

	private final Map<String, String> parameters = new HashMap<String, String>();
	private final URL codeBase;
	private final Frame frame;

	public AppletHost(String title, Map<String, String> parameters) throws MalformedURLException {
		this.parameters.putAll(parameters);
		String dir = new File(System.getProperty("applet.codebase", "src/main/web/applet")).getAbsoluteFile().toURI().toString();
		codeBase = new URL(dir.endsWith("/") ? dir : dir + "/");
		frame = new Frame(title);
	}

	/** Shows the applet, then runs init() and start(). */
	public void show(final Applet applet) {
		applet.setStub(this);
		frame.add(applet);
		frame.setSize(size("width", 800), size("height", 560));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.validate();
		applet.start();
	}

	private int size(String name, int byDefault) {
		String value = parameters.get(name);
		return value == null ? byDefault : Integer.parseInt(value);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		new AppletHost(args[0], parameters).show(applet);
	}

	// AppletStub

	public boolean isActive() {
		return frame.isVisible();
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		frame.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet>emptyList());
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyList().iterator();
	}
}
