package app.media;

import android.content.Context;

import app.billing.AppServiceContainer;
import app.billing.SettingsSyncFlows;

import media.MediaSessionHolder;

/**
 * The app's client of the player: the screens and the morning alarm reach the player service
 * through it.
 */
public interface MediaClientRepository {

    /**
     * Only the application context is passed on, so the client keeps no screen's context from this
     * call.
     */
    static SettingsSyncFlows create(MediaSessionHolder sessionHolder, AppServiceContainer container, Context context) {
        return new SettingsSyncFlows(sessionHolder, container, context.getApplicationContext());
    }
}
