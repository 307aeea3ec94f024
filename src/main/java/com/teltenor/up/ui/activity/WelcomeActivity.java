/*
 * First-launch onboarding built on a three-page ViewPager. next advances a page; on the last page
 * it logs an event, finishes onboarding and stores the goals the user selected, falling back to
 * the last goal when none is selected. completeOnboarding clears the IsFirstTimeLaunch flag,
 * starts MainActivity and finishes this screen. If the flag is already false at onCreate, the
 * screen moves straight on to MainActivity. Back steps through the pages before leaving.
 */
package com.teltenor.up.ui.activity;

import adapters.GoalsAdapter;


import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.affirmation3.Goal;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.R;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.base.WelcomePageListener;
import app.base.WelcomePagerAdapter;


import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public View goalsPageView;
    public List<Goal> goals = new ArrayList<>();
    public GoalsAdapter goalsAdapter;
    public ViewPager viewPager;
    public int[] pageLayouts;
    public WelcomePagerAdapter pagerAdapter;
    public FirebaseAnalytics analytics;
    public CategoriesManager goalRepository;

    public final WelcomePageListener pageChangeListener = new WelcomePageListener(this);

    public void next(View btn) {

        // With three pages, next from index 1 moves to index 2; from index 2 the next index is 3,
        // which is not below 3, so onboarding ends.
        int nextPage = viewPager.getCurrentItem() + 1;
        if (nextPage < pageLayouts.length) {
            viewPager.setCurrentItem(nextPage);
        } else {
            Bundle bundle = new Bundle();
            analytics.logEvent("welcome_screen_2_goals", bundle);
            // finish does not end this method, so the selected goals are still stored after
            // MainActivity has been started.
            completeOnboarding();
            CategoriesManager goalRepository = this.goalRepository;
            ArrayList<Goal> selectedGoals = new ArrayList<>();
            List<Goal> goals = this.goals;
            for (Goal c : goals) {
                if (c.isSelected()) {
                    selectedGoals.add(c);
                }
            }
            if (selectedGoals.isEmpty()) {
                // If no goal is selected, the last goal in the list is stored; this needs a
                // non-empty goals list.
                selectedGoals.add(goals.get(goals.size() - 1));
            }
            goalRepository.setSelectedCategories(selectedGoals);
        }
    }

    public void skip(View btn) {
        completeOnboarding();
    }

    public void selected(View btn) {
        // Comparing with == works because both tag values are string literals, which Java interns.
        // The tag switches between "selected" and "" and the tint between primary and white.
        // mutate keeps the tint from spreading to other views that share the same drawable.
        if (btn.getTag() == "selected") {
            btn.setTag("");
            btn.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_OVER);
        } else {
            btn.setTag("selected");
            btn.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_OVER);
        }
    }

    @Override
    public final void onBackPressed() {
        int currentPage = viewPager.getCurrentItem();
        // Back moves to the previous page and leaves the screen only from the first page.
        if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new WelcomePagerAdapter(this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // makes sure activity shown only on first launch
        if (!ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true)) {
            completeOnboarding();
            this.finish();
        }
        goalRepository = CategoriesManager.getInstance();
        goals = goalRepository.getSelectionCategories();
        setupGoalsList();
        // next uses the length of this array as the page count.
        pageLayouts = new int[]{
                R.layout.fragment_welcome_slide1,
                R.layout.fragment_welcome_slide2,
                R.layout.fragment_welcome_slide3,
        };
        viewPager.setAdapter(pagerAdapter);
        // Finds the first page by its Integer tag 0, if it is already attached, and asks for
        // window insets to be applied to it.
        View v = viewPager.findViewWithTag(0);
        if (v != null) {
            ViewCompat.requestApplyInsets(v);
        }
    }

    public final void setupGoalsList() {

        // Does nothing while goalsPageView is null.
        if (goalsPageView != null) {
            RecyclerView list = goalsPageView.findViewById(R.id.goals_list_view);
            goalsAdapter = new GoalsAdapter();
            list.setAdapter(goalsAdapter);
            goalsAdapter.items = goals;
            ImageView imageViewCancel = goalsPageView.findViewById(R.id.imageViewCancel);
            imageViewCancel.setOnClickListener(new ActivityClickListener(this, 4));
        }
    }

    public final void completeOnboarding() {
        // apply writes the flag in the background, but the in-memory preferences show the new
        // value at once.
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false);
        ThinkUpApplicationManager.preferencesEditor.apply();
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }
}
