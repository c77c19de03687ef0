package app.model;

/**
 * Display settings handed to the native display control; nothing on the Java side reads them.
 */
public class DisplayInfo {
}
