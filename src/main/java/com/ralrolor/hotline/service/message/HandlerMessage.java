package com.ralrolor.hotline.service.message;

// A piece of work for the SDK's background handlers; MessageSender hands each kind to its handler.
public class HandlerMessage {
}
