package com.gensee.common;

/** Stand-in for the Gensee SDK's settings: whether a recording's chat is handed out during playback. */
public class GenseeConfig {
    public static boolean isNeedChatMsg;
}
