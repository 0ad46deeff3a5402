package com.tordemex.konotor.common;

public class GlobalState {

	// The voice message playing now, if any
	public static String playingAlias;
}
