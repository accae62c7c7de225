/*
 * Runs on the Looper of the thread that built the ImageLoader and hands each ImageTask posted by
 * the loader thread to the loader's callback.
 */
package com.belrevex.scale.date;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
	final ImageLoader loader;
	
	ImageHandler( ImageLoader loader ) {
		this.loader = loader;
	}
	
	@Override
    public void handleMessage( Message message ) {
        ImageTask task = ( ImageTask )message.obj;
        this.loader.callback.onImageLoaded( task.drawable, task.url );
    }
}
