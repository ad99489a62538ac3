/*
 * Image button that paints a title string over its image, a third of the width in from one edge.
 * setTitle stores the text and redraws, and onDraw builds the paint on its first pass.
 */
package com.dorlelio.design;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dorlelio.R;

public class ChangeHoleImageBtn extends ImageButton {

	public String title = "";
	public Paint paint = null;
	public boolean alignRight = false;
	public float textSize = 16.0f;
	public Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.bebas_neue_regular); 
	
	 public ChangeHoleImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A tag of "right", in any letter case, switches the title to the inset-anchored placement
		// used below.
		String tag = (String) getTag();
		
		if ("right".equalsIgnoreCase(tag))
			alignRight = true;
		 
		
	 }
	 
	 public String getTitle() {
		 return title;
	 }
	 
	
	 @Override
		@SuppressLint("DrawAllocation")
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			float w = (float)this.getWidth();
			float h = (float)this.getHeight();
			// The paint and text size are fixed on the first draw from the height at that moment,
			// so later height changes do not resize the text.
			if (paint == null) {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				 paint.setColor(ContextCompat.getColor(this.getContext(), R.color.black));
	             
	             paint.setTypeface(typeface);
	             textSize = h * 0.7f;
	             paint.setTextSize(textSize);
			}
			float inset = 0.33f * w;
			
			// Example: h=40 gives textSize 28 and baseline 6 + 28 - 3 = 31.
			float baseline = (h - textSize) / 2.0f + textSize - (h - textSize) / 4.0f;
			
			// With alignRight the text starts at the inset; otherwise it ends at w minus the
			// inset.
			if (alignRight) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(title, inset, baseline, paint);
			}
			else {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(title, w - inset, baseline, paint);
			}
		}
		
		public void setTitle(String holeStr) {
			title = holeStr;
			this.invalidate();
		}
	 
	 
	 

}
