// Stand-in for the fisheye dewarping library of the Bitdog camera SDK (com.fh.lib, not served):
// there is no dewarping here, so the limits are 0 and the imaging type is ignored.
package com.fh.lib;

public class FHSDK {

    public static int getMaxVDegress(long hwin) {
        return 0;
    }

    public static float getMaxZDepth(long hwin) {
        return 0f;
    }

    public static void setImagingType(long hwin, int type) {
    }
}
