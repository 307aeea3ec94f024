package affirmation.screens;

import bindings.TabsBinding;

import j7.p_2;

import uimodel.LibraryTab;
import uimodel.Tab;

import v7.a_2;

import viewmodels.AffirmationViewModel;

/**
 * Actions chosen by kind: load, load media, read a dimension, remove tags, or switch the parent to
 * the library tab.
 */
public final class DeferredAction implements a_2 {
    public final AffirmationListFragment owner;
    public final int kind;

    public DeferredAction(AffirmationListFragment affirmationListFragment, int i) {
        this.kind = i;
        this.owner = affirmationListFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((AffirmationViewModel) this.owner.getViewModel()).loadAffirmations();
                return p_2.a;
            case 1:
                ((AffirmationViewModel) this.owner.getViewModel()).loadMediaAffirmations();
                return p_2.a;
            case 2:
                // The dimension is truncated to whole pixels.
                return Integer.valueOf((int) this.owner.u().getDimension(2131165265));
            case 3:
                ((AffirmationViewModel) this.owner.getViewModel()).removeSelectedTags(true);
                return p_2.a;
            default:
                // Only a PrimaryFragment parent with a live binding changes tab; in every other
                // case nothing happens.
                BaseScreenFragment parentScreen = this.owner.findParentScreen();
                if (!(parentScreen instanceof PrimaryFragment)) {
                    parentScreen = null;
                }
                PrimaryFragment primaryFragment = (PrimaryFragment) parentScreen;
                if (primaryFragment != null) {
                    Tab tab = LibraryTab.instance;
                    W0.a_2 viewBinding = primaryFragment.binding;
                    if (viewBinding != null) {
                        ((TabsBinding) viewBinding).pager.setCurrentItem(tab.position);
                    }
                }
                return p_2.a;
        }
    }
}
