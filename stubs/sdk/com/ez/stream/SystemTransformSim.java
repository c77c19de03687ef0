// Stand-in for the EZVIZ stream converter (com.ez.stream, vendor AAR, not served), which turns a
// recorded device stream into a playable file. There is no codec here: start() copies the source
// to the destination and reports 100 percent.
package com.ez.stream;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SystemTransformSim {

    private final String srcPath;
    private final String destPath;
    private final TransformStatus status = new TransformStatus();

    private SystemTransformSim(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public static SystemTransformSim create(int type, String srcPath, String destPath) {
        return new SystemTransformSim(srcPath, destPath);
    }

    /** 0 on success. */
    public int start(String secretKey) {
        try {
            Files.copy(new File(srcPath).toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            status.percent = 100;
            return 0;
        } catch (Exception e) {
            status.percent = -1;
            return -1;
        }
    }

    public TransformStatus getPercent() {
        return status;
    }

    public void stop() {
    }

    public void release() {
    }

    public static class TransformStatus {
        public int percent;
    }
}
