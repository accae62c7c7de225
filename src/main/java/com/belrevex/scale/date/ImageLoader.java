/*
 * Loads images by URL through a disk cache and one background download thread. loadImage answers
 * from the cache when a file exists; otherwise it pushes the URL onto a shared stack and starts a
 * LoaderThread unless one is flagged as running. That thread pops each URL, downloads and decodes
 * it, writes it to the cache directory under a hashed name and posts an ImageTask to ImageHandler.
 * The handler then passes the drawable and the URL to the callback on the thread that created this
 * loader.
 */
package com.belrevex.scale.date;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;

public class ImageLoader {
	String 		  cachePath;
	ImageCallback callback;
	/**
	 * loadImage sets this to true when it starts a LoaderThread, and that thread sets it back to
	 * false once the stack is empty.
	 */
	boolean 	  running;
	/**
	 * A last-in, first-out queue of URLs waiting for download; after construction it is touched
	 * only through popUrl and pushUrl, under its own lock.
	 */
	Stack<String> pendingUrls;
	/**
	 * The handler is built on the constructing thread, so that thread needs a Looper and receives
	 * every callback.
	 */
	Handler		  handler   = new ImageHandler(this); 

	public ImageLoader( ImageCallback callback ) {
		this.callback = callback;
		// Creates the cache directory if it is missing, so that later saves have somewhere to
		// write.
		File file = new File( Constants.DOWNLOAD_DIR );
		if ( !file.exists())
			file.mkdirs();
		cachePath = file.toString();
		pendingUrls = new Stack<String>();
	}
	
	/**
	 * Returns the newest pending URL, or null when none is left; the null tells LoaderThread to
	 * stop.
	 */
	final String popUrl() {
		synchronized( pendingUrls ) {
			String url = null;
			if ( !pendingUrls.isEmpty())
				url = pendingUrls.pop();
			return url;
		}
	}
	
	private void saveBitmap( String url, Bitmap bitmap ) {
	    FileOutputStream fos = null;
	    int type = 0;
	    File file;
	    // The URL's suffix picks the cache format: ".png" is saved as PNG, ".gif" writes nothing,
	    // and anything else is saved as JPEG under a .jpeg name.
	    if ( url.endsWith(".png"))
	    	type = 1;
	    else if ( url.endsWith(".gif"))
	    	type = 2;
		try {
			String md5 = md5Hex( url );
	    	switch ( type ) {
	    		case 0: // jpeg
	    			file = new File( this.cachePath + "/" + md5 + ".jpeg" );
	    			fos = new FileOutputStream( file );
	    			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
	    			break;
	    		case 1: // png
	    			file = new File( this.cachePath + "/" + md5 + ".png" );
	    			fos = new FileOutputStream( file );
	    			bitmap.compress( Bitmap.CompressFormat.PNG, 100, fos );
	    			break;
	    		case 2: // gif
	    			break;
	    		default:
		    		break;
	    	}
			if ( fos != null )
				fos.flush();
		} catch ( IOException e1 ) {
			e1.printStackTrace();
		} finally {
			try {
				if ( fos != null )
					fos.close();
			} catch ( IOException e2 ) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on the loader thread and returns null if the connection, the stream or the decode
	 * fails; only a bitmap that decodes is cached.
	 */
	final Drawable downloadDrawable( String url ) {
        Drawable result = null;
		try {
		    final URL aURL    = new URL( url );
		    final HttpURLConnection conn  = ( HttpURLConnection )aURL.openConnection();
		    conn.connect();
		    final InputStream is 	  = conn.getInputStream();
		    Bitmap bitmap = BitmapFactory.decodeStream( is );
		    is.close();
		    if ( bitmap != null ) {
       	        result = new BitmapDrawable( bitmap );
       	        this.saveBitmap( url, bitmap );
		    }
		} catch ( Exception e ) {
       	    e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Looks for the cached file named by the URL's hash, with the extension chosen from the URL's
	 * suffix; a null result makes loadImage queue a download.
	 */
	private Drawable loadCachedDrawable( String url ) {
	    String md5 	= this.md5Hex( url );
	    File  file;
	    if ( url.endsWith(".png") || url.endsWith(".PNG"))
	    	file = new File( this.cachePath, md5 + ".png" );
	    else if ( url.endsWith("gif") || url.endsWith(".GIF"))
	    	file = new File( this.cachePath, md5 + ".gif" );
	    else
	    	file = new File( this.cachePath, md5 + ".jpeg" );
	    Drawable result = null;
	    if ( file.exists()) {
	    	final BitmapFactory.Options options = new BitmapFactory.Options();
	    	options.inSampleSize = 1;
	    	result = Drawable.createFromPath( file.getPath());
	    }
	    return result;
	}
	
	private void pushUrl( String url ) {
		synchronized( pendingUrls ) {
			pendingUrls.push( url );
		}
	}
	
	/**
	 * Hex-encodes the MD5 of the URL's UTF-8 bytes, padding each byte to two digits (0x0A gives
	 * "a", stored as "0a"), for 32 characters in all.
	 */
	private static String md5Hex( String str ) {
	    MessageDigest md = null;
	    try {
	        md = MessageDigest.getInstance( "MD5" );
	    	md.reset();
	        md.update( str.getBytes( "UTF-8" ));
	    } catch ( NoSuchAlgorithmException e ) {
	        System.out.println( "NoSuchAlgorithmException caught!" );
	        System.exit( -1 );
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    byte[] byteArray = md.digest();
	    
	    StringBuffer md5StrBuff = new StringBuffer();
	    for (int i = 0; i < byteArray.length; i++) {     
	        if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
	            md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
	        else
	            md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
	    }    
	    // substring(8, 24) keeps characters 8 through 23, so every cache name is 16 upper-case hex
	    // digits plus an extension.
	    return md5StrBuff.substring(8, 24).toString().toUpperCase();
	}
	
	/**
	 * Returns the cached drawable at once, or null after queuing the URL, whose result later comes
	 * through the callback; a null or empty URL gives null and queues nothing.
	 */
	public Drawable loadImage( String url ) {
		if ( url == null || url.isEmpty())
			return null;
		Drawable result = this.loadCachedDrawable( url );
		if ( result == null ) {
			this.pushUrl( url );
	    	// A new thread starts only while running is false; otherwise the URL joins the stack
	    	// the current thread is draining.
	    	if ( !this.running ) { // start loader thread
	    		running = true; 
	    		new LoaderThread( this ).start();
			}
		}
		return result;
	}
}
