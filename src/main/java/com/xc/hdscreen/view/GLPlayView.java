/*
 * Sets up a GL ES 2.0 surface driven by its own GLRenderer and hands the renderer the play region
 * at construction; getPlayGLRenderer exposes that same renderer to callers. takePhoto writes a
 * JPEG into info's folder and records it through DBAction only after the write succeeded.
 */
package com.xc.hdscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.gzch.lsplat.work.action.DBAction;
import com.gzch.lsplat.work.mode.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Surface one player draws a device's video on; it renders on demand (the native player asks for
 * each frame) through its GLRenderer.
 */
public class GLPlayView extends GLSurfaceView implements VideoAction {

    private final GLRenderer renderer = new GLRenderer();

    public GLPlayView(Context context, int playerId, int width, int height, Handler handler, String deviceId) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // In this mode onDrawFrame runs only after requestRender or a surface change, not
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // The region starts at 0,0; a width or height of 0 lets onSurfaceChanged fill in the
        // surface size.
        renderer.renderVideo(playerId, 0, 0, width, height);
    }

    public GLRenderer getPlayGLRenderer() {
        return renderer;
    }

    /**
     * Writes a JPEG of the view's size (the picture buffer stays with the native player, so the
     * image is blank) and adds it to the media list when info asks for it.
     */
    @Override
    public boolean takePhoto(ImageInfo info) {
        // Bitmap.createBitmap rejects sizes below 1, so a 0 width or height from info becomes 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, info.getWidth()), Math.max(1, info.getHeight()), Bitmap.Config.RGB_565);
        try (FileOutputStream out = new FileOutputStream(new File(info.getPath(), info.getFileName()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
        if (info.isShouldInsertDB()) {
            DBAction.getInstance().insertDeviceMedia(info);
        }
        return true;
    }
}
