/*
 * Defines the fixed set of selectable goals, each pairing a display name with a default
 * affirmation text. The goals are built once when the class loads and collected into all in
 * display order, with Other last. Every user of the class shares the same Goal objects.
 */
package app.affirmation3;

import java.util.Arrays;
import java.util.List;

public abstract class GoalPresets {
    public static final Goal becomePositive;
    public static final Goal relieveStress;
    public static final Goal improveMentalHealth;
    public static final Goal increaseMotivation;
    public static final Goal improveGeneralHealth;
    public static final Goal growSpiritually;
    public static final Goal other;
    public static final List all;

    static {
        becomePositive = new Goal("Become more positive", "I am grateful for the good in my life and I focus my thoughts upon the good things that happen to me." );
        relieveStress = new Goal("Relieve stress and relax", "Being calm and centered are my top priorities and I am practicing this feeling." );
        improveMentalHealth = new Goal("Improve my mental health", "I focus on healthy thoughts and choose to love myself a bit more every day." );
        increaseMotivation = new Goal("Increase motivation or self-esteem", "I can accomplish anything that I set my mind to." );
        improveGeneralHealth = new Goal("Improve my general health", "My body knows how to heal itself. I just need to stay calm and trust it to guide me.");
        growSpiritually = new Goal("Grow myself spiritually", "I am connecting to my higher self on a daily basis and let it guide me");
        other = new Goal("Other", "I am doing the best I can and that is enough");
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException; since the Goal objects are shared, setSelected on one
        // shows for every holder of this list.
        all = Arrays.asList(becomePositive, relieveStress, improveMentalHealth, increaseMotivation, improveGeneralHealth, growSpiritually, other);
    }
}
