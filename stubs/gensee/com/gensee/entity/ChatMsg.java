package com.gensee.entity;

/** Stand-in for the Gensee SDK's public chat message; the time is ms since the room opened. */
public class ChatMsg {
    private final String sender;
    private final String content;
    private final long timeStamp;

    public ChatMsg(String sender, String content, long timeStamp) {
        this.sender = sender;
        this.content = content;
        this.timeStamp = timeStamp;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChatMsg)) return false;
        ChatMsg m = (ChatMsg) o;
        return timeStamp == m.timeStamp && String.valueOf(sender).equals(String.valueOf(m.sender))
                && String.valueOf(content).equals(String.valueOf(m.content));
    }

    @Override
    public int hashCode() {
        return String.valueOf(content).hashCode() * 31 + (int) timeStamp;
    }

    @Override
    public String toString() {
        return sender + ": " + content;
    }
}
