package com.ralrolor.hotline.service.message;

import com.tordemex.konotor.model.Message;

import java.util.ArrayList;
import java.util.List;

// Chat messages uploaded together (MessageSender.send).
public class MessageBatch {

	private final List<Message> messages = new ArrayList<Message>();

	public void add(Message message) {
		messages.add(message);
	}

	public List<Message> getMessages() {
		return messages;
	}
}
