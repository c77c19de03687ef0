/*
 * Loads a native library when the class loads and exposes its native decryption method.
 */
package hik.common.os.encrypt;

public class ConvergenceEncrypt {

    static {
        System.loadLibrary("ConvergenceEncrypt");
    }

    /**
     * 解密的方法，由本地库实现
     */
    public native static String decryptData(String data, String key, String iv, int paddingMode, String charset);
}
