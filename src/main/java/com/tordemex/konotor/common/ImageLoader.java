package com.tordemex.konotor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralrolor.hotline.util.FileUtils;
import com.ralrolor.hotline.util.HotlineLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

	public static final String TAG = ImageLoader.class.getName();

	public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {

		Bitmap bitmap = null;
		try{
			// Calculate inSampleSize
			int inSampleSize = calculateInSampleSize(file, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
		}
		catch(FileNotFoundException e){
			AppUtils.logException(e);
		}
		return bitmap;

	}

	public static File downloadFile(Context context, String source, String path){
		File fout = null;
		try{
			fout = FileUtils.createFile(context, path);
			FileOutputStream output = new FileOutputStream(fout);

			URL imageUrl = new URL(source);
			HttpURLConnection h = (HttpURLConnection) imageUrl.openConnection();
			h.setDoInput(true);
			h.connect();
			InputStream input = h.getInputStream();

			//Download the bitmap to file
			FileUtils.copyStream(input, output);	
		}
		catch(Exception e){
			AppUtils.logException(e);
			fout = null;
		}
		return fout;
	}

	public static int calculateInSampleSize(File file, int reqWidth,int reqHeight) { 
		int inSampleSize = 1;
		try{
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(file), null, options);

			// Calculate inSampleSize
			final int height = options.outHeight;
			final int width = options.outWidth;  

			if(reqHeight > height){
				//Required height is more than actual height
				HotlineLog.logDebug(TAG, "Resetting required height to " + height + " from " + reqHeight);
				reqHeight = height;
			}

			if(reqWidth > width){
				//Required width is more than actual width
				HotlineLog.logDebug(TAG, "Resetting required width to " + width + " from " + reqWidth);
				reqWidth = width;
			}

			if (height > reqHeight || width > reqWidth) {

				int halfHeight = height / 2;  
				int halfWidth = width / 2; 

				// Calculate the largest inSampleSize value that is a power of 2 and keeps both 
				// height and width larger than the requested height and width.
				while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) { 
					inSampleSize *= 2;  
				}
			}
		}
		catch(Exception e){
			AppUtils.logException(e);
			inSampleSize = 1;
		}

		return inSampleSize;
	}

	public static Bitmap downloadBitmap(Context context, String source, String path){
		Bitmap bitmap;
		try{
			File file = downloadFile(context, source, path);
			//Calculate the desired image size
			int dimensionDp = 256;
			float dimensionPx = AppUtils.dpToPx(dimensionDp, context);

			int height = (int) dimensionPx;
			int width = height;

			HotlineLog.logDebug(TAG, "Calculated required height and width " + height + " from dp " + dimensionDp);

			bitmap = ImageLoader.decodeSampledBitmap(file, width, height);

			//Clean up file cache
			deleteFile(file);
		}
		catch(Exception e){
			AppUtils.logException(e);
			bitmap = null;
		}
		return bitmap;
	}

	public static void deleteFile(File file){
		try{
			String path = file.getAbsolutePath();
			boolean deleted = file.delete();
			HotlineLog.logDebug(TAG, "Was the file at path " + path + " deleted ? " + deleted);
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}

}
