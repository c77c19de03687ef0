// Stand-in for the Bitdog camera SDK's media folders (com.gzch.lsplat, not served): captures and
// recordings go under the app's files dir, media/<kind>/<play type>/ (1 live, 2 playback, 3 VR).
package com.gzch.lsplat.work.file;

import com.pellarel.lsapc.lsacore.BitdogInterface;

import java.io.File;

public class FileManager {

    private static String dir(String kind) {
        File dir = new File(BitdogInterface.getInstance().getApplicationContext().getFilesDir(), "media/" + kind);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static void initDir() {
        for (int type = 1; type <= 3; type++) {
            getMediaImgDir(type);
            getMediaH264Dir(type);
            getMediaVideoDir(type);
        }
        getMediaVideoImg();
    }

    public static String getMediaImgDir(int type) {
        return dir("img/" + type);
    }

    public static String getMediaH264Dir(int type) {
        return dir("h264/" + type);
    }

    public static String getMediaVideoDir(int type) {
        return dir("video/" + type);
    }

    public static String getMediaVideoImg() {
        return dir("video_img");
    }
}
