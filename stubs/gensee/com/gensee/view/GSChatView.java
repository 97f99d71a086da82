package com.gensee.view;

import com.gensee.entity.ChatMsg;
import com.gensee.player.Player;

/**
 * Stand-in for the Gensee live room's public chat view contract (Player.setGSChatView): the view
 * sends with player.chatWithPublic(text) and gets every chat message of the room, its own
 * included, on the main thread.
 */
public interface GSChatView {
    void setPlayer(Player player);

    void onChatMsg(ChatMsg msg);
}
