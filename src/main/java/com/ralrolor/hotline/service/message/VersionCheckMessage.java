package com.ralrolor.hotline.service.message;

public class VersionCheckMessage extends HandlerMessage {
}
