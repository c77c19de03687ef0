// Stand-in for the fisheye/VR frame renderer of the Bitdog camera SDK (com.android.opengles, not
// served). It keeps the view state the player sets (display/eye mode, angles, frame size) and draws
// nothing: it only clears the surface.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {

    /** Handle of the SDK's fisheye window; the stand-in has none. */
    public static long hwin;
    public static float depth;
    public static boolean isPlayer;
    private static GLFrameRenderer instance;

    public int displayMode;
    public int eyeMode;
    public int hDegrees;
    public int vDegrees;
    private int frameWidth;
    private int frameHeight;

    public GLFrameRenderer(Context context, GLSurfaceView view, int width, int height, Handler handler,
                           int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        instance = this;
    }

    public static GLFrameRenderer getInstance() {
        return instance;
    }

    public void refreshFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
