// Stand-in for the Bitdog camera SDK's media row (com.gzch.lsplat, not served): one capture (tag 1)
// or recording (tag 2) of a device channel.
package com.gzch.lsplat.work.mode;

public class ImageInfo {

    private String dId;
    private String dName;
    private String channel;
    private String currUser;
    private String path;
    private String fileName;
    private int playMode;
    private int playerId;
    private int tag;
    private long time;
    private int width;
    private int height;
    private int x;
    private int y;
    private boolean shouldInsertDB;

    public void setdId(String dId) { this.dId = dId; }
    public void setdName(String dName) { this.dName = dName; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setCurrUser(String currUser) { this.currUser = currUser; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setPlayMode(int playMode) { this.playMode = playMode; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public void setTag(int tag) { this.tag = tag; }
    public void setTime(long time) { this.time = time; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public boolean isShouldInsertDB() { return shouldInsertDB; }
    public void setShouldInsertDB(boolean shouldInsertDB) { this.shouldInsertDB = shouldInsertDB; }
}
