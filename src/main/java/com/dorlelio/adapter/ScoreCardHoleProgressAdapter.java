/*
 * Draws a row of progress dots, one per hole. The dot whose position equals currentHole gets the
 * active drawable and all others get the inactive one. The three-argument constructor sets the dot
 * count and the current hole.
 */
package com.dorlelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelio.R;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.HoleItemObject;

import java.util.List;

public class ScoreCardHoleProgressAdapter extends RecyclerView.Adapter<ScoreCardHoleProgressAdapter.HoleViewHolder> {

    public int itemCount = 0;
    /**
     * Compared with the zero-based adapter position, so a value of 2 lights the third dot.
     */
    public int currentHole = 0;

    public int activeDrawable = R.drawable.ic_green_circle_progress;
    public int inactiveDrawable = R.drawable.ic_gray_circle_progress;

    public ScoreCardHoleProgressAdapter(List<HoleItemObject> list) {

    }

    public ScoreCardHoleProgressAdapter(Context context, int holeCount, int curHole) {
        itemCount = holeCount;
        currentHole = curHole;
    }

    public void setmCourseList(List<CourseDetailsInfo> courseList) {
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public HoleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.hole_progress, viewGroup, false);
        return new HoleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScoreCardHoleProgressAdapter.HoleViewHolder holeViewHolder, int position) {

        // The image is set in both cases because holders are recycled and may still show the other
        // drawable.
        holeViewHolder.dot.setImageResource(position == currentHole ? activeDrawable : inactiveDrawable);

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    public static class HoleViewHolder extends RecyclerView.ViewHolder {

        public ImageView dot;

        public HoleViewHolder(@NonNull View itemView) {
            super(itemView);

            dot = itemView.findViewById(R.id.defaultDot);
        }
    }
}
