/*
 * Serializable row holding an icon id, a course name, a club and a distance kept as text, filled
 * once by the constructor and read through getters.
 */
package com.dorlelio.model;

import java.io.Serializable;

public class CourseInfoTest implements Serializable{
	public static final long serialVersionUID = -2517470074352301597L;
		
	public int icon;
	public String courseCode="";
	/**
	 * Starts as "0.0", the text of the double 0.0, and is replaced by whatever text the
	 * constructor receives.
	 */
	public String courseDistance = String.valueOf(0.0);
	public String courseClub="";
	public String courseName="";
	public double distance=0.0;
	
	/**
	 * courseCode stays empty and the double distance stays 0.0.
	 */
	public CourseInfoTest(int icon, String name,String club, String distance)
	{
		this.icon=icon;
		this.courseName=name;
		this.courseClub= club;
		this.courseDistance = distance;
	}

	public String getCourseClub() {
		return courseClub;
	}

	public String getCourseDistance() {
		return courseDistance;
	}
	public String getCourseName() {
		return courseName;
	}
	public int getIcon() {
		return icon;
	}
}
