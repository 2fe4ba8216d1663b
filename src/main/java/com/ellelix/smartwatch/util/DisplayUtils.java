/*
 * Reads screen metrics through the application context, so any Context gives the same values.
 */
package com.ellelix.smartwatch.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
	
	private static float cachedScale = -1.0f;
	private static String cachedValue = null;	
	
	
	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		
		return ctx.getApplicationContext().getResources().getDisplayMetrics();
	}
	
	/**
	 * Returns the shorter side in pixels, e.g. 1080 for a 1080 by 1920 screen in either
	 * orientation.
	 */
	public static float getMinScreenSize(Context context) {
		
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(context);
		
        float minScreenSize = 0.0f;
        
        if (metrics.heightPixels < metrics.widthPixels) {
        	
            minScreenSize = metrics.heightPixels;
        } else {
        	
            minScreenSize = metrics.widthPixels;
        }
        
        return minScreenSize;
	}
}
