/*
 * Holds a tee's name, rating, slope and total distance, with name "" and numbers 0 until the
 * setters run.
 */
package com.dorlelio.model;

import java.io.Serializable;

/**
 * One tee of a scorecard. Serialized inside ScorecardData.
 */
public class TeeInfo implements Serializable{
	/**
	 * Kept fixed so that scorecards saved earlier still deserialize.
	 */
	public static final long serialVersionUID = 1L;
	public String teeName = "";
	public float rating = 0;
	public float slope = 0;
	/**
	 * totalDistance has a setter but no getter here, so readers must use the public field.
	 */
	public float totalDistance = 0;

	public String getTeeName() {
		return teeName;
	}

	public float getRating() {
		return rating;
	}

	public float getSlope() {
		return slope;
	}

	public void setTeeName(String teeName) {
		this.teeName = teeName;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setSlope(float slope) {
		this.slope = slope;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}
}
