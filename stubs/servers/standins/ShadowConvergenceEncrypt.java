package standins;

import hik.common.os.encrypt.ConvergenceEncrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the camera cloud vendor's native library behind ConvergenceEncrypt, which the host can't load:
 * under Robolectric no library is loaded and the value comes back as it was given, since the camera cloud
 * stand-in (CameraCloud) hands out its tokens unencrypted. It deciphers nothing. Registered in robolectric.properties.
 */
@Implements(ConvergenceEncrypt.class)
public class ShadowConvergenceEncrypt {

    /**
     * The empty body replaces the class's static initializer under Robolectric, so none of its
     * static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String decryptData(String data, String key, String iv, int paddingMode, String value) {
        return value;
    }
}
