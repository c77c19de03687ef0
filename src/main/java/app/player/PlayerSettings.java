/*
 * Exposes one boolean constant, parsed from the literal "true" at class load.
 */
package app.player;

public final class PlayerSettings {

    public final static boolean enabled = Boolean.parseBoolean("true");
}
