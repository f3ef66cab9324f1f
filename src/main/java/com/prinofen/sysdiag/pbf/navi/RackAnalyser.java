/*
 * Polls the status of every slot of one rack on a background thread and reports each change as an
 * "Update Module" property change. startAnalyse fetches the I/O extension from the client handler
 * and then starts or resumes the thread; stopAnalyse suspends it and destroy ends it. The last
 * image of each slot is kept in oldImages, which getModuleIdent reads and setRack clears. Each
 * polling pass runs while holding this object's lock, so callers of the synchronized methods wait
 * until the pass ends, and listeners are called on the polling thread with that lock held.
 */
package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.StatusModule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * implementation of the RackAnalyzer object
 * 
 */

public class RackAnalyser implements Runnable {

	private PremiumIOInterface server;
	private ClientHandlerInterface clientHandler;
	private short rack;
	private int slotMaxNb;
	private StatusModule oldImages[];
	private Thread engine = null;
	private volatile boolean fSuspended = false;
	private volatile boolean isLoading = false;
	PropertyChangeSupport boundSupport;

	public RackAnalyser(ClientHandlerInterface clientHandler, short rack,
			int slotMaxNb) {
		super();
		boundSupport = new PropertyChangeSupport(this);
		this.clientHandler = clientHandler;
		this.rack = rack;
		this.slotMaxNb = slotMaxNb;
		// One cached status per slot; a null entry means nothing was read for that slot or the
		// cache was cleared.
		oldImages = new StatusModule[slotMaxNb];
	}

	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		boundSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		boundSupport.removePropertyChangeListener(listener);
	}

	private void firePropertyChange(String prop, Object obj1, Object obj2) {
		boundSupport.firePropertyChange(prop, obj1, obj2);
	}

	// mutator
	public synchronized void setRack(short rack) {
		// Clearing the cache makes the next pass report every occupied slot of the new rack as
		// new, with a null old value, while slots that are empty there send nothing.
		this.rack = rack;
		this.cleanRack();
	}

	public synchronized boolean isRunning() {
		return engine == null ? false : engine.isAlive()
				&& !engine.isInterrupted();

	}

	/**
	 * Accessor
	 * 
	 * @param slotNb
	 *            slot number
	 * @return image module
	 */
	public synchronized ModuleKey getModuleIdent(int slotNb) {
		// Returns null for a slot with no cached image or with data that is not valid; otherwise
		// the present module's identity takes precedence over the configured one.
		if (oldImages[slotNb] == null
				|| !oldImages[slotNb].containsValidData()) {
			return null;
		}

		if (oldImages[slotNb].isPresent()) {
			return oldImages[slotNb].getPresentModuleIdent();
		}
		else if (oldImages[slotNb].isConfigured()) {
			return oldImages[slotNb].getConfiguredModuleIdent();
		}
		else {
			return null;
		}

	}

	/**
	 * Clean rack implementation
	 */
	private void cleanRack() {
		if (oldImages != null) {
			synchronized (oldImages) {
				for (int i = 0; i < oldImages.length; i++) {
					oldImages[i] = null;
				}
			}
		}
	}

	/**
	 * Run
	 */
	public void run() {
		System.out.println("Rack Analyser Run");
		while (this.engine != null) {
			try {
				Thread.sleep(10);
				synchronized (this) {
					// Waits on this object's monitor, which startAnalyse and destroy wake with notify().
					while (fSuspended) {
						try {
							wait();
						} catch (Exception e) {
							System.err.println("Rack Analyser Waiting...");
						}
					}

					if (!fSuspended && this.engine != null) {
						isLoading = true;
						for (short i = 0; i < slotMaxNb
								&& i < oldImages.length; i++) {
							StatusModule newImage;
							try {
								// A failed read is treated like an empty slot.
								newImage = server.getStatusModule(rack, i);
							} catch (Exception e) {
								newImage = null;
							}
							if (newImage == null) {
								if (oldImages[i] != null) {
									// A module that disappeared is reported as a new, otherwise
									// empty StatusModule that holds only its slot number.
									StatusModule module = new StatusModule();
									module.setSlot(i);
									firePropertyChange("Update Module", null,
											module);
								}
							} else {
								if (oldImages[i] == null) {
									newImage.setSlot(i);
									firePropertyChange("Update Module", null,
											newImage);
								} else {
									// Equal images send no event, so a rack that does not change
									// produces no events after its first pass.
									if (!newImage.equals(oldImages[i])) {
										newImage.setSlot(i);
										firePropertyChange("Update Module",
												oldImages[i], newImage);
									}
								}
							}
							oldImages[i] = newImage;
						}
						isLoading = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Start the AnalyserRack Thread
	 */
	synchronized void startAnalyse() {
		System.out.println("Rack Analyser : startAnalyse");
		try {
			// If the extension cannot be obtained, nothing is started or resumed and the method
			// returns.
			server = (PremiumIOInterface) clientHandler
					.getExtension(PremiumIOInterface.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;

		}

		if (this.engine == null) {
			engine = new Thread(this, "RackAnalyzer");
			engine.start();
		} else {
			fSuspended = false;
		}
		notify();
	}

	/**
	 * Stop the AnalyserRack Thread
	 */
	synchronized void stopAnalyse() {
		System.err.println("StopAnalyse()");
		while (isLoading) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		fSuspended = true;
	}

	synchronized void destroy() {
		if (this.engine != null) {
			try {
				// Clearing the reference lets the run loop exit after its current iteration; a
				// suspended thread is woken to see it, and a later start makes a running thread.
				this.engine = null;
				fSuspended = false;
				notify();
			} catch (Exception e) {
				System.out.println("Exception when destroying RackAnalyser : "
						+ e);
			}

		}
	}

}
