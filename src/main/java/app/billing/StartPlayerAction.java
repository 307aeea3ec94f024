package app.billing;

import io.reactivex.functions.Action;

import media.MediaSessionHolder;

/**
 * Plays the user's list: sends the player service its play action.
 */
public final class StartPlayerAction implements Action {
    public final MediaSessionHolder sessionHolder;

    public StartPlayerAction(MediaSessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    @Override
    public void run() {
        // Only the holder's context is used; the play request goes through startPlayer's
        // foreground start.
        SettingsSyncFlows.startPlayer(sessionHolder.context, SettingsSyncFlows.ACTION_PLAY);
    }
}
