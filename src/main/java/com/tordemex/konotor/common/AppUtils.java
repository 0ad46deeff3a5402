package com.tordemex.konotor.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.Toast;

import com.ralrolor.hotline.db.UserStore;
import com.tordemex.konotor.model.Message;
import com.tordemex.konotor.ntp.NtpClock;
import com.ralrolor.hotline.util.HotlineLog;
import com.ralrolor.hotline.util.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;

public class AppUtils {
	
	public static final String TAG = AppUtils.class.getName();
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
    public static final Message[] EMPTY_MESSAGE_ARRAY = new Message[0];
	
	public static long getNtpTime(){
		//Network time
		NtpClock time = ClientInitializer.getNtpClock();
		
		Calendar utcCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		long currentTimeMillis = utcCalendar.getTimeInMillis();
		
		if(time != null){
			//Correct for adjustment offset
			long adjustMillis = time.getAdjustmentOffset();
			if(adjustMillis == Integer.MIN_VALUE){
				//No usable offset
				return currentTimeMillis;
			}
			HotlineLog.logDebug(TAG, "Adjustment offset for time " + adjustMillis);
			currentTimeMillis += adjustMillis; 
		}
		return currentTimeMillis;
	}
	
	public static float dpToPx(float dp, Context context){
	    float px = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	    return px;
	}
	
	public static void logException(Throwable t){
		HotlineLog.logError("HOTLINE", "Exception on " + Build.MANUFACTURER + " " + Build.MODEL + " Android API " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT +")", t);
	}
	
	public static void showToast(Context context, String value){
		Toast toast = Toast.makeText(context, value, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL , 0, 0);
		toast.show();
	}
	
	public static void broadcastUnreadCountChange(Context context){
		try{
			Intent data = new Intent("HotlineUnreadMessageCountChanged");
			LocalBroadcastManager.getInstance(context).sendBroadcast(data);
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}

	// The server has the user's stored values now.
	public static void onUserUpdated(Context context){
		new UserStore(context).markUploaded();
	}

	public static int hashString (String s) {
		if (StringUtil.isEmpty(s)) {
			return new Random().nextInt();
		}
		char[] chars = s.toCharArray();
		int h = 7;
		int prime = 31;
		for (char c : chars) {
			h = h * prime + c;
		}
		return h;
	}
}
