package com.tordemex.konotor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.common.AppPreferences;
import com.ralrolor.hotline.service.message.UpdateUserMessage;
import com.ralrolor.hotline.service.message.PushRegistrationMessage;
import com.ralrolor.hotline.service.message.ActivityMessage;
import com.ralrolor.hotline.service.message.AppInitMessage;
import com.ralrolor.hotline.service.message.VersionCheckMessage;
import com.ralrolor.hotline.util.HotlineLog;
import com.ralrolor.hotline.util.StringUtil;
import com.tordemex.konotor.ntp.NtpClock;
import com.tordemex.konotor.ntp.NtpSyncTask;
import com.ralrolor.hotline.service.ResponseListener;
import com.ralrolor.hotline.service.helper.MessageSender;

import java.util.HashMap;
import java.util.Map;

public class ClientInitializer {

	private static NtpClock ntpClock;
	public static volatile String cachedValue = null;

	public static final String TAG = ClientInitializer.class.getName();
	
	private static long lastNtpSyncMillis = -1;
	
	private static long ntpRefreshIntervalMillis = 1000 * 60 * 60 * 12 ;
	
	public static NtpClock getNtpClock(){
		return ntpClock;
	}
	
	public static void refreshNtpTime(){
		try{
			long c = System.currentTimeMillis();
			long d = c - lastNtpSyncMillis;
			boolean recalc = true;
			if(d > ntpRefreshIntervalMillis || d <= 0){
				recalc = true;
			}
			else{
				recalc = false;
			}
			
			HotlineLog.logDebug(TAG, "NTP c: " + c + " lntp: " + lastNtpSyncMillis + " d: " + d + " int: " + ntpRefreshIntervalMillis + " calc: " + recalc);
			
			
			//Initialize network time. 
			if(getNtpClock() == null || recalc){
				HotlineLog.logDebug(TAG, "Re-initing network time");
				NtpSyncTask syncTask =  new NtpSyncTask();
				new Thread(syncTask).start();
			}
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	public static void updateUserMeta(Context context, User user){
		try{
			Map<String, String> userMeta = user.getMeta();
			HotlineLog.logDebug(TAG, "User meta is " + userMeta);
			if(userMeta == null){
				user.setMeta(new HashMap<String, String>());
				HotlineLog.logDebug(TAG, "New User meta is " + user.getMeta());
			}
			
			//Set the app version
			addAppVersionMeta(context, user);
			
			//Populate device metadata for the user
			addDeviceMeta(context, user);
			
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	public static void sendUserUpdate(Context context, ResponseListener callback){
		try{
			ActivityMessage activity = new ActivityMessage();
			activity.setForced(true);
			MessageSender.sendWithCallback(context, activity, callback);
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	
	public static void setNtpClock(NtpClock time){
		synchronized (NtpClock.class) {
			ntpClock = time;
			lastNtpSyncMillis = System.currentTimeMillis();
			HotlineLog.logDebug(TAG, "NTP Recalculated at " + lastNtpSyncMillis);
		}
	}
	
	private static void addAppVersionMeta(Context context, User user){
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			
			if(version == null){
				version = "unknown";
			}
			HotlineLog.logDebug(TAG, "User get meta " + user.getMeta());
			HotlineLog.logDebug(TAG, "Version is " + version);
			user.getMeta().put("app_version", version);
			user.getMeta().put("app_version_code", String.valueOf(versionCode));
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	private static void addDeviceMeta(Context context, User user){
		try{
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String brand = Build.BRAND;
			String osVersion = Build.VERSION.RELEASE;
			String os = "Android";
			
			//Get screen size
		    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    Display display = windowManager.getDefaultDisplay();
		    int width = display.getWidth();
		    int height = display.getHeight();
			int osVersionInt = android.os.Build.VERSION.SDK_INT;
			
			user.getMeta().put("manufacturer", manufacturer);
			user.getMeta().put("model", model);
			user.getMeta().put("brand", brand);
			user.getMeta().put("os", os);
			user.getMeta().put("os_version", osVersion);
			user.getMeta().put("os_sdk_int", String.valueOf(osVersionInt));
			user.getMeta().put("screen_height", String.valueOf(height));
			user.getMeta().put("screen_width", String.valueOf(width));
			
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	public static void sendAppInitMessage(Context context){
		try{
			MessageSender.send(context, new AppInitMessage());
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	public static void sendUserUpdateWithoutCallback(Context context){
		sendUserUpdate(context, null);
	}
	
	public static void sendVersionCodeUpdate(Context context){
		try{
			HotlineLog.logDebug(TAG, "Updating client version code");
			VersionCheckMessage message = new VersionCheckMessage();
			MessageSender.send(context, message);
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}
	
	public static void checkAppVersionUpdate(Context context){
		try{
			boolean updateRequired = false;
			AppPreferences config = AppPreferences.getInstance(context);
			int versionCode = com.ralrolor.hotline.util.PackageUtils.getVersionCode(context);
			String lastVersionCode = config.getLastVersionCode();
			User user = new User.Builder().meta(new HashMap<String, String>()).build();
			if(TextUtils.isEmpty(lastVersionCode)){
				HotlineLog.logDebug(TAG, "AppVersionUpdate - last version code is null. Update needed.");
				updateRequired = true;
				addAppVersionMeta(context, user);
			}
			else{
				int last = Integer.valueOf(lastVersionCode);
				if(versionCode > last){
					HotlineLog.logDebug(TAG, "AppVersionUpdate - current version needs update " + versionCode + " " + last);
					updateRequired = true;
					addAppVersionMeta(context, user);
				}
				else{
					HotlineLog.logDebug(TAG, "AppVersionUpdate - No update necessary " + versionCode + " " + last);
				}
			}
			
			if(updateRequired){
				UpdateUserMessage updateMessage = new UpdateUserMessage();
				updateMessage.setUser(user);
				MessageSender.sendWithCallback(context, updateMessage, new VersionUpdateCallback(config, versionCode));
				String fcmRegistrationId = config.getRegistrationId();
				if(!StringUtil.isEmpty(fcmRegistrationId)){
					PushRegistrationMessage pushRegistration = new PushRegistrationMessage();
					pushRegistration.setRegistrationId(fcmRegistrationId);
					pushRegistration.setForced(true);
					MessageSender.send(context, pushRegistration);
				}
			}
			
		}
		catch(Exception e){
			AppUtils.logException(e);
		}
	}

}
