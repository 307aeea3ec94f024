/*
 * Single shared ClearOption instance, created once when the class loads.
 */
package app.affirmation3;

public final class ClearOption extends OptionBase {
    public static final ClearOption instance;

    static {
        instance = new ClearOption();
    }
}
