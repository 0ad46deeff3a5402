package com.ralrolor.hotline.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

// Follows the voice message that plays in its row.
public class VoiceSeekBar extends SeekBar {

	public Activity activity;
	private View playButton;
	private MediaPlayer player;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			try {
				if (player.isPlaying()) {
					setMax(player.getDuration());
					setProgress(player.getCurrentPosition());
				}
				postDelayed(this, 500);
			} catch (IllegalStateException e) {
				resetPlayback();
			}
		}
	};

	public VoiceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindPlayer(View playButton, MediaPlayer player) {
		resetPlayback();
		this.playButton = playButton;
		this.player = player;
		playButton.setSelected(true);
		post(progress);
	}

	public void resetPlayback() {
		removeCallbacks(progress);
		if (playButton != null) {
			playButton.setSelected(false);
		}
		player = null;
		playButton = null;
		setProgress(0);
	}
}
