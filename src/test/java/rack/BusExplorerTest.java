/*
 * Checks the paging of BusExplorer's slave list through its UI components, found by name. Slaves
 * are added at even drops, then pages are changed and the page size switched; shown collects the
 * visible drop nodes and pages sums up page count, list size, arrow buttons and current page in
 * one string.
 */
package rack;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BusExplorerTest {

	/**
	 * Nodes are found under the names of drops 0 to 64.
	 */
	private final BusExplorer bus = new BusExplorer(null, 64);

	private List<Integer> shown() {
		List<Integer> nodes = new ArrayList<>();
		for (int i = 0; i <= 64; i++) {
			Object node = bus.find(Integer.toString(i));
			if (node != null && bus.getBoolean(node, "visible"))
				nodes.add(i);
		}
		return nodes;
	}

	/**
	 * "<" and ">" appear only when the previous or next button is enabled; currentPage counts from
	 * 0.
	 */
	private String pages() {
		Object combo = bus.find("pageCombo");
		return bus.getString(bus.find("pageNumber"), "text") + " pages, " + bus.getCount(combo) + " in the list, "
				+ (bus.getBoolean(bus.find("PreviousButton"), "enabled") ? "<" : "") + (bus.currentPage + 1)
				+ (bus.getBoolean(bus.find("NextButton"), "enabled") ? ">" : "");
	}

	@Test
	void pagesCountTheSlavesAndShowThemInTurn() {
		// Twelve slaves at drops 2 to 24.
		for (int i = 1; i <= 12; i++)
			bus.addNewDevice(i * 2);
		bus.updateCurrentPage();
		assertEquals("12", bus.getString(bus.find("slaveNumber"), "text"));
		assertEquals("3 pages, 3 in the list, 1>", pages());
		// Page 1 also shows node 0; at 5 slaves a page, 12 slaves make 3 pages.
		assertEquals(List.of(0, 2, 4, 6, 8, 10), shown());

		bus.throwNextPage();
		assertEquals("3 pages, 3 in the list, <2>", pages());
		assertEquals(List.of(12, 14, 16, 18, 20), shown());
		bus.throwNextPage();
		assertEquals("3 pages, 3 in the list, <3", pages());
		assertEquals(List.of(22, 24), shown());
		// 10 a page: page 3 would start past the last slave, so paging restarts at page 1
		bus.throwNbSlaveToDispChange("10");
		assertEquals("2 pages, 2 in the list, 1>", pages());
		// Node 0 plus 10 slaves.
		assertEquals(11, shown().size());
		// Page index 1 is the second page, and -1 leaves it there.
		bus.throwChangePage(1);
		assertEquals(List.of(22, 24), shown());
		bus.throwChangePage(-1);
		assertEquals(List.of(22, 24), shown());
		bus.throwPreviousPage();
		assertEquals("2 pages, 2 in the list, 1>", pages());

		bus.throwNbSlaveToDispChange("all");
		assertEquals("1 pages, 1 in the list, 1", pages());
		// "all" puts node 0 and the 12 slaves on a single page.
		assertEquals(13, shown().size());
	}
}
