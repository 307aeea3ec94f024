package app.base;

import app.pager.BasePageAdapter;

import com.teltenor.up.ui.activity.WelcomeActivity;

/**
 * Keeps the welcome activity so pages can be built from it.
 */
public final class WelcomePagerAdapter extends BasePageAdapter {
    public final WelcomeActivity activity;

    public WelcomePagerAdapter(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }
}
