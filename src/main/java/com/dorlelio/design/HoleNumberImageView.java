/*
 * Image view that paints its hole number string in green, centered horizontally over the image.
 * setHoleNumber stores the text and redraws, and the paint is created on the first draw.
 */
package com.dorlelio.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.dorlelio.R;

public class HoleNumberImageView extends ImageView {

	public Paint paint = null;
	public float textSize = 25.0f;
	public String holeNumber = "1";
	public Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.bebas_neue_regular); 
	
	 public HoleNumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
		
	 }
	 
	 public String getHoleNumber() {
		 return holeNumber;
	 }
	 
	
	 @Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			float w = (float)this.getWidth();
			float h = (float)this.getHeight();
			// The paint and size are set once, from the height at the first draw, so later height
			// changes do not resize the text.
			if (paint == null) {
				 paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	             paint.setTextAlign(Paint.Align.CENTER);
	            
	             paint.setTypeface(typeface);
	             paint.setColor(0xFF78BC41);
	             textSize = h * 0.63f;
	             paint.setTextSize(textSize);
			}
			// Example: h=40 gives textSize 25.2 and baseline 15.2 + 18.9 = 34.1.
			float baseline = h * 0.38f + textSize / 8.0f * 6.0f;
			canvas.drawText(holeNumber, w / 2.0f, baseline, paint);
		}
		
		public void setHoleNumber(String holeStr) {
			holeNumber = holeStr;
			this.invalidate();
		}
	 
	 
	 

}
