/*
 * Wraps one int as a UiResource; value is fixed at construction.
 */
package app.affirmation3;

public final class IntRes implements UiResource {
    public final int value;

    public IntRes(int value) {
        this.value = value;
    }
}
