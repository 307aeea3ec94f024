/*
 * Deferred actions for AffirmationListFragment, selected by kind: reload affirmations, reload
 * media affirmations, read a dimension, clear selected tags, or switch the parent screen to the
 * library tab. Every kind except 2 returns Unit; kind 2 returns a pixel size.
 */
package affirmation.screens;

import androidx.viewbinding.ViewBinding;

import app.affirmation2.AffirmationViewModel2;

import bindings.TabsBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import uimodel.LibraryTab;
import uimodel.Tab;

public final class DeferredAction implements Function0<Object> {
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
                ((AffirmationViewModel2) this.owner.getViewModel()).loadAffirmations();
                return Unit.INSTANCE;
            case 1:
                ((AffirmationViewModel2) this.owner.getViewModel()).loadMediaAffirmations();
                return Unit.INSTANCE;
            case 2:
                // getDimension returns pixels as a float and the cast truncates, so 16.75 becomes
                // 16.
                return Integer.valueOf((int) this.owner.getResources().getDimension(2131165265));
            case 3:
                ((AffirmationViewModel2) this.owner.getViewModel()).removeSelectedTags(true);
                return Unit.INSTANCE;
            default:
                // Only a PrimaryFragment parent is used. Any other parent, no parent, or a parent
                // whose view is gone leaves the tab unchanged.
                BaseScreenFragment parentScreen = this.owner.findParentScreen();
                if (!(parentScreen instanceof PrimaryFragment)) {
                    parentScreen = null;
                }
                PrimaryFragment primaryFragment = (PrimaryFragment) parentScreen;
                if (primaryFragment != null) {
                    Tab tab = LibraryTab.instance;
                    ViewBinding viewBinding = primaryFragment.binding;
                    if (viewBinding != null) {
                        ((TabsBinding) viewBinding).pager.setCurrentItem(tab.position);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
