/*
 * Carries one URL and its downloaded drawable, or null, to the handler.
 */
package com.belrevex.scale.date;

import android.graphics.drawable.Drawable;

class ImageTask {
	final ImageLoader loader;
	
	ImageTask( ImageLoader loader ) {
		this.loader = loader;
	}
	public String   url;
	public Drawable drawable;
}
