/*
 * Serializable record pairing one golfer's name with a list of score strings; the list starts
 * empty, and setScoreList replaces the list object rather than copying into it.
 */
package com.dorlelio.model;

import java.io.Serializable;
import java.util.Vector;

public class FriendScoringTrack implements Serializable{
	public static final long serialVersionUID = 528737961194042510L;
	public String golferName = "";
	public Vector<String> scoreList = new Vector<String>();
	
	public String getGolferName() {
		return golferName;
	}
	public Vector<String> getScoreList() {
		return scoreList;
	}
	public void setGolferName(String golferName) {
		this.golferName = golferName;
	}
	public void setScoreList(Vector<String> scoreList) {
		this.scoreList = scoreList;
	}
	
}
