package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import org.robolectric.android.controller.ActivityController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.billing.AppServiceContainer;
import android.os.Messenger;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media.MediaBrowserServiceCompat;

import affirmation.screens.PlayerFragment;
import androidx.core.content.FileProvider;
import app.affirmation.AffirmationSettingsFragment;
import app.affirmation.VolumeSliderListener;
import app.affirmation2.AffirmationViewModel;
import app.affirmation2.RecordingViewModel;
import app.affirmation3.Affirmation;
import app.billing.SettingsSyncFlows;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenor.up.br.PlayerService;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The listen screen, its settings sheet, the player service and the old player service, and their rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ListenTest {
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();
    private Application app;
    private final List<ServiceController<PlayerService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // These statics outlive a test; clearing them makes each test build its managers afresh.
        ThinkUpApplicationManager.requestQueue = null;
        ThinkUpApplicationManager.categoriesManager = null;
        CategoriesManager.instance = null;
        ConnectivityChecker.instance = null;
        // With no products, every test starts as a free user unless it buys one.
        BillingClient.setPurchasedProductsForTest();
        DeviceHost.start();
        app = RuntimeEnvironment.getApplication();
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
        // Null is the whole list ("All affirmations"); a hashtag here narrows what the service
        // plays.
        ThinkUpApplicationManager.playListsListenTab = null;
        // Cleared so the app's defaults apply unless a test writes a setting.
        settings().edit().clear().commit();
        // FileProvider keeps its roots for the process; each test has its own files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // every recording and the background track play 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The loop below then removes whatever is still listed, so each test adds to an empty
        // list.
        AffirmationStore.getInstance().removeAllAffirmation(app);
        AffirmationStore store = AffirmationStore.getInstance();
        // Walks a copy, so removeAffirmation cannot change the list under the loop.
        for (Affirmation affirmation : new ArrayList<>(store.getAffirmations())) {
            store.removeAffirmation(affirmation);
        }
    }

    @After
    public void tearDown() {
        // Runs onDestroy for every service a test started through run.
        for (ServiceController<PlayerService> service : services) {
            service.destroy();
        }
        BillingClient.setPurchasedProductsForTest();
        // the reports stay in this process: later tests check their own
        FirebaseCrashlytics.getInstance().getRecordedExceptions().clear();
        DeviceHost.stopRequestQueue();
    }

    // ---- the listen screen ----

    @Test
    public void startingTheListStartsTheServiceWhichPlaysItOverTheBackgroundTrack() throws Exception {
        record("I am calm", "I am strong");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        OnboardingTest.layOut(activity);
        PlayerFragment screen = playerPage(activity);
        View view = screen.requireView();

        view.findViewById(R.id.btnStart).performClick();
        Intent started = nextStart();
        assertNotNull(started);
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals(PlayerService.ACTION_PLAY, started.getAction());

        PlayerService service = run(started);
        assertTrue(PlayerService.isPlaying);
        assertTrue(((MediaPlayer) field(service, "talveLiaMediaPlayer")).isPlaying());
        // the recordings play in turn over it
        assertTrue(EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
                .contains(shadowOf((MediaPlayer) field(service, "affListMediaPlayer")).getState()));
        assertEquals(2, ((List<?>) field(service, "playlist")).size());
        // the notification and the media session say it plays, on a channel that shows
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(NotificationManager.IMPORTANCE_LOW, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("think_up").getImportance());
        MediaControllerCompat controller = new MediaControllerCompat(app, service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());

        // the screen hears the service and shows the list playing
        await(() -> ((CompoundButton) view.findViewById(R.id.switchCheck)).isChecked());
        assertEquals(View.VISIBLE, view.findViewById(R.id.slider).getVisibility());

        // a second tap pauses the list
        view.findViewById(R.id.btnStart).performClick();
        Intent paused = nextStart();
        assertEquals(PlayerService.ACTION_PAUSE, paused.getAction());
        // Start id 2 follows the 1 used by run.
        service.onStartCommand(paused, 0, 2);
        assertFalse(PlayerService.isPlaying);
        await(() -> !((CompoundButton) view.findViewById(R.id.switchCheck)).isChecked());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    }

    @Test
    public void theScreenHearsThePlayerOnlyWhileItIsShown() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        OnboardingTest.layOut(main.get());
        CompoundButton playing = playerPage(main.get()).requireView().findViewById(R.id.switchCheck);
        AppServiceContainer client = AppServiceContainer.getInstance2();
        // The receiver is registered only once the screen is shown; pausing must unregister it.
        await(() -> client.playerReportsReceiver != null);

        main.pause();
        assertNull(client.playerReportsReceiver);
        // Sent after the pause, so the switch must ignore it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("player").putExtra("IS_PLAYING", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing.isChecked());
    }

    @Test
    public void theListenScreenOffersThePlaylistsOfMyHashtags() throws Exception {
        record("I am calm", "I am healthy");
        AffirmationStore.getInstance().getAffirmations().get(1).setHashTags(new ArrayList<>(Arrays.asList("Health")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        OnboardingTest.layOut(activity);
        PlayerFragment screen = playerPage(activity);
        View view = screen.requireView();
        assertEquals("All affirmations", ((TextView) view.findViewById(R.id.panelTitle)).getText().toString());

        view.findViewById(R.id.panelTitle).performClick();
        OnboardingTest.layOut(activity);
        assertTrue(screen.isPanelVisible());
        androidx.recyclerview.widget.RecyclerView list = view.findViewById(R.id.rvReplies);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        OnboardingTest.layOut(activity);

        assertFalse(screen.isPanelVisible());
        await(() -> "#Health".equals(((TextView) view.findViewById(R.id.panelTitle)).getText().toString()));
        assertEquals("Health", ThinkUpApplicationManager.playListsListenTab);
        assertEquals(1, ((RecordingViewModel) screen.getViewModel()).recordedInPlaylist());
    }

    @Test
    public void recordingAsksForTheMicrophoneFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        OnboardingTest.layOut(activity);
        PlayerFragment screen = playerPage(activity);
        shadowOf(app).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        screen.requireView().findViewById(R.id.tvCreateAffirmation).performClick();
        OnboardingTest.layOut(activity);
        // the system dialog was asked for; refused, the screen explains why
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Drops whatever was started before, so the null below only reflects the refusal.
        shadowOf(activity).getNextStartedActivity();
        ((RecordingViewModel) screen.getViewModel()).onPermissionResult(false);
        OnboardingTest.layOut(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        screen.requireView().findViewById(R.id.tvCreateAffirmation).performClick();
        OnboardingTest.layOut(activity);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teltenor.up.ui.activity.RecordAffirmationActivityLegacy", record.getComponent().getClassName());
    }

    @Test
    public void nothingRecordedAsksFirstThenPlaysTheMusicAlone() {
        // An affirmation with no recording: the first tap starts no service, the second plays.
        AffirmationStore.getInstance().addAffirmation(new Affirmation("Not recorded", 1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        OnboardingTest.layOut(activity);
        View view = playerPage(activity).requireView();
        view.findViewById(R.id.btnStart).performClick();
        assertNull(nextStart());
        view.findViewById(R.id.btnStart).performClick();
        assertEquals(PlayerService.ACTION_PLAY, nextStart().getAction());
    }

    @Test
    public void afterDeleteAllTheNewRecordingsPlayAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        OnboardingTest.layOut(activity);
        View view = playerPage(activity).requireView();
        // my list's "delete all", then a new affirmation recorded, while the listen tab stays
        AffirmationStore.getInstance().removeAllAffirmation(app);
        record("I am calm");
        view.findViewById(R.id.btnStart).performClick();
        assertEquals(PlayerService.ACTION_PLAY, nextStart().getAction());
    }

    // ---- the settings sheet ----

    @Test
    public void settingsAreStoredForPremiumUsers() throws Exception {
        BillingClient.setPurchasedProductsForTest("premium_for_life");
        // Must run before the sheet opens, so its binding to PlayerService gets the recording
        // Messenger.
        List<Integer> player = playing();
        AffirmationSettingsFragment sheet = openSettings();
        AffirmationViewModel vm = (AffirmationViewModel) sheet.getViewModel();
        await(() -> vm.isPremium());
        View view = sheet.requireView();

        // Listener 0 writes the affirmation volume and listener 1 the background music volume, as
        // the keys below show.
        new VolumeSliderListener(sheet, 0).onVolumeChanged(view.findViewById(R.id.slider), 80f);
        new VolumeSliderListener(sheet, 1).onVolumeChanged(view.findViewById(R.id.secondSlider), 20f);
        vm.saveIntervalBetweenAffirmations(4); // "5" seconds
        vm.saveAutoStopTimer(3); // "15" minutes
        vm.setRandomOrder(true);
        // Picker index 3 is stored as 15 × 60 000 = 900 000 ms, and index 4 as 5 000 ms.
        await(() -> settings().getLong("AUTO_STOP_TIMER_KEY", 0) == 15 * 60_000L
                && settings().getLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 0) == 5_000L
                && settings().getInt("AFFIRMATION_VOLUME_KEY", 0) == 80);
        assertEquals(20, settings().getInt("BACKGROUND_MUSIC_VOLUME_KEY", 0));
        assertTrue(settings().getBoolean("RANDOM_ORDER_ACTIVATED_KAY", false));
        // the running player hears both new volumes
        await(() -> player.containsAll(Arrays.asList(PlayerService.UPDATE_AFFIRMATION_VOLUME, PlayerService.UPDATE_MUSIC_VOLUME)));
        await(() -> "5 sec".equals(((TextView) view.findViewById(R.id.set)).getText().toString())
                && "In 15 min".equals(((TextView) view.findViewById(R.id.autoClose)).getText().toString()));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.infoText).getVisibility());
    }

    @Test
    public void settingsAreLockedForFreeUsers() throws Exception {
        settings().edit().putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 10_000L).putInt("AFFIRMATION_VOLUME_KEY", 90).commit();
        playing();
        AffirmationSettingsFragment sheet = openSettings();
        AffirmationViewModel vm = (AffirmationViewModel) sheet.getViewModel();
        View view = sheet.requireView();
        // a free user's settings go back to the defaults
        await(() -> settings().getLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 0) == 3_000L);
        assertEquals(50, settings().getInt("AFFIRMATION_VOLUME_KEY", 0));
        assertFalse(vm.isPremium());

        new VolumeSliderListener(sheet, 0).onVolumeChanged(view.findViewById(R.id.slider), 80f);
        vm.setRandomOrder(true);
        // For a free user, tapping the interval does not change it; it still reads "3 sec" below.
        view.findViewById(R.id.set).performClick();
        // Nothing is awaited here, because the check is that nothing changes; settle just gives
        // the work time to run.
        settle();
        assertEquals(50, settings().getInt("AFFIRMATION_VOLUME_KEY", 0));
        assertFalse(settings().getBoolean("RANDOM_ORDER_ACTIVATED_KAY", false));
        assertFalse(((CompoundButton) view.findViewById(R.id.dubbingSwitch)).isChecked());
        assertEquals(View.VISIBLE, view.findViewById(R.id.infoText).getVisibility());
        assertEquals("3 sec", ((TextView) view.findViewById(R.id.set)).getText().toString());
    }

    // ---- the old player service, started directly ----

    @Test
    public void theOldPlayerServiceStartedDirectlyPlaysPausesAndStops() throws Exception {
        record("One", "Two", "Three");
        Intent start = new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_START);
        PlayerService service = run(start);
        assertTrue(PlayerService.isPlaying);
        assertTrue(((MediaPlayer) field(service, "talveLiaMediaPlayer")).isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // ACTION_START toggles
        service.onStartCommand(start, 0, 2);
        assertFalse(PlayerService.isPlaying);
        assertNull(field(service, "affListMediaPlayer"));

        service.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY), 0, 3);
        assertTrue(PlayerService.isPlaying);
        service.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_STOP), 0, 4);
        assertFalse(PlayerService.isPlaying);
        // Stop releases the other player too and stops the service itself.
        assertNull(field(service, "talveLiaMediaPlayer"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theMorningAlarmStartsThePlayerService() {
        SettingsSyncFlows.startPlayer(app, SettingsSyncFlows.ACTION_PLAY);
        Intent started = nextStart();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // The alarm's class-name constant must stay equal to PlayerService's real name, or the
        // start misses it.
        assertEquals(SettingsSyncFlows.PLAYER_SERVICE, started.getComponent().getClassName());
    }

    // ---- the rules ----

    @Test
    public void theNextAffirmationFollowsAfterTheSetInterval() throws Exception {
        record("One", "Two", "Three");
        settings().edit().putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 1500L).commit();
        PlayerService service = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        assertEquals(0, field(service, "currentTrackAff"));
        MediaPlayer first = (MediaPlayer) field(service, "affListMediaPlayer");
        // After 300 ms the 1600 ms of recording plus pause have not passed, so the index must
        // still be 0.
        Thread.sleep(300);
        assertEquals(0, field(service, "currentTrackAff"));
        // 100 ms of recording + 1500 ms of pause, on the service's Timer thread; the main looper
        // stays still meanwhile, as Robolectric's media player is not safe across threads
        for (int i = 0; i < 100 && (Integer) field(service, "currentTrackAff") != 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, field(service, "currentTrackAff"));
        // the player before is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aSingleAffirmationRepeatsAfterTheIntervalOnAFreshPlayer() throws Exception {
        record("One");
        settings().edit().putLong("INTERVAL_BETWEEN_AFFIRMATIONS_KEY", 200L).commit();
        PlayerService service = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        MediaPlayer first = (MediaPlayer) field(service, "affListMediaPlayer");
        // Waits up to 5 s for the service to swap in a new player object; the 200 ms interval
        // keeps this short.
        for (int i = 0; i < 100 && field(service, "affListMediaPlayer") == first; i++) {
            Thread.sleep(50);
        }
        assertNotSame(first, field(service, "affListMediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void randomOrderShufflesTheListOtherwiseItKeepsMyOrder() throws Exception {
        BillingClient.setPurchasedProductsForTest("premium_for_life");
        List<Uri> mine = record("A", "B", "C", "D", "E", "F", "G", "H");
        PlayerService service = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        // With random order off, the playlist equals the recording Uris in the order they were
        // added.
        assertEquals(mine, field(service, "playlist"));
        service.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PAUSE), 0, 2);

        settings().edit().putBoolean("RANDOM_ORDER_ACTIVATED_KAY", true).commit();
        boolean shuffled = false;
        // With eight items a shuffle keeps the original order only 1 time in 8! = 40320. Up to
        // five tries keeps a false failure out of practical reach.
        for (int i = 0; i < 5 && !shuffled; i++) {
            // Start ids go 3, 5, 7… for plays and 4, 6, 8… for pauses, always above run's 1 and
            // the first pause's 2.
            service.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY), 0, 3 + 2 * i);
            List<?> playlist = (List<?>) field(service, "playlist");
            assertEquals(8, playlist.size());
            assertTrue(playlist.containsAll(mine));
            shuffled = !playlist.equals(mine);
            service.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PAUSE), 0, 4 + 2 * i);
        }
        assertTrue(shuffled);
    }

    @Test
    public void autoStopRunsOnlyWhenSet() throws Exception {
        record("One");
        PlayerService never = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        assertEquals(0, field(never, "numPickerValue"));
        assertNull(field(never, "timer"));
        never.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_STOP), 0, 2);

        settings().edit().putLong("AUTO_STOP_TIMER_KEY", 15 * 60_000L).commit();
        PlayerService fifteen = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        assertEquals(15, field(fifteen, "numPickerValue"));
        assertNotNull(field(fifteen, "timer"));
    }

    @Test
    public void aFreeUserHearsTheFreeNumberOfAffirmationsAndTheChosenPlaylistOnly() throws Exception {
        record("1", "2", "3", "4", "5", "6", "7");
        int limit = AffirmationStore.getUserMaxFreemiunAffirmtions();
        PlayerService free = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        // The size equals the free limit only while the limit is at most the seven recorded here.
        assertEquals(limit, ((List<?>) field(free, "playlist")).size());
        free.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_STOP), 0, 2);

        BillingClient.setPurchasedProductsForTest("premium_for_life");
        // Index 2 is the third recording, "3"; the premium run below still plays all seven.
        AffirmationStore.getInstance().getAffirmations().get(2).setHashTags(new ArrayList<>(Arrays.asList("Work")));
        PlayerService premium = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        assertEquals(7, ((List<?>) field(premium, "playlist")).size());
        premium.onStartCommand(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_STOP), 0, 2);

        // The chosen listen tab playlist is static; naming a hashtag narrows the list to the
        // recordings carrying it.
        ThinkUpApplicationManager.playListsListenTab = "Work";
        PlayerService work = run(new Intent(app, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        assertEquals(1, ((List<?>) field(work, "playlist")).size());
    }

    @Test
    public void progressIsTheTimePlayedWithinTheLoopingList() {
        // A zero list length gives 0 rather than dividing by zero.
        assertEquals(0, RecordingViewModel.progressOf(5_000, 0));
        assertEquals(25, RecordingViewModel.progressOf(2_500, 10_000));
        // The list loops: 15 000 ms into a 10 000 ms list is 5 000 ms into it, so 50.
        assertEquals(50, RecordingViewModel.progressOf(15_000, 10_000));
    }

    // ---- helpers ----

    private SharedPreferences settings() {
        return app.getSharedPreferences("SETTINGS_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** Adds recorded affirmations to my list (each with its recording file); returns their Uris in order. */
    private List<Uri> record(String... texts) {
        List<Uri> uris = new ArrayList<>();
        for (String text : texts) {
            Affirmation affirmation = new Affirmation(text, 1);
            try (FileOutputStream out = new FileOutputStream(new File(affirmation.getRecordingPath()))) {
                // The bytes are never decoded: the shadow media player reports 100 ms for any
                // source.
                out.write(new byte[]{1, 2, 3});
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            affirmation.setHasRecord(true);
            AffirmationStore.getInstance().addAffirmation(affirmation);
            // the service plays each recording through the app's FileProvider
            Uri uri = FileProvider.getUriForFile(app, "com.teltenor.up.fileprovider", new File(affirmation.getRecordingPath()));
            uris.add(uri);
            // the length the service reads of each recording
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "100");
        }
        // the default affirmation has no recording
        return uris;
    }

    /** The messages a running player gets from the screens, which reach it by binding to it. */
    private List<Integer> playing() {
        List<Integer> messages = new ArrayList<>();
        // Records each message's what on the main looper, in arrival order.
        Messenger player = new Messenger(new Handler(Looper.getMainLooper(), message -> messages.add(message.what)));
        // Every bindService to PlayerService gets this binder, so the screens talk to the list,
        // not the service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.getBinder());
        return messages;
    }

    /** The next service start, past the media browser's binding. */
    private Intent nextStart() {
        Intent intent = shadowOf(app).getNextStartedService();
        // The media browser connecting also starts the service with this action; those are
        // skipped. Returns null when nothing else was started.
        while (intent != null && MediaBrowserServiceCompat.SERVICE_INTERFACE.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    private PlayerService run(Intent intent) {
        // Start id 1; later commands in a test pass higher ids.
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    private static PlayerFragment playerPage(MainActivity activity) {
        // Gives the pager 10 ms to attach its pages; "f1" is position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Fragment page = MainScreenTest.tabHost(activity).getChildFragmentManager().findFragmentByTag("f1");
        assertTrue(page instanceof PlayerFragment);
        return (PlayerFragment) page;
    }

    private AffirmationSettingsFragment openSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        OnboardingTest.layOut(activity);
        playerPage(activity).requireView().findViewById(R.id.more).performClick();
        OnboardingTest.layOut(activity);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("ListenSettingsFragmentTAG");
        assertTrue(sheet instanceof AffirmationSettingsFragment);
        return (AffirmationSettingsFragment) sheet;
    }

    private static Object field(Object target, String name) throws Exception {
        // Looks only at the object's own class; a field declared in a superclass throws
        // NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Lets the background work and the main looper run. */
    private static void settle() throws InterruptedException {
        // 10 rounds of 50 ms wall time and 50 ms of main looper time, 500 ms each, checking
        // nothing.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 60 rounds of about 3 s, after which the final assert fails if the condition never
        // held.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
