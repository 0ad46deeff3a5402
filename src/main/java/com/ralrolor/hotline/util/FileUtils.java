package com.ralrolor.hotline.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	// A file in the app's cache folder
	public static File createFile(Context context, String path) {
		File file = new File(context.getCacheDir(), path);
		file.getParentFile().mkdirs();
		return file;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// The stream's text (UTF-8), or null
	public static String readStream(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			HotlineLog.logError("HOTLINE", "Could not read the stream", e);
			return null;
		}
	}
}
