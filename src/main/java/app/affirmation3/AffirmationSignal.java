/*
 * Two shared AffirmationSignal instances, created once when the class loads.
 */
package app.affirmation3;

public final class AffirmationSignal extends AffirmationUpdate {
    public static final AffirmationSignal first;
    public static final AffirmationSignal second;

    static {
        first = new AffirmationSignal();
        second = new AffirmationSignal();
    }
}
