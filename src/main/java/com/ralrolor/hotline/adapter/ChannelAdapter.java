/*
 * Fills a ListView with one row per Channel. Each row shows the channel name, an icon or a
 * first-letter placeholder, a preview of the latest or welcome message with its time, and an
 * unread badge. Unread counts come from a map keyed by channel id. setUnreadCounts replaces that
 * map, and the new map is read on the next getView call; the method does not refresh the list
 * itself. Rows are recycled, with a ChannelViewHolder kept in the view tag.
 */
package com.ralrolor.hotline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordemex.konotor.asynctask.image.ImageCacheParams;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.service.helper.MessageHelper;
import com.ralrolor.hotline.util.StringUtil;
import com.ralrolor.hotline.util.TimeFormatter;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChannelAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    private final List<Channel> channels;
    private Map<String, Integer> unreadCounts;
    private ImageLoader imageLoader;

	public ChannelAdapter(Context context, List<Channel> channels,Map<String, Integer> unreadCounts) {
		this.context = context;
		this.channels = channels;
		this.unreadCounts = unreadCounts;
		this.inflater = LayoutInflater.from(context);
		initImageLoader();
	}

    private void initImageLoader(){
        Context appContext = this.context.getApplicationContext();
        ImageCacheParams cache = new ImageCacheParams(appContext, "k_cache");
        cache.setMemoryCachePercent(appContext, 0.2f);
        // This sets up the same "k_cache"-backed loader with a 0.2 memory cache percent and a
        // loading placeholder.
        imageLoader = new ImageLoader(appContext, 256);
        imageLoader.addImageCache(cache);
        imageLoader.setLoadingImage(R.drawable.hotline_ic_image_loading_placeholder);
    }

	public void setUnreadCounts(Map<String, Integer> unreadCounts){
		this.unreadCounts = unreadCounts;
	}
	
	@Override
	public int getCount() {
		return (this.channels != null) ? this.channels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.hotline_listitem_channel, parent, false);
			holder = new ChannelViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		Channel channel = getChannel(position);
		holder.getNameView().setText(channel.getName());
		
		// When there is no icon URL but the channel has a name, the name's first letter stands in
		// for the icon, so "sales" shows "S". The name check keeps substring(0, 1) from failing on
		// an empty name. Otherwise the icon URL is passed to the image loader.
		if (StringUtil.isEmpty(channel.getIconUrl()) && !StringUtil.isEmpty(channel.getName())) {
			holder.getIconView().setVisibility(View.GONE);
			holder.getIconAltTextView().setVisibility(View.VISIBLE);
			holder.getIconAltTextView().setText(channel.getName().substring(0, 1).toUpperCase(Locale.getDefault()));
		}else{
			holder.getIconView().setVisibility(View.VISIBLE);
			holder.getIconAltTextView().setVisibility(View.GONE);
			imageLoader.loadImage(channel.getIconUrl(), holder.getIconView());
		}
		
		// A voice message (type 2) is previewed as the voice-message label followed by its
		// formatted duration in parentheses. Every other type shows the message text.
		Message message = channel.getLatestOrWelcomeMessage();
		if(message != null){
			// message type 2 is a voice message
			String text = (message.getMessageType() == 2) ? context.getString(R.string.hotline_label_voice_message)+ 
					" ("+TimeFormatter.formatDuration(message.getDurationInSecs())+")" : message.getText();
			holder.getMessageView().setText(text);
			holder.getTimeView().setVisibility(View.VISIBLE);
			// A welcome message keeps the time view visible but empty, and other messages show
			// their creation date. With no message at all, the time is hidden and the preview
			// cleared, so a recycled row keeps no stale text.
			if(!MessageHelper.isWelcomeMessage(message)) {
	            String timeStr = TimeFormatter.formatDate(message.getCreatedMillis(), false);
				holder.getTimeView().setText(timeStr);
			} else {
				holder.getTimeView().setText("");
			}	
		} else{
			holder.getTimeView().setVisibility(View.GONE);
			holder.getMessageView().setText("");
		}
		
		// The badge shows only when the map exists and holds the channel's id. The stored Integer
		// is unboxed, so a key that is present must map to a non-null count.
		if(unreadCounts != null && unreadCounts.containsKey(channel.getId())){
			int unreadChatCount = unreadCounts.get(channel.getId());
			holder.getUnreadCountView().setVisibility(View.VISIBLE);
			holder.getUnreadCountView().setText(Integer.toString(unreadChatCount));
		}else{
			holder.getUnreadCountView().setVisibility(View.GONE);
		}

		return convertView;
	}
	
	public Channel getChannel(int position ){
		return (this.channels != null) ? this.channels.get(position) : null;
	}
}
