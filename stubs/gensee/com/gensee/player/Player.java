package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.RoomStore;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSChatView;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSQaView;
import com.gensee.view.GSVideoView;

/**
 * Stand-in for the Gensee live room player (a host service that is not rebuilt): joining succeeds
 * (6) when domain, room id or number, service type and nick name are given, else fails (8). The
 * room has no teacher, video or documents; chat and questions sent go to the room (kept for its
 * replay) and come back through the views and the question listener. All answers come on the
 * main thread; release() drops those not yet delivered.
 */
public class Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private OnQaListener qaListener;
    private GSChatView chatView;
    private GSQaView qaView;
    private InitParam param;
    private boolean joined;
    private long openedAt;

    public void setGSDocViewGx(GSDocViewGx docView) {
        // the stand-in room shares no documents
    }

    public void setGSVideoView(GSVideoView videoView) {
        // the stand-in room sends no video
    }

    public void setGSChatView(GSChatView chatView) {
        this.chatView = chatView;
        chatView.setPlayer(this);
    }

    public void setGSQaView(GSQaView qaView) {
        this.qaView = qaView;
        qaView.setPlayer(this);
    }

    public void setOnQaListener(OnQaListener qaListener) {
        this.qaListener = qaListener;
    }

    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.param = param;
        this.listener = listener;
        joined = !TextUtils.isEmpty(param.getDomain()) && !TextUtils.isEmpty(roomId())
                && param.getServiceType() != null && !TextUtils.isEmpty(param.getNickName());
        if (joined && openedAt == 0) openedAt = System.currentTimeMillis();
        final int result = joined ? 6 : 8;
        handler.post(() -> listener.onJoin(result));
    }

    public void leave() {
        if (joined) {
            joined = false;
            handler.post(() -> listener.onLeave(1));
        }
    }

    public void release(Context context) {
        handler.removeCallbacksAndMessages(null);
    }

    public void handUp(boolean up, OnTaskRet ret) {
        answer(ret, joined);
    }

    public void openMic(Context context, boolean open, OnTaskRet ret) {
        if (joined) handler.post(() -> listener.onMicNotify(open ? 1 : 2));
        answer(ret, joined);
    }

    public void videoSet(boolean audioOnly) {
        // no video to turn off in the stand-in room
    }

    /** Sends text to the room's public chat; false when not in the room. */
    public boolean chatWithPublic(String text) {
        if (!joined || TextUtils.isEmpty(text)) return false;
        final ChatMsg msg = new ChatMsg(param.getNickName(), text, System.currentTimeMillis() - openedAt);
        RoomStore.add(roomId(), msg);
        handler.post(() -> {
            if (chatView != null) chatView.onChatMsg(msg);
        });
        return true;
    }

    /** Asks the room a question; false when not in the room. */
    public boolean question(String text) {
        if (!joined || TextUtils.isEmpty(text)) return false;
        final QAMsg msg = new QAMsg(text, param.getNickName(), System.currentTimeMillis());
        RoomStore.add(roomId(), msg);
        final String id = roomId() + "-" + RoomStore.qas(roomId()).size();
        handler.post(() -> {
            if (qaView != null) qaView.onQaMsg(msg);
            if (qaListener != null) {
                qaListener.onQa(id, text, msg.getQuestOwnerName(), "", "", "",
                        (int) (msg.getQuestTimgstamp() / 1000), 0, param.getUserId(), false);
            }
        });
        return true;
    }

    private String roomId() {
        return TextUtils.isEmpty(param.getLiveId()) ? param.getNumber() : param.getLiveId();
    }

    private void answer(OnTaskRet ret, boolean ok) {
        if (ret != null) handler.post(() -> ret.onTaskRet(ok, 0, null));
    }
}
