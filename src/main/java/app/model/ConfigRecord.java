/*
 * Plain mutable holder pairing a key with a count, value and unit.
 */
package app.model;

public class ConfigRecord {

    public String key;
    public int count;
    public String value;
    public String unit;

}
