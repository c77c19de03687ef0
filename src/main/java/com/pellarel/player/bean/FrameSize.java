/*
 * A mutable value with getters and setters only, and no checks. A width or height of 0 means it
 * was never set, and playerId tells which player the size belongs to.
 */
package com.pellarel.player.bean;

/**
 * Size of the decoded frames of one player, as the native library reports it.
 */
public class FrameSize {

    private int frameWidth;
    private int frameHeight;
    private int playerId;

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }
}
