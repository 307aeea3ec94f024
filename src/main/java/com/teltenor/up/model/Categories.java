/*
 * Defines the fixed set of categories offered for selection and gathers them into one ordered
 * list. Each one is built from a short title and a longer affirmation-style sentence. All are
 * static final, so every caller shares the same instances.
 */
package com.teltenor.up.model;

import java.util.Arrays;
import java.util.List;

public class Categories {
    public static final SelectionCategory BE_MORE_POSITIVE = new SelectionCategory("Become more positive", "I am grateful for the good in my life and I focus my thoughts upon the good things that happen to me.");
    public static final SelectionCategory STRESS_RELEASE = new SelectionCategory("Relieve stress and relax", "Being calm and centered are my top priorities and I am practicing this feeling.");
    public static final SelectionCategory MENTAL_HEALTH = new SelectionCategory("Improve my mental health", "I focus on healthy thoughts and choose to love myself a bit more every day.");
    public static final SelectionCategory MOTIVATION = new SelectionCategory("Increase motivation or self-esteem", "I can accomplish anything that I set my mind to.");
    public static final SelectionCategory GENERAL_HEALTH = new SelectionCategory("Improve my general health", "My body knows how to heal itself. I just need to stay calm and trust it to guide me.");
    public static final SelectionCategory SPIRITUALITY = new SelectionCategory("Grow myself spiritually", "I am connecting to my higher self on a daily basis and let it guide me");
    public static final SelectionCategory OTHER = new SelectionCategory("Other", "I am doing the best I can and that is enough");

    /**
     * Display order ends with OTHER. Arrays.asList returns a fixed-size list: set works, but add
     * or remove throws UnsupportedOperationException, and the constants themselves stay unchanged.
     */
    public static final List<SelectionCategory> SELECTION_CATEGORIES = Arrays.asList(
                    Categories.BE_MORE_POSITIVE,
                    Categories.STRESS_RELEASE,
                    Categories.MENTAL_HEALTH,
                    Categories.MOTIVATION,
                    Categories.GENERAL_HEALTH,
                    Categories.SPIRITUALITY,
                    Categories.OTHER);
}
