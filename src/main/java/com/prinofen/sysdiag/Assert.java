package com.prinofen.sysdiag;

/**
 * Checks of the applets' own assumptions.
 */
public class Assert {

	private Assert() {
	}

	/**
	 * Throws an IllegalArgumentException with the given message when the object is null.
	 */
	public static void notNull(Object object, String message) {
		if (object == null)
			throw new IllegalArgumentException(message);
	}
}
