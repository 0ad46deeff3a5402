package com.ralrolor.hotline.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

	public static String formatDuration(int seconds) {
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	public static String formatDate(long millis, boolean withYear) {
		return new SimpleDateFormat(withYear ? "d MMM yyyy" : "d MMM", Locale.getDefault()).format(new Date(millis));
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
	}
}
