/*
 * Tests ElementSplitter and ImageSplitter, both through the text their main methods print and
 * through direct calls. The segments are read back as min-max bounds. An element cuts a range at
 * its start and at start plus length. A section cuts rows first, then columns inside only the rows
 * it covers.
 */
package rack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SplitterTest {

	/**
	 * Example: cuts at 1 and 5 in the range 0-10 give "0-1 1-5 5-10".
	 */
	private static String bounds(ElementSplitter s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.size(); i++)
			b.append(s.getElementAt(i).getMinBound()).append('-').append(s.getElementAt(i).getMaxBound()).append(' ');
		return b.toString().trim();
	}

	/**
	 * System.out is restored in finally, so a main that throws does not leave later output going
	 * to the buffer.
	 */
	private static String printed(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void mainsPrintTheirSplits() {
		String elements = printed(() -> ElementSplitter.main(new String[0]));
		assertTrue(elements.startsWith("==== 0 --> 1"), elements);
		assertTrue(elements.contains("==== 3 --> 5") && elements.contains("==== 7 --> 10"), elements);

		String image = printed(() -> ImageSplitter.main(new String[0]));
		// rows cut at 1, 2, 3, 5 and 7; the row 3-5 is cut in columns at 1, 2, 4 and 8
		assertTrue(image.contains("==== 3 --> 5"), image);
		assertTrue(image.contains("==== 4 --> 8"), image);
	}

	@Test
	void elementSplitterCutsAtBothEndsOfARangeAndIgnoresCutsOutside() {
		ElementSplitter s = new ElementSplitter(0, 10);
		// The cuts fall at 1 and at 1 + 4 = 5.
		s.addElement(1, 4);
		assertEquals("0-1 1-5 5-10", bounds(s));
		s.addElement(1, 1);
		assertEquals("0-1 1-2 2-5 5-10", bounds(s));
		s.addElement(8, 5); // reaches past the end: only the start cut
		assertEquals("0-1 1-2 2-5 5-8 8-10", bounds(s));
		s.addElement(20, 3); // outside: nothing
		assertEquals(5, s.size());

		Vector covered = s.getElementsOverlappedBy(1, 5);
		// the segment that starts at the upper bound is not covered
		assertEquals(2, covered.size());
		assertEquals(5, ((ElementSplitter.Element) covered.lastElement()).getMaxBound());
	}

	@Test
	void imageSplitterMarksOnlyTheCellsOfASection() throws Exception {
		ImageSplitter s = new ImageSplitter(0, 70, 60, 170);
		s.setDefaultTooltip("CPU");
		// The section at x 10, y 120, width 40, height 30 cuts rows at 120 and 150, and columns at
		// 10 and 50 only in the row 120-150.
		s.addSection(10, 120, 40, 30, "Ethernet", "port");

		assertEquals(3, s.size()); // rows 70-120, 120-150, 150-240
		ElementSplitter above = (ElementSplitter) s.getElementAt(0).getInnerObject();
		ElementSplitter port = (ElementSplitter) s.getElementAt(1).getInnerObject();
		assertEquals(1, above.size());
		assertNull(above.getElementAt(0).getZoom());
		assertEquals("CPU", above.getElementAt(0).getTooltip());
		assertEquals("0-10 10-50 50-60", bounds(port));
		assertEquals("Ethernet", port.getElementAt(1).getZoom());
		assertEquals("port", port.getElementAt(1).getTooltip());
		assertNull(port.getElementAt(2).getZoom());
		// the rows made by the cut have columns of their own
		assertEquals(1, ((ElementSplitter) s.getElementAt(2).getInnerObject()).size());

		// a section over two columns of a row marks both
		s.addSection(10, 120, 50, 10, "CANopen", "bus");
		// The row is fetched again because the cut at 120 + 10 = 130 splits 120-150, so index 1
		// now holds 120-130. Its column cuts at 10 and 60 add nothing new, since 60 is the end.
		port = (ElementSplitter) s.getElementAt(1).getInnerObject();
		assertEquals("0-10 10-50 50-60", bounds(port));
		assertEquals("CANopen", port.getElementAt(1).getZoom());
		assertEquals("CANopen", port.getElementAt(2).getZoom());
		assertEquals("bus", port.getElementAt(2).getTooltip());
	}
}
