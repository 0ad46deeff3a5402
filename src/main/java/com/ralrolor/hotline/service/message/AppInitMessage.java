package com.ralrolor.hotline.service.message;

public class AppInitMessage extends HandlerMessage {
}
