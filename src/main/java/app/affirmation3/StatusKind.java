/*
 * Four shared StatusKind instances, created once when the class loads, with each of the four
 * constants holding its own separate object.
 */
package app.affirmation3;

public final class StatusKind extends PlaybackStatus {
    public static final StatusKind first;
    public static final StatusKind second;
    public static final StatusKind third;
    public static final StatusKind fourth;

    static {
        first = new StatusKind();
        second = new StatusKind();
        third = new StatusKind();
        fourth = new StatusKind();
    }
}
