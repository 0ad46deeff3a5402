package com.ralrolor.hotline.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.hotline.R;

class MessageViewHolder {

	private final View bubbleView;
	private final LinearLayout containerView;
	private final ImageView avatarView;
	private final ImageView uploadStatusView;
	private final ImageView pictureView;
	private final TextView senderNameView;
	private final TextView messageTextView;
	private final TextView timeView;
	private final TextView durationView;
	private final Button actionButton;
	private final ImageButton playButton;
	private final VoiceSeekBar voiceSeekBar;

	MessageViewHolder(View itemView) {
		bubbleView = itemView.findViewById(R.id.hotline_message_bubble);
		containerView = (LinearLayout) itemView.findViewById(R.id.hotline_message_container);
		avatarView = (ImageView) itemView.findViewById(R.id.hotline_message_avatar);
		uploadStatusView = (ImageView) itemView.findViewById(R.id.hotline_message_upload_status);
		pictureView = (ImageView) itemView.findViewById(R.id.hotline_message_picture);
		senderNameView = (TextView) itemView.findViewById(R.id.hotline_message_sender_name);
		messageTextView = (TextView) itemView.findViewById(R.id.hotline_message_text);
		timeView = (TextView) itemView.findViewById(R.id.hotline_message_time);
		durationView = (TextView) itemView.findViewById(R.id.hotline_message_duration);
		actionButton = (Button) itemView.findViewById(R.id.hotline_message_action_button);
		playButton = (ImageButton) itemView.findViewById(R.id.hotline_message_play_button);
		voiceSeekBar = (VoiceSeekBar) itemView.findViewById(R.id.hotline_message_voice_seekbar);
	}

	View getBubbleView() {
		return bubbleView;
	}

	LinearLayout getContainerView() {
		return containerView;
	}

	ImageView getAvatarView() {
		return avatarView;
	}

	ImageView getUploadStatusView() {
		return uploadStatusView;
	}

	ImageView getPictureView() {
		return pictureView;
	}

	TextView getSenderNameView() {
		return senderNameView;
	}

	TextView getMessageTextView() {
		return messageTextView;
	}

	TextView getTimeView() {
		return timeView;
	}

	TextView getDurationView() {
		return durationView;
	}

	Button getActionButton() {
		return actionButton;
	}

	ImageButton getPlayButton() {
		return playButton;
	}

	VoiceSeekBar getVoiceSeekBar() {
		return voiceSeekBar;
	}
}
