/*
 * Returns the display's density scale, for example 2.0 on an xhdpi screen.
 */
package com.belrevex.scale.date;

import android.content.Context;

public class DensityUtils {
	
	public static float getDensity( Context context ) {
		return context.getResources().getDisplayMetrics().density;
	}
}
