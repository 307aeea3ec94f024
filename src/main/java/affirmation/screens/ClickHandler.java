package affirmation.screens;

import android.view.View;

import app.affirmation2.PlaybackViewModel;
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
                // Repeat may start only when neither repeat nor premium tracks are active;
                // otherwise a toast is shown instead.
                if (!playbackViewModel.isRepeatEnabled && !playbackViewModel.hasPremiumTracks) {
                    ViewModelSupplier viewModelSupplier = new ViewModelSupplier(playbackViewModel, 2);
                    playbackViewModel.executeSingle(Single.fromCallable(viewModelSupplier), playbackViewModel.getLoadingState());
                } else {
                    playbackViewModel.showToast(2131952116);
                }
                return;
            case 1:
                this.owner.onNavigateBack();
                return;
            case 2:
                this.owner.getRecordViewModel().toggleRecording();
                return;
            default:
                this.owner.getRecordViewModel().togglePlaying();
                return;
        }
    }
}
