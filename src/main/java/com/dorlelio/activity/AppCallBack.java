/*
 * Both methods parse a course-list reply with AppStaticMethods.getCourseList and differ only in
 * the location they pass. The nearby path hands back a list and passes MainActivity's shared
 * location. The search path passes null and writes straight into the adapter.
 */
package com.dorlelio.activity;

import com.dorlelio.adapter.NearbyCourseAdapter;
import com.dorlelio.model.CourseDetailsInfo;

import java.util.List;

/**
 * Turns course list replies into list content for SearchFragment.
 */
public class AppCallBack {

	/**
	 * Courses of a getListCourse.php reply, each with its distance from the current location.
	 */
	public static List<CourseDetailsInfo> getNearByCourse(String response) {
		// The location is MainActivity's shared object. Before the first fix its latitude and
		// longitude are still 0, so distances at that point are measured from 0,0.
		return AppStaticMethods.getCourseList(new StringBuffer(response), MainActivity.getMyLocation());
	}

	/**
	 * Fills the list with the courses of a searchbyterm.php reply. Without a location there is no
	 * distance, so the adapter hides it.
	 */
	public static void dosearchbyterm(String response, NearbyCourseAdapter adapter) {
		// The result type is set on the adapter before its data arrives.
		adapter.setCourseType(Global.SEARCH_COURSE_TYPE_RESULT);
		adapter.setData(AppStaticMethods.getCourseList(new StringBuffer(response), null));
	}
}
