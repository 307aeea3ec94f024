package com.teltenor.up.manager;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;

import model.Affirmation;
import model.Category;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

import affirmation.screens.CategoryListFragment;

import app.affirmation2.TalveLiaViewModel;
import app.affirmation2.PremiumViewModel;

import actions.Action;
import adapter.AffirmationListAdapter;
import adapter.CategoryListAdapter;
import appcheck.AppCheckManager;
import appcheck.CachedToken;
import appcheck.TokenResult;
import clicks.ClickHandlers;
import network.ResponseListener;

/**
 * One class with three roles, chosen by the call made: onResponse handles network replies, run()
 * updates view models according to action, and then() supplies App Check tokens. The meaning of
 * target and refresh depends on which role is in use.
 */
public final class ResultCallback implements ResponseListener, Continuation, Action {
    public final int action;
    public final Object target;
    public final boolean refresh;

    public ResultCallback(int action, Object target, boolean refresh) {
        this.action = action;
        this.target = target;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(final String affirmations) {
        // A non-null target is a category name whose affirmations were fetched; a null target
        // means the category list was fetched.
        String categoryName = (String) target;
        boolean isRefreshing = refresh;
        if (categoryName != null) { // add list of affirmations to category name
            CategoriesManager.getInstance().addAffirmations(categoryName, affirmations);
            if (isRefreshing) {
                // The list shows the category held by the activity, which may differ from
                // categoryName here.
                Affirmation[] _affirmations = CategoriesManager.getInstance().getAffirmations(SelecetAffirmitionInCategoryActivity.categoryName);
                AffirmationListAdapter listViewAdapter = new AffirmationListAdapter(SelecetAffirmitionInCategoryActivity.instance,
                        _affirmations,
                        new ClickHandlers(10),
                        new ClickHandlers(11));

                // The views are static and may not exist yet; in that case only the stored data is
                // updated.
                if (SelecetAffirmitionInCategoryActivity.listView != null) {
                    SelecetAffirmitionInCategoryActivity.listView.setAdapter(listViewAdapter);
                    ((BaseAdapter) SelecetAffirmitionInCategoryActivity.listView.getAdapter()).notifyDataSetChanged();
                    SelecetAffirmitionInCategoryActivity.progressBar.setVisibility(View.GONE);
                }
            }
        } else {      // create list of categories based on sections
            CategoriesManager.getInstance().updateCategories(affirmations);
            if (isRefreshing) {
                Category[] _categories = CategoriesManager.getInstance().getCategories();
                CategoryListAdapter listViewAdapter = new CategoryListAdapter(CategoryListFragment.activity, _categories);
                if (CategoryListFragment.listView != null) {
                    CategoryListFragment.listView.setAdapter(listViewAdapter);
                    ((BaseAdapter) CategoryListFragment.listView.getAdapter()).notifyDataSetChanged();
                    CategoryListFragment.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void run() {
        switch (action) {
            default:
                ((TalveLiaViewModel) target).tracksLiveData.k(refresh);
                break;
            case 2:
                PremiumViewModel _viewModel = (PremiumViewModel) target;
                _viewModel.trialFlag.i(refresh);
                SharedPreferences.Editor editor = _viewModel.billingRepository.preferences.edit();
                editor.putBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", refresh);
                editor.commit();
                break;
        }
    }

    @Override
    public Object then(Task task) {
        AppCheckManager checker = (AppCheckManager) target;
        if (!refresh) {
            CachedToken cachedToken = checker.cachedToken;
            // A cached token is reused only when it has more than 5 minutes left (300000 ms). For
            // example, received at 0 with a 10-minute expiry, it is reused until about minute 5.
            // refresh=true always skips the cache.
            if (cachedToken != null && cachedToken.receivedAtMillis + cachedToken.expiresInMillis - System.currentTimeMillis() > 300000) {
                Preconditions.checkNotNull(cachedToken);
                return Tasks.forResult(new TokenResult(cachedToken.token, null));
            }
        }
        return Tasks.forResult(
                new TokenResult("eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==", new FirebaseException("No AppCheckProvider installed.")));
    }
}
