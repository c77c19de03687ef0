/*
 * Converts a source file into a destination file with SystemTransformSim and waits for the
 * conversion to finish. Progress is polled every 20 ms until it reaches 100, which counts as
 * success, or turns negative, which counts as failure.
 */
package app.player3

import app.player2.Logger
import com.ez.stream.SystemTransformSim
import java.io.File

object StreamTransformer {
    fun transform(srcFilePath: String, destFilePath: String, deleteSrcFile: Boolean): Int {
        // Converts without a secret key.
        return transformWithKey(srcFilePath, destFilePath, null, deleteSrcFile)
    }

    /**
     * Returns 0 on success; otherwise the code from start, the negative progress value, or 0 if an
     * exception was thrown, and the destination file is deleted in every non-success case.
     */
    fun transformWithKey(srcFilePath: String, destFilePath: String, secretKey: String?, deleteSrcFile: Boolean): Int {
        var ret = 0
        try {
            Logger.debug(
                    "StreamUtils", ("trans.inputData secretKey = " + (if (secretKey == null) "null" else "***")
                    + ", srcFilePath = " + srcFilePath
                    + " , destFilePath = " + destFilePath + " , deleteSrcFile = " + deleteSrcFile)
            )

            val sim = SystemTransformSim.create(5, srcFilePath, destFilePath)

            ret = sim.start(secretKey)
            if (ret == 0) {
                // Loops with no time limit, ending only when percent reaches at least 100 or drops
                // below 0.
                while (true) {
                    val status = sim.percent
                    Logger.warn("StreamUtils", "percent=" + status.percent)
                    if (status.percent >= 100) {
                        sim.stop()
                        sim.release()
                        if (deleteSrcFile) {
                            // The source is deleted only on success, and only when deleteSrcFile
                            // is set.
                            File(srcFilePath).delete()
                        }
                        return 0
                    } else if (status.percent < 0) {
                        ret = status.percent
                        sim.stop()
                        sim.release()
                        break
                    }
                    Thread.sleep(20)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Remove the dest file in case transformation failed
        File(destFilePath).delete()
        return ret
    }
}
