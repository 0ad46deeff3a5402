package com.ralrolor.hotline.service.message;

public class EventUploadMessage extends HandlerMessage {
}
