/*
 * Immutable in practice, as only the constructor writes the coordinates, though the fields are
 * public and can be changed directly.
 */
package com.dorlelio.model;

import java.io.Serializable;

/**
 * A latitude/longitude pair. Serialized inside HoleItemObject, and so inside DataObject.
 */
public class DataItemObject implements Serializable{
	/**
	 * Kept fixed so that instances saved earlier still deserialize; changing it makes those saved
	 * objects unreadable.
	 */
	public static final long serialVersionUID = 1L;
	public double latitude = 0.0;
	public double longitude = 0.0;

	public DataItemObject(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
