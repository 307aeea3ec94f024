package app.affirmation;

import app.affirmation2.AffirmationViewModel;
import app.affirmation2.VolumeTask;
import app.billing.SettingsSyncFlows;
import com.google.android.material.slider.Slider;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Kind 0 sets affirmation volume and any other kind background volume; both apply locally, then
 * notify the repository.
 */
public final class VolumeSliderListener {
    public final int kind;
    public final AffirmationSettingsFragment owner;

    public VolumeSliderListener(AffirmationSettingsFragment affirmationSettingsFragment, int i) {
        this.kind = i;
        this.owner = affirmationSettingsFragment;
    }

    public final void onVolumeChanged(Slider seekBar, float value) {
        switch (this.kind) {
            case 0:
                AffirmationViewModel viewModel = (AffirmationViewModel) this.owner.getViewModel();
                viewModel.getClass();
                VolumeTask volumeTask = new VolumeTask(value, viewModel, 0);
                Single<Object> failedTask = Single.fromCallable(volumeTask);
                SettingsSyncFlows repository = viewModel.mediaClientRepository;
                // The local volume task and then the repository notification, as one completable
                // run by the view model.
                Completable sideEffect = failedTask.flatMapCompletable(level -> repository.notifyAffirmationVolumeChangedChanged((Integer) level));
                viewModel.execute(sideEffect, false);
                return;
            default:
                AffirmationViewModel viewModel2 = (AffirmationViewModel) this.owner.getViewModel();
                viewModel2.getClass();
                VolumeTask volumeTask2 = new VolumeTask(value, viewModel2, 1);
                Single<Object> failedTask2 = Single.fromCallable(volumeTask2);
                // Same as kind 0 with the background-volume method and task kind 1.
                SettingsSyncFlows repository2 = viewModel2.mediaClientRepository;
                Completable sideEffect2 = failedTask2.flatMapCompletable(level -> repository2.notifyBackgroundVolumeChangedChanged((Integer) level));
                viewModel2.execute(sideEffect2, false);
                return;
        }
    }
}
