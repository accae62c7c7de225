/*
 * Drains the loader's URL stack newest first, downloads each URL and posts the result to the
 * handler, then stops when the stack is empty.
 */
package com.belrevex.scale.date;

import android.os.Message;

public class LoaderThread extends Thread {
	final ImageLoader loader;
	
	public LoaderThread( ImageLoader loader ) {
		this.loader = loader;
	}
	
	@Override
    public void run() {
		while ( loader.running ) {
			String url = loader.popUrl();
			if ( url != null ) {
				Message message = new Message();
				ImageTask task = new ImageTask( this.loader );
				task.url 	   = url;
				task.drawable  = loader.downloadDrawable( url );
				message.obj    = task;
	  		    loader.handler.sendMessage( message );
			} else {
				// Clearing the flag ends the loop and lets loadImage start a fresh thread.
				loader.running = false;
			}
		} 
    }
}
