/*
 * Kotlin no-argument function whose invoke runs one of four actions on the player fragment's
 * RecordingViewModel, chosen by the id fixed at construction.
 */
package affirmation.screens;

import app.affirmation2.RecordingViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerAction implements Function0<Unit> {
    public final int actionId;
    public final PlayerFragment fragment;

    public PlayerAction(PlayerFragment playerFragment, int i) {
        this.actionId = i;
        this.fragment = playerFragment;
    }

    @Override
    public final Unit invoke() {
        // Ids 1 and 2 do the same as PlayerClickHandler ids 0 and 2; any id other than 0, 1 or 2,
        // negative ones included, falls to the default.
        switch (actionId) {
            case 0:
                PlayerFragment playerFragment = this.fragment;
                RecordingViewModel recordingViewModel = (RecordingViewModel) playerFragment.getViewModel();
                recordingViewModel.openPremiumScreen();
                return Unit.INSTANCE;
            case 1:
                ((RecordingViewModel) this.fragment.getViewModel()).requestRecordPermission();
                return Unit.INSTANCE;
            case 2:
                ((RecordingViewModel) this.fragment.getViewModel()).togglePlayback();
                return Unit.INSTANCE;
            default:
                // The permission result is dropped, since the callback returns Unit whatever
                // granted is.
                PlayerFragment playerFragment2 = this.fragment;
                RecordingViewModel recordingViewModel2 = (RecordingViewModel) playerFragment2.getViewModel();
                // Asks for the microphone again.
                recordingViewModel2.execute(recordingViewModel2.requestPermissions(), null, false, false, granted -> Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
