/*
 * Mutable record of a stream's title, index, pixel dimensions and path.
 */
package app.model;

public class StreamInfo {
    public String title;
    public int index;
    public int width;//宽
    public int height;//高
    public String path;
}
