/*
 * One class serves two roles chosen by the caller. As a Volley listener it routes the backend
 * reply into CategoriesManager and, when asked, swaps the adapter of the list on screen. As a
 * Runnable it dispatches on action. The fields are fixed at construction, and each role casts
 * target to the type it needs.
 */
package com.teltenor.up.manager;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;

import app.affirmation3.Affirmation;
import app.affirmation3.Category;

import com.android.volley.Response;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

import affirmation.screens.CategoryListFragment;

import app.affirmation2.PremiumViewModel;

import clicks.ClickHandlers;
import com.teltenor.up.adapter.SelectCategoriesAdapter;
import com.teltenor.up.adapter.SelectInsideCategoriesAdapter;

/**
 * Handles the backend's replies to the categories requests: target is the category name, or null
 * for the category list, and refresh also updates the visible list. Its run() role (action 2)
 * stores the background-player choice of a PremiumViewModel.
 */
public final class ResultCallback implements Response.Listener<String>, Runnable {
    /**
     * Selects the run() branch; onResponse ignores it.
     */
    public final int action;
    /**
     * Must be a String or null for onResponse and a PremiumViewModel for run(); any other type
     * fails with ClassCastException.
     */
    public final Object target;
    public final boolean refresh;

    public ResultCallback(int action, Object target, boolean refresh) {
        this.action = action;
        this.target = target;
        this.refresh = refresh;
    }

    /**
     * Touches views, which Android allows only on the main thread; Volley delivers responses there
     * by default.
     */
    @Override
    public void onResponse(final String affirmations) {
        String categoryName = (String) target;
        boolean isRefreshing = refresh;
        if (categoryName != null) { // add list of affirmations to category name
            CategoriesManager.getInstance().addAffirmations(categoryName, affirmations);
            if (isRefreshing) {
                // Reads the category the activity currently shows, which can differ from the one
                // just stored. A reply for another category therefore redraws the shown list
                // unchanged.
                Affirmation[] _affirmations = CategoriesManager.getInstance().getAffirmations(SelecetAffirmitionInCategoryActivity.categoryName);
                SelectInsideCategoriesAdapter listViewAdapter = new SelectInsideCategoriesAdapter(SelecetAffirmitionInCategoryActivity.instance,
                        _affirmations,
                        new ClickHandlers(10),
                        new ClickHandlers(11));

                // With no list view attached, the reply is still stored and only the redraw is
                // skipped.
                if (SelecetAffirmitionInCategoryActivity.listView != null) {
                    SelecetAffirmitionInCategoryActivity.listView.setAdapter(listViewAdapter);
                    ((BaseAdapter) SelecetAffirmitionInCategoryActivity.listView.getAdapter()).notifyDataSetChanged();
                    SelecetAffirmitionInCategoryActivity.progressBar.setVisibility(View.GONE);
                }
            }
        } else {      // create list of categories based on sections
            // updateCategories drops any category not found in the stored section map.
            CategoriesManager.getInstance().updateCategories(affirmations);
            if (isRefreshing) {
                Category[] _categories = CategoriesManager.getInstance().getCategories();
                SelectCategoriesAdapter listViewAdapter = new SelectCategoriesAdapter(CategoryListFragment.activity, _categories);
                if (CategoryListFragment.listView != null) {
                    CategoryListFragment.listView.setAdapter(listViewAdapter);
                    ((BaseAdapter) CategoryListFragment.listView.getAdapter()).notifyDataSetChanged();
                    CategoryListFragment.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The run() role: action 2 stores the background-player choice (refresh) of a PremiumViewModel
     * (target) and shows it.
     */
    @Override
    public void run() {
        // Only action 2 is handled, and any other value throws, so a new action needs its own
        // case.
        switch (action) {
            default:
                throw new IllegalStateException("ResultCallback run() has no action " + action);
            case 2:
                PremiumViewModel _viewModel = (PremiumViewModel) target;
                _viewModel.getTrialFlag().setValue(refresh);
                SharedPreferences.Editor editor = _viewModel.getBillingRepository().getPreferences().edit();
                editor.putBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", refresh);
                // commit writes synchronously on the calling thread, unlike the apply used
                // elsewhere, and its success flag is ignored.
                editor.commit();
                break;
        }
    }
}
