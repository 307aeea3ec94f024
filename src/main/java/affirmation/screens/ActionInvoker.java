/*
 * Runs one of two screen actions for a HomeFragment, chosen by kind. Kind 0 does no work itself.
 * It returns an ActionHolder wrapping a kind-1 invoker, so playback runs only when that holder
 * later calls it. Kind 1 plays the affirmation at the pager's current page.
 */
package affirmation.screens;

import bindings.AffirmationBinding;

import com.teltenor.up.manager.AffirmationStore;

import contracts.ActionHolder;

import j7.p_2;

import k7.j_2;

import model.Affirmation;

import v7.a_2;

import app.affirmation2.PlaybackViewModel;

public final class ActionInvoker implements a_2 {
    public final HomeFragment owner;
    public final int kind;

    public ActionInvoker(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.owner = homeFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new ActionHolder(new ActionInvoker(this.owner, 1));
            default:
                AffirmationBinding affirmationBinding = (AffirmationBinding) this.owner.binding;
                if (affirmationBinding != null) {
                    // The pager position is used directly as an index into the store's affirmation
                    // list, so pages and list entries must stay in the same order.
                    int currentItem = affirmationBinding.pager.getCurrentItem();
                    PlaybackViewModel playbackViewModel = (PlaybackViewModel) this.owner.getViewModel();
                    playbackViewModel.affirmationsManager.getClass();
                    Affirmation affirmationByIndex = (Affirmation) j_2.G(currentItem, AffirmationStore.instance.getAffirmations());
                    if (affirmationByIndex != null) {
                        playbackViewModel.playTrack(affirmationByIndex);
                    }
                }
                return p_2.a;
        }
    }
}
