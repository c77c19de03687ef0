/*
 * A mutable pair of playback time and player id, with no checks. The time is kept as text, so
 * readers must parse it to a long themselves.
 */
package com.pellarel.player.bean;

/**
 * Current playback time of one player: ms since the epoch, as text.
 */
public class PostCurrTime {

    private String currentTime;
    private int playerId;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }
}
