/*
 * Three shared PlayingState instances, created once when the class loads, with each constant
 * holding its own separate object.
 */
package app.affirmation3;

public final class PlayingState extends PlaybackMode {
    public static final PlayingState first;
    public static final PlayingState second;
    public static final PlayingState third;

    static {
        PlayingState firstState = new PlayingState();
        first = firstState;
        second = new PlayingState();
        third = new PlayingState();
    }
}
