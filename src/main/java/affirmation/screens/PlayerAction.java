package affirmation.screens;

import app.actions.IndexedAction;
import app.affirmation2.BaseViewModel;
import app.affirmation2.RecordingViewModel;
import app.commands.ActionCommand;
import app.function.Block;

/**
 * One Block class serves several callbacks of the player screen; actionId picks which one runs,
 * and the fragment is held for the life of the block.
 */
public final class PlayerAction implements Block {
    public final int actionId;
    public final PlayerFragment fragment;

    public PlayerAction(PlayerFragment playerFragment, int i) {
        this.actionId = i;
        this.fragment = playerFragment;
    }

    @Override // app.function.Block
    public final Object invoke() {
        // Any id other than 0, 1 or 2 falls to the default branch, so an unknown id starts the
        // permission request rather than doing nothing.
        switch (actionId) {
            case 0:
                PlayerFragment playerFragment = this.fragment;
                RecordingViewModel recordingViewModel = (RecordingViewModel) playerFragment.getViewModel();
                recordingViewModel.storeProvider.dispatch(new ActionCommand(new IndexedAction(6)));
                return null;
            case 1:
                ((RecordingViewModel) this.fragment.getViewModel()).requestRecordPermission();
                return null;
            case 2:
                ((RecordingViewModel) this.fragment.getViewModel()).loadBackgroundTracks();
                return null;
            default:
                PlayerFragment playerFragment2 = this.fragment;
                RecordingViewModel recordingViewModel2 = (RecordingViewModel) playerFragment2.getViewModel();
                // The trailing 13 is passed through to BaseViewModel.execute as the flag mask for
                // the null and false arguments before it.
                BaseViewModel.execute(recordingViewModel2, recordingViewModel2.requestPermissions(), null, false, false, null, 13);
                return null;
        }
    }
}
