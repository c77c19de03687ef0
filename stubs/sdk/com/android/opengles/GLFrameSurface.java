// Stand-in for the fisheye/VR surface of the Bitdog camera SDK (com.android.opengles, not served):
// a plain GLSurfaceView; "cruise" (isRun/runSmooth) and its sensor listener do nothing here.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLFrameSurface extends GLSurfaceView {

    public boolean isRun;

    public GLFrameSurface(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public void runSmooth() {
    }

    public void unRigisterListener() {
    }
}
