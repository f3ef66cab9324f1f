package thinlet;

/** SKELETON - to be replaced by the stand-in. */
public class FrameLauncher extends java.awt.Frame {
	public FrameLauncher(String title, Thinlet content, int width, int height) {}
}
