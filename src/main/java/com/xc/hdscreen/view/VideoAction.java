package com.xc.hdscreen.view;

import com.gzch.lsplat.work.mode.ImageInfo;

/**
 * A play surface that can save what it shows.
 */
public interface VideoAction {

    /**
     * Saves the current picture as info's path + file name; true when the file was written.
     */
    boolean takePhoto(ImageInfo info);
}
