/*
 * Keeps the current course and its holes in one process-wide instance that outlives restarts
 * through Java serialization to an app-private file. getInstance fills the static field lazily,
 * first from the file via restoreInstance, then with an empty object if that gives nothing.
 * saveObjectToFile writes a given object to the same file, and clearInstance deletes the file and
 * drops the instance. Every object reachable from the fields must be Serializable for saving and
 * restoring to succeed.
 */
package com.dorlelio.model;

import android.content.Context;

import com.dorlelio.activity.Global;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class DataObject implements Serializable{

	public static final long serialVersionUID = 8488734429302L;
	/**
	 * Both constructors create an empty hole list and set currentHoleNum to 0, so the list is
	 * non-null unless setHoleItemList passes null.
	 */
	public Vector<HoleItemObject> holeItemList = null;
	public CourseDetailsInfo courseDetails = null;
	public int currentHoleNum = 0;
	/** Name of the file holding the persisted instance. */
	public static final String RESTORE_FILE_NAME = "settings1.data";

	/** The singleton instance. */
	public static DataObject instance;
	
	public DataObject(CourseDetailsInfo course)
	{
		this.courseDetails = course;
		holeItemList = new Vector<HoleItemObject>();
		currentHoleNum = 0;
	}

	public DataObject()
	{
		courseDetails = new CourseDetailsInfo();
		holeItemList = new Vector<HoleItemObject>();
		currentHoleNum = 0;
	}
	
	
	/**
	 * The field is nulled only after deleteFile returns without throwing, so the next getInstance
	 * cannot reload the deleted data and builds an empty object instead.
	 */
	public static void clearInstance(Context ctx){
		try
		{
			ctx.deleteFile(RESTORE_FILE_NAME);
			instance = null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/** Util method to get and restore the instance */
	public static DataObject getInstance(Context ctx) {
		if(instance == null)
			instance = restoreInstance(ctx);
		if(instance == null)
			instance = new DataObject();
		return instance;
	}

	/** Restore data from the persistence. */
	public static DataObject restoreInstance(Context context) {
		DataObject restoredInst = null;
		try (FileInputStream myFis = context.openFileInput(RESTORE_FILE_NAME);
				ObjectInputStream ois = new ObjectInputStream(myFis)) {
			restoredInst = (DataObject) ois.readObject();
		} catch (Exception e) {
		}
		if (restoredInst != null)
			instance = restoredInst;
		return restoredInst;
	}
	
	/** Utility method to store the object inside the file. */
	public static boolean saveObjectToFile(Context context, DataObject object) {
		try (FileOutputStream fos = context.openFileOutput(RESTORE_FILE_NAME, Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			// Context.MODE_PRIVATE overwrites any existing file. On failure the
			// error goes to Global.error and false is returned.
			oos.writeObject(object);
			oos.flush();
		} catch (Exception e) {
			Global.error(e);
			return false;
		}
		return true;
	}

	public static void setInstance(DataObject inst){
		instance = inst;
	}
	
	//getters & setters

	public CourseDetailsInfo getCourseDetails() {
		return courseDetails;
	}

	public int getCurrentHoleNum() {
		return currentHoleNum;
	}

	public Vector<HoleItemObject> getHoleItemList() {
		return holeItemList;
	}

	public void setCourseDetails(CourseDetailsInfo courseDetails) {
		this.courseDetails = courseDetails;
	}

	public void setCurrentHoleNum(int currentHoleNum) {
		this.currentHoleNum = currentHoleNum;
	}

	public void setHoleItemList(Vector<HoleItemObject> holeItemList) {
		this.holeItemList = holeItemList;
	}

	
	
}
