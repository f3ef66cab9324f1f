/*
 * Monitors a PLC processor through the server's UMAS extensions. action reads application info,
 * PLC status and hardware info, and callback fires a group of property changes for each part that
 * differs from the previous snapshot before storing it. Application and hardware info are fetched
 * only when missing or after the last callback saw the PLC status change, while the status is read
 * every cycle. A failed read clears the new data, and fireError then clears the snapshots and
 * fires "Invalid", once per drop into error.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.umas.PlcInfoInterface;
import com.prinofen.factorycast.comm.umas.PlcInfoUMAS;
import com.prinofen.factorycast.comm.xbf.UmasAppInfoAndFlags;
import com.prinofen.factorycast.comm.xbf.UmasPLCInterface;
import com.prinofen.factorycast.comm.xbf.UmasPLCStatus;

import java.io.Serializable;
import java.text.DateFormat;

public class MonitorCPU extends MonitorConf implements Serializable {

	private static final long serialVersionUID = 84201217789225226L;

	private UmasAppInfoAndFlags oldImageAppInfo;
	private UmasAppInfoAndFlags newImageAppInfo;

	private UmasPLCStatus oldImagePLCState;
	private UmasPLCStatus newImagePLCState;

	private PlcInfoUMAS oldImagePLCInfo;
	private PlcInfoUMAS newImagePLCInfo;

	/**
	 * Package-visible flag set by callback when the PLC status changed; the next action then
	 * rereads the two cached parts and clears it.
	 */
	boolean animateStaticData = false;

	/**
	 * The old snapshots start as empty instances rather than null, so the first good callback
	 * compares through equals instead of taking the null branches.
	 */
	public MonitorCPU(PBFCommBean bean) {
		super(bean);
		oldImageAppInfo = new UmasAppInfoAndFlags();
		oldImagePLCState = new UmasPLCStatus();
		oldImagePLCInfo = new PlcInfoUMAS();
	}

	public boolean action() {
		boolean actionSuccessfull = false;

		try {
			// Any exception here, including a failing extension lookup, nulls all three new values
			// together.
			UmasPLCInterface umasPlc = (UmasPLCInterface) server.getExtension(UmasPLCInterface.class);
			PlcInfoInterface plcInfo = (PlcInfoInterface) server.getExtension(PlcInfoInterface.class);

			if (newImagePLCInfo == null || animateStaticData)
				newImagePLCInfo = plcInfo.getPlcInfo();

			if (newImageAppInfo == null || animateStaticData)
				newImageAppInfo = umasPlc.getAppInfoAndFlags();

			newImagePLCState = umasPlc.getPLCStatus();
			animateStaticData = false;
		} catch (Exception e) {

			newImageAppInfo = null;
			newImagePLCState = null;
			newImagePLCInfo = null;
		}
		// Each check fires an error only when its old counterpart exists. Because fireError nulls
		// every old snapshot, later failing cycles stay quiet until data returns.
		if (newImageAppInfo == null) {
			actionSuccessfull = false;
			if (oldImageAppInfo != null)
				fireError();
		} else if (newImagePLCState == null) {
			actionSuccessfull = false;
			if (oldImagePLCState != null)
				fireError();
		} else if (newImagePLCInfo == null) {
			actionSuccessfull = false;
			if (oldImagePLCInfo != null)
				fireError();
		} else
			actionSuccessfull = true;
		return actionSuccessfull;
	}

	public boolean callback() {
		// The error fires only if all three old snapshots are present; otherwise the partial old
		// state is simply overwritten below.
		if ((newImageAppInfo == null) || (newImagePLCState == null) || (newImagePLCInfo == null)) {
			if ((oldImageAppInfo != null) && (oldImagePLCState != null) && (oldImagePLCInfo != null)) {
				fireError();
			}
		} else {
			if (oldImageAppInfo == null)
				fireAppInfoProperties();
			else if (!newImageAppInfo.equals(oldImageAppInfo))
				fireAppInfoProperties();

			if (oldImagePLCState == null)
				firePlcStateProperties();
			else if (!newImagePLCState.equals(oldImagePLCState)) {
				// Makes the next action reread application and hardware info instead of reusing
				// the cached ones.
				animateStaticData = true;
				firePlcStateProperties();
			}

			if (oldImagePLCInfo == null)
				firePlcInfoProperties();
			else if (!newImagePLCInfo.equals(oldImagePLCInfo))
				firePlcInfoProperties();

		}

		// Copied even when the new values are null, so a failed cycle leaves the snapshots null
		// and the next good cycle fires all three groups.
		oldImageAppInfo = newImageAppInfo;
		oldImagePLCState = newImagePLCState;
		oldImagePLCInfo = newImagePLCInfo;

		return true;
	}

	private void firePlcInfoProperties() {
		// One-element out-parameters filled by the memory queries. The same pair is reused for RAM
		// and card, and each size is fired only when its query returns true.
		int flags[] = new int[1];
		long sizeTab[] = new long[1];
		// RAM Size
		if (newImagePLCInfo.getRAMMemoryInfo(sizeTab, flags))
			firePropertyChange("Proc RAM Size", null, new Integer((int) sizeTab[0])); //$NON-NLS-1$

		// Internal Fw Version
		firePropertyChange("Proc Internal Fw Version", null, new Long(newImagePLCInfo.getFwVer()).toString()); //$NON-NLS-1$

		// Hard ID
		firePropertyChange("Proc Hard ID", null, newImagePLCInfo.getHwID()); //$NON-NLS-1$

		// Card Size
		if (newImagePLCInfo.getSDCardMemoryInfo(sizeTab, flags)) {
			firePropertyChange("Card Size", null, new Integer((int) sizeTab[0])); //$NON-NLS-1$
			// Bit 0 of the card flags gives the protected state.
			firePropertyChange("Card Protected", null, new Boolean((flags[0] & 1) == 1)); //$NON-NLS-1$
		}
	}

	private void firePlcStateProperties() {
		// PLC state
		firePropertyChange("Proc State", null, new Integer(newImagePLCState.getPlcState())); //$NON-NLS-1$
		// PLC faults
		firePropertyChange("Proc Faults", null, new Integer(newImagePLCState.getUcStatus())); //$NON-NLS-1$
		// CARD state
		if (!newImagePLCState.isSdCardDisaled()) {
			firePropertyChange("Card App diff", null, new Boolean(newImagePLCState.isAppDiffRobSDCard())); //$NON-NLS-1$
			firePropertyChange("Card backup", null, new Boolean(newImagePLCState.isSdCardAcceptsBackup())); //$NON-NLS-1$
		}
		firePropertyChange("Card Disabled", null, new Boolean(newImagePLCState.isSdCardDisaled())); //$NON-NLS-1$
		// application state
		firePropertyChange("App Evt Disabled", null, new Boolean(newImagePLCState.isEventsDisabled())); //$NON-NLS-1$
		firePropertyChange("App Nb forced bit", null, new Integer(newImagePLCState.getNbForcedBits())); //$NON-NLS-1$
		firePropertyChange("App Ana Ch Forced", null, new Boolean(newImagePLCState.isAnaChForced())); //$NON-NLS-1$
		// signature
		firePropertyChange("Signature CID", null, new Integer(newImagePLCState.getCid()).toString()); //$NON-NLS-1$
		firePropertyChange("Signature MID", null, new Integer(newImagePLCState.getMid()).toString()); //$NON-NLS-1$
		firePropertyChange("Signature AID", null, new Integer(newImagePLCState.getAid()).toString()); //$NON-NLS-1$
		firePropertyChange("Signature LID", null, new Integer(newImagePLCState.getLid()).toString()); //$NON-NLS-1$
		firePropertyChange("Signature DID", null, new Integer(newImagePLCState.getDid()).toString()); //$NON-NLS-1$
	}

	/**
	 * Fire property change for Application information
	 */
	private void fireAppInfoProperties() {
		// Long date with medium time in the default locale; giving the formatter each date's own
		// calendar makes it use that calendar's time zone.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

		dateFormat.setCalendar(newImageAppInfo.getCreateDate());
		String dateStringCreate = dateFormat.format(newImageAppInfo.getCreateDate().getTime());

		dateFormat.setCalendar(newImageAppInfo.getModifDate());
		String dateStringModif = dateFormat.format(newImageAppInfo.getModifDate().getTime());

		firePropertyChange("App Name", null, newImageAppInfo.getAppName()); //$NON-NLS-1$
		firePropertyChange("App Version", null, new Long(newImageAppInfo.getUsrVersion()).toString()); // $NON-NLS-1$
		firePropertyChange(
				"App Creation", null, newImageAppInfo.getVersionOfCreatingProduct() + " - " + dateStringCreate); //$NON-NLS-1$//$NON-NLS-2$
		firePropertyChange(
				"App Modification", null, newImageAppInfo.getVersionOfModificatingProduct() + " - " //$NON-NLS-1$
						+ dateStringModif);
		firePropertyChange("App Autorun", null, new Boolean(newImageAppInfo.isAutorun())); //$NON-NLS-1$
		firePropertyChange("App RAZ MW", null, new Boolean(newImageAppInfo.isRazMW())); //$NON-NLS-1$
		// Negated so that true means the upload flag is set rather than the "not upload" flag.
		firePropertyChange("App Upload", null, new Boolean(!newImageAppInfo.isAppliNotUpload())); //$NON-NLS-1$
		firePropertyChange("App Section Protected", null, new Boolean(newImageAppInfo.isSectionProtected())); //$NON-NLS-1$
		firePropertyChange("App Diagnostic", null, new Boolean(newImageAppInfo.isDiagnostic())); //$NON-NLS-1$
	}

	public void stop() {
		fireError();
	}

	/**
	 * The PLC status is left as it is; the two cached reads are nulled so the next action fetches
	 * them again.
	 */
	private void fireError() {
		oldImageAppInfo = null;
		oldImagePLCState = null;
		oldImagePLCInfo = null;

		newImageAppInfo = null;
		newImagePLCInfo = null;
		firePropertyChange("Invalid", null, null); //$NON-NLS-1$
	}

	public void deregister() {
		super.deregister();
		fireError();
	}

}
