/*
 * Single shared NoneOption instance, created once when the class loads.
 */
package app.affirmation3;

public final class NoneOption extends OptionBase {
    public static final NoneOption instance;

    static {
        instance = new NoneOption();
    }
}
