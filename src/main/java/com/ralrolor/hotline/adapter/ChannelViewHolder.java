package com.ralrolor.hotline.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolor.hotline.R;

class ChannelViewHolder {

	private final TextView nameView;
	private final ImageView iconView;
	private final TextView iconAltTextView;
	private final TextView messageView;
	private final TextView timeView;
	private final TextView unreadCountView;

	ChannelViewHolder(View itemView) {
		nameView = (TextView) itemView.findViewById(R.id.hotline_channel_name);
		iconView = (ImageView) itemView.findViewById(R.id.hotline_channel_icon);
		iconAltTextView = (TextView) itemView.findViewById(R.id.hotline_channel_icon_alt_text);
		messageView = (TextView) itemView.findViewById(R.id.hotline_channel_message);
		timeView = (TextView) itemView.findViewById(R.id.hotline_channel_time);
		unreadCountView = (TextView) itemView.findViewById(R.id.hotline_channel_unread_count);
	}

	TextView getNameView() {
		return nameView;
	}

	ImageView getIconView() {
		return iconView;
	}

	TextView getIconAltTextView() {
		return iconAltTextView;
	}

	TextView getMessageView() {
		return messageView;
	}

	TextView getTimeView() {
		return timeView;
	}

	TextView getUnreadCountView() {
		return unreadCountView;
	}
}
