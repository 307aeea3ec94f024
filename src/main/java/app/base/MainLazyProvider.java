/*
 * Supplies view models for the main screen as a Kotlin Function0, picked by mode. Mode 0 returns
 * the activity's own main view model. Any other mode builds a new settings view model on a media
 * client repository, wired from the application's media session holder and its service container.
 */
package app.base;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.ui.activity.MainActivity;

import app.billing.AppServiceContainer;
import media.MediaClientRepository;
import media.MediaSessionHolder;
import app.viewmodel.SettingsViewModel;

import kotlin.jvm.functions.Function0;

public final class MainLazyProvider implements Function0 {
    /**
     * 0 selects the main view model; every other value builds a settings view model.
     */
    public final int mode;
    public final MainActivity activity;

    public MainLazyProvider(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                FirebaseAnalytics firebaseAnalytics = MainActivity.analyticsInstance;
                return this.activity.getMainViewModel();
            default:
                FirebaseAnalytics firebaseAnalytics2 = MainActivity.analyticsInstance;
                MainActivity mainActivity = this.activity;
                // Nothing here caches the result, so each invoke in this branch returns a new
                // repository and view model.
                MediaClientRepository mediaClientRepositoryCreate = MediaClientRepository.create(
                        MediaSessionHolder.from(mainActivity.getApplication()),
                        AppServiceContainer.create(mainActivity.getApplication()),
                        mainActivity.getApplication());
                return new SettingsViewModel(mediaClientRepositoryCreate);
        }
    }
}
