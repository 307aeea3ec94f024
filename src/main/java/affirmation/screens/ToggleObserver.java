package affirmation.screens;

import android.view.View;

import androidx.lifecycle.E_2;

import bindings.AffirmationTabsBinding;
import bindings.TrackBackgroundBinding;

import java.util.Iterator;

import o0.C_2;
import o0.P_2;
import o0.z_2;

/**
 * Kind 0 toggles the loading view; any other kind propagates selection mode to the sibling tabs
 * fragment.
 */
public final class ToggleObserver implements E_2 {
    public final TalveLiaFragment owner;
    public final int kind;

    public ToggleObserver(TalveLiaFragment talveLiaFragment, int i) {
        this.kind = i;
        this.owner = talveLiaFragment;
    }

    @Override
    public final void b(Object obj) {
        switch (this.kind) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                TrackBackgroundBinding trackBinding = (TrackBackgroundBinding) this.owner.binding;
                if (trackBinding != null) {
                    View loadingView = trackBinding.loadingView;
                    if (loadingView != null) {
                        // 0 is VISIBLE and 8 is GONE; a missing binding or view means the view is
                        // gone and the update is skipped.
                        loadingView.setVisibility(booleanValue ? 0 : 8);
                    }
                }
                return;
            default:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                TalveLiaFragment talveLiaFragment = this.owner;
                // The flag is stored before the lookup, so it is kept even when no tabs fragment
                // is found.
                talveLiaFragment.hasPendingChanges = booleanValue2;
                z_2 match = null;
                C_2 host = talveLiaFragment.getHost();
                P_2 fragmentManager;
                Iterable fragments;
                // Any null along host, manager or fragment list leaves match null and skips the
                // update.
                if (!(host == null || (fragmentManager = host.r()) == null || (fragments = fragmentManager.c.o()) == null)) {
                    Iterator it = fragments.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            match = null;
                            break;
                        }
                        z_2 candidate = (z_2) it.next();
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
                    affirmationTabsFragment.isSelectionMode = booleanValue2;
                    affirmationTabsFragment.refreshMenuState();
                    AffirmationTabsBinding tabsBinding = (AffirmationTabsBinding) affirmationTabsFragment.binding;
                    if (tabsBinding != null) {
                        // Paging is disabled while in selection mode, so a swipe cannot change tab
                        // mid-selection.
                        tabsBinding.pager.setUserInputEnabled(!booleanValue2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
