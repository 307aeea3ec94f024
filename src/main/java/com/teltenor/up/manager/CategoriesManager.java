/*
 * Keeps the app's category data, meaning the section map, the category list and the affirmations
 * per category, as one object that Gson stores as JSON in the shared preferences. getInstance
 * decodes it once from the stored JSON, or makes an empty one. The backend reply handlers then
 * feed raw JSON strings into updateSections, updateCategories and addAffirmations. Each of these
 * three parses into a new collection and swaps it in only when at least one entry was read, so a
 * failed or empty reply keeps the old data. Categories are filtered by the section map, so
 * sections must be present before a categories reply keeps anything.
 */
package com.teltenor.up.manager;

import app.affirmation3.Affirmation;
import app.affirmation3.Category;
import app.affirmation3.Goal;
import app.affirmation3.GoalPresets;

import logging.AnalyticsLog;
import com.google.gson.annotations.SerializedName;
import timber.log.Timber;
import diagnostics.Diagnostics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesManager {
    /**
     * Cached shared object set by getInstance. The setters save this static object rather than the
     * receiver, so changes reach storage only when they are made on the object getInstance
     * returned.
     */
    public static CategoriesManager instance = null;
    /**
     * Goals the user picked. setSelectedCategories replaces the whole list, and it is stored under
     * this JSON name.
     */
    @SerializedName("selectedCategories")
    private List<Goal> selectedCategories = new ArrayList<>();
    /**
     * Fixed preset list of seven goals offered for selection. Arrays.asList gives a fixed-size
     * list, so add or remove on it throws.
     */
    @SerializedName("selectionCategories")
    private final List<Goal> selectionCategories = Arrays.asList(
            GoalPresets.becomePositive,
            GoalPresets.relieveStress,
            GoalPresets.improveMentalHealth,
            GoalPresets.increaseMotivation,
            GoalPresets.improveGeneralHealth,
            GoalPresets.growSpiritually,
            GoalPresets.other);
    /**
     * Maps a category name to its section name and is filled by updateSections. updateCategories
     * keeps only categories that appear as keys here.
     */
    @SerializedName("sectionsList")
    private HashMap<String, String> categoryToSection;
    @SerializedName("categoriesList")
    private List<Category> categories;
    /**
     * Maps a category name to its sorted affirmations. It stays null until the first
     * addAffirmations call that parses at least one entry.
     */
    @SerializedName("categoriesAffirmationMap")
    private Map<String, List<Affirmation>> affirmationsByCategory;

    private CategoriesManager() {
    }

    /**
     * Synchronized so that concurrent first calls decode only once; later calls return the cached
     * object.
     */
    public synchronized static CategoriesManager getInstance() {
        if (instance == null) {
            instance = loadFromPreferences();
        }
        return instance;
    }

    /**
     * Reuses ThinkUpApplicationManager.categoriesManager when it is already set; otherwise it
     * decodes the JSON stored under categoriesManagerKey. With nothing stored the default is an
     * empty string, which Gson decodes to null, so a fresh install gets a new empty manager that
     * is returned but not written into the static cache here. A non-empty string that decodes to
     * null is reported to Diagnostics. Malformed JSON makes fromJson throw to the caller.
     */
    public static CategoriesManager loadFromPreferences() {
        if (ThinkUpApplicationManager.categoriesManager == null) {
            com.google.gson.Gson categoriesGson = new com.google.gson.Gson();
            String categoriesManagerString = ThinkUpApplicationManager.preferences.getString(ThinkUpApplicationManager.categoriesManagerKey, "");
            if (categoriesManagerString != null) {
                CategoriesTypeToken typeToken = new CategoriesTypeToken();
                Timber.d("Decoding categories");
                ThinkUpApplicationManager.categoriesManager = categoriesGson.fromJson(categoriesManagerString, typeToken);
            } else {
                ThinkUpApplicationManager.categoriesManager = null;
            }
            if (categoriesManagerString != null &&
                    !categoriesManagerString.isEmpty() &&
                    ThinkUpApplicationManager.categoriesManager == null) {
                Diagnostics.recordException(new Exception("Attention!!! You have cache but it is not available. This could be due to the renaming of the fields in [CategoriesManager] classCache json: " + categoriesManagerString));
            }
        }
        CategoriesManager categoriesManager = ThinkUpApplicationManager.categoriesManager;
        return categoriesManager != null ? categoriesManager : new CategoriesManager();
    }

    /**
     * Returns a copy as an array. When there is no map or no entry for the category, the result is
     * an empty array, never null.
     */
    public final Affirmation[] getAffirmations(String category) {
        if (affirmationsByCategory == null) {
            return new Affirmation[0];
        }
        List<Affirmation> affirmations = affirmationsByCategory.get(category);
        if (affirmations == null) {
            return new Affirmation[0];
        }
        return affirmations.toArray(new Affirmation[0]);
    }

    /**
     * Returns an empty array while no category list has been stored.
     */
    public final Category[] getCategories() {
        return categories != null ? categories.toArray(new Category[0]) : new Category[0];
    }

    /**
     * Stores the given list by reference and persists the whole manager at once.
     */
    public final void setSelectedCategories(ArrayList selectedCategories) {
        this.selectedCategories = selectedCategories;
        ThinkUpApplicationManager.saveCategoriesManager(instance);
    }

    /**
     * Returns the live list, so edits by the caller change the state without saving it.
     */
    public final List getSelectedCategories() {
        return selectedCategories;
    }

    public final List getSelectionCategories() {
        return selectionCategories;
    }

    /**
     * Expects a JSON array whose first object holds a "list" array of categories, each with name,
     * num_affs and imageurl. A category is kept only when its name is a key of the section map, so
     * with no sections loaded every category is dropped and the old list stays. Example: if the
     * section map has Calm mapped to Health and the reply lists Calm and Focus, only Calm is
     * stored.
     */
    public final void updateCategories(String categories) {
        List<Category> categoriesPartial = new ArrayList<>();
        try {
            JSONArray jsonCategories = new JSONArray(categories).getJSONObject(0).getJSONArray("list");
            for (int i = 0; i < jsonCategories.length(); ++i) {
                JSONObject jsonCategory = jsonCategories.getJSONObject(i);
                String name = jsonCategory.getString("name");
                if (categoryToSection != null && categoryToSection.size() > 0 && categoryToSection.containsKey(name)) {
                    String numAffs = jsonCategory.getString("num_affs");
                    String imageUrl = jsonCategory.getString("imageurl");
                    categoriesPartial.add(new Category(name, numAffs, imageUrl));
                }
            }
        } catch (Exception ex) {
            // A parse error stops the loop but keeps what was read so far, so a partial list can
            // still replace the stored one.
            AnalyticsLog.logException(ex);
        }
        // An empty result leaves the previous list and storage untouched.
        if (categoriesPartial.size() > 0) {
            this.categories = categoriesPartial;
            ThinkUpApplicationManager.saveCategoriesManager(instance);
        }
    }

    /**
     * Takes the same reply shape as updateCategories, with text and usedBy for each entry.
     * Synchronized so that two replies cannot both create the map.
     */
    public final synchronized void addAffirmations(String category, String affirmations) {
        List<Affirmation> affirmationsPartial = new ArrayList<>();
        try {
            JSONArray jsonAffirmations = new JSONArray(affirmations).getJSONObject(0).getJSONArray("list");
            for (int i = 0; i < jsonAffirmations.length(); ++i) {
                JSONObject jsonAffirmation = jsonAffirmations.getJSONObject(i);
                String affirmation = jsonAffirmation.getString("text");
                String usedBy = jsonAffirmation.getString("usedBy");
                affirmationsPartial.add(new Affirmation(category, affirmation, usedBy));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AnalyticsLog.logException(ex);
        }
        if (affirmationsPartial.size() > 0) {
            if (affirmationsByCategory == null) {
                affirmationsByCategory = new HashMap<>();
            }
            // Sorts by Affirmation's natural order before storing, replacing any earlier list for
            // this category.
            Collections.sort(affirmationsPartial);
            affirmationsByCategory.put(category, affirmationsPartial);
            ThinkUpApplicationManager.saveCategoriesManager(instance);
        }
    }

    /**
     * Expects a JSON array of sections, each with a name and a categories array, and maps every
     * category to its section name. A category listed in two sections ends up under the later one.
     */
    public final void updateSections(final String sections) {
        final HashMap<String, String> categoryToSectionPartial = new HashMap<>();
        try {
            JSONArray jsonSections = new JSONArray(sections);
            for (int i = 0; i < jsonSections.length(); ++i) {
                JSONObject jsonSection = jsonSections.getJSONObject(i);
                String name = jsonSection.getString("name");
                JSONArray jsonCategories = jsonSection.getJSONArray("categories");
                for (int j = 0; j < jsonCategories.length(); ++j) {
                    String category = jsonCategories.get(j).toString();
                    categoryToSectionPartial.put(category, name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AnalyticsLog.logException(ex);
        }
        // The whole manager is written only under sectionsManagerKey. The categories key is not
        // rewritten here, so the new map reaches it with the next saveCategoriesManager call.
        if (categoryToSectionPartial.size() > 0) {
            categoryToSection = categoryToSectionPartial;
            com.google.gson.Gson sectionsGson = new com.google.gson.Gson();
            String sectionsManagerString = sectionsGson.toJson(instance);
            ThinkUpApplicationManager.preferencesEditor.putString(ThinkUpApplicationManager.sectionsManagerKey, sectionsManagerString);
            ThinkUpApplicationManager.preferencesEditor.apply();
        }
    }
}
