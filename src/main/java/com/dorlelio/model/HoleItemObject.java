/*
 * Serializable hole record holding a hole-number string, a center point and a list of polygon
 * points, all as DataItemObject values. The constructor wraps the given latitude and longitude
 * into a new DataItemObject for the center and starts the polygon list empty. Neither field is
 * null after construction unless a setter later passes null.
 */
package com.dorlelio.model;

import java.io.Serializable;
import java.util.Vector;

public class HoleItemObject implements Serializable{
	
	public static final long serialVersionUID = 8488736629304L;
	public String holeNumber = "";
	public DataItemObject centerLocation = null;
	public Vector<DataItemObject> polygonLocations = null;
	
	public HoleItemObject(String holeNumber, double latitude, double longitude)
	{
		this.holeNumber = holeNumber;
		polygonLocations = new Vector<DataItemObject>();
		centerLocation = new DataItemObject(latitude, longitude);
	}
	
	
	public DataItemObject getCenterLocation() {
		return centerLocation;
	}
	public String getHoleNumber() {
		return holeNumber;
	}
	public Vector<DataItemObject> getPolygonLocations() {
		return polygonLocations;
	}
	public void setCenterLocation(DataItemObject centerLocation) {
		this.centerLocation = centerLocation;
	}
	public void setHoleNumber(String holeNumber) {
		this.holeNumber = holeNumber;
	}
	public void setPolygonLocations(Vector<DataItemObject> polygonLocations) {
		this.polygonLocations = polygonLocations;
	}
	
	
}
