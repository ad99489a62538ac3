/*
 * Serializable record of a club name, course name and code set by the constructor, plus a status
 * that has only a getter and stays empty unless the public field is written directly.
 */
package com.dorlelio.model;

import java.io.Serializable;

public class FreeCourseInfo implements Serializable{
	public static final long serialVersionUID = -1747007415230159417L;
		public String clubName="";
		public String courseName="";
		public String courseCode="";
		public String courseStat="";
		
		public FreeCourseInfo(String clubName,String courseName,String courseCode)
		{
			this.clubName=clubName;
			this.courseName=courseName;
			this.courseCode=courseCode;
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
		public String getCourseStat() {
			return courseStat;
		}
		
}
