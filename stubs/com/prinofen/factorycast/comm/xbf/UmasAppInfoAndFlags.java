package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.DescribedImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLC communication library: the information and flags of the PLC's application,
 * from the "app." keys of the PLC description (see DescribedPlc).
 */
public class UmasAppInfoAndFlags extends DescribedImage {
	public UmasAppInfoAndFlags() {
		super(new HashMap());
	}

	/** @param values the "app." keys of the description, without the prefix */
	public UmasAppInfoAndFlags(Map values) {
		super(values);
	}

	public String getAppName() { return getText("name"); }
	public long getUsrVersion() { return getNumber("version"); }
	public Calendar getCreateDate() { return date("created"); }
	public Calendar getModifDate() { return date("modified"); }
	public String getVersionOfCreatingProduct() { return getText("createdBy"); }
	public String getVersionOfModificatingProduct() { return getText("modifiedBy"); }
	public boolean isAutorun() { return getFlag("autorun"); }
	public boolean isRazMW() { return getFlag("razMW"); }
	public boolean isAppliNotUpload() { return getFlag("notUploadable"); }
	public boolean isSectionProtected() { return getFlag("sectionProtected"); }
	public boolean isDiagnostic() { return getFlag("diagnostic"); }

	/** @return the date "yyyy-MM-dd HH:mm:ss" of a key, 1970-01-01 when absent */
	private Calendar date(String key) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(0);
		if (has(key)) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(getText(key)));
			} catch (ParseException e) {
				throw new IllegalArgumentException("bad date app." + key + ": " + getText(key));
			}
		}
		return calendar;
	}
}
