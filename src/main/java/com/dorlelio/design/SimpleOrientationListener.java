/*
 * Orientation listener that sorts raw sensor angles into four buckets and, for each new bucket,
 * reports a display mode of 1 or 2 through onSimpleOrientationChanged. The mode for the upright
 * position is worked out once, from the current display rotation and configuration. The sideways
 * buckets report the other mode.
 */
package com.dorlelio.design;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

public abstract class SimpleOrientationListener extends OrientationEventListener {

	/**
	 * Last bucket seen; -1 before the first reading or while the angle is in a gap between
	 * buckets.
	 */
	public int lastOrientation = -1; 
	public volatile int displayMode = 0;
	public ReentrantLock lock = new ReentrantLock(true);
	 
	public Context context = null;

    public SimpleOrientationListener(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleOrientationListener(Context context, int rate) {
        super(context, rate);
        this.context = context;
    }

    public abstract void onSimpleOrientationChanged(int orientation);
    
    @Override
    public void onOrientationChanged(int orientation) {
        int inOrientation;

        // Each bucket is 60 degrees wide around 0, 90, 180 or 270. The 30-degree gaps between them
        // give -1, so small wobbles near a boundary do not change the result.
        if (orientation >= 330 || orientation < 30) {
            inOrientation = 0;
        } else if (orientation >= 60 && orientation < 120) {
            inOrientation = 1;
        } else if (orientation >= 150 && orientation < 210) {
            inOrientation = 2;
        } else if (orientation >= 240 && orientation < 300) {
            inOrientation = 3;
        } else {
            inOrientation = -1;
        }

        if (lastOrientation == inOrientation)
        	return;

        // ORIENTATION_UNKNOWN is -1, which the first branch puts in bucket 0; this check keeps it
        // from being recorded as a real reading.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
        	return;
        
        lastOrientation = inOrientation;
        
	    if (inOrientation == -1)
	    	return;

	    if (displayMode == 0) {
	    	// The fair lock guards the one-time computation of displayMode.
	    	lock.lock();
		    Context _context = this.context;
		    WindowManager mWindowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
		    Configuration cfg = _context.getResources().getConfiguration();
		    int rotation = mWindowManager.getDefaultDisplay().getRotation();
	        boolean isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
	        boolean isPortrait = rotation == Surface.ROTATION_0 ||  
            		rotation == Surface.ROTATION_180; 
	    	// Mode 2 when rotation and configuration disagree, which means the display is
	    	// landscape at rotation 0 or 180; otherwise mode 1. Example: a phone at rotation 0
	    	// with a portrait configuration gets mode 1.
	    	if (isPortrait && isLandscape || !isPortrait && !isLandscape)
	    		displayMode = 2;
	    	else
	    		displayMode = 1;
	    	lock.unlock();
	    }
	    
	    // Sideways rotations swap the display mode
	    switch (inOrientation) {
	    // Continuing the example, bucket 1 with mode 1 reports 2, while buckets 0 and 2 report 1.
	    case 1: // Surface.ROTATION_90
	        switch (displayMode) {
	        case 2:
	        	onSimpleOrientationChanged(1);
	        	break;
	        default:
	        	onSimpleOrientationChanged(2);
	        }
	    	break;
	    case 2: // Surface.ROTATION_180
	    	onSimpleOrientationChanged(displayMode);
	    	break;
	    case 3: // Surface.ROTATION_270
	        switch (displayMode) {
	        case 2:
	        	onSimpleOrientationChanged(1);
	        	break;
	        default:
	        	onSimpleOrientationChanged(2);
	        }
	    	break;
	    default:
	    	onSimpleOrientationChanged(displayMode);
	    	
	    }


    }
}
