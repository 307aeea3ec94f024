package com.teltenor.up.manager;

import android.content.Context;
import android.util.Log;

import com.appsee.Appsee;
import com.teltenor.up.activity.PremiumActivity;
import com.teltenor.up.model.Affirmation;
import com.teltenor.up.model.Categories;
import com.teltenor.up.model.SelectionCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Singleton for the user's chosen affirmations and the limit on how many a non-premium user may
 * keep.
 */
public class SelectedAffirmationsManager {
    private static final String DEFAULT_AFF_TEXT = "I am grateful for the good in my life.";
    /**
     * The lower limit given to users flagged for the new limit who had fewer than 2 affirmations
     * when it was first worked out.
     */
    public static final int MAX_FREEMIUN_AFFIRMTIONS_NEW = 3;
    public static final int MAX_FREEMIUN_AFFIRMTIONS = 5;
    /**
     * 0 means not yet worked out; the limit is then read from preferences or decided once and
     * stored.
     */
    public static int m_userMaxAff = 0;
    public static final String USER_MAX_FREEMIUN_AFFIRMTIONS = "UserMaxFreemiumAff";
    public static boolean deleteAllStatus = false;
    /**
     * Built during class loading, so its text depends on the categories already selected in
     * CategoriesManager.
     */
    private static Affirmation s_defaultAff = new Affirmation("Recommended", getDefaultAffText(), "0", false, null, null, null, null, null);
    private static SelectedAffirmationsManager s_instance = null;
    private List<Affirmation> m_userSelectedAffirmtions = new ArrayList<Affirmation>();

    private SelectedAffirmationsManager() {
        m_userMaxAff = 0;
    }

    public static synchronized SelectedAffirmationsManager getInstance() {
        if (s_instance == null) {
            s_instance = loadSelectedAffirmationsManager();
        }
        return s_instance;
    }

    private static SelectedAffirmationsManager loadSelectedAffirmationsManager() {
        SelectedAffirmationsManager selectedAffirmationsManager = ThinkUpApplicationManager.retrieveSelectedAffirmationsManagerCache();
        boolean isDeleteAll = ThinkUpApplicationManager.retrieveIsDeleteAllStatus();
        if (selectedAffirmationsManager == null) {
            selectedAffirmationsManager = new SelectedAffirmationsManager();
            // After "delete all", a fresh start must stay empty instead of getting the default
            // affirmation again.
            if (!isDeleteAll)
                selectedAffirmationsManager.m_userSelectedAffirmtions.add(s_defaultAff);
        }
        return selectedAffirmationsManager;
    }


    public static int getNumberOfMaxAffFreemium() {
        // -1 means not stored yet, or preferences are not set up.
        if (ThinkUpApplicationManager.mPrefs == null)
            return -1;

        int maxAffNum = ThinkUpApplicationManager.mPrefs.getInt(USER_MAX_FREEMIUN_AFFIRMTIONS, -1);
        return maxAffNum;
    }

    public static void setNumberOfMaxAffFreemium(int numberOfMaxAff) {
        if (ThinkUpApplicationManager.editor != null) {
            ThinkUpApplicationManager.editor.putInt(USER_MAX_FREEMIUN_AFFIRMTIONS, numberOfMaxAff);// Storing answer
            ThinkUpApplicationManager.editor.apply();
        }
    }

    public static int getUserMaxFreemiunAffirmtions() {
        try {
            if (m_userMaxAff == 0) {
                int answer = getNumberOfMaxAffFreemium();
                // The first time a limit is decided it is written to preferences, so it stays the
                // same in later sessions even as the list grows.
                if (answer == -1) {
                    //checking if user get the new MaxFreemiumAff
                    boolean isNewMaxAFFFreemium = ThinkUpApplicationManager.isNewMaxAffFreemium();
                    //the new, lower limit applies only while the user has fewer than 2 affirmations in his list
                    if (isNewMaxAFFFreemium && SelectedAffirmationsManager.s_instance != null && SelectedAffirmationsManager.s_instance.m_userSelectedAffirmtions.size() < 2) {
                        answer = MAX_FREEMIUN_AFFIRMTIONS_NEW;
                    } else {
                        answer = MAX_FREEMIUN_AFFIRMTIONS;
                    }

                    m_userMaxAff = answer;
                    setNumberOfMaxAffFreemium(answer);
                } else
                    m_userMaxAff = answer;
            }
        } catch (Exception e) {
            // Any error falls back to the usual limit, for this session only.
            m_userMaxAff = MAX_FREEMIUN_AFFIRMTIONS;
            Appsee.addEvent("getMaxFreemiunAffirmations_error");
        }
        return m_userMaxAff;
    }

    public static void setDeleteAllStatus(boolean status) {

        // Writes only when the value changes, to avoid needless preference writes.
        if (SelectedAffirmationsManager.deleteAllStatus != status) {
            SelectedAffirmationsManager.deleteAllStatus = status;
            ThinkUpApplicationManager.setDeleteAllStatus(status);
        }
    }

    public void addAffirmation(Affirmation selectedAffirmation) {
        m_userSelectedAffirmtions.add(selectedAffirmation);
        // Adding anything ends the "delete all" state, so the next fresh start gets the default
        // again.
        setDeleteAllStatus(false);
        ThinkUpApplicationManager.saveSelectedAffirmationsManagerCache(SelectedAffirmationsManager.s_instance);
    }

    public void removeAffirmation(Affirmation selectedAffirmation) {
        m_userSelectedAffirmtions.remove(selectedAffirmation);
        ThinkUpApplicationManager.saveSelectedAffirmationsManagerCache(SelectedAffirmationsManager.s_instance);
    }

    public void removeAllAffirmation(Context context) {
        try {
            // Recorded audio files are deleted before the list is cleared, since afterwards their
            // names are lost.
            for (Affirmation aff : m_userSelectedAffirmtions) {
                String fileName = aff.getAffRecordingFileName();
                if (fileName != null)
                    context.deleteFile(fileName);
            }
            m_userSelectedAffirmtions.clear();
            // The singleton is dropped before saving, so null is what gets cached and the next
            // getInstance starts fresh.
            s_instance = null;
            ThinkUpApplicationManager.saveSelectedAffirmationsManagerCache(SelectedAffirmationsManager.s_instance);
        } catch (Exception e) {
            Log.d("SelectedAffManager", "removeAllAffirmation error");
        }
    }

    /**
     * return if the user can add more Affirmation according to user status (Freemium \ Premium) and user selected affirmtions amount
     *
     * @return true - can add more Affirmation, false - reach the user freemium limitation
     */
    public boolean canAddAffirmtion() {
        if (PremiumActivity.isPremiumUser()) {
            // unlimited
            return true;
        }
        // A list already over the limit, e.g. 5 items with a limit of 3, also blocks adding.
        if (m_userSelectedAffirmtions.size() >= getUserMaxFreemiunAffirmtions()) {
            return false;
        }
        return true;
    }

    public void replaceIndexAfterReorder(int fromPosition, int toPosition) {
        // Swaps just the two positions, which matches a drag only when it moves by one row per
        // callback.
        Collections.swap(m_userSelectedAffirmtions, fromPosition, toPosition);
        ThinkUpApplicationManager.saveSelectedAffirmationsManagerCache(SelectedAffirmationsManager.s_instance);
    }

    public boolean isExist(Affirmation a) {
        return m_userSelectedAffirmtions.contains(a);
    }

    public Affirmation[] getArray() {
        return m_userSelectedAffirmtions.toArray(new Affirmation[m_userSelectedAffirmtions.size()]);
    }

    public Affirmation[] getRandomArray() {
        // Shuffles a copy so the saved order of the user's list stays unchanged.
        List<Affirmation> randomList = new ArrayList<>(m_userSelectedAffirmtions.size());
        for (Affirmation a : m_userSelectedAffirmtions) {
            randomList.add(a);
        }

        // A new seed from nanoTime on each call gives a different order each time.
        long seed = System.nanoTime();
        Collections.shuffle(randomList, new Random(seed));
        return randomList.toArray(new Affirmation[randomList.size()]);
    }

    public String[] getPlayListHagTags() {
        // LinkedHashSet drops duplicate tags and keeps the order first seen, with "All" always
        // first.
        Set<String> hashTags = new LinkedHashSet<>();
        hashTags.add("All");

        for (Affirmation aff : m_userSelectedAffirmtions) {
            List<String> tagsList = aff.getHashTags();
            if (tagsList != null) {
                for (String tag : tagsList) {
                    hashTags.add(tag);
                }
            }
        }

        return hashTags.toArray(new String[hashTags.size()]);
    }

    public int getNumberOfRecorderAffirmations() {
        int counter = 0;

        for (Affirmation aff : m_userSelectedAffirmtions) {
            if (aff.hasRecordAudio())
                counter++;
        }
        return counter;
    }

    private static String getDefaultAffText() {
        // Uses only the first selected category; with none selected, or no match in
        // SELECTION_CATEGORIES, the OTHER text is used.
        List<SelectionCategory> selected = CategoriesManager.getInstance().getSelectedCategories();
        if (selected.isEmpty()) {
            return Categories.OTHER.getText();
        } else {
            for (SelectionCategory category : Categories.SELECTION_CATEGORIES) {
                if (category.getName().equals(selected.get(0).getName())) {
                    return category.getText();
                }
            }
        }
        return Categories.OTHER.getText();
    }

}
