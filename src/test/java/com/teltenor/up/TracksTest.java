package com.teltenor.up;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BackgroundTracksAdapter;
import affirmation.screens.BackgroundPlayerFragment;
import affirmation.screens.BackgroundTracksFragment;
import app.affirmation3.Category;
import app.billing.AppServiceContainer;
import backend.BackendServer;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.teltenor.up.br.DownloadListener;
import com.teltenor.up.br.DownloadTrackService;
import com.teltenor.up.br.PlayerService;
import com.teltenor.up.fragment.SelectFragment;
import com.teltenor.up.fragment.TabFragment;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.PlaylistManager;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.model.TalveLia;
import com.teltenor.up.ui.activity.PremiumActivityLegacy;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;
import databinding.BackgroundPlayerBinding;
import ui.TrackItem;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/**
 * Background tracks (list, selection, premium gate, device tracks, background player), the
 * cloud-track download service started directly, the old category and tab screens started
 * directly, and the rules of PlaylistManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    /**
     * A fresh temporary folder per test, which thinkup.storage.dir points at. Cloud objects are
     * read from music/<firebase uri> under it.
     */
    private File bucket;

    @Before
    public void freshState() throws Exception {
        // Statics outlive a test, so a manager left by an earlier test is dropped first.
        restart();
        // The download service keeps its state in statics, so each test starts with no download
        // running.
        DownloadTrackService.isDownload = false;
        DownloadTrackService.progress = 0;
        DownloadTrackService.track = null;
        ConnectivityChecker.instance = null;
        // No purchases recorded, so every test starts as a free user.
        BillingClient.setPurchasedProductsForTest();
        DeviceHost.start();
        bucket = Files.createTempDirectory("bucket").toFile();
        // Set after the folder exists, so every read of the property in this test sees the new
        // folder.
        System.setProperty("thinkup.storage.dir", bucket.getPath());
    }

    @After
    public void cleanUp() {
        // Cleared so the folder does not carry over to other tests in the same JVM.
        System.clearProperty("thinkup.storage.dir");
        BillingClient.setPurchasedProductsForTest();
        // The download signs in anonymously, and the auth instance is shared, so the next test
        // starts signed out.
        FirebaseAuth.getInstance().signOut();
    }

    // --- the background tracks screen ---

    @Test
    public void listShowsTheTracksAndSelectingAFreeOneStoresIt() throws Exception {
        File song = deviceFile("song.mp3");
        PlaylistManager.getInstance().addChosenUserTalveLia(Uri.fromFile(song));
        FragmentActivity host = host(new BackgroundTracksFragment());
        RecyclerView list = host.findViewById(R.id.list);
        BackgroundTracksAdapter adapter = (BackgroundTracksAdapter) list.getAdapter();
        // the recommended tracks with the premium row, the personal one, then the add-from-device row
        int recommended = PlaylistManager.getInstance().getRecommendedBackgroundTracksArray().length + 1;
        // With 3 recommended tracks, for example, this is 3 + 1 + 2 = 6 rows.
        assertEquals(recommended + 2, adapter.getItemCount());
        TextView firstTitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.talveLiaTitleTextView);
        assertEquals("Thoughts (Free)", firstTitle.getText().toString());
        assertEquals(R.drawable.ic_speaker2, (int) adapter.getCurrentList().get(0).getStatusIcon());

        TrackItem personal = adapter.getCurrentList().get(recommended);
        assertEquals("song.mp3", personal.getTrackName());
        adapter.getOnSelect().invoke(personal);
        // the list diffs its rows off the main thread
        DeviceHost.waitUntil("the condition", () -> adapter.getCurrentList().get(recommended).getStatusIcon() == R.drawable.ic_speaker2);
        assertEquals(R.drawable.ic_speaker, (int) adapter.getCurrentList().get(0).getStatusIcon());
        // stored: a restart reads the selection back
        restart();
        assertEquals("song.mp3", PlaylistManager.getInstance().getSelectedTalveLia().getName());
    }

    @Test
    public void aPremiumTrackIsGatedForFreeUsers() throws Exception {
        FragmentActivity host = host(new BackgroundTracksFragment());
        RecyclerView list = host.findViewById(R.id.list);
        BackgroundTracksAdapter adapter = (BackgroundTracksAdapter) list.getAdapter();
        // the premium row (PlaybackCallback kind 6, ResultMapper kind 11) stands above the first premium track
        TrackItem premiumRow = adapter.getCurrentList().get(1);
        assertEquals(host.getString(R.string.track_premium_only), premiumRow.getTrackName());
        assertFalse(premiumRow.isUnlocked());
        TrackItem life = adapter.getCurrentList().get(2);
        assertEquals("Life (Premium)", life.getTrackName());
        assertFalse(life.isUnlocked());
        // a locked row is drawn faded, also once the list's item animations have run
        OnboardingTest.layOut(host);
        View lifeRow = list.findViewHolderForAdapterPosition(2).itemView;
        // Multiplies the row's alpha by the title parent's alpha, so the check holds whichever of
        // the two carries the fade.
        assertEquals(0.5f, lifeRow.getAlpha() * ((View) lifeRow.findViewById(R.id.talveLiaTitleTextView).getParent()).getAlpha(), 0.01f);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the click's posted work before the started activity is read.
        idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PremiumActivityLegacy.class.getName(), next.getComponent().getClassName());
        // The gate leaves the stored selection at the default track.
        assertEquals(PlaylistManager.s_defaultTalveLia, PlaylistManager.getInstance().getSelectedTalveLia());
        // the view model's own check (TrackMatchHandler) holds too
        adapter.getOnSelect().invoke(life);
        idle();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals(PremiumActivityLegacy.class.getName(), next.getComponent().getClassName());
        assertEquals(PlaylistManager.s_defaultTalveLia, PlaylistManager.getInstance().getSelectedTalveLia());
        // so does its play icon, whose check runs off the main thread (Callback kind 14)
        adapter.getOnPlayPause().invoke(life);
        // Peek leaves the intent for the read below; getNextStartedActivity then consumes it.
        DeviceHost.waitUntil("the premium screen", () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(PremiumActivityLegacy.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(life.isPreviewing());
    }

    @Test
    public void thePlayIconPreviewsATrackThroughTheMediaPlayerAndStopsIt() throws Exception {
        BackgroundTracksFragment screen = new BackgroundTracksFragment();
        FragmentActivity host = host(screen);
        BackgroundTracksAdapter adapter = (BackgroundTracksAdapter) ((RecyclerView) host.findViewById(R.id.list)).getAdapter();
        Uri raw = Uri.parse("android.resource://" + host.getPackageName() + "/" + R.raw.default_audio);
        // ShadowMediaPlayer needs info registered for a data source before it can prepare it.
        // 60000 is a 60 s duration and 0 a preparation delay of none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, raw), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowAudioManager audio = shadowOf((AudioManager) host.getSystemService(Context.AUDIO_SERVICE));
        // Callback kind 14: matched, prepared, then played once the audio focus is granted
        adapter.getOnPlayPause().invoke(adapter.getCurrentList().get(0));
        DeviceHost.waitUntil("the preview", () -> adapter.getCurrentList().get(0).isPreviewing());
        assertNotNull(audio.getLastAudioFocusRequest());
        // Playing only after the focus request shows that the focus was granted.
        assertTrue(screen.getViewModel().getMediaPlayer().getPlayer().isPlaying());
        // the same icon again stops it and gives the focus back
        adapter.getOnPlayPause().invoke(adapter.getCurrentList().get(0));
        DeviceHost.waitUntil("the stop", () -> !adapter.getCurrentList().get(0).isPreviewing());
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
        assertEquals(PlaylistManager.s_defaultTalveLia, PlaylistManager.getInstance().getSelectedTalveLia());
    }

    @Test
    public void aPremiumUserTapsACloudTrackItDownloadsAndIsSelected() throws Exception {
        BillingClient.setPurchasedProductsForTest("premium_for_life");
        // The repository reads the recorded purchase now, before the fragment is built, so the
        // fragment sees a premium user.
        AppServiceContainer.create(RuntimeEnvironment.getApplication()).getBillingRepository().refreshPurchases();
        TalveLia life = PlaylistManager.getInstance().getRecommendedBackgroundTracksArray()[1];
        // The object the service fetches for this track: music/<firebase uri> inside the bucket
        // folder.
        File object = new File(bucket, "music/" + life.getFirebaseUri());
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), new byte[]{1, 2, 3});
        // the service that the view model starts and binds, as Android would run it
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadTrackService.class).putExtra(DownloadTrackService.TRACK_ARG, life);
        // Flags 0 and start id 1, as a first start would pass them.
        DownloadTrackService service = Robolectric.buildService(DownloadTrackService.class, intent).create().startCommand(0, 1).get();
        // Any bindService for this component gets this service's binder, so the view model talks
        // to the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadTrackService.class), service.onBind(intent));

        FragmentActivity host = host(new BackgroundTracksFragment());
        BackgroundTracksAdapter adapter = (BackgroundTracksAdapter) ((RecyclerView) host.findViewById(R.id.list)).getAdapter();
        TrackItem row = adapter.getCurrentList().get(1);
        assertTrue(row.isUnlocked());
        assertEquals(R.drawable.ic_download, (int) row.getStatusIcon());
        adapter.getOnSelect().invoke(row);
        // The selection only gains a file Uri once the download has finished.
        DeviceHost.waitUntil("the download", () -> PlaylistManager.getInstance().getSelectedTalveLia().getAudioFileNameUri() != null);
        assertEquals(life.getName(), PlaylistManager.getInstance().getSelectedTalveLia().getName());
    }

    @Test
    public void addingATrackFromTheDevice() throws Exception {
        FragmentActivity host = host(new BackgroundTracksFragment());
        RecyclerView list = host.findViewById(R.id.list);
        BackgroundTracksAdapter adapter = (BackgroundTracksAdapter) list.getAdapter();
        List<TrackItem> rows = adapter.getCurrentList();
        TrackItem addRow = rows.get(rows.size() - 1);
        assertEquals(PlaylistManager.addFromDeviceTrack.getName(), addRow.getTrackName());

        adapter.getOnSelect().invoke(addRow);
        idle();
        // The request keeps its intent, so the picked result can be delivered back to it.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // %3A decodes to ':', so the last path segment, and with it the name, is "audio:42".
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/audio%3A42");
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        TalveLia[] personal = PlaylistManager.getInstance().getPersonalBackgroundTracksArray();
        assertEquals(1, personal.length);
        assertEquals(picked, personal[0].getAudioFileNameUri());
        // no metadata to read here: the file is named after its Uri (ActionHandler kind 5)
        assertEquals("audio:42", personal[0].getName());
        assertEquals(personal[0], PlaylistManager.getInstance().getSelectedTalveLia());
        // The list diffs off the main thread, so the new personal row shows up later.
        DeviceHost.waitUntil("the condition", () -> adapter.getCurrentList().size() == rows.size() + 1);
        // a picked document is kept across a restart
        restart();
        assertEquals(1, PlaylistManager.getInstance().getPersonalBackgroundTracksArray().length);
    }

    @Test
    public void backgroundPlayerChoiceIsPremiumOnlyAndStored() throws Exception {
        BackgroundPlayerFragment fragment = new BackgroundPlayerFragment();
        host(fragment);
        BackgroundPlayerBinding binding = (BackgroundPlayerBinding) fragment.binding;
        // free user: the notice shows and the switch is off and locked
        assertEquals(View.VISIBLE, binding.premiumNotice.getVisibility());
        assertFalse(binding.useAnotherAppSwitch.isEnabled());

        // premium (the store reports a purchase the test recorded)
        BillingClient.setPurchasedProductsForTest("premium_for_life");
        // Needed again: the free-user fragment above was built before this purchase was read.
        AppServiceContainer.create(RuntimeEnvironment.getApplication()).getBillingRepository().refreshPurchases();
        BackgroundPlayerFragment premium = new BackgroundPlayerFragment();
        FragmentActivity host = host(premium);
        BackgroundPlayerBinding premiumBinding = (BackgroundPlayerBinding) premium.binding;
        assertEquals(View.GONE, premiumBinding.premiumNotice.getVisibility());
        assertTrue(premiumBinding.useAnotherAppSwitch.isEnabled());
        // A click toggles the switch, so it ends checked and the choice is stored.
        premiumBinding.useAnotherAppSwitch.performClick();
        idle();
        assertTrue(premiumBinding.useAnotherAppSwitch.isChecked());
        assertTrue(host.getSharedPreferences("SETTINGS_PREFERENCES", 0)
                .getBoolean("USE_ANOTHER_APP_AS_BACKGROUND_PLAYER_KAY", false));

        premiumBinding.useAnotherAppButton.performClick();
        idle();
        Intent music = shadowOf(host).getNextStartedActivity();
        // The music app is reached through a selector intent, not the outer intent's categories.
        assertTrue(music.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
    }

    // --- the download service started directly ---

    @Test
    public void cloudTrackDownloadsThroughTheStorageStandIn() throws Exception {
        TalveLia life = PlaylistManager.getInstance().getRecommendedBackgroundTracksArray()[1];
        byte[] audio = new byte[20000];
        // Bytes wrap every 256, so (byte) 200 is -56. The repeating pattern makes a shifted or cut
        // copy fail the byte compare below.
        for (int i = 0; i < audio.length; i++) audio[i] = (byte) i;
        File object = new File(bucket, "music/" + life.getFirebaseUri());
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), audio);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadTrackService.class)
                .putExtra(DownloadTrackService.TRACK_ARG, life);
        ServiceController<DownloadTrackService> controller = Robolectric.buildService(DownloadTrackService.class, intent).create().startCommand(0, 1);
        DownloadTrackService service = controller.get();
        Recorder recorder = new Recorder();
        DownloadTrackService.DownloadBinder binder = (DownloadTrackService.DownloadBinder) service.onBind(intent);
        // Set before load so the start and every progress value are recorded.
        binder.setDownloadListener(recorder);
        binder.getService().load();
        // The listener is called from the download's own flow, so the test polls until the finish
        // arrives.
        DeviceHost.waitUntil("the condition", () -> recorder.finished != null);

        // signed in anonymously first, then the file arrived with its progress shown
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(recorder.started);
        // Only the last progress value is checked. It must reach 100 when the file is complete.
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
        // The file lands in the no-backup folder as the track's name plus .mp3, for example "Life
        // (Premium).mp3".
        File local = new File(service.getNoBackupFilesDir(), life.getName() + ".mp3");
        assertArrayEquals(audio, Files.readAllBytes(local.toPath()));
        assertEquals(Uri.fromFile(local), recorder.finished);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // on a channel that shows
        assertEquals(NotificationManager.IMPORTANCE_LOW, ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("think_up_download").getImportance());
        // The flag is back to false once the download has finished.
        assertFalse(DownloadTrackService.isDownload);
        // the recommended track now plays from the file, also after a restart
        restart();
        assertEquals(Uri.fromFile(local), PlaylistManager.getInstance().getRecommendedBackgroundTracksArray()[1].getAudioFileNameUri());
    }

    @Test
    public void aTrackMissingInTheBucketFailsTheDownload() throws Exception {
        // No object is written for this track, so the fetch from the bucket fails.
        TalveLia changes = PlaylistManager.getInstance().getRecommendedBackgroundTracksArray()[2];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadTrackService.class)
                .putExtra(DownloadTrackService.TRACK_ARG, changes);
        DownloadTrackService service = Robolectric.buildService(DownloadTrackService.class, intent).create().startCommand(0, 1).get();
        Recorder recorder = new Recorder();
        DownloadTrackService.DownloadBinder binder = (DownloadTrackService.DownloadBinder) service.onBind(intent);
        binder.setDownloadListener(recorder);
        binder.getService().load();
        DeviceHost.waitUntil("the condition", () -> recorder.failed);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_music_error), ShadowToast.getTextOfLatestToast());
        assertNull(PlaylistManager.getInstance().getRecommendedBackgroundTracksArray()[2].getAudioFileNameUri());
        // A failed download leaves the track without a file and clears the service's current
        // track.
        assertNull(DownloadTrackService.track);
    }

    // --- the old screens started directly ---

    @Test
    public void oldSelectScreenListsTheCategoriesAndOpensOne() throws Exception {
        // Stopped in finally so the server does not outlive a failing assertion.
        BackendServer server = new BackendServer().start(0);
        try {
            String sections = post(server, "{\"query_type\":\"get_sections\"}");
            CategoriesManager.getInstance().updateSections(sections);
            CategoriesManager.getInstance().updateCategories(post(server, "{\"query_type\":\"get_categories_v2\"}"));
            FragmentActivity host = host(new SelectFragment());
            ListView list = host.findViewById(R.id.categories_list);
            Category[] categories = CategoriesManager.getInstance().getCategories();
            assertTrue(categories.length > 0);
            assertEquals(categories.length, list.getAdapter().getCount());
            assertEquals(View.GONE, host.findViewById(R.id.categories_progressBar).getVisibility());
            // No view, position 0 and id 0: a click on the first category.
            list.performItemClick(null, 0, 0);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(SelecetAffirmitionInCategoryActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(categories[0].getName(), next.getStringExtra("CATEGORY_NAME"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void oldTabScreenSwitchesPagesAndStopsThePlayerOffThePracticePage() throws Exception {
        FragmentActivity host = host(new TabFragment());
        // TabFragment keeps its navigation and pager in statics, reachable once the fragment is
        // hosted.
        TabFragment.bottomNavigationView.setSelectedItemId(R.id.navigation_inspiration);
        idle();
        // The inspiration page is pager index 2.
        assertEquals(2, TabFragment.viewPager.getCurrentItem());
        assertEquals(2, TabFragment.tabPosition);
        // Leaving the practice page sends ACTION_STOP to the player service.
        Intent stop = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), stop.getComponent().getClassName());
        assertEquals("ACTION_STOP", stop.getAction());
        // the inspiration page is the old category browser
        assertNotNull(host.findViewById(R.id.categories_list));
        // the pager's swipes can be locked
        TabFragment.viewPager.setPagingEnabled(false);
        TabFragment.bottomNavigationView.setSelectedItemId(R.id.navigation_practice);
        idle();
        assertEquals(0, TabFragment.viewPager.getCurrentItem());
    }

    // --- rules of PlaylistManager ---

    @Test
    public void loadingDropsPersonalTracksWhoseFileIsGoneAndClearsMissingDownloads() throws Exception {
        File kept = deviceFile("kept.mp3");
        File gone = deviceFile("gone.mp3");
        File download = deviceFile("life.mp3");
        PlaylistManager manager = PlaylistManager.getInstance();
        manager.addChosenUserTalveLia(Uri.fromFile(kept));
        manager.addChosenUserTalveLia(Uri.fromFile(gone));
        // The Uri is set and the cache stored before the files are deleted, so the restart reads
        // entries whose files are missing.
        manager.getRecommendedBackgroundTracks().get(1).setAudioFileNameUri(Uri.fromFile(download));
        manager.updateBackgroundTracksManagerCache();
        assertTrue(gone.delete());
        assertTrue(download.delete());

        restart();
        PlaylistManager loaded = PlaylistManager.getInstance();
        TalveLia[] personal = loaded.getPersonalBackgroundTracksArray();
        assertEquals(1, personal.length);
        assertEquals("kept.mp3", personal[0].getName());
        // the recommended track stays listed, as not downloaded
        assertEquals("Life (Premium)", loaded.getRecommendedBackgroundTracksArray()[1].getName());
        assertNull(loaded.getRecommendedBackgroundTracksArray()[1].getAudioFileNameUri());
    }

    @Test
    public void aCachedRecommendedListOfAnotherSizeIsRebuilt() throws Exception {
        PlaylistManager manager = PlaylistManager.getInstance();
        int size = manager.getRecommendedBackgroundTracks().size();
        // Stores a recommended list one shorter than the built-in one. The restart must rebuild it
        // to full size with its last track back.
        manager.getRecommendedBackgroundTracks().remove(size - 1);
        manager.updateBackgroundTracksManagerCache();

        restart();
        assertEquals(size, PlaylistManager.getInstance().getRecommendedBackgroundTracks().size());
        assertEquals("New! Thunders and Winds (Premium)",
                PlaylistManager.getInstance().getRecommendedBackgroundTracksArray()[size - 1].getName());
    }

    // --- helpers ---

    private static final class Recorder implements DownloadListener {
        /**
         * Set from the download's calls and polled by the tests through DeviceHost.waitUntil.
         */
        boolean started;
        boolean failed;
        Uri finished;
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onStartDownload() {
            started = true;
        }

        @Override
        public void onDownloadFinish(Uri fileUri) {
            finished = fileUri;
        }

        @Override
        public void onProgressChange(int value) {
            progress.add(value);
        }

        @Override
        public void onErrorDownload() {
            failed = true;
        }
    }

    private static FragmentActivity host(Fragment fragment) {
        // A bare FragmentActivity, so only the fragment under test adds views.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's views exist before this returns, and the idle then runs
        // work they posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    private static File deviceFile(String name) throws Exception {
        // Personal tracks are read from the app's external files folder. The 3 bytes only make the
        // file exist.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static String post(BackendServer server, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The backend's reply body, read in full as UTF-8.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** As a new process: the manager is read back from the stored preferences. */
    private static void restart() throws Exception {
        // The field is reached by reflection. Once it is null, the next getInstance builds the
        // manager from the stored preferences.
        setStatic(PlaylistManager.class, "s_instance", null);
        // The app's own cached tracks are dropped too, so nothing in memory survives the restart.
        ThinkUpApplicationManager.backgroundTracks = null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Opens the private field. field.set with a null receiver writes the static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
