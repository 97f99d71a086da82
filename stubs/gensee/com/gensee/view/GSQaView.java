package com.gensee.view;

import com.gensee.entity.QAMsg;
import com.gensee.player.Player;

/**
 * Stand-in for the Gensee live room's question view contract (Player.setGSQaView): the view asks
 * with player.question(text) and gets every question of the room, its own included, on the main
 * thread.
 */
public interface GSQaView {
    void setPlayer(Player player);

    void onQaMsg(QAMsg msg);
}
