/*
 * Specializes bus polling for a CANopen master channel addressed by rack, module and channel,
 * which setMasterAddress must set before polling. getBusStatus reads the channel data image,
 * getSlavesStatus decodes 64 slave bits for configured and fault state from it, and
 * getSlaveIdentification maps a slave's three identification strings to a catalog entry. Slave
 * arrays have 65 entries, so slave n sits at index n and index 0 is unused.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.CANopenHandlerInterface;
import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;

import java.io.Serializable;

public class MonitorCanBus extends MonitorBus implements Serializable {

	// for serialization
	private static final long serialVersionUID = -2395627169395641368L;

	public static final int MAX_CANOPEN_SLAVES_NUMBER = 64;
	private CANopenCatalog canopenTable;
	short rack;
	short module;
	short channel;

	private DataChannelImage masterImage = null;

	public MonitorCanBus(PBFCommBean pbfCommBean) {
		super(pbfCommBean);
		oldSlavesConfigured = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1]; // 1
																			// based
		oldSlavesStatus = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];
		// The preallocated old arrays hold null entries. The first identification pass therefore
		// takes the change path in MonitorBus and fires every entry, since each compares against
		// null.
		oldDeviceIdent = new DeviceIdentification[MAX_CANOPEN_SLAVES_NUMBER + 1];
		canopenTable = pbfCommBean.getTables().getCANopenTable();
	}

	public void setMasterAddress(int rack, int module, int ch) {
		this.rack = (short) rack;
		this.module = (short) module;
		this.channel = (short) ch;
	}

	protected void getSlaveIdentification(int i) {
		if (newDeviceIdent == null) {
			newDeviceIdent = new DeviceIdentification[MAX_CANOPEN_SLAVES_NUMBER + 1];
		}

		// identification message
		try {
			CANopenHandlerInterface canopen = (CANopenHandlerInterface) server
					.getExtension(CANopenHandlerInterface.class);

			String[] ident = canopen.readCanSlaveIdentification(i);

			// Anything other than exactly three strings, an entry not found in the catalog, or a
			// failing read stores an identification with empty names, so the slot still counts as
			// read.
			if (ident == null || ident.length != 3) {
				newDeviceIdent[i] = new DeviceIdentification(i, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			CANopenCatalog.CANopenCatalogElement canopenElem = canopenTable.getData(ident[0], ident[1], ident[2]);

			// look up the slave in the catalog
			if (canopenElem == null) {
				newDeviceIdent[i] = new DeviceIdentification(i, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				newDeviceIdent[i] = new DeviceIdentification(i, canopenElem.moduleName, canopenElem.imageName);
			}

		} catch (Exception e) {
			e.printStackTrace();
			newDeviceIdent[i] = new DeviceIdentification(i, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	protected void getBusStatus() {

		int imageType = 72;

		try {
			PremiumIOInterface premiumIO = (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);

			// On failure all new bus fields are cleared, so MonitorBus.action treats the cycle as
			// missing data.
			masterImage = premiumIO.getChannelDataImage(rack, module, channel, (short) imageType,
					false);
		} catch (Exception e) {
			masterImage = null;
			newBusInError = null;
			newSlavesStatus = null;
			newSlavesConfigured = null;
			return;
		}

		int[] percentIW = masterImage.getPercentIW();
		int[] percentMWStatus = masterImage.getPercentMWStatus();

		try {

			// The bus is in error when bit 0 of the first status word or bit 2 (mask 4) of the
			// first input word is set. An array too short for index 0 throws and leaves the value
			// null.
			boolean busInError = ((percentMWStatus[0] & 1)) == 1 || ((percentIW[0] & 4) == 4);

			newBusInError = new Boolean(busInError);
		} catch (Exception e) {
			newBusInError = null;
		}

	}

	protected void getSlavesStatus() {
		if (masterImage == null)
			return;

		int[] percentIW = masterImage.getPercentIW();

		if (newSlavesConfigured == null) {
			// MAX_CANOPEN_SLAVES_NUMBER base 1
			// 0 is not used
			newSlavesConfigured = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];
		}

		if (newSlavesStatus == null) {
			// MAX_CANOPEN_SLAVES_NUMBER base 1
			// 0 is not used
			newSlavesStatus = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];
		}

		// MAX_CANOPEN_SLAVES_NUMBER = 64
		// 64 = (16*4)

		// get slaveConfigured
		int begin = 3;
		// end is 3 + 64 / 16 = 7, so words 3 to 6 are read. Example: word 4, bit 2 maps to (4 - 3)
		// * 16 + 2 + 1 = slave 19.
		int end = begin + (MAX_CANOPEN_SLAVES_NUMBER / 16);

		// words 3 to 6 hold one bit per slave
		for (int word = begin; word < end; word++) {
			for (int bit = 0; bit < 16; bit++) {
				if (((percentIW[word] >> bit) & 1) == 1)
					newSlavesConfigured[(word - begin) * 16 + bit + 1] = new Boolean(true); // 1
																							// base
				else
					newSlavesConfigured[(word - begin) * 16 + bit + 1] = new Boolean(false);
			}
		}

		// get slaveStatus
		begin = 35;
		// Same layout in words 35 to 38, but inverted: a set bit stores false and a clear bit
		// stores true, so true means the slave is OK.
		end = begin + (MAX_CANOPEN_SLAVES_NUMBER / 16);

		// that is 64 bit
		for (int word = begin; word < end; word++) {
			for (int bit = 0; bit < 16; bit++) {
				if (((percentIW[word] >> bit) & 1) == 1) // bit set -> slave in fault
				{
					newSlavesStatus[(word - begin) * 16 + bit + 1] = new Boolean(false);
				} else {
					// no fault
					newSlavesStatus[(word - begin) * 16 + bit + 1] = new Boolean(true);
				}
			}
		}
	}

}
