package com.gensee.player;

/** Stand-in for the Gensee live room's question listener; times are epoch seconds. */
public interface OnQaListener {
    void onQa(String questionId, String question, String questionOwner, String answerId, String answer,
              String answerOwner, int questionTime, int answerTime, long userId, boolean isMaster);

    void onQaMute(boolean isMute);

    void onRoomMute(boolean isMute);
}
