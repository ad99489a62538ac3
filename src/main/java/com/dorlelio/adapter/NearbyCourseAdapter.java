/*
 * Backs a list of golf courses in which each row shows the course name, a state-and-club line and
 * a distance in the user's chosen unit, with courseType switching what the last two show. The rows
 * read from the courses list. setData swaps in a copy of a new list, while addItems and
 * removeAllItems change the current list in place, and each then calls notifyDataSetChanged so the
 * list redraws. getView recycles row views and keeps their child views in a holder stored in the
 * row's tag.
 */
package com.dorlelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.model.CourseDetailsInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearbyCourseAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;
    public List<CourseDetailsInfo> courses;
    /**
     * Display mode: 0 shows the club without the state, Global.SEARCH_COURSE_TYPE_RESULT hides the
     * distance, and Global.SEARCH_COURSE_TYPE_FAVORITE puts the games counter in the distance
     * slot. Any other value keeps state, club and distance.
     */
    public int courseType = 0;

    public NearbyCourseAdapter(Context ctx, List<CourseDetailsInfo> list) {
        this.context = ctx;
        // The caller's list is stored by reference, so addItems and removeAllItems change that
        // same list until setData replaces it.
        courses = list;
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(List<CourseDetailsInfo> list) {
        // Copying means later addItems and removeAllItems calls change this adapter's list, not
        // the caller's.
        courses = new ArrayList<CourseDetailsInfo>(list);

        notifyDataSetChanged();
    }

    public void removeAllItems() {
        courses.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<CourseDetailsInfo> li) {

        courses.addAll(li);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;

        // A row is inflated and its views are looked up only when no recycled row is offered.
        // Later calls reuse the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cardview_container, null);
            holder = new CourseViewHolder();

            holder.courseNameView = convertView.findViewById(R.id.nearby_course_name);
            holder.courseClubView = convertView.findViewById(R.id.nearby_course_club);
            holder.courseDistanceView = convertView.findViewById(R.id.nearby_course_distance);
            convertView.setTag(holder);

            // Save all data to tag
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        CourseDetailsInfo course = getItem(position);

        // Set item views
        holder.courseNameView.setText(course.getCourseName());
        holder.courseClubView.setText(course.getCourseStat() + ", " +course.getCourseClub());

        DecimalFormat df = new DecimalFormat("#.#");
        double distMiles = course.getDistance();
        // The stored distance is scaled by the factor from AppSettingsObj.getMeasureConKm, and
        // getYardsOrKm supplies the unit suffix. The "#.#" pattern keeps at most one decimal and
        // drops a trailing zero: 3.0 becomes "3" and 2.46 becomes "2.5".
        float displayDist = (float) (AppSettingsObj.getMeasureConKm(context) * distMiles);

        holder.courseDistanceView.setText(df.format(displayDist) + AppSettingsObj.getYardsOrKm(context));
        // Visibility is reset on every bind because a recycled row may still be INVISIBLE from a
        // result-type bind.
        holder.courseDistanceView.setVisibility(View.VISIBLE);

        // These branches run after the default text is set, so they override it for the chosen
        // mode.
        if (courseType == 0) {
            holder.courseClubView.setText(course.getCourseClub());
        } else if (courseType == Global.SEARCH_COURSE_TYPE_RESULT){
            holder.courseDistanceView.setVisibility(View.INVISIBLE);
        } else if (courseType == Global.SEARCH_COURSE_TYPE_FAVORITE){
            holder.courseDistanceView.setText("" + course.getCounterGames());
        }

        return convertView;
    }

    public void setCourseType (int type) {
        courseType = type;
    }

    @Override
    public CourseDetailsInfo getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    public static class CourseViewHolder {
        public TextView courseNameView;
        public TextView courseClubView;
        public TextView courseDistanceView;
    }
}
