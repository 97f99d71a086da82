package com.gensee.common;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in internals shared by the site, players and downloader: where each resolved recording
 * lies, and the chat and questions sent in each room (kept for this process, replayed by the
 * recording of the same id).
 */
public final class RoomStore {
    private static final Map<String, String> sources = new HashMap<>();
    private static final Map<String, List<ChatMsg>> chats = new HashMap<>();
    private static final Map<String, List<QAMsg>> qas = new HashMap<>();

    /**
     * A site's recording lies at domain/id: under a local folder when the domain is an absolute
     * path, otherwise on the web (a domain without a scheme is an http host).
     */
    public static String locate(String domain, String id) {
        String base = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
        if (!base.startsWith("/") && !base.contains("://")) base = "http://" + base;
        return base + "/" + id;
    }

    public static synchronized void putSource(String id, String source) {
        sources.put(id, source);
    }

    public static synchronized String source(String id) {
        return sources.get(id);
    }

    public static synchronized void add(String roomId, ChatMsg msg) {
        if (!chats.containsKey(roomId)) chats.put(roomId, new ArrayList<ChatMsg>());
        chats.get(roomId).add(msg);
    }

    public static synchronized void add(String roomId, QAMsg msg) {
        if (!qas.containsKey(roomId)) qas.put(roomId, new ArrayList<QAMsg>());
        qas.get(roomId).add(msg);
    }

    public static synchronized List<ChatMsg> chats(String roomId) {
        return chats.containsKey(roomId) ? new ArrayList<>(chats.get(roomId)) : new ArrayList<ChatMsg>();
    }

    public static synchronized List<QAMsg> qas(String roomId) {
        return qas.containsKey(roomId) ? new ArrayList<>(qas.get(roomId)) : new ArrayList<QAMsg>();
    }
}
