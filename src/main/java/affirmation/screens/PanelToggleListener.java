/*
 * Click listener that opens or closes the player fragment's panel, and does nothing while the
 * fragment has no binding.
 */
package affirmation.screens;

import android.view.View;

import app.affirmation2.RecordingViewModel;
import app.player.PlayerViewHolder;
import app.util.ViewUtils;

public final class PanelToggleListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PanelToggleListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public final void onClick(View v) {
        onToggleRequested();
    }

    /**
     * An open panel is closed through hidePanel. A closed panel has its tags refreshed, is passed
     * to setVisibleAnimated with false (hidePanel passes true), and the chevron turns to 180
     * degrees, which hidePanel turns back to 0.
     */
    public final void onToggleRequested() {
        PlayerFragment playerFragment = this.fragment;
        if (playerFragment.binding != null) {
            if (playerFragment.isPanelVisible()) {
                playerFragment.hidePanel();
                return;
            }
            if (playerFragment.binding != null && !playerFragment.isPanelVisible()) {
                RecordingViewModel rVm = (RecordingViewModel) playerFragment.getViewModel();
                rVm.refreshTags();
                ViewUtils.setVisibleAnimated(((PlayerViewHolder) playerFragment.binding).panel, false);
                ((PlayerViewHolder) playerFragment.binding).chevron.animate().rotation(180.0f);
            }
        }
    }
}
