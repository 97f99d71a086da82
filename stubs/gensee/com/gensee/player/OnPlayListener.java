package com.gensee.player;

import com.gensee.entity.UserInfo;

/**
 * Stand-in for the Gensee live room listener. onJoin: 6 joined, 7 joining, 8 failed, 9 timed out,
 * 10 server failed, 11 too early, 12 room full. onLeave: 1 left, 2 removed, 3-5 connection lost,
 * 14 logged in elsewhere.
 */
public interface OnPlayListener {
    void onJoin(int result);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onRosterTotal(int total);

    void onReconnecting();

    void onLeave(int reason);

    void onCaching(boolean isCaching);

    void onErr(int errCode);

    void onDocSwitch(int type, String name);

    void onVideoBegin();

    void onVideoEnd();

    void onAudioLevel(int level);

    void onPublish(boolean publishing);

    void onSubject(String subject);

    void onPageSize(int page, int width, int height);

    void onPublicMsg(long time, String text);

    void onLiveText(String payload, String userName);

    void onRollcall(int peopleNum);

    void onLottery(int userCount, String userId);

    void onFileShare(int fileId, String filePath, String downUrl);

    void onFileShareDl(int fileId, String filePath, String downUrl);

    void onInvite(int mode, boolean isOpen);

    void onMicNotify(int notify);
}
