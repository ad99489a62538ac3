/*
 * Serializable per-hole scorecard column holding par and handicap for men and ladies, tee
 * distances, the player's stroke details, status characters for the editable values and two flags.
 * Every field is public with a plain getter and setter. No method checks or links values, so
 * defaults come only from the field initializers.
 */
package com.dorlelio.model;

import com.dorlelio.activity.Global;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents the column data in the scorecard table view. It is responsible to hold one column data.
 * each column object of this class consists of all row data related with the similar hole number.
 *
 */
public class ScorecardColumn implements Serializable{
	public static final long serialVersionUID = -3185122809770407862L;
	/* Local Objects */
	public String _holeNumber = "";
	/**
	 * Holds one distance string per tee and starts empty; setTeeDistanceList stores the caller's
	 * vector itself rather than a copy.
	 */
	public Vector<String> _teeDistanceList = new Vector<String>();
	/**
	 * Par and handicap for both sets of tees start at 0 until a setter or direct write fills them.
	 */
	public int _manPar = 0;
	public int _ladyPar = 0;
	public int _manHcp = 0;
	public int _ladyHcp = 0;
	public int _score = 0;
	public int _putts = 0;
	/**
	 * _gir starts true and _fairwayHit starts as Global.FAIRWAY_HIT_YES, so unlike the counters
	 * around them these two are not zero before anything is set.
	 */
	public boolean _gir = true;
	public char _fairwayHit = Global.FAIRWAY_HIT_YES;
	public int _sandShots = 0;
	public int _penalty = 0;
	/**
	 * Driving distance is a float starting at 0.0f, and the flag on the next line starts false
	 * independently of it.
	 */
	public float _drivingDist = 0.0f;
	public boolean _isAskedDriveDist = false;

	/* Statuses for validations */
	public char _manParStatus = Global.SCORECARD_STS_NOTCHANGED;
	public char _ladyParStatus = Global.SCORECARD_STS_NOTCHANGED;
	public char _manHcpStatus = Global.SCORECARD_STS_NOTCHANGED;
	public char _ladyHcpStatus = Global.SCORECARD_STS_NOTCHANGED;
	public char _distanceStatus = Global.SCORECARD_STS_NOTCHANGED;

	/* Flags */
	public boolean _isSentScoring = false;
	public boolean _isDisplayedEntryScrn = false;

	
	/* Getters & Setters */
	public char getDistanceStatus() {
		return _distanceStatus;
	}
	public float getDrivingDist() {
		return _drivingDist;
	}
	public char getFairwayHit() {
		return _fairwayHit;
	}
	public boolean getGir() {
		return _gir;
	}
	public String getHoleNumber() {
		return _holeNumber;
	}
	public boolean getIsAskedDriveDist() {
		return _isAskedDriveDist;
	}
	public boolean getIsDisplayedEntryScrn() {
		return _isDisplayedEntryScrn;
	}
	public boolean getIsSentScoring() {
		return _isSentScoring;
	}
	public int getLadyHcp() {
		return _ladyHcp;
	}
	public char getLadyHcpStatus() {
		return _ladyHcpStatus;
	}
	public int getLadyPar() {
		return _ladyPar;
	}
	public char getLadyParStatus() {
		return _ladyParStatus;
	}
	public int getManHcp() {
		return _manHcp;
	}
	public char getManHcpStatus() {
		return _manHcpStatus;
	}
	public int getManPar() {
		return _manPar;
	}
	public char getManParStatus() {
		return _manParStatus;
	}
	public int getPenalty() {
		return _penalty;
	}
	public int getPutts() {
		return _putts;
	}
	public int getSandShots() {
		return _sandShots;
	}
	public int getScore() {
		return _score;
	}
	public Vector<String> getTeeDistanceList() {
		return _teeDistanceList;
	}
	/**
	 * Setters store values without range checks; for example, setPutts(-1) leaves _putts at -1.
	 */
	public void setDistanceStatus(char _distanceStatus) {
		this._distanceStatus = _distanceStatus;
	}
	public void setDrivingDist(float drivingDist) {
		this._drivingDist = drivingDist;
	}
	public void setFairwayHit(char _fairwayHit) {
		this._fairwayHit = _fairwayHit;
	}
	public void setGir(boolean _gir) {
		this._gir = _gir;
	}
	public void setHoleNumber(String _holeNumber) {
		this._holeNumber = _holeNumber;
	}
	public void setIsAskedDriveDist(boolean isAskedDriveDist) {
		_isAskedDriveDist = isAskedDriveDist;
	}
	public void setIsDisplayedEntryScrn(boolean _isDisplayedEntryScrn) {
		this._isDisplayedEntryScrn = _isDisplayedEntryScrn;
	}
	public void setIsSentScoring(boolean _isSentScoring) {
		this._isSentScoring = _isSentScoring;
	}
	public void setLadyHcp(int _ladyHcp) {
		this._ladyHcp = _ladyHcp;
	}
	public void setLadyHcpStatus(char _ladyHcpStatus) {
		this._ladyHcpStatus = _ladyHcpStatus;
	}
	public void setLadyPar(int _ladyPar) {
		this._ladyPar = _ladyPar;
	}
	public void setLadyParStatus(char _ladyParStatus) {
		this._ladyParStatus = _ladyParStatus;
	}
	public void setManHcp(int _manHcp) {
		this._manHcp = _manHcp;
	}
	public void setManHcpStatus(char _manHcpStatus) {
		this._manHcpStatus = _manHcpStatus;
	}
	public void setManPar(int _manPar) {
		this._manPar = _manPar;
	}
	public void setManParStatus(char _manParStatus) {
		this._manParStatus = _manParStatus;
	}
	public void setPenalty(int _penalty) {
		this._penalty = _penalty;
	}
	public void setPutts(int _putts) {
		this._putts = _putts;
	}
	public void setSandShots(int _sandShots) {
		this._sandShots = _sandShots;
	}
	public void setScore(int _score) {
		this._score = _score;
	}
	public void setTeeDistanceList(Vector<String> _teeDistanceList) {
		this._teeDistanceList = _teeDistanceList;
	}
	
	
}
