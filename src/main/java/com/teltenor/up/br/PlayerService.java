/*
 * Plays a looping background track with a repeating sequence of recorded affirmation files as a
 * foreground media service, and reports its state to the app's screens through local "player"
 * broadcasts. Playback is driven from several entry points: notification and start intents,
 * messages from bound clients, media session callbacks, audio focus changes and phone call state.
 * onPlay requests focus, builds the recording list, starts the background loop, then starts a
 * Timer chain that plays one file, waits its length plus the set interval, and plays the next.
 * onPause and the stop path undo this, and an optional auto-stop timer ends the service after the
 * chosen minutes. The chain, the countdown and call handling only act while the background player
 * is actually playing, and the static isPlaying and totalLongOfRecordedAffs fields expose state to
 * other classes.
 */
package com.teltenor.up.br;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.R;
import com.teltenor.up.fragment.TabFragment;
import com.teltenor.up.ui.activity.MainActivity;
import com.teltenor.up.ui.activity.SplashScreen;
import com.teltenor.up.manager.PlaylistManager;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import app.affirmation3.Affirmation;
import app.billing.AppServiceContainer;
import app.billing.PreferenceStore;
import com.teltenor.up.model.TalveLia;
import com.teltenor.up.utils.MediaPlayerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the audio focus listener on each focus request, so focus gains resume playback and
 * transient losses pause it.
 */
public class PlayerService extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Actions read by onStartCommand: the notification's play and pause buttons send ACTION_PLAY
     * and ACTION_PAUSE, a tap on it sends ACTION_OPEN_APP, and dismissing it sends ACTION_STOP.
     */
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_OPEN_APP = "ACTION_OPEN_APP";
    /**
     * Extra keys put on the local "player" broadcast intents that the listen screen receives.
     */
    public static final String KEY_EMPTY_AFF_LIST = "EMPTY_AFF_LIST";
    public static final String KEY_LONG_AFF_VALUE = "LONG_AFF_VALUE";
    public static final String KEY_UPDATE_TIMER = "UPDATE_TIMER";
    public static final String KEY_DESTROY_NOTIFICATION = "DESTROY_NOTIFICATION";
    /**
     * Message codes for the what field of messages sent through the messenger; IncomingHandler
     * switches on them.
     */
    public static final int UPDATE_AFFIRMATION_VOLUME = 1;
    public static final int UPDATE_MUSIC_VOLUME = 2;
    public static final int FRAGMENT_RESUME = 0;
    public static final int UPDATE_RANDOM = 3;
    public static final int STOP_ALL = 4;
    /**
     * Auto-stop choices by picker index; getRealNewVal turns an index into minutes, so index 0
     * ("Never") gives 0 and index 3 gives 15.
     */
    private static String dispalyedNumbers[] = {"Never", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "70", "80", "90"};
    /**
     * Summed length of the current recording list, recomputed on each playing-state broadcast and
     * also sent as an extra.
     */
    public static long totalLongOfRecordedAffs = 0;
    /**
     * Set to true only after onPlay gets audio focus; onPause and stopAllMediaPlayer set it back
     * to false.
     */
    public static boolean isPlaying = false;
    /**
     * Looping background track; whether it is playing decides if affirmations start, if the next
     * one is scheduled, and if the countdown and call handling act.
     */
    private MediaPlayer talveLiaMediaPlayer;
    /**
     * Player for the affirmation file being heard; it is released and replaced for every file, and
     * released and nulled on pause or stop.
     */
    private MediaPlayer affListMediaPlayer;
    /**
     * Recording URIs in play order, rebuilt whenever onPlay finds no affirmation player, and cut
     * to the free limit when purchases do not refresh.
     */
    private List<Uri> playlist;
    private TalveLia selectedTalveLia;
    private NotificationCompat.Builder builder;
    private TelephonyManager telephonyManager;
    private PhoneStateListener callStateListener;
    /**
     * One-shot auto-stop timer; startTimer creates it and stopTimerTask cancels it.
     */
    private Timer timer;
    /**
     * Runs the delayed next and nextSingle calls. A cancelled Timer refuses new tasks, so onPlay
     * creates a fresh one after each pause.
     */
    private Timer affListMediaPlayerTimer = new Timer();
    /**
     * Index of the last file started, with -1 meaning none; next pre-increments it, so a call from
     * -1 plays index 0.
     */
    private int currentTrackAff = -1;
    /** True while a transient focus loss pauses the player. */
    private boolean transientFocusLoss;
    /**
     * Created in the main-thread constructor context, so the minute countdown runs its updates on
     * the main thread instead of the Timer thread.
     */
    private final Handler leftMinutesHandler = new Handler();
    private Timer leftMinutesTimer;
    /**
     * Minutes left before auto-stop, with 0 meaning none. The countdown lowers it and a pause does
     * not restore it, so a 30-minute setting paused after 10 ticks resumes with a 20-minute timer.
     */
    private int numPickerValue;
    /**
     * Main-thread handler to which the auto-stop task posts its work.
     */
    private final Handler handler = new Handler();
    /**
     * Binder handed to clients that bind without the browser-service action; their messages reach
     * inHandler.
     */
    private Messenger messenger;
    private Notification notification;
    private IncomingHandler inHandler;
    private AudioManager audioManager;
    /** The player's media session: its token is what the app's media browser connects to. */
    private MediaSessionCompat mediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        numPickerValue = getAutoStopMinutes();
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        // Media controllers' play, pause and stop go through the same paths as the matching
        // notification intents.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                PlayerService.this.onPlay();
            }

            @Override
            public void onPause() {
                PlayerService.this.onPause();
            }

            @Override
            public void onStop() {
                getAudioManager().abandonAudioFocus(PlayerService.this);
                stopForegroundService();
            }
        });
        mediaSession.setActive(true);
        // The browser-service base class hands this token to connecting media browsers, so it must
        // be set here before any client connects.
        setSessionToken(mediaSession.getSessionToken());
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which returns null for a thread that was
        // never started.
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        inHandler = new IncomingHandler(thread.getLooper());
        // Messages from bound clients are handled on the background thread, not the main thread.
        messenger = new Messenger(inHandler);

        // Starts listening for call state; onDestroy stops it with the same method.
        handleIncomingCall(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The media browser binds with the browser-service action; the old clients bind with the
        // messenger.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return messenger.getBinder();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_STOP:
                    getAudioManager().abandonAudioFocus(this);
                    stopForegroundService();
                    break;
                case ACTION_PAUSE:
                    onPause();
                    break;
                case ACTION_PLAY:
                    onPlay();
                    break;
                case ACTION_START:
                    // Chooses by whether the background player is really playing, not by the
                    // isPlaying flag.
                    togglePlayback();
                    break;
                case ACTION_OPEN_APP:
                    openApp();
                    break;
                case "ACTION_NOTIFY_PLAYLIST_CHANGED":
                    // Another playlist was chosen: a playing list starts again with it.
                    if (isPlaying) {
                        // onPause releases the affirmation player, so onPlay rebuilds the
                        // recording list from the newly chosen playlist.
                        onPause();
                        onPlay();
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private AudioManager getAudioManager() {
        // Fetched once and cached, so each focus request and abandon goes to the same manager.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        return audioManager;
    }

    private void openApp() {
        // Starts the splash screen only when none of the app's activities is started; if the app
        // is already showing, the tap does nothing.
        if (!ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Intent i = new Intent(this, SplashScreen.class);
            // A start from a service context needs a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Builds the player notification from one custom layout used for both the collapsed and
     * expanded views, showing the pause icon while playing and the play icon otherwise. Each call
     * replaces the builder field.
     */
    private Notification buildNotification(boolean isPlaying) {
        String channelId = "";
        // Channels exist only from Android 8.0; on older versions the empty id is ignored by the
        // compat builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);
        final Intent notificationIntent = new Intent(this, MainActivity.class);
        //noinspection deprecation
        builder = new NotificationCompat.Builder(this, channelId);
        builder.setStyle(new androidx.media.app.NotificationCompat.DecoratedMediaCustomViewStyle().setMediaSession(mediaSession.getSessionToken()));
        RemoteViews smallContentView = new RemoteViews(getPackageName(), R.layout.notification_player);
        smallContentView.setImageViewResource(R.id.pauseIv, R.drawable.ic_pause);
        smallContentView.setImageViewResource(R.id.playIv, R.drawable.ic_play);
        smallContentView.setTextViewText(R.id.title, getTitle());

        if (isPlaying) {
            smallContentView.setViewVisibility(R.id.pauseIv, View.VISIBLE);
            smallContentView.setViewVisibility(R.id.playIv, View.GONE);
        } else {
            smallContentView.setViewVisibility(R.id.pauseIv, View.GONE);
            smallContentView.setViewVisibility(R.id.playIv, View.VISIBLE);
        }


        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setFullScreenIntent(pendingIntent, true);
        builder.setSmallIcon(R.drawable.ic_notification);
        Intent playIntent = new Intent(this, PlayerService.class);
        playIntent.setAction(ACTION_PLAY);
        // Play, pause and open-app all use request code 0, yet stay separate pending intents
        // because their actions differ and actions count when intents are matched.
        PendingIntent play = PendingIntent.getService(this, 0,
                playIntent, PendingIntent.FLAG_IMMUTABLE);
        smallContentView.setOnClickPendingIntent(R.id.playIv, play);
        Intent pauseIntent = new Intent(this, PlayerService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pause = PendingIntent.getService(this, 0,
                pauseIntent, PendingIntent.FLAG_IMMUTABLE);
        smallContentView.setOnClickPendingIntent(R.id.pauseIv, pause);
        builder.setCustomContentView(smallContentView);
        builder.setCustomBigContentView(smallContentView);

        Intent i = new Intent(this, PlayerService.class);
        i.setAction(ACTION_OPEN_APP);
        PendingIntent openApp = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(openApp);

        Intent destroyIntent = new Intent(getApplicationContext(),
                PlayerService.class);
        destroyIntent.setAction(ACTION_STOP);
        // The stop intent uses request code 1 and the application context.
        PendingIntent destroyPendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, destroyIntent, PendingIntent.FLAG_IMMUTABLE);
        // Swiping the notification away sends ACTION_STOP, which abandons focus and stops the
        // service.
        builder.setDeleteIntent(destroyPendingIntent);
        return builder.build();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForegroundService();
    }

    private String getTitle() {
        // No saved tab or "All" gives "All Affirmations"; any other value becomes a hashtag, so
        // "Sleep" gives "#Sleep".
        String soundType = ThinkUpApplicationManager.getPlayListsListenTab();
        if (soundType == null) {
            return "All Affirmations";
        } else if (soundType.equals("All")) {
            return "All Affirmations";
        }

        return "#" + soundType;
    }

    private String createNotificationChannel() {
        // IMPORTANCE_LOW shows the player without sound; calling this again with the same id only
        // updates the existing channel.
        NotificationChannel notificationChannel = new NotificationChannel("think_up", "Player", NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        return "think_up";
    }

    private void stopForegroundService() {
        // Order matters: players and timers are stopped first, then the notification is removed,
        // then the service stops itself. onDestroy runs these steps again; by then the players are
        // null, so mostly the not-playing broadcast repeats.
        prepareStopOperations();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        prepareStopOperations();
        // Unregisters the call listener, then quits the background looper after messages already
        // due, then frees the session.
        handleIncomingCall(false);
        inHandler.getLooper().quitSafely();
        mediaSession.release();
        super.onDestroy();
    }

    /**
     * Synchronized with next, nextSingle and stopAllMediaPlayer, so a Timer-thread switch of the
     * affirmation player cannot interleave with a pause.
     */
    private synchronized void onPause() {
        // A transient loss keeps the focus request, so the system hands focus back with a gain.
        if (!transientFocusLoss) {
            getAudioManager().abandonAudioFocus(this);
        }
        isPlaying = false;
        if (talveLiaMediaPlayer != null) {
            // The background track is only paused, keeping its position for the next onPlay.
            talveLiaMediaPlayer.pause();
        }

        if (affListMediaPlayer != null) {
            // The affirmation player is released and the index reset, so the next onPlay rebuilds
            // the list and starts again from its first file.
            affListMediaPlayer.stop();
            affListMediaPlayer.release();
            affListMediaPlayer = null;
            currentTrackAff = -1;
        }
        if (affListMediaPlayerTimer != null) {
            // Cancelling the Timer drops any pending next call; onPlay creates a new Timer.
            affListMediaPlayerTimer.cancel();
        }

        stopTimerTask();
        // Swiping between tabs is allowed again once playback stops.
        TabFragment.s_isViewPagerGestureEnables = true;

        if (TabFragment.viewPager != null) {
            TabFragment.viewPager.setPagingEnabled(true);
        }

        sendMessagePlaying(false);
        setSessionState(PlaybackStateCompat.STATE_PAUSED);
        notification = buildNotification(false);
        // The same id 1 as in onPlay swaps the notification in place, showing the play button
        // while the service stays in the foreground.
        startForeground(1, notification);
    }

    private void onPlay() {
        int result = getAudioManager().requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // If focus is refused, nothing starts and no state or notification changes.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return;
        }

        isPlaying = true;
        // A null affirmation player means first play or a play after pause or stop, so the list is
        // rebuilt with the current random setting.
        if (affListMediaPlayer == null) {
            initiateListenRecordedAffMediaPlayers(ThinkUpApplicationManager.getRandomPickValue());
        }

        if (talveLiaMediaPlayer == null) {
            initiateListenBackgroundMediaPlayer();
        } else if (selectedTalveLia == null || !selectedTalveLia.equals(PlaylistManager.getInstance().getSelectedTalveLia())) {
            initiateListenBackgroundMediaPlayer();
        }

        if (talveLiaMediaPlayer != null) {
            // The background track must start before the affirmation step below, because next and
            // nextSingle only start a file while it is playing.
            talveLiaMediaPlayer.start();
        }
        affListMediaPlayerTimer = new Timer();
        // A zero value means auto-stop is off.
        if (numPickerValue > 0) {
            startTimer(numPickerValue);
        }
        // One file loops through nextSingle, several go through next, and an empty list only sends
        // the empty-list broadcast, with the background track still playing.
        if (playlist.size() == 1) {
            nextSingle();
        } else if (playlist.size() > 1) {
            next();
        } else if (playlist.size() == 0) {
            sendMessageEmptyAff(true);
        }

        // Tab swiping is locked while the list plays.
        TabFragment.s_isViewPagerGestureEnables = false;

        if (TabFragment.viewPager != null) {
            TabFragment.viewPager.setPagingEnabled(false);
        }

        sendMessagePlaying(true);
        setSessionState(PlaybackStateCompat.STATE_PLAYING);
        notification = buildNotification(true);
        startForeground(1, notification);
    }

    /**
     * Send message(isPlaying) to the listen fragment to update view accordingly
     */
    private void sendMessagePlaying(boolean isPlaying) {
        //send intent to sendMessages with the current playing status and long of recorded aff
        Intent intentSendCurrentPlayingStatus = new Intent("player");
        // The total is recomputed from the whole list at each broadcast, so it follows list
        // changes made by onPlay.
        totalLongOfRecordedAffs = MediaPlayerUtils.getTotalLengthOfMediaPlayersList(getApplicationContext(), playlist);
        intentSendCurrentPlayingStatus.putExtra("IS_PLAYING", isPlaying);
        intentSendCurrentPlayingStatus.putExtra(KEY_LONG_AFF_VALUE, totalLongOfRecordedAffs);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentSendCurrentPlayingStatus);
    }

    /**
     * Send message to the listen fragment to update view accordingly(if the affirmation list is empty or not)
     */
    private void sendMessageEmptyAff(boolean isEmpty) {
        //send intent with whether the affirmation list is empty
        Intent intentSendCurrentPlayingStatus = new Intent("player");

        intentSendCurrentPlayingStatus.putExtra(KEY_EMPTY_AFF_LIST, isEmpty);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentSendCurrentPlayingStatus);
    }

    private void sendMessageUpdateTimer(String timerStr) {
        //send intent with the auto-stop time left
        Intent intentSendCurrentPlayingStatus = new Intent("player");

        intentSendCurrentPlayingStatus.putExtra(KEY_UPDATE_TIMER, timerStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentSendCurrentPlayingStatus);
    }

    private void togglePlayback() {
        if (isPlayingTalveLiaMediaPlayer()) {
            onPause();
        } else {
            onPlay();
        }
    }

    /**
     * Play next Affirmation file
     */
    public void playNext() {
        try {
            //mediaPlayer.getDuration() - return -1 when duration is'nt valauble
            if (affListMediaPlayerTimer != null && isPlayingTalveLiaMediaPlayer()) {
                //runnable starts the recorded-aff in another thread
                affListMediaPlayerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        next();
                    }
                }, affListMediaPlayer.getDuration() + getIntervalMillis()/*the set pause between affirmations*/);
            }
        } catch (Exception ex) {
            Log.e("ListenFragment", "PlayNext - main if ", ex);
            ThinkUpApplicationManager.logCrashes("catch_PlayNext - main if", ex);
        }
    }

    /**
     * Run all recordeb affirmations in more then one file case
     */
    private synchronized void next() {
        if (affListMediaPlayer != null) {
            affListMediaPlayer.reset();
            affListMediaPlayer.stop();
            affListMediaPlayer.release();
        }

        // MediaPlayer.create returns null when the file cannot be prepared; the null checks below
        // then skip the volume change and the start.
        affListMediaPlayer = MediaPlayer.create(getApplicationContext(), playlist.get(++currentTrackAff));
        try {
            updateAffirmationsTrackMediaPlayer(ThinkUpApplicationManager.getAffirmationsVolumeSeekBarValue());
            if (isPlayingTalveLiaMediaPlayer() && affListMediaPlayer != null) {
                affListMediaPlayer.start();
            }

            if (playlist.size() == currentTrackAff + 1) {

                currentTrackAff = -1;
            }

            if (playlist.size() > currentTrackAff + 1) {
                playNext();
            }
        } catch (NullPointerException ex) {
            Log.e("ListenFragment", "PlayNext - NullPointerException ", ex);
            ThinkUpApplicationManager.logCrashes("catch_PlayNext - NullPointerException", ex);
        }
    }

    /**
     * this method run when there is just one recorded affirmation
     */
    private synchronized void nextSingle() {
        try {
            if (affListMediaPlayer != null) {
                affListMediaPlayer.reset();
                affListMediaPlayer.stop();
                affListMediaPlayer.release();
            }

            if (playlist.size() > 0) {
                affListMediaPlayer = MediaPlayer.create(getApplicationContext(), playlist.get(0));
                updateAffirmationsTrackMediaPlayer(ThinkUpApplicationManager.getAffirmationsVolumeSeekBarValue());
                if (isPlayingTalveLiaMediaPlayer() && affListMediaPlayer != null) {
                    affListMediaPlayer.start();
                }
            }
        } catch (Exception ex) {
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("affListMediaPlayer_error", null);
            ThinkUpApplicationManager.logCrashes(ex);
        }

        playNextForSingle();
    }

    /**
     * play the next stand-alone recorded affirmation file
     */
    private void playNextForSingle() {
        // Same timing as playNext, but the task calls nextSingle, so the one file repeats with the
        // interval between plays.
        try {
            if (affListMediaPlayerTimer != null && isPlayingTalveLiaMediaPlayer()) {
                affListMediaPlayerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        nextSingle();
                    }
                }, affListMediaPlayer.getDuration() + getIntervalMillis()/*the set pause between affirmations*/);
            }
        } catch (Exception e) {
            Log.e("PlayerService", "playNextForSingle", e);
            ThinkUpApplicationManager.logCrashes("catch_playNextForSingle", e);
        }
    }

    /**
     * Any IllegalStateException from isPlaying counts as not playing, so callers never see the
     * exception.
     */
    private boolean isPlayingTalveLiaMediaPlayer() {
        boolean isPlayingBackgroundMediaPlayer = false;
        try {
            if (talveLiaMediaPlayer != null && talveLiaMediaPlayer.isPlaying()) {
                isPlayingBackgroundMediaPlayer = true;
            }
        } catch (IllegalStateException e) {
            // a player in an invalid state counts as not playing
        }
        return isPlayingBackgroundMediaPlayer;
    }

    /**
     * Player initiater - initiate background music
     */
    private void initiateListenBackgroundMediaPlayer() {
        PlaylistManager backgroundTracksManager = PlaylistManager.getInstance();
        selectedTalveLia = backgroundTracksManager.getSelectedTalveLia();
        Context appContext = this.getApplicationContext();
        try {
            if (talveLiaMediaPlayer != null) {
                talveLiaMediaPlayer.release();
                talveLiaMediaPlayer = null;
            }

            if (isAudioFileExist()) {
                Log.e("test", "exist");
                //create uri from path and instantiate a new media player
                talveLiaMediaPlayer = MediaPlayer.create(appContext, selectedTalveLia.getAudioFileNameUri());
            } else if (selectedTalveLia != null && selectedTalveLia.getAudioRawId() != 0 && selectedTalveLia.getAudioRawId() != -99) {
                Log.e("test", "raw");
                talveLiaMediaPlayer = MediaPlayer.create(appContext, selectedTalveLia.getAudioRawId());
            }

            if (talveLiaMediaPlayer == null) {
                Log.e("test", "null");
                talveLiaMediaPlayer = MediaPlayer.create(appContext, R.raw.default_audio);
                // Resetting the selection to the default keeps onPlay's comparison from rebuilding
                // the player at every play.
                backgroundTracksManager.setSelectedTalveLia(PlaylistManager.s_defaultTalveLia);
            }
            talveLiaMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", "onErrorContent");
                    bundle.putInt("value", what);
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("play_a_media_player_onError", bundle);
                    // Returning false makes the player report completion after the error; the
                    // error itself is only logged.
                    return false;
                }
            });
            talveLiaMediaPlayer.setLooping(true); // play in loop
            updateTalveLiaMediaPlayer(ThinkUpApplicationManager.getBackgroundVolumeSeekBarValue());
        } catch (Exception e) {
            ThinkUpApplicationManager.logCrashes(e);
        }
    }

    private boolean isAudioFileExist() {
        File _audioPath = null;
        // A file path is tried only for a selection whose raw id is -99 and whose URI is set; the
        // result is true only if that path exists.
        boolean _isSelectedAudioOnRecordRawDidNotExist = (selectedTalveLia != null
                && selectedTalveLia.getAudioRawId() == -99
                && selectedTalveLia.getAudioFileNameUri() != null);

        if (_isSelectedAudioOnRecordRawDidNotExist) {
            _audioPath = new File(selectedTalveLia.getAudioFileNameUri().getPath());
        }

        return (_audioPath != null && _audioPath.exists()) ? true : false;
    }

    /**
     * Update back ground track media player according to current volume.
     */
    private void updateTalveLiaMediaPlayer(int valSeekBar) {
        // Maps the 0–100 slider value to a player gain, so 75 gives 0.75 on both channels.
        float vol = (float) valSeekBar / 100;
        try {
            if (talveLiaMediaPlayer != null) {
                talveLiaMediaPlayer.setVolume(vol, vol);
            }
        } catch (Exception e) {
            ThinkUpApplicationManager.logCrashes("talveLiaMediaPlayer.setVolume_catch", e);
        }
    }

    private void initiateListenRecordedAffMediaPlayers(boolean isRandom) {
        playlist = generateAffirmationListFromSelectedAffList(isRandom);
        if (playlist.size() > 0) {
            // If purchases do not refresh and the list is over the free limit, only the first
            // entries are kept, e.g. 12 files with a limit of 5 keeps the first 5.
            if (!AppServiceContainer.create(this).getBillingRepository().refreshPurchases() && playlist.size() > AffirmationStore.getUserMaxFreemiunAffirmtions()) {
                playlist = playlist.subList(0, AffirmationStore.getUserMaxFreemiunAffirmtions());
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("Used_to_have_Premium", null);
            }

            // This player only marks the list as ready for onPlay; next and nextSingle release it
            // and create their own.
            affListMediaPlayer = MediaPlayer.create(getApplicationContext(), playlist.get(0));
            updateAffirmationsTrackMediaPlayer(ThinkUpApplicationManager.getAffirmationsVolumeSeekBarValue());
        }
    }

    private void updateAffirmationsTrackMediaPlayer(int valSeekBar) {
        float vol = (float) valSeekBar / 100;
        try {
            if (affListMediaPlayer != null) {
                affListMediaPlayer.setVolume(vol, vol);
            }
        } catch (Exception e) {
            ThinkUpApplicationManager.logCrashes("affListMediaPlayer.setVolume_catch", e);
        }
    }

    /**
     * generate affirmation list from selected affirmation list
     */
    private List<Uri> generateAffirmationListFromSelectedAffList(boolean random) {
        List<Uri> affuirIdList = new ArrayList<>();
        AffirmationStore affMgr = AffirmationStore.getInstance();
        Affirmation[] affArray;
        if (random) {
            affArray = affMgr.getRandomArray();
        } else {
            affArray = affMgr.getArray();
        }

        String soundType = ThinkUpApplicationManager.getPlayListsListenTab();
        boolean isSoundTypeDefined = soundType != null && !soundType.equals("All");
        File audioFile;
        for (int i = 0; i < affArray.length; i++) {
            Affirmation aff = affArray[i];
            if (aff.hasRecord() && aff.getRecordingUri() != null) {
                if (isSoundTypeDefined) {
                    if (aff.hasHashTag(soundType)) {
                        audioFile = new File(ThinkUpApplicationManager.getInternalBasePath() + "/", aff.getRecordingFileName());
                        Uri audioUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.teltenor.up.fileprovider", audioFile);
                        affuirIdList.add(audioUri);
                    }
                } else {
                    audioFile = new File(ThinkUpApplicationManager.getInternalBasePath() + "/", aff.getRecordingFileName());
                    Uri audioUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.teltenor.up.fileprovider", audioFile);
                    affuirIdList.add(audioUri);
                }
            }
        }

        return affuirIdList;
    }

    private void prepareStopOperations() {
        // Timers go first so no auto-stop or countdown task fires while the players are being
        // released.
        stopTimerTask();
        stopAllMediaPlayer();
    }

    private void stopTimerTask() {
        // Only the auto-stop and countdown timers are cancelled here; the affirmation Timer is
        // cancelled by onPause or stopAllMediaPlayer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (leftMinutesTimer != null) {
            leftMinutesTimer.cancel();
            leftMinutesTimer = null;
        }
    }

    /**
     * stop all media players and timers
     */
    private synchronized void stopAllMediaPlayer() {
        // Unlike onPause, both players are stopped and released, so the next play rebuilds
        // everything.
        isPlaying = false;
        sendMessagePlaying(false);
        if (affListMediaPlayerTimer != null) {
            affListMediaPlayerTimer.cancel();
        }

        if (talveLiaMediaPlayer != null) {
            talveLiaMediaPlayer.stop();
            talveLiaMediaPlayer.release();
            talveLiaMediaPlayer = null;
        }

        if (affListMediaPlayer != null) {
            affListMediaPlayer.stop();
            affListMediaPlayer.release();
            affListMediaPlayer = null;
        }
        currentTrackAff = -1;
    }

    private void startTimer(int maxTime) {
        // Minutes become milliseconds for the one-shot stop, e.g. 15 gives 900000 ms; the
        // countdown ticks every 60000 ms, starting one minute in.
        timer = new Timer();
        leftMinutesTimer = new Timer();
        timer.schedule(getTimerTask(), maxTime * 60 * 1000);
        leftMinutesTimer.schedule(getUpdateLeftTimerTask(), 1000 * 60, 1000 * 60);
    }

    /**
     * The Timer thread posts to the main handler, which then does the stop. If the track was
     * playing, it stops everything and reloads the configured minutes, broadcasting them so the
     * screen shows the full setting again. It always cancels the countdown, abandons focus and
     * stops the service.
     */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (isPlayingTalveLiaMediaPlayer()) {
                            prepareStopOperations();
                            // set the minutes left
                            numPickerValue = getAutoStopMinutes();
                            // Both checks together mean a value above zero; otherwise the
                            // countdown value is cleared.
                            if (numPickerValue != 0 && numPickerValue >= 0) {
                                sendMessageUpdateTimer("in " + numPickerValue + " mins");
                            } else {
                                numPickerValue = 0;
                            }
                        }

                        if (leftMinutesTimer != null) {
                            leftMinutesTimer.cancel();
                        }

                        getAudioManager().abandonAudioFocus(PlayerService.this);
                        stopForegroundService();
                    }
                });
            }
        };
    }

    /**
     * Each minute while playing, one minute is taken off and the rest is broadcast: from 3 it
     * sends "in 2 mins", then "in 1 mins", then at 0 it sends "never".
     */
    private TimerTask getUpdateLeftTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                leftMinutesHandler.post(new Runnable() {
                    public void run() {
                        try {
                            if (isPlayingTalveLiaMediaPlayer()) {
                                numPickerValue = numPickerValue - 1;
                                if (numPickerValue != 0 && numPickerValue >= 0) {
                                    sendMessageUpdateTimer("in " + numPickerValue + " mins");
                                } else {
                                    numPickerValue = 0;
                                    sendMessageUpdateTimer("never");
                                }
                            }
                        } catch (Exception e) {
                            ThinkUpApplicationManager.logCrashes(e);
                        }
                    }
                });
            }
        };
    }

    /**
     * get the minutes.
     *
     * @param newVal index of the selected auto-stop option
     * @return the minutes
     */
    private int getRealNewVal(int newVal) {
        // Index 0 is answered directly because its entry is not a number; other indices parse
        // their entry, e.g. 13 gives 70.
        if (newVal == 0) {
            return 0;
        }
        int realNumberValue = Integer.valueOf(dispalyedNumbers[newVal]);

        return realNumberValue;
    }

    private void handleIncomingCall(boolean register) {
        try {
            // The manager and listener are created once and reused, so the unregister call removes
            // the same listener that was registered.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (callStateListener == null) {
                    callStateListener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            // Ringing only warns the user; the track stops only when the call goes
                            // off hook.
                            if (state == TelephonyManager.CALL_STATE_RINGING) {
                                //Incoming call: warn that answering stops playback
                                if (isPlayingTalveLiaMediaPlayer()) {
                                    Toast.makeText(getApplicationContext(), "Accepting the call will stop playing background track", Toast.LENGTH_LONG).show();
                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("play_a_income_call_ringing", null);
                                }
                            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                                //A call is dialing, active or on hold
                                if (isPlayingTalveLiaMediaPlayer()) {
                                    stopForegroundService();
                                    Toast.makeText(getApplicationContext(), "Background track was stopped due to incoming call", Toast.LENGTH_LONG).show();
                                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("play_a_income_call_stop_play", null);
                                }
                            }
                        }
                    };
                }
            }

            if (register) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } else {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            // Any failure, from getting the manager or from listen, is only logged, and calls then
            // do not affect playback.
            ThinkUpApplicationManager.logCrashes(e);
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Gain back focus
        if (i >= AudioManager.AUDIOFOCUS_GAIN && !isPlaying) {
            onPlay();
        } else if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // The flag is set only around this onPause so it keeps the focus request, then it is
            // cleared so later pauses abandon focus.
            transientFocusLoss = true;
            onPause();
            transientFocusLoss = false;
        }
    }

    /** The listen settings (interval, auto-stop) the settings screen stores. */
    private SharedPreferences settings() {
        // A new store is built on each call, so every read sees the current saved setting.
        return new PreferenceStore(getApplicationContext()).getPreferences();
    }

    /** The pause between two affirmations, in milliseconds (3000 unless set). */
    private long getIntervalMillis() {
        return settings().getLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 3000L);
    }

    /** The auto-stop time in minutes; 0 is "Never". */
    private int getAutoStopMinutes() {
        // The setting is saved in milliseconds and toMinutes truncates, so 1800000 gives 30 and
        // 90000 gives 1.
        return (int) TimeUnit.MILLISECONDS.toMinutes(settings().getLong("AUTO_STOP_TIMER_KEY", 0L));
    }

    /** Tells the media session's controllers whether the list is playing. */
    private void setSessionState(int state) {
        // Each state advertises play, pause and stop as available, with an unknown position and
        // normal speed.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build());
    }

    /**
     * Runs on the background thread. Resume replies with the real playing state, the volume codes
     * reapply the saved slider values, STOP_ALL matches ACTION_STOP, and unknown codes are
     * ignored.
     */
    private class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRAGMENT_RESUME:
                    sendMessagePlaying(isPlayingTalveLiaMediaPlayer());
                    break;
                case UPDATE_AFFIRMATION_VOLUME:
                    updateAffirmationsTrackMediaPlayer(ThinkUpApplicationManager.getAffirmationsVolumeSeekBarValue());
                    break;
                case UPDATE_MUSIC_VOLUME:
                    updateTalveLiaMediaPlayer(ThinkUpApplicationManager.getBackgroundVolumeSeekBarValue());
                    break;
                case UPDATE_RANDOM:
                    break;
                case STOP_ALL:
                    getAudioManager().abandonAudioFocus(PlayerService.this);
                    stopForegroundService();
                    break;
            }
        }
    }
}
