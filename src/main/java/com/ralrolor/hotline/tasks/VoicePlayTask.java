package com.ralrolor.hotline.tasks;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.tordemex.konotor.common.AppUtils;

// Plays a voice message from its URL.
public class VoicePlayTask extends AsyncTask<String, Void, Void> {

	private final MediaPlayer player = new MediaPlayer();

	public MediaPlayer getPlayer() {
		return player;
	}

	@Override
	protected Void doInBackground(String... urls) {
		try {
			player.setDataSource(urls[0]);
			player.prepare();
			player.start();
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return null;
	}
}
