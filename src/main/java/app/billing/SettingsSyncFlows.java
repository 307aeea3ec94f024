package app.billing;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.teltenor.up.manager.AffirmationStore;

import app.media.MediaClientRepository;

import io.reactivex.Completable;

import media.MediaSessionHolder;

/**
 * The media client's flows: each brings one thing the player needs up to date, as a Completable
 * that does its work when subscribed.
 */
public final class SettingsSyncFlows implements MediaClientRepository {
    /** The player service, named so that this client does not depend on its class. */
    public static final String PLAYER_SERVICE = "com.teltenor.up.br.PlayerService";
    public static final String ACTION_PLAY = "ACTION_PLAY";

    public final MediaSessionHolder dataSource;
    public final AppServiceContainer settings;
    public final Context context;

    public SettingsSyncFlows(MediaSessionHolder dataSource, AppServiceContainer settings, Context context) {
        this.dataSource = dataSource;
        this.settings = settings;
        this.context = context;
    }

    /** Refreshes the purchase state; the player limits a free user's list by it. */
    public Completable createCombinedFlow() {
        return Completable.fromAction(() -> settings.getBillingRepository().refreshPurchases());
    }

    /** Loads the user's saved affirmations, the list the player plays. */
    public Completable createRepositoryFlow() {
        return Completable.fromAction(AffirmationStore::getInstance);
    }

    /**
     * Starts the player service with the given action. A foreground start,
     * because a receiver or a background flow may not start a plain service from Android O on.
     */
    public static void startPlayer(Context context, String action) {
        Intent intent = new Intent(action).setClassName(context, PLAYER_SERVICE);
        ContextCompat.startForegroundService(context, intent);
    }
}
