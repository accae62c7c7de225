/*
 * Receives each finished load on the handler's thread; the drawable is null if the download
 * failed.
 */
package com.belrevex.scale.date;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
	public void onImageLoaded( Drawable drawable, String url );
}
