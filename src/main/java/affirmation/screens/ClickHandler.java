package affirmation.screens;

import android.view.View;

import viewmodel.AffirmationViewModel;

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
                AffirmationViewModel playbackViewModel = this.owner.getRecordViewModel();
                // Editing may start only when neither recording nor playing is active;
                // otherwise a toast is shown instead.
                if (!playbackViewModel.isRecording() && !playbackViewModel.isPlaying()) {
                    playbackViewModel.editHashtags();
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
