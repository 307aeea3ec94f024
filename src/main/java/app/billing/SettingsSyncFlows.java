package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import timber.log.Timber;

import androidx.core.content.ContextCompat;

import com.teltenor.up.br.PlayerService;
import com.teltenor.up.manager.AffirmationStore;

import app.media.MediaClientRepository;

import io.reactivex.Completable;

import media.MediaSessionHolder;

/**
 * The media client's flows: each brings one thing the player needs up to date, as a Completable
 * that does its work when subscribed.
 */
public final class SettingsSyncFlows implements MediaClientRepository {
    /** The player service's class name. */
    public static final String PLAYER_SERVICE = PlayerService.class.getName();
    public static final String ACTION_PLAY = "ACTION_PLAY";

    public final MediaSessionHolder sessionHolder;
    public final AppServiceContainer settings;
    public final Context context;

    public SettingsSyncFlows(MediaSessionHolder sessionHolder, AppServiceContainer settings, Context context) {
        this.sessionHolder = sessionHolder;
        this.settings = settings;
        this.context = context;
    }

    /** Refreshes the purchase state; the player limits a free user's list by it. */
    public Completable createCombinedFlow() {
        // Runs refreshPurchases on the subscribing thread. The returned flag is dropped; only the
        // stored state changes.
        return Completable.fromAction(() -> settings.getBillingRepository().refreshPurchases());
    }

    /** Refreshes the purchase state that the category screen's list limits a free user by. */
    public io.reactivex.rxjava3.core.Completable createLoginStateFlow() {
        // The emitted premium flag is dropped; only the refresh matters here.
        return settings.createRemoteFlow().ignoreElement();
    }

    /** Stops the player service's playback. */
    public void stopPlayer() {
        // A plain startService: call it only while the app is in the foreground, since from
        // Android O it then throws IllegalStateException.
        context.startService(new Intent(context, PlayerService.class).setAction(PlayerService.ACTION_STOP));
    }

    /** Refreshes the purchase state, which the settings sheet and the listen screen's lock follow. */
    public io.reactivex.rxjava3.core.Completable refreshSettings() {
        // Bridges the RxJava 2 flow into RxJava 3 by blocking on it inside the action. The refresh
        // runs on the subscribing thread, and its error passes through.
        return io.reactivex.rxjava3.core.Completable.fromAction(createCombinedFlow()::blockingAwait);
    }

    /** Tells a running player that the affirmations' volume changed; it reads the stored level. */
    public io.reactivex.rxjava3.core.Completable notifyAffirmationVolumeChanged(int volume) {
        // volume is not passed on, so the level must be stored before subscribing.
        return notifyPlayer(PlayerService.UPDATE_AFFIRMATION_VOLUME);
    }

    /** Tells a running player that the background music's volume changed. */
    public io.reactivex.rxjava3.core.Completable notifyBackgroundVolumeChanged(int volume) {
        return notifyPlayer(PlayerService.UPDATE_MUSIC_VOLUME);
    }

    /** Sends the message to the player service's messenger; nothing happens when the player is not running. */
    private io.reactivex.rxjava3.core.Completable notifyPlayer(int what) {
        // Flag 0, without BIND_AUTO_CREATE, is why this bind never starts a stopped player.
        return io.reactivex.rxjava3.core.Completable.fromAction(() -> context.bindService(new Intent(context, PlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // Only what is set on the message, so the service acts on the code alone.
                    new Messenger(binder).send(Message.obtain(null, what));
                } catch (RemoteException e) {
                    Timber.e(e);
                }
                // Unbound right after the one send: each notification is its own short bind, and
                // the connection is never reused.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0));
    }

    /** Loads the user's saved affirmations, the list the player plays. */
    public Completable createRepositoryFlow() {
        // Getting the store's instance is what loads the list; the instance itself is dropped.
        return Completable.fromAction(AffirmationStore::getInstance);
    }

    /**
     * Starts the player service with the given action. A foreground start,
     * because a receiver or a background flow may not start a plain service from Android O on.
     */
    public static void startPlayer(Context context, String action) {
        Intent intent = new Intent(context, PlayerService.class).setAction(action);
        // The service must then call startForeground soon, or the system stops the app with an
        // error.
        ContextCompat.startForegroundService(context, intent);
    }
}
