/*
 * A plain holder of sixteen float fields, each starting at 0, with a getter and setter apiece and
 * no logic between them. Whatever computes the statistics fills it through the setters, and a
 * reader gets the same numbers back. Because every value is a float, counts, percentages and
 * distances all share one type, and their units are set by the code that fills them.
 */
package com.dorlelio.model;

import java.io.Serializable;

/**
 * Statistics of one range, as percentages and averages. Travels in a Bundle as a Serializable.
 */
public class StatisticsObj implements Serializable{
	/**
	 * Must stay the same for a Serializable passed between screens or saved earlier to read back.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * The scoring fields are stored independently, so nothing here forces the
	 * eagle-to-double-bogey values to add up to 100.
	 */
	public float scoringEagles = 0;
	public float scoringBirdies = 0;
	public float scoringPars = 0;
	public float scoringBogeys = 0;
	public float scoringDoubleBogeys = 0;
	/**
	 * Every field defaults to 0, so a range with no rounds reads as all zeros rather than as
	 * missing data.
	 */
	public float scoringPar3 = 0;
	public float scoringPar4 = 0;
	public float scoringPar5 = 0;
	/**
	 * The GIR hit and missed values are kept apart; neither is derived from the other.
	 */
	public float girGot = 0;
	public float girMissed = 0;
	/**
	 * The three fairway fields are likewise independent values set one by one.
	 */
	public float fairwayHits = 0;
	public float fairwayToLeft = 0;
	public float fairwayToRight = 0;
	/**
	 * Averages are stored already computed; this class never divides anything, so no division by
	 * zero can arise here.
	 */
	public float averagePuttsPerHole = 0;
	public float averagePuttsPerGIR = 0;
	public float averageDriveDistance = 0;

	public float getScoringEagles() {
		return scoringEagles;
	}

	/**
	 * Setters store the value unchanged, with no range check, so a negative value or one above 100
	 * passes straight through.
	 */
	public void setScoringEagles(float scoringEagles) {
		this.scoringEagles = scoringEagles;
	}

	public float getScoringBirdies() {
		return scoringBirdies;
	}

	public void setScoringBirdies(float scoringBirdies) {
		this.scoringBirdies = scoringBirdies;
	}

	public float getScoringPars() {
		return scoringPars;
	}

	public void setScoringPars(float scoringPars) {
		this.scoringPars = scoringPars;
	}

	public float getScoringBogeys() {
		return scoringBogeys;
	}

	public void setScoringBogeys(float scoringBogeys) {
		this.scoringBogeys = scoringBogeys;
	}

	public float getScoringDoubleBogeys() {
		return scoringDoubleBogeys;
	}

	public void setScoringDoubleBogeys(float scoringDoubleBogeys) {
		this.scoringDoubleBogeys = scoringDoubleBogeys;
	}

	public float getScoringPar3() {
		return scoringPar3;
	}

	public void setScoringPar3(float scoringPar3) {
		this.scoringPar3 = scoringPar3;
	}

	public float getScoringPar4() {
		return scoringPar4;
	}

	public void setScoringPar4(float scoringPar4) {
		this.scoringPar4 = scoringPar4;
	}

	public float getScoringPar5() {
		return scoringPar5;
	}

	public void setScoringPar5(float scoringPar5) {
		this.scoringPar5 = scoringPar5;
	}

	public float getGirGot() {
		return girGot;
	}

	public void setGirGot(float girGot) {
		this.girGot = girGot;
	}

	public float getGirMissed() {
		return girMissed;
	}

	public void setGirMissed(float girMissed) {
		this.girMissed = girMissed;
	}

	public float getFairwayHits() {
		return fairwayHits;
	}

	public void setFairwayHits(float fairwayHits) {
		this.fairwayHits = fairwayHits;
	}

	public float getFairwayToLeft() {
		return fairwayToLeft;
	}

	public void setFairwayToLeft(float fairwayToLeft) {
		this.fairwayToLeft = fairwayToLeft;
	}

	public float getFairwayToRight() {
		return fairwayToRight;
	}

	public void setFairwayToRight(float fairwayToRight) {
		this.fairwayToRight = fairwayToRight;
	}

	public float getAveragePuttsPerHole() {
		return averagePuttsPerHole;
	}

	public void setAveragePuttsPerHole(float averagePuttsPerHole) {
		this.averagePuttsPerHole = averagePuttsPerHole;
	}

	public float getAveragePuttsPerGIR() {
		return averagePuttsPerGIR;
	}

	public void setAveragePuttsPerGIR(float averagePuttsPerGIR) {
		this.averagePuttsPerGIR = averagePuttsPerGIR;
	}

	public float getAverageDriveDistance() {
		return averageDriveDistance;
	}

	public void setAverageDriveDistance(float averageDriveDistance) {
		this.averageDriveDistance = averageDriveDistance;
	}
}
