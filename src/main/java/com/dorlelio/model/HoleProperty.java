/*
 * Holds a hole number with a center and a list of green coordinates as Android Location objects;
 * it is not Serializable. The constructor stores the given references as they are, so a null list
 * stays null and later changes the caller makes to the passed vector are seen here.
 */
package com.dorlelio.model;

import android.location.Location;

import java.util.Vector;

public class HoleProperty {
	public String holeNumber = "";
	public Vector<Location> greenCoordList;
	public Location centerCoordinates;

	public HoleProperty(String holeNumber, Location center, Vector<Location> coordList)
	{
		this.holeNumber = holeNumber;
		this.centerCoordinates = center;
		this.greenCoordList = coordList;
		
	}
	
	public Location getCenterCoordinates() {
		return centerCoordinates;
	}



	public Vector<Location> getGreenCoordList() {
		return greenCoordList;
	}



	public String getHoleNumber() {
		return holeNumber;
	}



	public void setCenterCoordinates(Location centerCoordinates) {
		this.centerCoordinates = centerCoordinates;
	}



	public void setGreenCoordList(Vector<Location> greenCoordList) {
		this.greenCoordList = greenCoordList;
	}



	public void setHoleNumber(String holeNumber) {
		this.holeNumber = holeNumber;
	}



	
	
}
