/*
 * Observer for AffirmationListFragment's Boolean streams. Kind 0 shows or hides the list's loading
 * view. Any other kind treats the value as edit mode and records it as unsaved changes on the list
 * fragment. It then pushes it to the AffirmationTabsFragment found in the host activity's fragment
 * manager.
 */
package affirmation.screens;

import android.view.View;

import androidx.lifecycle.Observer;

import databinding.FragmentAffirmationTabsBinding;
import databinding.FragmentAffirmationListBinding;

import java.util.Iterator;

import app.base.BaseActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

public final class ToggleObserver implements Observer<Object> {
    public final AffirmationListFragment owner;
    public final int kind;

    public ToggleObserver(AffirmationListFragment listFragment, int i) {
        this.kind = i;
        this.owner = listFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                FragmentAffirmationListBinding trackBinding = (FragmentAffirmationListBinding) this.owner.binding;
                if (trackBinding != null) {
                    View loadingView = trackBinding.getLoadingView();
                    if (loadingView != null) {
                        // 0 is View.VISIBLE and 8 is View.GONE; a binding with no loading view
                        // skips this.
                        loadingView.setVisibility(booleanValue ? 0 : 8);
                    }
                }
                return;
            default:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                AffirmationListFragment listFragment = this.owner;
                // The unsaved-changes flag is set even when no tabs fragment is found below.
                listFragment.setHasUnsavedChanges(booleanValue2);
                Fragment match = null;
                BaseActivity<?, ?> host = listFragment.getHostActivity();
                FragmentManager fragmentManager;
                Iterable fragments;
                // Any null among host, fragment manager or fragment list leaves match null. The
                // loop stops at the first AffirmationTabsFragment, so only that one is updated.
                // Only fragments added directly to the activity's manager are searched, not nested
                // children.
                if (!(host == null || (fragmentManager = host.getSupportFragmentManager()) == null || (fragments = fragmentManager.getFragments()) == null)) {
                    Iterator it = fragments.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            match = null;
                            break;
                        }
                        Fragment candidate = (Fragment) it.next();
                        if (candidate instanceof AffirmationTabsFragment) {
                            match = candidate;
                            break;
                        }
                    }
                }
                if (!(match instanceof AffirmationTabsFragment)) {
                    match = null;
                }
                AffirmationTabsFragment affirmationTabsFragment = (AffirmationTabsFragment) match;
                if (affirmationTabsFragment != null) {
                    affirmationTabsFragment.setEditMode(booleanValue2);
                    affirmationTabsFragment.updateToolbar();
                    FragmentAffirmationTabsBinding tabsBinding = (FragmentAffirmationTabsBinding) affirmationTabsFragment.binding;
                    if (tabsBinding != null) {
                        // Swiping between tabs is disabled while editing: true gives
                        // setUserInputEnabled(false), and false turns swiping back on.
                        tabsBinding.viewPager.setUserInputEnabled(!booleanValue2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
