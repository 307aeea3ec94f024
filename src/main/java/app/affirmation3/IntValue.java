/*
 * Wraps one int as a UiResource; value is fixed at construction.
 */
package app.affirmation3;

public final class IntValue implements UiResource {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
