/*
 * Decodes bitmaps from resources and files and encodes a bitmap to PNG bytes. The decoders use
 * RGB_565, two bytes per pixel with no alpha, unless given another config; decodeSampledFile uses
 * calculateInSampleSize with the screen size from ScreenUtils to shrink large images while
 * decoding.
 */
package com.belrevex.scale.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Returns the larger rounded ratio of source to requested size, or 1 when the source fits;
	 * e.g. 4000x3000 against 1080x1920 gives round(3.70)=4 and round(1.56)=2, so 4. Request sizes
	 * must be positive.
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight ) {
	    final int srcHeight = options.outHeight;
	    final int srcWidth = options.outWidth;
	    int inSampleSize = 1;
	
	    if ( srcHeight > reqHeight || srcWidth > reqWidth ) {
	        // Rounding can leave 1 when the source is only a little larger: 1500/1080 rounds to 1,
	        // so no shrinking happens.
	        final int heightRatio = Math.round(( float ) srcHeight / ( float ) reqHeight );
	        final int widthRatio = Math.round(( float ) srcWidth / ( float ) reqWidth );
	        inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
	    }
	    return inSampleSize;
	}
	
	public static Bitmap decodeResource( Context context, int resId ) {
		return BitmapUtils.decodeResourceWithConfig( context, resId, Bitmap.Config.RGB_565 );
	}
	
	/**
	 * The finally block closes the raw resource stream even if decoding throws; the result is null
	 * when the data cannot be decoded.
	 */
	public static Bitmap decodeResourceWithConfig( Context context, int resId, Bitmap.Config config ) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream is = context.getResources().openRawResource( resId );
		try {
			return BitmapFactory.decodeStream( is, null, options );
		} finally {
			try {
				is.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap decodeFile( String filename ) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream( filename );
			bitmap = BitmapFactory.decodeStream( fis, null, options );
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} finally {
			try {
				if ( fis != null )
					fis.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Compression has to come before recycle, because a recycled bitmap can no longer be read; PNG
	 * is lossless, so the quality of 100 has no effect.
	 */
	public static byte[] bitmapToBytes( Bitmap bitmap, boolean recycle ) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress( Bitmap.CompressFormat.PNG, 100, baos );
		
		if ( recycle )
			bitmap.recycle();
		
	    byte[] bytes = baos.toByteArray();
	    try {
			baos.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	    return bytes;
	}

	public static Bitmap decodeSampledFile( String filename ) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds    = true;
		BitmapFactory.decodeFile( filename, options );
		options.inSampleSize  		  = BitmapUtils.calculateInSampleSize( options, ScreenUtils.getScreenWidth(),
																		   ScreenUtils.getScreenHeight());
		options.inJustDecodeBounds 	  = false;
		return BitmapFactory.decodeFile( filename, options );
	}
}
