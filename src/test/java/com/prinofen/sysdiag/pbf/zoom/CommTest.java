/*
 * Checks which CommApplet owns and closes a PBFCommBean, and how a MonitorConf polls on its own
 * thread once registered. The second test counts the calls of a subclass over real sleeps measured
 * in MonitorConf.POLL_PERIOD, so its assertions depend on the poll keeping to that period.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommTest {

	@Test
	void aStandaloneAppletConnectsItsOwnBeanAndASharedOneUsesItsParents() {
		// An applet built without arguments owns its bean: after init the bean is connected and
		// has a server.
		CommApplet owner = new CommApplet();
		owner.init();
		PBFCommBean bean = owner.getComm();
		assertNotNull(bean);
		assertTrue(bean.isConnected());
		assertNotNull(bean.getServer());

		// Built with true and an owner, the applet takes the owner's bean, so destroying it must
		// not disconnect that bean.
		CommApplet shared = new CommApplet(true, owner);
		shared.init();
		assertSame(bean, shared.getComm());
		shared.destroy();
		assertTrue(bean.isConnected(), "a shared applet leaves the connection to its owner");

		owner.destroy();
		assertFalse(bean.isConnected());
	}

	/** Counts the polls of a monitor; the third action throws. */
	static class CountingMonitor extends MonitorConf {
		/**
		 * The poll thread appends while the test thread copies and counts, hence the synchronized
		 * list.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		CountingMonitor(PBFCommBean bean) {
			super(bean);
		}

		public boolean action() {
			calls.add("action");
			// The size reaches 5 on the third action (action, callback, action, callback, action),
			// so that action throws and no callback follows it.
			if (calls.size() == 5)
				throw new IllegalStateException("one bad cycle");
			return true;
		}

		public boolean callback() {
			calls.add("callback");
			return true;
		}

		public void stop() {
			calls.add("stop");
		}
	}

	@Test
	void thePollReadsThenPublishesUntilDeregisteredAndStopsOnceWhenDisconnected() throws Exception {
		PBFCommBean bean = new PBFCommBean();
		bean.connect();
		CountingMonitor monitor = new CountingMonitor(bean);
		assertSame(bean.getServer(), monitor.server);

		monitor.register();
		monitor.register(); // a second register starts no second poll
		// Four periods leave room for at least three cycles; the first six entries show the
		// throwing cycle skipped its callback and the next action still ran.
		Thread.sleep(4 * MonitorConf.POLL_PERIOD);
		List<String> seen = new ArrayList<String>(monitor.calls);
		assertTrue(seen.size() >= 6, seen.toString());
		assertEquals(List.of("action", "callback", "action", "callback", "action", "action"), seen.subList(0, 6),
				"a cycle that throws is skipped and the poll goes on");

		// Disconnecting while registered must give exactly one stop over the next three periods,
		// not one per cycle.
		bean.disconnect();
		Thread.sleep(3 * MonitorConf.POLL_PERIOD);
		monitor.deregister();
		int stops = Collections.frequency(monitor.calls, "stop");
		assertEquals(1, stops);
		// The count taken after deregister must not grow over two more periods.
		int count = monitor.calls.size();
		Thread.sleep(2 * MonitorConf.POLL_PERIOD);
		assertEquals(count, monitor.calls.size(), "no poll after deregister");
	}
}
