/*
 * Watches the welcome pager and, when the last page is selected, asks the welcome activity to set
 * up its goals list; scroll events are ignored.
 */
package app.base;

import androidx.viewpager.widget.ViewPager;

import com.teltenor.up.ui.activity.WelcomeActivity;

public final class WelcomePageListener implements ViewPager.OnPageChangeListener {
    public final WelcomeActivity activity;

    public WelcomePageListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
        int i2 = WelcomeActivity.DEFAULT_VALUE;
        WelcomeActivity welcomeActivity = this.activity;
        // getClass() throws NullPointerException if the activity reference is null.
        welcomeActivity.getClass();
        // This runs on every selection of the last page, so returning to it calls setupGoalsList
        // again.
        if (i == welcomeActivity.pageLayouts.length - 1) {
            welcomeActivity.setupGoalsList();
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }
}
