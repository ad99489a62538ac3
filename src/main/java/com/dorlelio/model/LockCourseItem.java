/*
 * Record tying an email to a club, course name and course code, with no setters. The constructor
 * stamps createDate with the current time from Calendar, so the date records when the object was
 * built rather than any value passed in.
 */
package com.dorlelio.model;

import java.util.Calendar;
import java.util.Date;

public class LockCourseItem {
	public String email = "";
	public String clubName = "";
	public String courseName = "";
	public String courseCode = "";
	public Date createDate = null;

	public LockCourseItem(String email, String clubName, String courseName, String courseCode)
	{
		this.email = email;
		this.clubName = clubName;
		this.courseName = courseName;
		this.courseCode = courseCode;
		this.createDate = Calendar.getInstance().getTime();
	}
		
	public String getClubName() {
		return clubName;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public String getCourseName() {
		return courseName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getEmail() {
		return email;
	}
	
}
