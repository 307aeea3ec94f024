package affirmation.screens;

import actions.PairedCallback;

import android.view.View;

import app.affirmation2.AffirmationAction;
import app.affirmation2.BaseViewModel;
import viewmodels.FlagUpdateAction;
import app.affirmation2.FunctionAdapter;
import app.affirmation2.PlaybackViewModel;
import viewmodels.ResultMapper;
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
                // Repeat may start only when neither repeat nor premium tracks are active;
                // otherwise a toast is shown instead.
                if (!playbackViewModel.isRepeatEnabled && !playbackViewModel.hasPremiumTracks) {
                    ViewModelSupplier viewModelSupplier = new ViewModelSupplier(playbackViewModel, 2);
                    BaseViewModel.executeSingle$default(playbackViewModel, new Y6.b_2(viewModelSupplier, 2), playbackViewModel.loadingState, false, false, null, 14);
                } else {
                    playbackViewModel.showToast(2131952116);
                }
                return;
            case 1:
                this.owner.onNavigateBack();
                return;
            case 2:
                // Kinds 2 and 3 build the same completable chain and differ only in the callback
                // passed to the result mapper.
                PlaybackViewModel playbackViewModel2 = (PlaybackViewModel) this.owner.getViewModel();
                AffirmationAction affirmationAction = new AffirmationAction(playbackViewModel2, 1);
                FlagUpdateAction flagUpdateAction = new FlagUpdateAction(true, playbackViewModel2, affirmationAction);
                BaseViewModel.executeCompletable$default(playbackViewModel2, new U6.b_2(4, new Y6.b_2(new ViewModelSupplier(playbackViewModel2, 4), 2), new FunctionAdapter(new ResultMapper(flagUpdateAction, 1), 16)), false, null, 6);
                return;
            default:
                PlaybackViewModel playbackViewModel3 = (PlaybackViewModel) this.owner.getViewModel();
                AffirmationAction affirmationAction2 = new AffirmationAction(playbackViewModel3, 10);
                PairedCallback pairedCallback = new PairedCallback(16, playbackViewModel3, affirmationAction2);
                BaseViewModel.executeCompletable$default(playbackViewModel3, new U6.b_2(4, new Y6.b_2(new ViewModelSupplier(playbackViewModel3, 4), 2), new FunctionAdapter(new ResultMapper(pairedCallback, 1), 16)), false, null, 6);
                return;
        }
    }
}
