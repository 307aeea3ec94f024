/*
 * Pushes slider volume changes from AffirmationSettingsFragment into the AffirmationViewModel:
 * kind 0 handles the affirmation volume and every other kind the background volume. Each branch
 * wraps a VolumeTask in Single.fromCallable. It then maps the task's result through an
 * ActionAdapter around a BoundFunctionReference to the matching SettingsSyncFlows notify method,
 * and hands the resulting Completable to BaseViewModel.executeCompletable. The class implements no
 * listener interface, so callers invoke onVolumeChanged themselves with the slider and its value.
 */
package app.affirmation;

import app.affirmation2.ActionAdapter;
import app.affirmation2.AffirmationViewModel;
import app.affirmation2.BaseViewModel;
import app.affirmation2.BoundFunctionReference;
import app.affirmation2.VolumeTask;
import app.billing.SettingsSyncFlows;
import com.google.android.material.slider.Slider;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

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
                // getClass() throws if the view model is null, before any task is built.
                viewModel.getClass();
                VolumeTask volumeTask = new VolumeTask(value, viewModel, 0);
                // fromCallable defers the VolumeTask until subscription. flatMapCompletable calls
                // the notify method only if that task succeeds, so a failing task skips the
                // notification and becomes the chain's error.
                Single<Object> failedTask = Single.fromCallable(volumeTask);
                BoundFunctionReference voiceVolumeReference = new BoundFunctionReference(1, viewModel.mediaClientRepository, SettingsSyncFlows.class, "notifyAffirmationVolumeChanged", "notifyAffirmationVolumeChanged(I)Lio/reactivex/Completable;", 0, 11);
                ActionAdapter actionAdapter = new ActionAdapter(voiceVolumeReference, 9);
                Completable sideEffect = failedTask.flatMapCompletable((io.reactivex.rxjava3.functions.Function) actionAdapter);
                BaseViewModel.executeCompletable(viewModel, sideEffect, false, null, 6);
                return;
            default:
                AffirmationViewModel viewModel2 = (AffirmationViewModel) this.owner.getViewModel();
                viewModel2.getClass();
                // Same chain as kind 0, with VolumeTask built with 1 and
                // notifyBackgroundVolumeChanged as the target.
                VolumeTask volumeTask2 = new VolumeTask(value, viewModel2, 1);
                Single<Object> failedTask2 = Single.fromCallable(volumeTask2);
                BoundFunctionReference musicVolumeReference = new BoundFunctionReference(1, viewModel2.mediaClientRepository, SettingsSyncFlows.class, "notifyBackgroundVolumeChanged", "notifyBackgroundVolumeChanged(I)Lio/reactivex/Completable;", 0, 12);
                ActionAdapter actionAdapter2 = new ActionAdapter(musicVolumeReference, 12);
                Completable sideEffect2 = failedTask2.flatMapCompletable((io.reactivex.rxjava3.functions.Function) actionAdapter2);
                BaseViewModel.executeCompletable(viewModel2, sideEffect2, false, null, 6);
                return;
        }
    }
}
