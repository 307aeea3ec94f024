package app.billing;

import io.reactivex.functions.Action;

import media.MediaSessionHolder;

/**
 * Plays the user's list: sends the player service its play action.
 */
public final class DataSourceAction implements Action {
    public final MediaSessionHolder dataSource;

    public DataSourceAction(MediaSessionHolder dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void run() {
        SettingsSyncFlows.startPlayer(dataSource.context, SettingsSyncFlows.ACTION_PLAY);
    }
}
