/*
 * Gives the welcome pager one inflated page for each layout in the activity's layout array. Each
 * view is added to the container and serves as its own page key. The last page's view is also
 * handed to the activity for the goals list.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.teltenor.up.ui.activity.WelcomeActivity;

public final class WelcomePagerAdapter extends PagerAdapter {
    public final WelcomeActivity activity;

    public WelcomePagerAdapter(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = LayoutInflater.from(activity).inflate(activity.pageLayouts[position], container, false);
        // Pages are tagged with their position; the last page holds the goals list.
        view.setTag(position);
        container.addView(view);
        // When the last page is created again, the stored view is replaced with the new one.
        if (position == activity.pageLayouts.length - 1) {
            activity.goalsPageView = view;
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null layout array gives zero pages instead of throwing.
        return activity.pageLayouts == null ? 0 : activity.pageLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
