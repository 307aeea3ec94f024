package app.affirmation3;

/**
 * Two fixed instances created at class load, with no fields of their own.
 */
public final class FocusMood extends MoodBase {
    public static final FocusMood first;
    public static final FocusMood second;

    static {
        first = new FocusMood();
        second = new FocusMood();
    }
}
