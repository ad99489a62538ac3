/*
 * Serializable bean holding one course's code, status, club, name, distance, game counter, free
 * flag, start date and a control-type character. Each field is public and also has a getter and
 * setter. Only the three-argument constructor sets the free flag to true.
 */
package com.dorlelio.model;

import java.io.Serializable;
import java.util.Date;

public class CourseDetailsInfo implements Serializable{
	public static final long serialVersionUID = -2517470074352301597L;
		
	/**
	 * Text fields start as empty strings, not null, so after the no-argument constructor every
	 * text getter returns "" until a setter runs.
	 */
	public String courseCode="";
	public String courseStat="";
	public String courseClub="";
	public String courseName="";
	public double distance=0.0;
	public int counterGames=0;
	public boolean isFreeCourse = false;
	public Date startDate = null;
	public char ctrlType;
	public CourseDetailsInfo()
	{
	}
	/**
	 * Argument order is code, club, name; marks the course free and leaves stat and ctrlType at
	 * their defaults.
	 */
	public CourseDetailsInfo(String code,String club,String name)
	{
		this.courseCode = code;
		this.courseClub= club;
		this.courseName=name;
		this.isFreeCourse = true;
		
	}

	/**
	 * Argument order here is code, name, club, unlike the three-argument form, so switching
	 * constructors means reordering arguments; isFreeCourse stays false.
	 */
	public CourseDetailsInfo(String code,String name,String club,String stat, char type)
	{
		this.courseClub= club;
		this.courseCode=code;
		this.courseName=name;
		this.courseStat=stat;
		this.ctrlType=type;
		
	}

	public char getCtrltype() {
		return ctrlType;
	}
	public void setCtrltype(char ctrlType) {
		this.ctrlType = ctrlType;
	}
	public int getCounterGames() {
		return counterGames;
	}

	public String getCourseClub() {
		return courseClub;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseStat() {
		return courseStat;
	}

	public double getDistance() {
		return distance;
	}

	public Date getStartDate() {
		return startDate;
	}

	public boolean isFreeCourse() {
		return isFreeCourse;
	}


	public void setCounterGames(int counterGames) {
		this.counterGames = counterGames;
	}

	public void setCourseClub(String courseClub) {
		this.courseClub = courseClub;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseStat(String courseStat) {
		this.courseStat = courseStat;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setFreeCourse(boolean isFreeCourse) {
		this.isFreeCourse = isFreeCourse;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	} 
}
