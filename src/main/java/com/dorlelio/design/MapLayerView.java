/*
 * Layout over a map that lets the user move a target point. A touch that starts near the target
 * enters dragging mode. In that mode this view consumes the gesture and feeds it to a
 * GestureDetector, whose scroll and confirmed-tap callbacks move targetX/targetY and ask the
 * fragment to refresh. Double taps anywhere are caught in onInterceptTouchEvent and move the
 * target without taking the events from the children. setYardageFragment must be called before any
 * touch arrives.
 */
package com.dorlelio.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dorlelio.fragment.YardageFragment;

public class MapLayerView extends LinearLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	
	public GestureDetector gestureDetector = null;
	
	public float targetX = 0;
	public float targetY = 0;
	
	public YardageFragment yardageFragment = null;
	
	public boolean dragging = false;
	public long lastTapTime = -1;

	public MapLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		float _targetRadius = yardageFragment._targetRadius;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			 // The hit area is the square reaching _targetRadius around the target, extended 150
			 // px below it: y must lie between targetY - r and targetY + r + 150.
			 if (targetX - _targetRadius < x && targetX + _targetRadius > x && targetY - _targetRadius < y && targetY + _targetRadius > y - 150.0f)
				 dragging = true;
		}
		
		// While dragging, events skip the children and the default dispatch. UP or CANCEL ends
		// dragging, but that event still reaches the detector.
		if (dragging) {
			 if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
		      dragging = false;
		  }
			 gestureDetector.onTouchEvent(ev);
			 
	         return true;	        
		}
		
		return super.dispatchTouchEvent(ev);
	}
	

	public float getTargetX() {
		return targetX;
	}

	public float getTargetY() {
		return targetY;
	}

	public void setTargetX(float targetX) {
		this.targetX = targetX;
	}

	public void setTargetY(float targetY) {
		this.targetY = targetY;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		 return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		 return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// Scroll distances are the previous position minus the current one, so subtracting them
		// makes the target follow the finger.
		targetX -= dx;
		targetY -= dy;
		yardageFragment.refreshMapLayer();
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		targetX = event.getX();
		targetY = event.getY();
		yardageFragment.refreshMapLayer();
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	public void setYardageFragment(YardageFragment yardageFragment) {
		this.yardageFragment = yardageFragment;
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               long time = System.currentTimeMillis();

                 // Two downs within the platform double-tap timeout count as a double tap.
                 if (time - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    // it was a double tap
            	    targetX = event.getX();
        			targetY = event.getY();
        			yardageFragment.refreshMapLayer();
                    // Storing -1 makes the next down start a fresh pair, so a third quick tap is
                    // not counted as another double tap.
                    time = -1;
                 }
                 lastTapTime = time;
                 break;
            }           

        // since we do not consume the input, send it on, so it can be handled by others
        return super.onInterceptTouchEvent(event);
 }
}
