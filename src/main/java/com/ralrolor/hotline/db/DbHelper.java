package com.ralrolor.hotline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The SDK's database: channels, messages, CSAT answers, events to upload, user values, backlog.
public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper instance;
	private final Context context;

	private DbHelper(Context context) {
		super(context, "hotline.db", null, 1);
		this.context = context;
	}

	public static synchronized DbHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			if (instance != null) {
				instance.close();
			}
			instance = new DbHelper(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE channels (channel_id TEXT PRIMARY KEY, name TEXT, icon_url TEXT, welcome_message TEXT)");
		db.execSQL("CREATE TABLE messages (alias TEXT PRIMARY KEY, channel_id TEXT, created_millis INTEGER, message TEXT)");
		db.execSQL("CREATE TABLE csat (conversation_id TEXT PRIMARY KEY, sent INTEGER)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
		db.execSQL("CREATE TABLE user_meta (meta_key TEXT PRIMARY KEY, meta_value TEXT, meta_type INTEGER, uploaded INTEGER)");
		db.execSQL("CREATE TABLE backlog (type INTEGER, entity_id TEXT, params TEXT, PRIMARY KEY (type, entity_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
