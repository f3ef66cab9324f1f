/*
 * Polls a fieldbus master in two phases. action reads bus and slave state into the "new" fields,
 * then callback compares them with the "old" snapshot, fires property changes for what differs and
 * copies new into old. Subclasses supply the three reads, and this class owns the comparison, the
 * round-robin slave identification and a single "Invalid" event when data goes missing. The
 * configured and status arrays are indexed by slave number from 1, so their copy loops skip index
 * 0.
 */
package com.prinofen.sysdiag.pbf.zoom;

public abstract class MonitorBus extends MonitorConf {

	/**
	 * Values passed to fireIdentProperties: false fires every known identification, true fires
	 * only those that differ from the old snapshot.
	 */
	private static final boolean IDENT_FIRE_ALL = false;
	private static final boolean IDENT_FIRE_CHANGE = true;

	protected Boolean[] newSlavesConfigured;
	protected Boolean[] oldSlavesConfigured;
	protected Boolean[] newSlavesStatus;
	protected Boolean[] oldSlavesStatus;
	protected DeviceIdentification[] newDeviceIdent;
	protected DeviceIdentification[] oldDeviceIdent;

	protected int[] slavesToIdentify = null;

	protected Boolean newBusInError;
	protected Boolean oldBusInError;

	/**
	 * Upper bound on slaves identified per action call, which spreads identification over several
	 * polling cycles.
	 */
	private final static int NB_IDENT_ON_ACTION = 5;

	private int currentSlaveToIdent = 0;

	protected MonitorBus(PBFCommBean pbfCommBean) {
		super(pbfCommBean);
	}

	public int[] getSlavesToIdentify() {
		return slavesToIdentify;
	}

	public void setSlavesToIdentify(int[] slavesToIdentify) {
		this.slavesToIdentify = slavesToIdentify;
	}

	public boolean action() {
		boolean actionSuccessfull = true;

		try {
			// Slaves are read only while the bus is not in error. A null newBusInError also ends
			// in the catch below, which leaves every new field null.
			getBusStatus();
			if (!newBusInError)
				getSlavesStatus();
		} catch (Exception e) {
			newBusInError = null;
			newSlavesConfigured = null;
			newSlavesStatus = null;
		}

		try {
			if (newBusInError != null && !newBusInError.booleanValue() && slavesToIdentify != null) {
				// identify at most NB_IDENT_ON_ACTION slaves per cycle
				if (currentSlaveToIdent >= slavesToIdentify.length)
					currentSlaveToIdent = 0;
				// The scan resumes where the previous one stopped. Example: with 12 slaves and the
				// cursor at 10, it identifies entries 10 and 11 and wraps the cursor to 0. The
				// next call handles entries 0 to 4 and leaves the cursor at 5. Only slaves whose
				// configured flag is true are actually read.
				int firstSlaveToIdent = currentSlaveToIdent;
				for (int i = firstSlaveToIdent; i < Math.min(firstSlaveToIdent + NB_IDENT_ON_ACTION,
						slavesToIdentify.length); i++) {
					currentSlaveToIdent = (currentSlaveToIdent + 1) % slavesToIdentify.length;
					if (newSlavesConfigured[slavesToIdentify[i]].booleanValue()) {
						getSlaveIdentification(slavesToIdentify[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			newDeviceIdent = null;
		}

		// The first missing piece decides the result. fireError runs only when the matching old
		// value existed, so "Invalid" fires once on entering the error state instead of on every
		// cycle.
		if (newBusInError == null) {
			actionSuccessfull = false;
			if (oldBusInError != null)
				fireError();
		} else if (newSlavesConfigured == null) {
			actionSuccessfull = false;
			if (oldSlavesConfigured != null)
				fireError();
		} else if (newSlavesStatus == null) {
			actionSuccessfull = false;
			if (oldSlavesStatus != null)
				fireError();
		}

		return actionSuccessfull;
	}

	protected abstract void getSlaveIdentification(int i);

	protected abstract void getSlavesStatus();

	protected abstract void getBusStatus();

	/**
	 * Marks every old slave as unconfigured and not OK, so the next good callback sees changes,
	 * and restarts identification from the first slave.
	 */
	protected void fireError() {
		for (int i = 0; oldSlavesStatus != null && i < oldSlavesStatus.length; i++) {
			oldSlavesStatus[i] = Boolean.FALSE;
			oldSlavesConfigured[i] = Boolean.FALSE;
		}
		currentSlaveToIdent = 0;
		firePropertyChange("Invalid", null, null); //$NON-NLS-1$
	}

	/**
	 * A missing bus value fires the error every time. Missing slave data fires it only if both old
	 * arrays exist. Identification is fired in full unless all three old snapshots exist. While
	 * the bus is in error, only the bus-disabled transition can fire.
	 */
	public boolean callback() {
		if (newBusInError == null) {
			fireError();
			return true;
		} else if (!newBusInError.booleanValue()) {
			if (newSlavesConfigured == null || newSlavesStatus == null) {
				if (oldSlavesConfigured != null && oldSlavesStatus != null)
					fireError();
			} else {
				fireProperties();
				if (oldSlavesConfigured != null && oldSlavesStatus != null && oldDeviceIdent != null)
					fireIdentProperties(IDENT_FIRE_CHANGE);
				else
					fireIdentProperties(IDENT_FIRE_ALL);
			}
		} else {
			fireProperties();
		}

		// Snapshots are copied after firing, so the next callback compares against what was just
		// published; the old arrays take the length of the new ones when first allocated.
		oldBusInError = newBusInError;
		if (newSlavesConfigured != null) {

			if (oldSlavesConfigured == null)
				oldSlavesConfigured = new Boolean[newSlavesConfigured.length];

			for (int i = 1; i < newSlavesConfigured.length; i++)
				oldSlavesConfigured[i] = newSlavesConfigured[i];
		}

		if (newSlavesStatus != null) {

			if (oldSlavesStatus == null)
				oldSlavesStatus = new Boolean[newSlavesStatus.length];

			for (int i = 1; i < newSlavesStatus.length; i++)
				oldSlavesStatus[i] = newSlavesStatus[i];
		}

		if (newDeviceIdent != null) {
			if (oldDeviceIdent == null)
				oldDeviceIdent = new DeviceIdentification[newDeviceIdent.length];

			for (int i = 0; i < newDeviceIdent.length; i++)
				oldDeviceIdent[i] = newDeviceIdent[i];
		}

		return true;
	}

	public void stop() {
		fireError();
	}

	private void fireProperties() {
		boolean busDisabledFired = false;
		// "Bus disabled" fires only on a transition: true when the bus enters error, false when it
		// leaves error or on the first reading. Leaving error also forces both slave events below.
		if (newBusInError.booleanValue()) {
			if (oldBusInError == null || !oldBusInError.booleanValue()) {
				firePropertyChange("Bus disabled", null, newBusInError); //$NON-NLS-1$
			}
			return;
		}

		if (oldBusInError == null || oldBusInError.booleanValue()) {
			busDisabledFired = true;
			firePropertyChange("Bus disabled", null, newBusInError); //$NON-NLS-1$
		}

		boolean fireSlaveConfigured = false;
		if (oldSlavesConfigured == null || busDisabledFired)
			fireSlaveConfigured = true;
		else
			for (int i = 1; i < newSlavesConfigured.length; i++)
				if (!newSlavesConfigured[i].equals(oldSlavesConfigured[i]))
					fireSlaveConfigured = true;

		if (fireSlaveConfigured) {
			firePropertyChange("Slave present", null, newSlavesConfigured); //$NON-NLS-1$
			// the listener rebuilt its slaves without identification: identify them all again
			newDeviceIdent = null;
			oldDeviceIdent = null;
		}

		boolean fireSlaveStatus = false;
		if (oldSlavesStatus == null || busDisabledFired)
			fireSlaveStatus = true;
		else
			for (int i = 1; i < newSlavesStatus.length; i++)
				if (!newSlavesStatus[i].equals(oldSlavesStatus[i]))
					fireSlaveStatus = true;

		if (fireSlaveStatus)
			firePropertyChange("Slave status", null, newSlavesStatus); //$NON-NLS-1$
	}

	private void fireIdentProperties(boolean method) {
		if (newDeviceIdent == null)
			return;

		if (method == IDENT_FIRE_ALL) {
			for (int i = 0; i < newDeviceIdent.length; i++) {
				if (newDeviceIdent[i] != null)
					firePropertyChange("Present ref", null, newDeviceIdent[i]); //$NON-NLS-1$
			}
			return;
		}

		for (int i = 0; i < newDeviceIdent.length; i++) {
			if (newDeviceIdent[i] != null) {
				if (oldDeviceIdent[i] == null || !newDeviceIdent[i].equals(oldDeviceIdent[i])) {
					firePropertyChange("Present ref", null, newDeviceIdent[i]); //$NON-NLS-1$
				}
			}
		}

	}

	/**
	 * fireError runs first, then the snapshots are cleared, so the next registration starts as if
	 * nothing had been seen and fires every property again.
	 */
	public void deregister() {
		super.deregister();
		fireError();
		oldBusInError = null;
		oldDeviceIdent = null;
		oldSlavesConfigured = null;
		oldSlavesStatus = null;
	}
}
