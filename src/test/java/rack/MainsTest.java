/*
 * Runs the main methods of BusExplorer, CANPanel and CPUPanel, finds each window they made visible
 * through Frame.getFrames, checks named components and values in its content, then builds a
 * CANZoom directly. Each main must have shown its frame before opened is called, since opened only
 * looks at frames that are visible.
 */
package rack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.prinofen.sysdiag.pbf.PlcFixture;
import com.prinofen.sysdiag.pbf.zoom.CANPanel;
import com.prinofen.sysdiag.pbf.zoom.CPUPanel;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** The panels' own mains open their windows with their layouts; rack.CANZoom builds from CANZoom.xml. */
class MainsTest {

	/**
	 * Takes the first visible frame with the title in which PlcFixture.find locates content of the
	 * type, disposes it and returns that content. A frame with the right title but other content
	 * is passed over, so BusExplorer and CPUPanel can share the title "BusExplorer".
	 */
	private static <T> T opened(String title, Class<T> type) {
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && title.equals(frame.getTitle())) {
				T content = PlcFixture.find(frame, type);
				if (content != null) {
					frame.dispose();
					return content;
				}
			}
		throw new AssertionError("no window " + title + " showing a " + type.getSimpleName());
	}

	@Test
	void theMainsOpenTheirWindowsWithTheirLayouts() {
		BusExplorer.main(new String[0]);
		BusExplorer bus = opened("BusExplorer", BusExplorer.class);
		assertEquals("50", bus.getString(bus.find("slaveNumber"), "text"));
		assertEquals("10", bus.getString(bus.find("pageNumber"), "text"));
		assertEquals(Color.red, ((JComponent) bus.find(bus.find("45"), "nodeNumber")).getBackground());
		assertEquals("-63-", bus.getString(bus.find(bus.find("63"), "deviceIndentification"), "text"));

		CANPanel.main(new String[0]);
		CANPanel can = opened("CAN", CANPanel.class);
		assertNotNull(can.find("Master state"));
		assertNotNull(can.find("busButton"));

		CPUPanel.main(new String[0]);
		CPUPanel cpu = opened("BusExplorer", CPUPanel.class);
		assertNotNull(cpu.find("Proc State"));
		assertNotNull(cpu.find("values"));

		CANZoom zoom = new CANZoom();
		assertNotNull(zoom.find("Max cycle"));
	}
}
