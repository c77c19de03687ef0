/*
 * Holds the drawing region in volatile fields. renderVideo writes them from the caller's thread
 * and onSurfaceChanged fills in a missing size. onDrawFrame, on the GL thread, applies them as the
 * viewport before clearing.
 */
package com.xc.hdscreen.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a GLPlayView: keeps the region (offset and zoomed size) the picture is shown in and
 * clears the surface; the picture itself comes from the native player.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    private volatile int left;
    private volatile int top;
    private volatile int width;
    private volatile int height;

    public void renderVideo(int playerId, int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A region already given keeps priority; only a zero width or height takes the surface
        // size, e.g. 0x0 on a 1920x1080 surface becomes 1920x1080.
        if (this.width == 0 || this.height == 0) {
            this.width = width;
            this.height = height;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(left, top, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
