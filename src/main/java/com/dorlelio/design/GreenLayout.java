/*
 * Layout that draws the current hole's green behind its children as a filled polygon, with dashed
 * lines from the back and front points toward the middle and a ringed marker. dispatchDraw reads
 * the course data from the activity and the hole index and front and back locations from the
 * fragment, so both setters must be called before the first draw. The polygon's latitude/longitude
 * points are shifted to the hole center and scaled so the farthest point fits the green box. They
 * are then rotated by the bearing from the user's location to the center. Every drawn coordinate
 * is offset by startCoordX and startCoordY.
 */
package com.dorlelio.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.dorlelio.R;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.fragment.YardageFragment;
import com.dorlelio.model.DataItemObject;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.HoleItemObject;

import java.util.Vector;

public class GreenLayout extends LinearLayout {

	public YardageActivity yardageActivity = null;
	public YardageFragment yardageFragment = null;
	
	public Paint paint = null;
	
	/**
	 * Size of the box the green is fitted into; its middle is the rotation pivot and the marker
	 * position.
	 */
	public int greenHeight = 100;
	public int greenWidth = 100;
	public int startCoordX = 0;
	public int startCoordY = 0;
	public PathEffect pathEffect = null;
	public Path path = null;
	/**
	 * Reused on every draw to hold the current hole's center for bearingTo, so no Location is
	 * allocated per frame.
	 */
	public Location centerLocation = null;
	
	public Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.bebas_neue_regular); 

	public GreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(5);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(23);
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.STROKE);
		pathEffect = new CornerPathEffect(8);
		
		path = new Path();
		
		centerLocation = new Location(LocationManager.GPS_PROVIDER);
		centerLocation.setLatitude(0.0);
		centerLocation.setLongitude(0.0);
		centerLocation.setAltitude(0);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		DataObject dataObj = yardageActivity.getCourseData();
		// Without data, without holes, or with the green panel hidden, only the children are
		// drawn.
		if (dataObj == null || dataObj.getHoleItemList().size() <= 0 || yardageFragment.mainGreenLayout.getVisibility() != View.VISIBLE) {
			super.dispatchDraw(canvas);
			return;
		}
		
		int holeNumber = yardageFragment.currentHoleNumber;
		
		// currentHoleNumber is used directly as a zero-based index into the hole list.
		HoleItemObject holeItem = dataObj.getHoleItemList().elementAt(holeNumber);
		Vector<DataItemObject> polygonLocations = holeItem.getPolygonLocations();
		
		centerLocation.setLatitude(holeItem.getCenterLocation().getLatitude());
		centerLocation.setLongitude(holeItem.getCenterLocation().getLongitude());
		Location fl = yardageFragment.getFrontLocation();
		Location bl = yardageFragment.getBackLocation();
		Location yl = yardageActivity.getYouLocation();
		
		paint.setColor(Color.WHITE);
		paint.setPathEffect(pathEffect);
		// Draw Green area
		int polygonPointCont = polygonLocations.size();
		if (polygonPointCont > 0) {
			// Outlines with 31 to 70 points use every second point; those with 30 or fewer, or
			// more than 70, use every point.
			int step = 1;
			if (polygonPointCont > 30 && polygonPointCont <= 70)
				step = 2;
			// One extra slot closes the outline. Example: 50 points at step 2 give 26 slots; the
			// loop fills 25 and slot 25 repeats slot 0.
			int polygonSlotCount = polygonPointCont / step + 1;
			double[] polygonX = new double[polygonSlotCount];
			double[] polygonY = new double[polygonSlotCount];
			double centerX = 0;
			double centerY = 0;
			double maxX = Double.MIN_VALUE;
			double minX = Double.MAX_VALUE;
			double maxY = Double.MIN_VALUE;
			double minY = Double.MAX_VALUE;
			
			double BX = 0;
			double BY = 0;
			double FX = 0;
			double FY = 0;
			centerX = centerLocation.getLongitude();
			centerY = centerLocation.getLatitude();
			BX = bl.getLongitude() - centerX;
			// Y is center latitude minus point latitude, so points farther north get a smaller
			// screen y.
			BY = centerY - bl.getLatitude();
			FX = fl.getLongitude() - centerX;
			FY = centerY - fl.getLatitude();
			int p = 0;
			for (int i = 0; i < polygonPointCont; i+=step) {
				double tX = polygonLocations.elementAt(i).getLongitude(); 
				double tY = polygonLocations.elementAt(i).getLatitude();
				tX -= centerX;
				tY = centerY - tY;
				polygonX[p] = tX;
				polygonY[p] = tY;
				p++;
				if (maxX < tX)
					maxX = tX;
				if (maxY < tY)
					maxY = tY;
				if (minX > tX)
					minX = tX;
				if (minY > tY)
					minY = tY;
				// Stops one short of the array end so the closing slot stays free.
				if (p >= polygonX.length - 1)
					break;
			}
			polygonX[p] = polygonX[0];
			polygonY[p] = polygonY[0];
			// After these steps maxY holds the largest absolute offset on either axis and serves
			// as the single divisor, so the farthest point reaches radius r.
			if (minX < 0)
				minX = -1 * minX;
			if (minY < 0)
				minY = -1 * minY;
			if (minX > maxX)
				maxX = minX;
			if (minY > maxY)
				maxY = minY;
			if (maxX > maxY) {
				maxY = maxX;
			}

			// Example: greenHeight 100 gives r = 47, so a point at the largest extent lands 47 px
			// from the middle vertically, while x uses r - 10 = 37.
			double r = greenHeight/2 - 3;
			float[] polygonXCoord = new float[polygonX.length];
			float[] polygonYCoord = new float[polygonY.length];
			for (int i = 0; i < polygonX.length; i++) {
				polygonXCoord[i] = greenWidth/2 + (int)(polygonX[i] * (r - 10) / maxY);
				polygonYCoord[i] = greenHeight/2 + (int)(polygonY[i] * r / maxY);
			}
			
			// Back and front coordinates
			int BXCoord = greenWidth/2 + (int)(BX * (r - 10) / maxY);
			int BYCoord = greenHeight/2 + (int)(BY * r / maxY);
			int FXCoord = greenWidth/2 + (int)(FX * (r - 10) / maxY);
			int FYCoord = greenHeight/2 + (int)(FY * r / maxY);

			// From here r holds the bearing from the user to the green center in radians, and each
			// point is rotated by this angle about the middle of the box.
			r = Math.toRadians(yl.bearingTo(centerLocation));
			for (int i = 0; i < polygonXCoord.length; i++) {
				double tX = polygonXCoord[i] - greenWidth/2;
				double tY = polygonYCoord[i] - greenHeight/2;
				polygonXCoord[i] = (float) (tX * Math.cos(r) + tY * Math.sin(r) + greenWidth/2);
				polygonYCoord[i] = (float) (tX * Math.sin(r) * -1 + tY * Math.cos(r) + greenHeight/2);
			}
			float BXCoord2 = (float) ((BXCoord - greenWidth/2) * Math.cos(r) + (BYCoord - greenHeight/2) * Math.sin(r) + greenWidth/2);
			float BYCoord2 = (float) ((BYCoord - greenHeight/2) * Math.cos(r) - (BXCoord - greenWidth/2) * Math.sin(r) + greenHeight/2);
			float FXCoord2 = (float) ((FXCoord - greenWidth/2) * Math.cos(r) + (FYCoord - greenHeight/2) * Math.sin(r) + greenWidth/2);
			float FYCoord2 = (float) ((FYCoord - greenHeight/2) * Math.cos(r) - (FXCoord - greenWidth/2) * Math.sin(r) + greenHeight/2);
			
			// Both dashed lines and the marker sit at the midpoint of the rotated back and front x
			// positions.
			float middleX = (BXCoord2 + FXCoord2) / 2.0f;
			
			paint.setColor(0xFF087B00);
			path.reset();
			path.moveTo(startCoordX + polygonXCoord[0], startCoordY + polygonYCoord[0]);
			for (int i = 0; i < polygonXCoord.length; i++) {
				float x = startCoordX + polygonXCoord[i];
				float y = startCoordY + polygonYCoord[i];
				path.lineTo(x, y);
			}
			path.lineTo(startCoordX + polygonXCoord[0], startCoordY + polygonYCoord[0]);
			
			paint.setColor(getResources().getColor(R.color.light_green));
			// The fill style set here stays on the shared paint for the lines and circles below.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.black));
			// Draw Back Line
			boolean even = false;
			// Dashes run downward from the back point until 4 px above the middle. Drawing on
			// every other 5 px step gives 4 px dashes with 6 px gaps.
			for (float y = BYCoord2;y < greenHeight/2 - 4;y+=5) {
				if (even == false) {
					drawLineSegment(canvas, middleX, y, middleX, y + 4, paint);
					even = true;
				}
				else {
					even = false;
				}
			}

			// Draw Front Line
			even = false;
			// Same dash pattern, running upward from the front point and stopping 4 px below the
			// middle.
			for (float y = FYCoord2;y > greenHeight/2 + 4;y-=5) {
				if (even == false) {
					drawLineSegment(canvas, middleX, y, middleX, y - 4, paint);
					even = true;
				}
				else {
					even = false;
				}
			}
			
			//Draw Center Round
			paint.setColor(getResources().getColor(R.color.white));
			// A white circle of radius 15 under a light blue one of radius 10 forms the ringed
			// marker.
			canvas.drawCircle(startCoordX + middleX, startCoordY + greenHeight/2, 15, paint);
			paint.setColor(getResources().getColor(R.color.light_blue));
			canvas.drawCircle(startCoordX + middleX, startCoordY + greenHeight/2, 10, paint);
		}
		
		// Children are drawn after the green, so they appear on top of it.
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Adds the start offset, so callers pass box-relative coordinates.
	 */
	public final void drawLineSegment(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
		canvas.drawLine(startCoordX + x1, startCoordY + y1, startCoordX + x2, startCoordY + y2, paint);
	}

	public int getGreenHeight() {
		return greenHeight;
	}

	public int getGreenWidth() {
		return greenWidth;
	}

	public int getStartCoordX() {
		return startCoordX;
	}

	public int getStartCoordY() {
		return startCoordY;
	}

	public void setGreenHeight(int greenHeight) {
		this.greenHeight = greenHeight;
	}

	public void setGreenWidth(int greenWidth) {
		this.greenWidth = greenWidth;
	}

	public void setStartCoordX(int startCoordX) {
		this.startCoordX = startCoordX;
	}

	public void setStartCoordY(int startCoordY) {
		this.startCoordY = startCoordY;
	}

	public void setYardageActivity(YardageActivity yardageActivity) {
		this.yardageActivity = yardageActivity;
	}

	public void setYardageFragment(YardageFragment yardageFragment) {
		this.yardageFragment = yardageFragment;
	}
}
