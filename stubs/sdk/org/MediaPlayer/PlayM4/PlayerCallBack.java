// Stand-in for the Hikvision PlayM4 player library's callbacks (org.MediaPlayer.PlayM4, not served).
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    public interface PlayerPreRecordCB {
        void onPreRecord(int nPort, byte[] data, int dataSize);
    }
}
