package app.affirmation3;

/** A permission's status in a permissions result: EnergyMood granted, FocusMood denied or blocked. */
public abstract class MoodBase {
}
