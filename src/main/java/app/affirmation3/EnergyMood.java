package app.affirmation3;

/**
 * Single shared instance created at class load, with no fields of its own.
 */
public final class EnergyMood extends MoodBase {
    public static final EnergyMood instance;

    static {
        instance = new EnergyMood();
    }
}
