/*
 * Holds one shared OptionsEncoder instance, constructed with the byte argument 1.
 */
package unnamed;

public abstract class ConfigDefaults {
    public static final OptionsEncoder DEFAULT_CONFIG = new OptionsEncoder((byte) 1);
}
