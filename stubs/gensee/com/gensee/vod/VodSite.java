package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.RoomStore;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

/**
 * Stand-in for the Gensee recorded-lesson site: a recording is found when its parameters are
 * complete (domain, id, service type); it lies at domain/id (see RoomStore.locate). Answers come
 * on the main thread to the listener set at that time. Chat and question history are what was
 * sent in the live room of the same id, all on page 1.
 */
public class VodSite {
    /** Error for incomplete parameters (the callers treat every code but -104, no network, alike). */
    private static final int ERR_PARAM = -100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int page, boolean hasMore);

        void onQaHistory(String vodId, List<QAMsg> list, int page, boolean hasMore);

        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);
    }

    public VodSite(Context context) {
    }

    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) ret.onTaskRet(true, 0, null);
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        final String id = param.getLiveId();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(param.getDomain()) || param.getServiceType() == null) {
            handler.post(() -> {
                if (listener != null) listener.onVodErr(ERR_PARAM);
            });
            return;
        }
        RoomStore.putSource(id, RoomStore.locate(param.getDomain(), id));
        handler.post(() -> {
            if (listener != null) listener.onVodObject(id);
        });
    }

    public void getChatHistory(String vodId, int page) {
        final List<ChatMsg> list = RoomStore.chats(vodId);
        if (page != 1) list.clear();
        handler.post(() -> {
            if (listener != null) listener.onChatHistory(vodId, list, page, false);
        });
    }

    public void getQaHistory(String vodId, int page) {
        final List<QAMsg> list = RoomStore.qas(vodId);
        if (page != 1) list.clear();
        handler.post(() -> {
            if (listener != null) listener.onQaHistory(vodId, list, page, false);
        });
    }
}
