package com.prinofen.sysdiag.pbf.zoom;

/**
 * Identification of one bus device: its drop number, its reference (module name, empty when
 * unknown) and the name of its image. Two identifications are equal when all three are equal.
 */
public class DeviceIdentification {

	private int dropNumber;
	private String reference;
	private String imageName;

	public DeviceIdentification(int dropNumber, String reference, String imageName) {
		this.dropNumber = dropNumber;
		this.reference = reference;
		this.imageName = imageName;
	}

	public int getDropNumber() {
		return dropNumber;
	}

	public String getReference() {
		return reference;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DeviceIdentification))
			return false;
		DeviceIdentification d = (DeviceIdentification) o;
		return dropNumber == d.dropNumber && reference.equals(d.reference) && imageName.equals(d.imageName);
	}

	public int hashCode() {
		return dropNumber * 31 + reference.hashCode();
	}
}
