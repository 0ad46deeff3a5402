package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.View;

import com.ralrolor.hotline.tasks.VoicePlayTask;
import com.tordemex.konotor.common.GlobalState;
import com.tordemex.konotor.model.Message;

// Plays the voice message, or stops it if it is playing; one plays at a time.
class VoiceClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	final Context context;
	final Message message;
	final VoiceSeekBar seekBar;

	VoiceClickListener(MessageAdapter adapter, Context context, Message message, VoiceSeekBar seekBar) {
		this.adapter = adapter;
		this.context = context;
		this.message = message;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(View view) {
		String alias = message.getAlias();
		String playing = GlobalState.playingAlias;
		if (playing != null && adapter.voiceTasks.get(playing) != null) {
			adapter.voiceTasks.remove(playing).getPlayer().release();
		}
		GlobalState.playingAlias = null;
		if (!alias.equals(playing)) {
			VoicePlayTask task = new VoicePlayTask();
			adapter.voiceTasks.put(alias, task);
			GlobalState.playingAlias = alias;
			task.execute(message.getBinaryUrl());
		}
		adapter.notifyDataSetChanged();
	}
}
