/*
 * Plain mutable holder of a text label and an integer size.
 */
package app.model;

public class ItemInfo {
    public String label;
    public int size;
}
