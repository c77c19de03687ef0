/*
 * A read-only value with no setters and no constructor, so both ids stay 0 unless they are filled
 * from outside these methods.
 */
package com.pellarel.player.bean;

/**
 * A player whose stream was switched, and the stream now playing (0 HD, 1 SD, 2 fluent).
 */
public class ChangeStreamBean {

    private int playerId;
    private int streamId;

    public int getPlayerId() {
        return playerId;
    }

    public int getStreamId() {
        return streamId;
    }
}
