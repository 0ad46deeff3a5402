/*
 * Renders a chat conversation in a ListView, one Message per row, as user or agent bubbles styled
 * from theme values resolved once in the constructor. For each row, getView sets up the bubble by
 * sender, then shows text, HTML, a voice player or a picture by message type. It also adds an
 * action button for deep links or articles and formats the time. Helper classes in the package use
 * the package-private context, imageLoader and voiceTasks fields. Voice tasks kept by message
 * alias let a playing clip stay attached to its row after the row is recycled. Any exception while
 * binding a row is logged, and the row is returned as far as binding got.
 */
package com.ralrolor.hotline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordemex.konotor.asynctask.image.ImageCacheParams;
import com.tordemex.konotor.asynctask.image.ImageLoader;
import com.tordemex.konotor.common.AppUtils;
import com.tordemex.konotor.common.GlobalState;
import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.R;
import com.ralrolor.hotline.activity.ArticleDetailActivity;
import com.ralrolor.hotline.common.AppConfig;
import com.ralrolor.hotline.common.StyleUtil;
import com.ralrolor.hotline.tasks.VoicePlayTask;
import com.ralrolor.hotline.util.DeviceUtil;
import com.ralrolor.hotline.util.HotlineLog;
import com.ralrolor.hotline.util.StringUtil;
import com.ralrolor.hotline.util.ThemeUtil;
import com.ralrolor.hotline.util.TimeFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MessageAdapter extends BaseAdapter {
	
	public static final String TAG = MessageAdapter.class.getName();
    private final LayoutInflater inflater;
    final Context context;
    private final List<Message> messages;
    private Map<String, String> readAliases = new HashMap<>();
    ImageLoader imageLoader;
    private final AppConfig appConfig;
    private final boolean showAgentAvatar;
    /**
     * A resolved theme resource id. A value of 0 or below means the theme gave no avatar, and the
     * application icon is used instead.
     */
    private int agentAvatarRes;
    private Drawable defaultAvatar;
    private final String userTextAppearance;
    private final String agentTextAppearance;
    private final String userTimeAppearance;
    private final String agentTimeAppearance;
    private final int agentBubble;
    private final int userBubble;
    private final int bubbleMargin;
    private Drawable pendingIcon = null;
    private Drawable sentIcon = null;
    private final String agentName;
    private final String deeplinkLabel;
    private final String deeplinkArticleLabel;
    /**
     * Voice tasks keyed by message alias. getView reads the entry only for the alias in
     * GlobalState.playingAlias, so it can reattach that task's player to the row.
     */
    final HashMap<String, VoicePlayTask> voiceTasks = new HashMap<String, VoicePlayTask>();
    private Activity activity;
    
	public MessageAdapter(Context cx, List<Message> messages, Activity activity) {
		this.context = cx;
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
		this.appConfig = AppConfig.getInstance(context.getApplicationContext());
		this.showAgentAvatar = appConfig.isAgentAvatarEnabled();
		this.activity = activity;
		
        Context appContext = context.getApplicationContext();
        ImageCacheParams cache = new ImageCacheParams(appContext, "k_cache");
        // Message rows ask for a 0.1 memory cache percent on the shared "k_cache" name, while the
        // channel and category adapters ask for 0.2.
        cache.setMemoryCachePercent(appContext, 0.1f);
        imageLoader = new ImageLoader(appContext, 300);
        imageLoader.addImageCache(cache);
        imageLoader.setLoadingImage(R.drawable.hotline_ic_image_loading_placeholder);
        
		// The avatar comes from the hotlineAvatarIcon theme attribute first. If that gives no
		// resource, the application's icon is loaded. If that lookup fails, the error is logged
		// and defaultAvatar stays null, so agent rows set no avatar image.
		if (showAgentAvatar) {
			this.agentAvatarRes = ThemeUtil.resolveResourceId(context, R.attr.hotlineAvatarIcon, false);
			if (agentAvatarRes <= 0) {
				try {
					this.defaultAvatar = context.getPackageManager().getApplicationIcon(context.getPackageName());
				} catch (PackageManager.NameNotFoundException e) {
					AppUtils.logException(e);
				}
			}
		}

		this.userTextAppearance = StyleUtil.getStyleName(context, R.attr.hotlineUserMessageTextAppearance);
		this.agentTextAppearance = StyleUtil.getStyleName(context, R.attr.hotlineAgentMessageTextAppearance);
		this.userTimeAppearance = StyleUtil.getStyleName(context, R.attr.hotlineUserMessageTimeTextAppearance);
		this.agentTimeAppearance = StyleUtil.getStyleName(context, R.attr.hotlineAgentMessageTimeTextAppearance);
		
		this.agentBubble = ThemeUtil.resolveDrawableId(context, R.attr.hotlineChatBubbleLeft);
		this.userBubble = ThemeUtil.resolveDrawableId(context, R.attr.hotlineChatBubbleRight);
		// The margin is one eighth of the screen width, so a 1080 px wide screen gives 135 px.
		// getView passes it as the first margin argument for user rows and as the second for agent
		// rows.
		this.bubbleMargin = DeviceUtil.getScreenWidth(context) / 8;
		
		Resources res = context.getResources();
		sentIcon = res.getDrawable(R.drawable.hotline_ic_message_status_sent);
		pendingIcon = res.getDrawable(R.drawable.hotline_ic_message_status_pending);
		
		agentName = getAgentName(context);
		
		this.deeplinkLabel = res.getString(R.string.hotline_label_deeplink);
		this.deeplinkArticleLabel = res.getString(R.string.hotline_label_deeplink_article);
	}
	
    /**
     * A positive article id opens ArticleDetailActivity with that id and a deep_link launch
     * source. Otherwise the message's action URL is opened with ACTION_VIEW, carrying the
     * marketing id and conversation id as extras. Either way, a DeepLinkRunnable for the message
     * then starts on a new thread. Any exception is logged and swallowed, including a URL that no
     * activity can handle.
     */
    static void openDeepLink(Context cxt, Message message){
        try{
            Uri uri = null;
            long articleId = message.getArticleId();
            if(articleId > 0){
                Intent intent = new Intent(cxt, ArticleDetailActivity.class);
                intent.putExtra("article_id", articleId);
                intent.putExtra("EVENT_LAUNCH_SOURCE", "deep_link");
                cxt.startActivity(intent);
            } else{
                uri = Uri.parse(message.getMessageActionUrl());
                if(uri != null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.putExtra("konotor_marketing_id",message.getMarketingId());
                    intent.putExtra("kon_conv_id", message.getHostConversationId());
                    cxt.startActivity(intent);
                }
            }
            (new Thread(new DeepLinkRunnable(cxt, message))).start();
        }catch(Exception e){
            AppUtils.logException(e);
        }
    }
    
    /**
     * Adds every built-in Linkify link kind and makes the links tappable. If AppConfig supplies
     * both a regex and a scheme, every regex match is also linked, with the scheme prepended to
     * the matched text to form its URL.
     */
    private void linkifyText(TextView textView){
		Linkify.addLinks(textView, Linkify.ALL);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		String regex = appConfig.getLinkifyRegex();
		String scheme = appConfig.getLinkifyScheme();
		
		if(!StringUtil.isEmpty(regex) && !StringUtil.isEmpty(scheme)){
			Linkify.addLinks(textView,Pattern.compile(regex),scheme);
		}
    }
    
    private static String getAgentName(Context context){
		String agentName = context.getString(R.string.hotline_label_agent_name);
		if(TextUtils.isEmpty(agentName)){
			agentName = "Support";
		}
		return agentName;
	}
    
    // upload state 1 means sent, 0 means pending
    private Drawable getStatusIcon(int status){
		// Any upload state other than 0 or 1 returns null, which clears the status image.
		if(status == 1){
			return sentIcon;
		}else if(status == 0){
			return pendingIcon;
		}
		return null;
	}
    
    /**
     * Article messages always get the article label. Other messages use their own action label, or
     * the generic deep-link label when that is empty. The tap handler receives this adapter, the
     * context and the message.
     */
    public void bindActionButton(final Context cxt, MessageViewHolder holder, Message message) {
        holder.getActionButton().setVisibility(View.VISIBLE);
        String label = null;
        if(message.getArticleId() > 0){
            label = deeplinkArticleLabel;
        }else{
            label = message.getMessageActionLabel();
            if(StringUtil.isEmpty(label))
                label = deeplinkLabel;
        }
        holder.getActionButton().setText(label);
        holder.getActionButton().setOnClickListener(new ActionClickListener(this, cxt, message));
    }

	public void loadImage(final String url, final ImageView iv){
		// runOnUiThread runs the task at once when called on the UI thread and queues it
		// otherwise. The visibility change and the load start in ImageLoadRunnable touch views, so
		// they must run there.
		activity.runOnUiThread(new ImageLoadRunnable(this, iv, url));
	}

	@Override
	public int getCount() {
		return (this.messages != null && this.messages.size() > 0)
		? this.messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the message when the
		// list changes.
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		try{
			Message message = getMessage(position);

			String alias = message.getAlias();
			int messageType = message.getMessageType();
			long timestamp = message.getCreatedMillis();
			boolean isAlreadyReadForUser = message.isRead();
			boolean isNewMarkedMessage = false;

			if (readAliases.containsKey(alias))
				isNewMarkedMessage = true;
			else
				isNewMarkedMessage = false;

			// A recycled row reuses the MessageViewHolder stored in its tag; a new row is inflated
			// and tagged.
			if (convertView != null)
			{
				holder = (MessageViewHolder) convertView.getTag();
			}
			else
			{
				convertView = this.inflater.inflate(R.layout.hotline_listitem_message, parent, false);
				holder = new MessageViewHolder(convertView);
				convertView.setTag(holder);
			}
			boolean isUser = !message.isAgentMessage();
			
			// Each view that one sender branch changes is also set in the other branch, because a
			// recycled row may last have shown a message from the other side.
			if (isUser){
				holder.getBubbleView().setBackgroundResource(userBubble);
	            holder.getContainerView().setGravity(Gravity.RIGHT);
				holder.getAvatarView().setVisibility(View.GONE);
				holder.getSenderNameView().setVisibility(View.GONE);
				holder.getUploadStatusView().setVisibility(View.VISIBLE);
				holder.getUploadStatusView().setImageDrawable(getStatusIcon(message.getUploadState()));
				
				StyleUtil.setHorizontalMargins(holder.getContainerView(), bubbleMargin, 0);
				StyleUtil.applyTextAppearance(context, holder.getMessageTextView(), R.attr.hotlineUserMessageTextAppearance);
				StyleUtil.applyTextAppearance(context, holder.getTimeView(), R.attr.hotlineUserMessageTimeTextAppearance);
				
				StyleUtil.applyTextStyle(context, holder.getMessageTextView(), userTextAppearance);
				StyleUtil.applyTextStyle(context, holder.getTimeView(), userTimeAppearance);
				
				
			}else{
				holder.getBubbleView().setBackgroundResource(agentBubble);
				holder.getContainerView().setGravity(Gravity.LEFT);
				holder.getSenderNameView().setVisibility(View.VISIBLE);
				holder.getUploadStatusView().setVisibility(View.GONE);
				holder.getSenderNameView().setText(agentName);
				
				StyleUtil.setHorizontalMargins(holder.getContainerView(), 0, bubbleMargin);
				StyleUtil.applyTextAppearance(context, holder.getMessageTextView(), R.attr.hotlineAgentMessageTextAppearance);
				StyleUtil.applyTextAppearance(context, holder.getTimeView(), R.attr.hotlineAgentMessageTimeTextAppearance);
				
				StyleUtil.applyTextStyle(context, holder.getMessageTextView(), agentTextAppearance);
				StyleUtil.applyTextStyle(context, holder.getTimeView(), agentTimeAppearance);

				if (showAgentAvatar) {
					holder.getAvatarView().setVisibility(View.VISIBLE);
					if (agentAvatarRes > 0) {
						holder.getAvatarView().setImageResource(agentAvatarRes);
					} else if (defaultAvatar != null) {
						holder.getAvatarView().setImageDrawable(defaultAvatar);
					}
				} else {
					holder.getAvatarView().setVisibility(View.GONE);
				}
			}
			// message types: 1 text, 2 voice, 3 and 5 picture, 4 html
			final boolean isText = messageType == 1;
			final boolean isVoice = messageType == 2;
			final boolean isPicture = messageType == 3 || messageType == 5;
			final boolean isHtml = messageType == 4;
			final boolean hasBinaryUrl = message.getBinaryUrl() != null;
			
			final boolean isDeepLinkOrArticle = message.getMessageActionUrl() != null;
            final boolean hasArticleId = message.getArticleId() > 0;

			// The button shows when the message has an action URL or a positive article id.
			// Otherwise it is hidden, so a recycled row does not keep a stale button.
			if (isDeepLinkOrArticle || hasArticleId) {
			    holder.getActionButton().setVisibility(View.VISIBLE);
		        bindActionButton(context, holder, message);
			} else {
	            if (holder.getActionButton() != null) {
	                holder.getActionButton().setVisibility(View.GONE);
	            }
			}

			// Every content view is reset here before the type branches run, because a recycled
			// row may still show a voice player or picture from its earlier message. Each branch
			// then turns on only what it needs.
			holder.getTimeView().setVisibility(View.VISIBLE);
			holder.getMessageTextView().setVisibility(View.VISIBLE);
			holder.getPictureView().setVisibility(View.GONE);
			holder.getPlayButton().setVisibility(View.GONE);
			holder.getVoiceSeekBar().setVisibility(View.GONE);
			holder.getDurationView().setVisibility(View.GONE);
			
			String text = message.getText();
			HotlineLog.logInfo(TAG, "Setting message for item " + position + " from DB >>> "+ text);
			
			if(isText){
				HotlineLog.logInfo(TAG, "Text Message Found @ " + position);
				holder.getMessageTextView().setText(text);
				linkifyText(holder.getMessageTextView());	
			} else if (isHtml) {
				HotlineLog.logInfo(TAG, "HTML Message Found @ " + position);
				// HTML is parsed into spans, and LinkMovementMethod makes its anchors tappable.
				// linkifyText is not applied to HTML messages.
				Spanned spanText = Html.fromHtml(text);
				holder.getMessageTextView().setText(spanText);
				holder.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
			} else if(isVoice){
				HotlineLog.logInfo(TAG, "Voice Message Found @ " + position);
				holder.getVoiceSeekBar().setVisibility(View.VISIBLE);
				holder.getPlayButton().setVisibility(View.VISIBLE);
				holder.getDurationView().setVisibility(View.VISIBLE);
				holder.getMessageTextView().setVisibility(View.GONE);
				
				String timeStr = TimeFormatter.formatDuration(message.getDurationInSecs());
				holder.getDurationView().setText(timeStr);
				
				holder.getVoiceSeekBar().activity = this.activity;
				
				// When this row's alias is the clip now playing and a task exists for it, the seek
				// bar is reattached to that task's player so progress survives scrolling. Any
				// other row resets its playback display.
				if(alias.equals(GlobalState.playingAlias) && voiceTasks.get(alias) != null){
					holder.getVoiceSeekBar().setThumbOffset(1);
					holder.getVoiceSeekBar().bindPlayer(holder.getPlayButton(), voiceTasks.get(alias).getPlayer());
				}else{
					holder.getVoiceSeekBar().resetPlayback();
					holder.getVoiceSeekBar().setThumbOffset(9999);
				}
				View.OnClickListener voiceButtonAction = new VoiceClickListener(this, context, message, holder.getVoiceSeekBar());
				holder.getPlayButton().setOnClickListener(voiceButtonAction);
		    } else if(isPicture){
				HotlineLog.logInfo(TAG, "Picture Message Found @ " + position);
				holder.getPictureView().setVisibility(View.VISIBLE);
				
				if(StringUtil.isEmpty(text)) {
					holder.getMessageTextView().setVisibility(View.GONE);
				} else {
					holder.getMessageTextView().setVisibility(View.VISIBLE);
					holder.getMessageTextView().setText(text);
					linkifyText(holder.getMessageTextView());
					HotlineLog.logInfo(TAG, "Setting message for item " + position + " from DB " + text);
				}
				
				// Spaces are encoded so the URL can be loaded: "my pic.jpg" becomes
				// "my%20pic.jpg". No other character is changed.
				String picThumbUrl = message.getPicThumbUrl().replace(" ", "%20");
				int picThumbHeight = message.getPicHeight();
				int picThumbWidth = message.getPicWidth();
				
				String picUrl = message.getPicUrl().replace(" ", "%20");
				int picHeight = message.getPicHeight();
				int picWidth = message.getPicWidth();
 
				// The thumbnail is loaded when both dimensions are non-zero and its URL is not
				// empty. Failing that, the full picture URL is tried under the same dimension
				// check. If neither applies, the picture is hidden and the text is shown even when
				// it is empty.
				if (picThumbHeight != 0 && picThumbWidth != 0 && !StringUtil.isEmpty(picThumbUrl)){
					loadImage(picThumbUrl, holder.getPictureView());
					HotlineLog.logInfo(TAG, "pic thumb showing");
				}else if (picHeight != 0 && picWidth != 0 && !StringUtil.isEmpty(picUrl)){
					loadImage(picUrl, holder.getPictureView());
					HotlineLog.logInfo(TAG, "pic showing");
				}else {
					holder.getPictureView().setVisibility(View.GONE);
					holder.getMessageTextView().setVisibility(View.VISIBLE);
					holder.getMessageTextView().setText(text);
					HotlineLog.logInfo(TAG, "no pic or pic thumb");
				}
				// The full picture URL goes first and the thumbnail URL serves as the fallback, so
				// a tap still opens an image when the message has only a thumbnail.
				holder.getPictureView().setOnClickListener(new AttachmentClickListener(this, picUrl, picThumbUrl));
			} else {
				HotlineLog.logInfo(TAG, "Unknown Type Message Found @ " + position);
				// For an unrecognised message type, its text is shown when present, and otherwise
				// a prompt to upgrade the app.
				if(TextUtils.isEmpty(text)) {
					text = "Message cannot be displayed. Please upgrade your app to view this message";
				}
				holder.getMessageTextView().setText(text);
				linkifyText(holder.getMessageTextView());
				HotlineLog.logInfo(TAG, "Setting message for item " + position + " from DB " + text);
			}

			// The time shows only for a timestamp above 100 ms. Zero or any unset small value
			// hides the time view.
			if (timestamp > 100)
			{
				String timeStr = TimeFormatter.formatTime(timestamp);
				holder.getTimeView().setText(timeStr);
				holder.getTimeView().setVisibility(View.VISIBLE);
			}else{
				holder.getTimeView().setVisibility(View.GONE);
			}

		} catch (Exception ex)
		{
			// After an exception, convertView is returned as it stands, which can be a partly
			// bound row, or null if the failure came before inflation.
			AppUtils.logException(ex);
		}
		return convertView;
	}

	/**
	 * A null or empty list gives null. With a non-empty list, an out-of-range index still throws.
	 */
	public Message getMessage(final int index ){
		return (this.messages != null && this.messages.size() > 0) ? this.messages.get(index) : null;
	}
}
