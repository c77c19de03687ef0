/*
 * Output holder for picture width and height; -1 means never filled.
 */
package app.player.display;

public class PictureSize {

    public int width = -1;

    public int height = -1;
}
