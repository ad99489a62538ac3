/*
 * Keeps the scorecard state for a round in one static instance and saves it with Java
 * serialization to an app-private file. The state covers the tee list, the selected tee index,
 * per-hole columns, friends' scores and sponsor strings. getInstance loads lazily: it tries
 * restoreInstance and falls back to a new object, which comes with five empty friend tracks.
 * saveObjectToFile writes a given object without touching the static field, clearInstance deletes
 * the file and nulls the field, and setInstance swaps the field after emptying the previous
 * instance's lists.
 */
package com.dorlelio.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class maintains scorecard data objects including TeeboxInfo list, ScoringData list and friends' score data list.
 *
 */
public class ScorecardData implements Serializable{
	public static final long serialVersionUID = -637429069802723712L;
	//Local data objects
	public int _teeSelectionIndex = 0;
	public boolean _isAskedSelectTeebox = false;
	public Vector<TeeInfo> _teeInfoList = new Vector<TeeInfo>();
	public Vector<ScorecardColumn> _scoreDataList = new Vector<ScorecardColumn>();
	public Vector<FriendScoringTrack> _friendsScore = new Vector<FriendScoringTrack>();
	public String _sponsorLogoPath;
	public String _sponsorShipURL;
	
	
	public static final String RESTORE_FILE_NAME = "settings2.data";
	public static ScorecardData _instance;
	
	/**
	 * Adds exactly five FriendScoringTrack entries, so a new instance has five friend slots while
	 * the tee and score lists stay empty.
	 */
	public ScorecardData()
	{
		
		_friendsScore.add(new FriendScoringTrack());
		_friendsScore.add(new FriendScoringTrack());
		_friendsScore.add(new FriendScoringTrack());
		_friendsScore.add(new FriendScoringTrack());
		_friendsScore.add(new FriendScoringTrack());
		_sponsorLogoPath = "";
		_sponsorShipURL = "";
		_teeSelectionIndex = 0;
		_isAskedSelectTeebox = false;
	
	}
	
	
	/**
	 * The field is nulled only when deleteFile returns without throwing; the next getInstance then
	 * builds a new object with five friend slots.
	 */
	public static void clearInstance(Context ctx) {
		try {
			ctx.deleteFile(RESTORE_FILE_NAME);
			_instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Util method to get and restore the instance */
	public static ScorecardData getInstance(Context ctx) {
		if (_instance == null)
			_instance = restoreInstance(ctx);
		if (_instance == null)
			_instance = new ScorecardData();
		return _instance;
	}

	/** Restores the persisted instance of this class. */
	public static ScorecardData restoreInstance(Context context) {
		ScorecardData restoredInst = null;
		try (FileInputStream myFis = context.openFileInput(RESTORE_FILE_NAME);
				ObjectInputStream ois = new ObjectInputStream(myFis)) {
			restoredInst = (ScorecardData) ois.readObject();
		} catch (Exception e) {
		}
		if (restoredInst != null)
			_instance = restoredInst;
		return restoredInst;
	}

	/** Utility method to store the object inside the file. */
	public static boolean saveObjectToFile(Context context, ScorecardData object) {
		try (FileOutputStream fos = context.openFileOutput(RESTORE_FILE_NAME, Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			// Context.MODE_PRIVATE overwrites the previous file. Returns false on
			// failure.
			oos.writeObject(object);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
/**
 * Set static instance of this class.
 * @param newInstance This object will be assigned
 */
	public static void setInstance(ScorecardData newInstance) {
		if (_instance != null) {
			if (_instance._teeInfoList != null && _instance._teeInfoList.size() > 0) {
				_instance._teeInfoList.removeAllElements();
				_instance._teeInfoList = null;
			}
			if (_instance._scoreDataList != null && _instance._scoreDataList.size() > 0) {
				_instance._scoreDataList.removeAllElements();
				_instance._scoreDataList = null;
			}
			if (_instance._friendsScore != null && _instance._friendsScore.size() > 0) {
				_instance._friendsScore.removeAllElements();
				_instance._friendsScore = null;
			}
		}
		_instance = null;
		_instance = newInstance;
	}
	
	
	/* Getters & Setters */
	public Vector<FriendScoringTrack> getFriendsScore() {
		return _friendsScore;
	}
	public Vector<ScorecardColumn> getScoreDataList() {
		return _scoreDataList;
	}
	public String getSponsorLogoPath() {
		return _sponsorLogoPath;
	}
	public String getSponsorShipURL() {
		return _sponsorShipURL;
	}
	public Vector<TeeInfo> getTeeInfoList() {
		return _teeInfoList;
	}
	public int getTeeSelectionIndex() {
		return _teeSelectionIndex;
	}
	
	
	public void setFriendsScore(Vector<FriendScoringTrack> score){
		_friendsScore = score;
	}
	public void setScoreDataList(Vector<ScorecardColumn> _scoreDataList) {
		this._scoreDataList = _scoreDataList;
	}
	public void setSponsorLogoPath(String _sponsorLogoPath) {
		this._sponsorLogoPath = _sponsorLogoPath;
	}
	public void setSponsorShipURL(String _sponsorShipURL) {
		this._sponsorShipURL = _sponsorShipURL;
	}
	public void setTeeInfoList(Vector<TeeInfo> _teeInfoList) {
		this._teeInfoList = _teeInfoList;
	}
	public void setTeeSelectionIndex(int _teeSelectionIndex) {
		this._teeSelectionIndex = _teeSelectionIndex;
	}
	public boolean getIsAskedSelectTeebox() {
		return _isAskedSelectTeebox;
	}
	public void setIsAskedSelectTeebox(boolean isAskedSelectTeebox) {
		this._isAskedSelectTeebox = isAskedSelectTeebox;
	}
	
}
