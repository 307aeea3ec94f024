package app.billing;

import com.teltenor.up.manager.ThinkUpApplicationManager;

import io.reactivex.functions.Action;

/**
 * Steps on the player's state; kind selects the step. Kind 0 loads the saved background
 * tracks and their selection, which the player plays under the affirmations.
 */
public final class PlaybackStateController implements Action {
    public final AppServiceContainer settings;
    public final int kind;

    public PlaybackStateController(AppServiceContainer settings, int kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ThinkUpApplicationManager.loadBackgroundTracks();
                break;
            default:
                throw new IllegalStateException("Unknown PlaybackStateController kind " + kind);
        }
    }
}
