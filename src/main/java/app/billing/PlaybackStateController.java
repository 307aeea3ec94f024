package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltenor.up.br.PlayerService;
import com.teltenor.up.domain.model.PlayerStatus;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;

/**
 * Steps on the player's state; kind selects the step. Kind 0 loads the saved background
 * tracks and their selection, which the player plays under the affirmations. Kind 2 emits the
 * player's reports while subscribed: first whether it plays now, then each "player" broadcast of
 * the service, taken by the container's receiver.
 */
public final class PlaybackStateController implements Action, ObservableOnSubscribe<PlayerStatus> {
    public final AppServiceContainer container;
    public final int kind;

    public PlaybackStateController(AppServiceContainer container, int kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 0 runs as an Action; any other kind throws here, since kind 2 is used only as
        // a subscribe source.
        switch (kind) {
            case 0:
                ThinkUpApplicationManager.loadBackgroundTracks();
                break;
            default:
                throw new IllegalStateException("Unknown PlaybackStateController kind " + kind);
        }
    }

    @Override
    public void subscribe(ObservableEmitter<PlayerStatus> emitter) {
        // Stored on the container so that unregisterCallback can find it when the stream is
        // cancelled.
        container.playerReportsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                emitter.onNext(PlayerStatus.from(intent));
            }
        };
        LocalBroadcastManager.getInstance(container.getContext()).registerReceiver(container.playerReportsReceiver, new IntentFilter("player"));
        // Set before the first emission, so a subscriber that disposes at once still unregisters
        // the receiver.
        emitter.setCancellable(container::unregisterCallback);
        // The current playing flag goes out at once, since broadcasts only report later changes;
        // the other fields are null.
        emitter.onNext(new PlayerStatus(PlayerService.isPlaying, null, null, null));
    }
}
