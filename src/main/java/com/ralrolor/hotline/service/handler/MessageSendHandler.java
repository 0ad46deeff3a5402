/*
 * Sends a text message from the current user to a channel. It resolves the requested channel,
 * falling back to the default channel, saves the message locally, and then hands a one-item batch
 * to MessageSender together with a logging callback. handle casts the message to
 * SendMessageRequest and delegates.
 */
package com.ralrolor.hotline.service.handler;

import com.tordemex.konotor.model.Message;
import com.ralrolor.hotline.beans.Channel;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.db.MessageDao;
import com.ralrolor.hotline.service.helper.MessageFactory;
import com.ralrolor.hotline.service.helper.MessageSender;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.service.message.MessageBatch;
import com.ralrolor.hotline.service.message.SendMessageRequest;
import com.ralrolor.hotline.util.HotlineLog;
import com.ralrolor.hotline.util.StringUtil;

public class MessageSendHandler extends MessageHandler {
	
	public MessageSendHandler() {
	}
	
	public HandlerResponse sendMessage(SendMessageRequest request) {
		MessageBatch messageBatch = new MessageBatch();
		Channel channel = null;
		// A blank channel id skips this lookup and goes straight to the default channel below.
		if (!StringUtil.isBlank(request.getChannelId())) {
			ChannelDao channelDao = new ChannelDao(getContext());
			channel = channelDao.getChannelById(request.getChannelId());
		}

		//If developer specifies non existent channel or chose not to give a channel
		if (channel == null) {
			ChannelDao channelDao1 = new ChannelDao(getContext());
			channel = channelDao1.getDefaultChannel();
		}

		// If neither lookup finds a channel, nothing is saved or sent, and a warning with the
		// requested id is logged.
		if(channel != null) {
			Message message = MessageFactory.createMessage(getUser(),
					request.getText(), Long.valueOf(0L), channel.getId());
			MessageDao messageDao = new MessageDao(getContext());
			// The message is stored before it is handed to the sender, so it exists locally
			// whatever the send does.
			messageDao.save(message);
			messageBatch.add(MessageFactory.createMessageItem(0L, message));
			MessageSender.send(getContext(), messageBatch, new MessageSentCallback(this));
			// A true result means the batch was handed to MessageSender, not that the server
			// accepted the message.
			return new HandlerResult(true);
		} else {
			HotlineLog.logWarningMessage("HOTLINE", "Could not send message to channel => " + request.getChannelId());
			return new HandlerResult(false);
		}
	}

	@Override
	public HandlerResponse handle(HandlerMessage message) {
		return sendMessage((SendMessageRequest) message);
	}
}
