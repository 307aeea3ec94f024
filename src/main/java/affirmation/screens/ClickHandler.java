/*
 * Click listener for HomeFragment that routes each kind to a PlaybackViewModel operation: kind 0
 * starts work only when nothing is recording or playing, and kind 1 goes back. Kinds 2 and above
 * run a two-step reactive chain. The chain produces a value on subscription and turns it into a
 * Completable through a mapper wrapping the follow-up action. It then hands the result to
 * executeCompletable.
 */
package affirmation.screens;

import actions.PairedCallback;

import android.view.View;

import app.affirmation2.AffirmationAction;
import app.affirmation2.BaseViewModel;
import viewmodels.PermissionGatedAction;
import app.affirmation2.FunctionAdapter;
import app.affirmation2.PlaybackViewModel;
import app.affirmation2.ResultMapper;
import io.reactivex.rxjava3.core.Single;
import viewmodels.ViewModelSupplier;

public final class ClickHandler implements View.OnClickListener {
    public final HomeFragment owner;
    public final int kind;

    public ClickHandler(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.owner = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PlaybackViewModel playbackViewModel = (PlaybackViewModel) this.owner.getViewModel();
                // Both flags must be false; while either is set the user gets a toast and no work
                // starts.
                if (!playbackViewModel.isRecording && !playbackViewModel.isPlaying) {
                    ViewModelSupplier viewModelSupplier = new ViewModelSupplier(playbackViewModel, 2);
                    // Single.fromCallable defers the supplier until executeSingle subscribes, and
                    // the view model's loading state is handed over with it.
                    playbackViewModel.executeSingle(Single.fromCallable(viewModelSupplier), playbackViewModel.getLoadingState());
                } else {
                    playbackViewModel.showToast(2131952116);
                }
                return;
            case 1:
                this.owner.onNavigateBack();
                return;
            case 2:
                PlaybackViewModel playbackViewModel2 = (PlaybackViewModel) this.owner.getViewModel();
                AffirmationAction affirmationAction = new AffirmationAction(playbackViewModel2, 1);
                // Kind 2 wraps its AffirmationAction in a PermissionGatedAction with the flag
                // true. The default kind instead wraps a different AffirmationAction in a
                // PairedCallback, inside the same chain.
                PermissionGatedAction permissionGatedAction = new PermissionGatedAction(true, playbackViewModel2, affirmationAction);
                BaseViewModel.executeCompletable(playbackViewModel2, Single.fromCallable(new ViewModelSupplier(playbackViewModel2, 4)).flatMapCompletable((io.reactivex.rxjava3.functions.Function) new FunctionAdapter(new ResultMapper(permissionGatedAction, 1), 16)), false, null, 6);
                return;
            default:
                PlaybackViewModel playbackViewModel3 = (PlaybackViewModel) this.owner.getViewModel();
                AffirmationAction affirmationAction2 = new AffirmationAction(playbackViewModel3, 10);
                PairedCallback pairedCallback = new PairedCallback(16, playbackViewModel3, affirmationAction2);
                BaseViewModel.executeCompletable(playbackViewModel3, Single.fromCallable(new ViewModelSupplier(playbackViewModel3, 4)).flatMapCompletable((io.reactivex.rxjava3.functions.Function) new FunctionAdapter(new ResultMapper(pairedCallback, 1), 16)), false, null, 6);
                return;
        }
    }
}
