/*
 * Serializable summary of one round that keeps the club, date, score, result against par and an
 * id, all as strings with a getter and setter each.
 */
package com.dorlelio.model;

import java.io.Serializable;

public class RoundDetails implements Serializable {

	public String clubName="";
	public String roundDate="";
	public String roundScore="";
	public String roundVsPar="";
	public String roundId = "";

	/**
	 * Resets every field to an empty string, the same values the initializers give, so each getter
	 * returns "" rather than null until a setter stores something else.
	 */
	public RoundDetails() {
		super();
		clubName="";
		roundDate="";
		roundScore="";
		roundVsPar="";
		roundId="";

	}

	public String getClubName() {
		return clubName;
	}

	public String getRoundDate() {
		return roundDate;
	}

	public String getRoundId() {
		return roundId;
	}

	public String getRoundScore() {
		return roundScore;
	}

	public String getRoundVsPar() {
		return roundVsPar;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public void setRoundDate(String roundDate) {
		this.roundDate = roundDate;
	}

	public void setRoundId(String roundId) {
		this.roundId = roundId;
	}

	public void setRoundScore(String roundScore) {
		this.roundScore = roundScore;
	}

	public void setRoundVsPar(String roundVsPar) {
		this.roundVsPar = roundVsPar;
	}

}
