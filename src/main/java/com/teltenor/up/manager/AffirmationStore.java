/*
 * Keeps the user's affirmation list as a process-wide singleton and enforces the free-tier limit
 * on its size. The first getInstance call rebuilds the list from AffirmationCache, or seeds it
 * with one default affirmation when the cache is empty and the user has not deleted everything.
 * Each mutating method writes the whole list back to the cache right away, so the cache always
 * mirrors the in-memory order. The free-tier limit is resolved once, stored in shared preferences
 * and cached in a static field, which the constructor resets to 0.
 */
package com.teltenor.up.manager;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.data.datastore.AffirmationCache;

import app.affirmation3.Affirmation;
import app.affirmation3.Goal;
import app.affirmation3.GoalPresets;
import app.billing.AppServiceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AffirmationStore {
    private static final String DEFAULT_AFF_TEXT = "I am grateful for the good in my life.";
    /**
     * Lower free-tier limit, used only for users flagged as new who hold fewer than 2 affirmations
     * when the limit is first resolved.
     */
    public static final int MAX_FREEMIUN_AFFIRMTIONS_NEW = 3;
    public static final int MAX_FREEMIUN_AFFIRMTIONS = 5;
    /**
     * Cached free-tier limit, where 0 means not yet resolved; it is static, so it outlives store
     * instances.
     */
    public static int m_userMaxAff = 0;
    public static final String USER_MAX_FREEMIUN_AFFIRMTIONS = "UserMaxFreemiumAff";
    private static final String DELETE_ALL_STATUS_KEY = "isDeleteAllStatusKey";
    private static final String NEW_MAX_AFF_FREEMIUM_KEY = "isNewMaxAffFreemiumKey";
    public static boolean deleteAllStatus = false;
    /**
     * Built once when the class loads, so its text follows the categories selected at that moment.
     */
    private static Affirmation s_defaultAff = new Affirmation("Recommended", getDefaultAffText(), "0");
    private static AffirmationStore s_instance = null;
    private List<Affirmation> m_userSelectedAffirmtions = new ArrayList<Affirmation>();

    private AffirmationStore() {
        m_userMaxAff = 0;
    }

    /**
     * Builds the singleton lazily under the class lock; after removeAllAffirmation clears it, the
     * next call rebuilds it from the cache.
     */
    public static synchronized AffirmationStore getInstance() {
        if (s_instance == null) {
            s_instance = loadSelectedAffirmationsManager();
        }
        return s_instance;
    }

    private static AffirmationStore loadSelectedAffirmationsManager() {
        AffirmationStore selectedAffirmationsManager = retrieveSelectedAffirmationsManagerCache();
        // A stored delete-all flag suppresses the default affirmation, so a user who emptied the
        // list is not given it back.
        boolean isDeleteAll = ThinkUpApplicationManager.preferences.getBoolean(DELETE_ALL_STATUS_KEY, false);
        if (selectedAffirmationsManager == null) {
            selectedAffirmationsManager = new AffirmationStore();
            if (!isDeleteAll)
                selectedAffirmationsManager.m_userSelectedAffirmtions.add(s_defaultAff);
        }
        return selectedAffirmationsManager;
    }


    public static int getNumberOfMaxAffFreemium() {
        if (ThinkUpApplicationManager.preferences == null)
            return -1;

        // Returns -1 when no limit has been stored yet.
        int maxAffNum = ThinkUpApplicationManager.preferences.getInt(USER_MAX_FREEMIUN_AFFIRMTIONS, -1);
        return maxAffNum;
    }

    public static void setNumberOfMaxAffFreemium(int numberOfMaxAff) {
        if (ThinkUpApplicationManager.preferencesEditor != null) {
            ThinkUpApplicationManager.preferencesEditor.putInt(USER_MAX_FREEMIUN_AFFIRMTIONS, numberOfMaxAff);// Storing answer
            ThinkUpApplicationManager.preferencesEditor.apply();
        }
    }

    public static int getUserMaxFreemiunAffirmtions() {
        try {
            // The limit is resolved only when the cache is 0. It then comes from preferences, or
            // is chosen and persisted so later calls return the same value even after the list
            // grows. Example: flagged new user with 1 affirmation gets 3; everyone else gets 5.
            if (m_userMaxAff == 0) {
                int answer = getNumberOfMaxAffFreemium();
                if (answer == -1) {
                    //checking if user get the new MaxFreemiumAff
                    boolean isNewMaxAFFFreemium = ThinkUpApplicationManager.preferences.getBoolean(NEW_MAX_AFF_FREEMIUM_KEY, false);
                    //the new, lower limit applies only while the user has fewer than 2 affirmations in his list
                    if (isNewMaxAFFFreemium && AffirmationStore.s_instance != null && AffirmationStore.s_instance.m_userSelectedAffirmtions.size() < 2) {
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
            // Any failure falls back to the higher limit and logs an analytics event.
            m_userMaxAff = MAX_FREEMIUN_AFFIRMTIONS;
            FirebaseAnalytics.getInstance(ThinkUpApplicationManager.appContext).logEvent("getMaxFreemiunAffirmations_error", null);
        }
        return m_userMaxAff;
    }

    public static void setDeleteAllStatus(boolean status) {

        // Writes to preferences only when the value changes; the static field starts as false at
        // every process start.
        if (AffirmationStore.deleteAllStatus != status) {
            AffirmationStore.deleteAllStatus = status;
            ThinkUpApplicationManager.preferencesEditor.putBoolean(DELETE_ALL_STATUS_KEY, status).apply();
        }
    }

    public void addAffirmation(Affirmation selectedAffirmation) {
        m_userSelectedAffirmtions.add(selectedAffirmation);
        // Adding anything clears the delete-all flag, so the default affirmation can return if the
        // list is later rebuilt from an empty cache.
        setDeleteAllStatus(false);
        saveSelectedAffirmationsManagerCache(AffirmationStore.s_instance);
    }

    public void removeAffirmation(Affirmation selectedAffirmation) {
        m_userSelectedAffirmtions.remove(selectedAffirmation);
        saveSelectedAffirmationsManagerCache(AffirmationStore.s_instance);
    }

    public void removeAllAffirmation(Context context) {
        try {
            // Recording files are deleted before the list is cleared, because their names are only
            // reachable through the affirmations.
            for (Affirmation aff : m_userSelectedAffirmtions) {
                String fileName = aff.getRecordingFileName();
                if (fileName != null)
                    context.deleteFile(fileName);
            }
            m_userSelectedAffirmtions.clear();
            // Dropping the singleton and saving null writes an empty list to the cache, so the
            // next getInstance builds a fresh store.
            s_instance = null;
            saveSelectedAffirmationsManagerCache(AffirmationStore.s_instance);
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
        // An active purchase lifts the limit entirely, and the size check is skipped.
        if (AppServiceContainer.create(ThinkUpApplicationManager.appContext).getBillingRepository().refreshPurchases()) {
            // unlimited
            return true;
        }
        // Example: 5 affirmations with a limit of 5 gives false, and 4 gives true.
        if (m_userSelectedAffirmtions.size() >= getUserMaxFreemiunAffirmtions()) {
            return false;
        }
        return true;
    }

    public void replaceIndexAfterReorder(int fromPosition, int toPosition) {
        // Exchanges the two entries rather than shifting the ones between them: [A, B, C] with 0
        // and 2 becomes [C, B, A].
        Collections.swap(m_userSelectedAffirmtions, fromPosition, toPosition);
        saveSelectedAffirmationsManagerCache(AffirmationStore.s_instance);
    }

    public boolean isExist(Affirmation a) {
        return m_userSelectedAffirmtions.contains(a);
    }

    /** My list in its order (the pages of the record screen). */
    public List<Affirmation> getAffirmations() {
        // A read-only view of the current list; it does not follow a later replaceAffirmations,
        // which installs a new list.
        return Collections.unmodifiableList(m_userSelectedAffirmtions);
    }

    /** My list after an edit (reordered, rows removed), saved at once. */
    public void replaceAffirmations(List<Affirmation> affirmations) {
        // Copies the given list, so the caller's later edits do not reach the store.
        m_userSelectedAffirmtions = new ArrayList<Affirmation>(affirmations);
        saveSelectedAffirmationsManagerCache(this);
    }

    public Affirmation[] getArray() {
        // A snapshot; changes to the returned array do not affect the store.
        return m_userSelectedAffirmtions.toArray(new Affirmation[m_userSelectedAffirmtions.size()]);
    }

    /** The user's list as an array (the category screen's copy to compare with). */
    public static Affirmation[] getAffirmationArray() {
        return getInstance().getArray();
    }

    public Affirmation[] getRandomArray() {
        // Shuffles a copy, so the stored order is left unchanged; the nanoTime seed gives a
        // different order on each call.
        List<Affirmation> randomList = new ArrayList<>(m_userSelectedAffirmtions.size());
        for (Affirmation a : m_userSelectedAffirmtions) {
            randomList.add(a);
        }

        long seed = System.nanoTime();
        Collections.shuffle(randomList, new Random(seed));
        return randomList.toArray(new Affirmation[randomList.size()]);
    }

    public String[] getPlayListHagTags() {
        // A LinkedHashSet keeps first-seen order and drops duplicates, with "All" always first.
        // Example: tags [calm, focus] and [focus] give [All, calm, focus].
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
            // Counts only affirmations that report a recording.
            if (aff.hasRecord())
                counter++;
        }
        return counter;
    }

    private static String getDefaultAffText() {
        // Uses the first selected category, matched by name against the presets, and falls back to
        // the "other" preset text when nothing is selected or nothing matches.
        List<Goal> selected = CategoriesManager.getInstance().getSelectedCategories();
        if (selected.isEmpty()) {
            return GoalPresets.other.getText();
        } else {
            for (Goal category : (List<Goal>) GoalPresets.all) {
                if (category.getName().equals(selected.get(0).getName())) {
                    return category.getText();
                }
            }
        }
        return GoalPresets.other.getText();
    }

    /**
     * The list is kept in AffirmationCache; an empty store reads as no cache.
     */
    private static AffirmationStore retrieveSelectedAffirmationsManagerCache() {
        List<Affirmation> cached = AffirmationCache.instance.getAffirmations();
        // An empty cache returns null, so the loader seeds the default affirmation just as it
        // would on first launch.
        if (cached.isEmpty()) {
            return null;
        }
        AffirmationStore store = new AffirmationStore();
        store.m_userSelectedAffirmtions.addAll(cached);
        return store;
    }

    public static void saveSelectedAffirmationsManagerCache(AffirmationStore store) {
        // Stores a copy of the list, or an empty list for a null store, which clears the cache.
        AffirmationCache.instance.setAffirmations(
                store != null ? new ArrayList<>(store.m_userSelectedAffirmtions) : new ArrayList<Affirmation>());
    }

}
