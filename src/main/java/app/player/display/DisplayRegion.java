/*
 * Holds a rectangle as four float edges set once by the constructor; the fields stay public and
 * mutable, and each getter returns its field unchanged.
 */
package app.player.display;

public class DisplayRegion {

    /**
     * Arguments arrive as left, top, right, bottom, an order unlike the field declarations.
     */
    public DisplayRegion(float left, float top, float right, float bottom) {

        this.left = left;

        this.top = top;

        this.right = right;

        this.bottom = bottom;
    }

    public float right;

    public float left;

    public float bottom;

    public float top;

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

}
