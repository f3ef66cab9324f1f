/*
 * Runs the CPU, analog and CANopen zooms each inside an AppletHost with only a ModuleSlot
 * parameter, against PlcFixture's default PLC, and waits until each panel shows PLC data. Each
 * zoom connects on its own, so the analog and CPU zooms must hold distinct beans.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinofen.sysdiag.pbf.PlcFixture;

import java.applet.Applet;
import java.util.Map;

import host.AppletHost;
import org.junit.jupiter.api.Test;

/** The zooms alone in the applet host, each with its own connection and its module's ModuleSlot. */
class StandaloneZoomsTest {

	/**
	 * Shows the applet in a host named after its class and returns it so the caller keeps the
	 * typed reference.
	 */
	private static <T extends Applet> T show(T applet, String moduleSlot) throws Exception {
		new AppletHost(applet.getClass().getName(), Map.of("ModuleSlot", moduleSlot)).show(applet);
		return applet;
	}

	@Test
	void theCpuAnalogAndCanopenZoomsRunAloneOnTheirModuleSlot() throws Exception {
		PlcFixture.useDefault();
		CPUApplet cpu = show(new CPUApplet(), "0");
		ANAApplet analog = show(new ANAApplet(), "2");
		CANApplet can = show(new CANApplet(), "0");
		try {
			// Each check is passed to await as a condition rather than asserted once, as the
			// panels fill from the monitors.
			PlcFixture.await("the CPU's state", () -> "Run".equals(cpu.cpuPanel.getString(cpu.cpuPanel.find("Proc State"), "text")));
			// Six channels and a first input of 1234 are expected from the default PLC for slot 2.
			PlcFixture.await("the analog values", () -> analog.anaPanel.channelNb == 6
					&& "1234".equals(analog.anaPanel.iVals[0].getText()));
			PlcFixture.await("the CANopen master", () -> can.canPanel.getString(can.canPanel.find("Master state"), "text").startsWith("0x"));
			assertTrue(analog.getComm().isConnected() && analog.getComm() != cpu.getComm());
		} finally {
			// Every applet is stopped then destroyed even when an await fails.
			for (Applet a : new Applet[] { cpu, analog, can }) {
				a.stop();
				a.destroy();
			}
		}
	}
}
