package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import affirmation.screens.AffirmationPageFragment;
import affirmation.screens.HomeFragment;
import app.affirmation2.HashtagEditor;
import app.affirmation3.Affirmation;
import app.affirmation3.PermissionRefused;
import app.affirmation3.PermissionStatus;
import app.common.ResultWrapper;
import databinding.AffirmationBinding;
import app.affirmation2.PlaybackViewModel;

import com.teltenor.up.activity.RecordAffirmationActivity;
import com.teltenor.up.data.datastore.AffirmationCache;
import com.teltenor.up.fragment.RecordFragment;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.RecordAffirmationActivityLegacy;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Record and play one affirmation, the old record screens, and their rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordTest {
    private Application app;
    /**
     * The affirmation every test works on. Screens are opened by its index, so that index is read
     * back from the store in position rather than assumed.
     */
    private Affirmation mine;
    private int position;

    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();

    @Before
    public void setUp() {
        // only what this test's screens report counts (the stand-in keeps reports for the process)
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().getRecordedExceptions().clear();
        DeviceHost.start();
        app = RuntimeEnvironment.getApplication();
        // The store is one instance for the whole process, so it is emptied first; otherwise
        // affirmations left by earlier tests would shift position.
        AffirmationStore.getInstance().removeAllAffirmation(app);
        AffirmationStore store = AffirmationStore.getInstance();
        store.addAffirmation(new Affirmation("I am calm", 1));
        mine = new Affirmation("I speak with confidence", 1);
        store.addAffirmation(mine);
        // Taken from indexOf after adding, because the store, not this test, decides where an
        // added affirmation lands.
        position = store.getAffirmations().indexOf(mine);
    }

    @org.junit.After
    public void nothingReported() {
        // Copied before clearing, so the failure message still lists what was reported and the
        // next test starts with an empty list even when this one fails.
        java.util.List<Throwable> reported = new java.util.ArrayList<>(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().getRecordedExceptions());
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().getRecordedExceptions().clear();
        assertTrue(reported.toString(), reported.isEmpty());
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI updates land before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecreatedRecordScreenKeepsOneHomeFragment() {
        Intent intent = new Intent(app, RecordAffirmationActivityLegacy.class).putExtra("AFFIRMATION_POSITION", position);
        org.robolectric.android.controller.ActivityController<RecordAffirmationActivityLegacy> controller =
                Robolectric.buildActivity(RecordAffirmationActivityLegacy.class, intent).setup();
        idle();
        controller.recreate();
        idle();
        // Recreation restores the fragments it had; the activity must not add a second
        // HomeFragment on top of the restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
    }

    private HomeFragment openRecordScreen() {
        Intent intent = new Intent(app, RecordAffirmationActivityLegacy.class).putExtra("AFFIRMATION_POSITION", position);
        RecordAffirmationActivityLegacy activity = Robolectric.buildActivity(RecordAffirmationActivityLegacy.class, intent).setup().get();
        idle();
        // The cast fails if anything other than a HomeFragment sits in the placeholder.
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceholder);
    }

    private static void save(HomeFragment screen, String tag, String text) {
        // The dialog is looked up by the tag it was shown under; a changed tag fails here, not
        // later.
        DialogFragment dialog = (DialogFragment) screen.getParentFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.editText)).setText(text);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static TextView pageText(HomeFragment screen, int id) {
        // Reads from the pager's current page, so it follows whichever affirmation is selected.
        AffirmationPageFragment page = (AffirmationPageFragment) screen.getPagerAdapter().currentFragment();
        return page.requireView().findViewById(id);
    }

    @Test
    public void recordThenPlayOneAffirmation() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeFragment screen = openRecordScreen();
        AffirmationBinding binding = screen.getRecordBinding();
        PlaybackViewModel viewModel = screen.getRecordViewModel();
        // The pager opens on the page given by the AFFIRMATION_POSITION extra.
        assertEquals(position, binding.getViewPager().getCurrentItem());
        assertSame(mine, viewModel.getCurrentAffirmation());
        // the back button's art shows on its bar
        androidx.appcompat.widget.Toolbar bar = screen.requireView().findViewById(R.id.toolbar);
        // Both casts assume these drawable types; either drawable changing type fails here with a
        // ClassCastException.
        org.junit.Assert.assertNotEquals(((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor(), ((android.graphics.drawable.GradientDrawable) bar.getNavigationIcon()).getColor().getDefaultColor());
        assertEquals("I speak with confidence", pageText(screen, R.id.affirmationText).getText().toString());
        // nothing recorded yet: no play button
        assertEquals(View.GONE, binding.getPlayPauseGrope().getVisibility());

        // the record chain runs off the main thread; the record button's text changes last
        binding.getRecordButton().performClick();
        DeviceHost.waitUntil("recording", () -> app.getString(R.string.record_stop).equals(binding.getRecordText().getText().toString()));
        // Safe to check once the text has changed, since the text is the last step of the chain.
        assertTrue(viewModel.isRecording);
        // swiping is locked and the hint shows while recording
        assertFalse(binding.getViewPager().isUserInputEnabled());
        assertEquals(View.VISIBLE, binding.getHintText().getVisibility());
        // The fade runs for the duration held in the resource, not a value set in code.
        assertEquals(app.getResources().getInteger(R.integer.fullscreen_animation_duration), screen.getFadeAnimation().getDuration());
        assertEquals(app.getString(R.string.record_stop), binding.getRecordText().getText().toString());

        binding.getRecordButton().performClick();
        DeviceHost.waitUntil("recording stopped", () -> binding.getPlayPauseGrope().getVisibility() == View.VISIBLE);
        assertFalse(viewModel.isRecording);
        assertTrue(mine.hasRecord());
        assertTrue(binding.getViewPager().isUserInputEnabled());
        assertEquals(View.GONE, binding.getHintText().getVisibility());
        assertEquals(View.VISIBLE, binding.getPlayPauseGrope().getVisibility());
        // the recording is kept in my list
        assertTrue(AffirmationCache.instance.getAffirmations().get(position).hasRecord());

        // The media player shadow only plays sources it has been told about. This one lasts 1000
        // ms and prepares with no delay, and it must be registered before play is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, mine.getRecordingUri()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // play goes through ClickHandler kind 3's chain (AffirmationAction kind 10) off the main thread
        binding.getPlayPauseButton().performClick();
        DeviceHost.waitUntil("playing", () -> app.getString(R.string.record_stop_playing).equals(binding.getPlayPauseText().getText().toString()));
        assertTrue(viewModel.isPlaying);
        assertFalse(binding.getViewPager().isUserInputEnabled());
        assertEquals(View.GONE, binding.getRecordGrope().getVisibility());
        // stop stops it; played again, it plays to its end, then the screen is idle again
        binding.getPlayPauseButton().performClick();
        DeviceHost.waitUntil("stopped", () -> app.getString(R.string.record_play).equals(binding.getPlayPauseText().getText().toString()));
        assertFalse(viewModel.isPlaying);
        binding.getPlayPauseButton().performClick();
        DeviceHost.waitUntil("playing again", () -> app.getString(R.string.record_stop_playing).equals(binding.getPlayPauseText().getText().toString()));
        // 1500 ms is past the 1000 ms length, so playback completes and the screen unlocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(viewModel.isPlaying);
        assertTrue(binding.getViewPager().isUserInputEnabled());
        assertEquals(View.VISIBLE, binding.getRecordGrope().getVisibility());
    }

    @Test
    public void recordingAsksForTheMicrophoneFirst() {
        HomeFragment screen = openRecordScreen();
        screen.getRecordBinding().getRecordButton().performClick();
        // The request comes from the chain off the main thread, so it is polled for rather than
        // read at once.
        DeviceHost.waitUntil("permission request", () -> shadowOf(screen.requireActivity()).getLastRequestedPermission() != null);
        assertFalse(screen.getRecordViewModel().isRecording);
        // Without the grant nothing records; the microphone is the permission asked for.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen.requireActivity()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void editTextAndHashtagsAreSaved() {
        HomeFragment screen = openRecordScreen();
        screen.getRecordBinding().getButton().performClick();
        idle();
        // the saves go through Callback kinds 12 and 11 off the main thread
        save(screen, "EditHashtagsDialogFragmentTAG", "#calm, #focus  #calm");
        DeviceHost.waitUntil("hashtags shown", () -> "#calm #focus ".equals(pageText(screen, R.id.hashtagsText).getText().toString()));
        assertEquals(Arrays.asList("calm", "focus"), mine.getHashTags());

        // another affirmation's text is refused with a message (HashtagEditor kind 0 runs off the main thread)
        pageText(screen, R.id.affirmationText).performLongClick();
        idle();
        save(screen, "EditAffirmationDialogFragmentTAG", "I am calm");
        DeviceHost.waitUntil("duplicate message", () -> app.getString(R.string.affirmation_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("I speak with confidence", pageText(screen, R.id.affirmationText).getText().toString());

        pageText(screen, R.id.affirmationText).performLongClick();
        idle();
        save(screen, "EditAffirmationDialogFragmentTAG", "I speak clearly and with confidence");
        DeviceHost.waitUntil("text shown", () -> "I speak clearly and with confidence".equals(pageText(screen, R.id.affirmationText).getText().toString()));
        assertEquals("I speak clearly and with confidence", mine.getText());

        // The cache holds the saved list, which keeps the same order, so position still finds this
        // affirmation.
        List<Affirmation> saved = AffirmationCache.instance.getAffirmations();
        assertEquals("I speak clearly and with confidence", saved.get(position).getText());
        assertEquals(Arrays.asList("calm", "focus"), saved.get(position).getHashTags());
    }

    @Test
    public void editingIsRefusedWhileRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeFragment screen = openRecordScreen();
        screen.getRecordBinding().getRecordButton().performClick();
        DeviceHost.waitUntil("recording", () -> screen.getRecordViewModel().isRecording);
        screen.getRecordBinding().getButton().performClick();
        idle();
        // While recording, the hashtag dialog is never shown; only the busy message appears.
        assertNull(screen.getParentFragmentManager().findFragmentByTag("EditHashtagsDialogFragmentTAG"));
        assertEquals(app.getString(R.string.record_busy_message), ShadowToast.getTextOfLatestToast());
    }

    private static View pageOf(RecordAffirmationActivity screen, String text) {
        ViewPager pager = screen.findViewById(R.id.record_view_pager);
        // A ViewPager only has its created pages as children, so this returns null when the page
        // with that text has not been created.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text.equals(((TextView) page.findViewById(R.id.recordAffSlideTextView)).getText().toString())) return page;
        }
        return null;
    }

    /** The old record screen, started directly, records, plays and edits hashtags. */
    @Test
    public void oldRecordScreenRecordsPlaysAndEditsHashtags() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, RecordAffirmationActivity.class).putExtra("AFFIRMATION_POSITION", position);
        RecordAffirmationActivity screen = Robolectric.buildActivity(RecordAffirmationActivity.class, intent).setup().get();
        idle();
        assertEquals(position, ((ViewPager) screen.findViewById(R.id.record_view_pager)).getCurrentItem());
        // the bar's title is white on its purple
        TextView title = null;
        // Keeps the last TextView child of the toolbar; if there is none, title stays null and the
        // next line throws.
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) if (screen.toolbar.getChildAt(i) instanceof TextView) title = (TextView) screen.toolbar.getChildAt(i);
        assertEquals(app.getColor(R.color.colorWhite), title.getCurrentTextColor());
        View page = pageOf(screen, "I speak with confidence");
        assertNotNull(page);
        ImageView record = page.findViewById(R.id.recordAffAudioImageButton);
        ImageView play = page.findViewById(R.id.playRecoredAffAudioImageButton);

        // The record button's tag changes on each click; while it reads RECORD_DISABLED the play
        // button is not clickable.
        record.performClick();
        assertEquals("RECORD_DISABLED", record.getTag());
        assertFalse(play.isClickable());
        record.performClick();
        assertEquals("RECORD_ENABLED", record.getTag());
        assertTrue(mine.hasRecord());
        assertTrue(AffirmationCache.instance.getAffirmations().get(position).hasRecord());
        assertEquals(View.VISIBLE, play.getVisibility());

        // This screen plays from the file path, not the uri, so the media info is keyed on the
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mine.getRecordingPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        assertEquals("PLAY_DISABLED", play.getTag());
        assertFalse(record.isClickable());
        // Past the 1000 ms length, so playback ends and both buttons are usable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("PLAY_ENABLED", play.getTag());
        assertTrue(record.isClickable());

        page.findViewById(R.id.recordAddHashTagTextView).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.typeYourOwnAffDialogEditTextBox)).setText("#morning, #voice");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("morning", "voice"), mine.getHashTags());
        assertEquals("#morning #voice ", ((TextView) page.findViewById(R.id.recordAddHashTagTextView)).getText().toString());
        assertEquals(Arrays.asList("morning", "voice"), AffirmationCache.instance.getAffirmations().get(position).getHashTags());
    }

    /** Without the microphone permission the old screen asks for it and does not record. */
    @Test
    public void oldRecordScreenAsksForTheMicrophone() {
        Intent intent = new Intent(app, RecordAffirmationActivity.class).putExtra("AFFIRMATION_POSITION", position);
        RecordAffirmationActivity screen = Robolectric.buildActivity(RecordAffirmationActivity.class, intent).setup().get();
        idle();
        ImageView record = pageOf(screen, "I speak with confidence").findViewById(R.id.recordAffAudioImageButton);
        record.performClick();
        // Without the grant the tag stays RECORD_ENABLED: the click only asks for the permission.
        assertEquals("RECORD_ENABLED", record.getTag());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The old list of my affirmations, started directly, lists, adds and opens the record screen. */
    @Test
    public void oldRecordListAddsAndOpensRecording() {
        // A plain activity hosts the list, so nothing but the fragment itself drives it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecordFragment list = new RecordFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idle();
        RecyclerView rows = list.requireView().findViewById(R.id.affirmations_list);
        // Counted from the store, so the test does not depend on how many affirmations the store
        // holds.
        int count = AffirmationStore.getInstance().getArray().length;
        assertEquals(count, rows.getAdapter().getItemCount());
        // the first visit explains the screen, once
        assertNotNull(ShadowDialog.getLatestDialog());
        // The first-visit flag is written false once the explanation has shown, so it shows only
        // once.
        assertFalse(ThinkUpApplicationManager.preferences.getBoolean(ThinkUpApplicationManager.firstTimeRecordTabKey, true));
        assertTrue(((TextView) list.requireView().findViewById(R.id.recordHowManyAffNeedRecord)).getText().toString()
                .startsWith("Add and record affirmations"));

        // add my own affirmation
        list.requireView().findViewById(R.id.add_affirmation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.typeYourOwnTextView).performClick();
        android.app.Dialog typeOwn = ShadowDialog.getLatestDialog();
        ((EditText) typeOwn.findViewById(R.id.typeYourOwnAffDialogEditTextBox)).setText("I finish what I start");
        ((AlertDialog) typeOwn).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(count + 1, AffirmationStore.getInstance().getArray().length);
        assertEquals("I finish what I start", AffirmationStore.getInstance().getArray()[count].getText());
        assertEquals(count + 1, rows.getAdapter().getItemCount());

        // a row opens the record screen on that affirmation
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordAffirmationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(position, started.getIntExtra("AFFIRMATION_POSITION", -1));

        // a row swiped away and kept with UNDO shows its hashtags again
        rows.setItemAnimator(null);
        ((com.teltenor.up.adapter.RecordAffirmitionsAdapter) rows.getAdapter()).onItemDismiss(position);
        OnboardingTest.layOut(host);
        assertEquals("UNDO", ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.affirmationRecordTextView)).getText().toString());
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.affirmationRecordTextView).performClick();
        OnboardingTest.layOut(host);
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.affirmationHashTagTextView).getVisibility());
    }

    /** Back from the old record screen goes to the tab of the caller that sent it. */
    @Test
    public void oldRecordScreenGoesBackToTheCallersTab() {
        Intent intent = new Intent(app, RecordAffirmationActivity.class).putExtra("AFFIRMATION_POSITION", position)
                .putExtra("CALLER_ACTIVITY", "RecordAffirmationActivity").putExtra("TAB_NUMBER", 2);
        RecordAffirmationActivity screen = Robolectric.buildActivity(RecordAffirmationActivity.class, intent).setup().get();
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        // With both extras set, back starts MainActivity on the given tab instead of only
        // finishing.
        assertEquals(com.teltenor.up.ui.activity.MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("TAB_NUMBER", -1));
    }

    /** The hashtag rule: separators and commas split, the leading "#" goes, duplicates go. */
    @Test
    public void hashtagInputIsParsed() {
        PlaybackViewModel viewModel = newViewModel();
        viewModel.selectAffirmation(mine);
        // Worked case: "  #a, #b  #a ##c # " gives a, b, #c and #. Only one leading "#" is
        // removed, the second a is dropped, and a lone "#" is kept.
        new HashtagEditor(viewModel, "  #a, #b  #a ##c # ").call();
        assertEquals(Arrays.asList("a", "b", "#c", "#"), mine.getHashTags());
        // Empty input clears every tag.
        new HashtagEditor(viewModel, "").call();
        assertTrue(mine.getHashTags().isEmpty());
    }

    /** The text rule: blank text is ignored, another affirmation's text is refused. */
    @Test
    public void affirmationTextMustBeNewAndNotBlank() {
        PlaybackViewModel viewModel = newViewModel();
        viewModel.selectAffirmation(mine);
        // Text first selects the text rule. Blank input gives a null value and leaves the text
        // unchanged.
        assertNull(((ResultWrapper<?>) new HashtagEditor("   ", viewModel).call()).getValue());
        assertNull(((ResultWrapper<?>) new HashtagEditor("I am calm", viewModel).call()).getValue());
        assertEquals("I speak with confidence", mine.getText());
        // New text is trimmed and saved, and the same affirmation object is returned.
        assertSame(mine, ((ResultWrapper<?>) new HashtagEditor(" I speak up ", viewModel).call()).getValue());
        assertEquals("I speak up", mine.getText());
    }

    /** A blocked permission is reported alone, before the merely denied ones. */
    @Test
    public void blockedPermissionsAreReportedFirst() {
        PlaybackViewModel viewModel = newViewModel();
        // A LinkedHashMap fixes the order as denied, then blocked, so the blocked one wins because
        // of its status, not its place in the map.
        java.util.Map<String, PermissionStatus> result = new java.util.LinkedHashMap<>();
        result.put(Manifest.permission.READ_PHONE_STATE, PermissionRefused.denied);
        result.put(Manifest.permission.RECORD_AUDIO, PermissionRefused.blocked);
        // False whenever any permission is refused.
        assertFalse(viewModel.processPermissionsRequest(result));
        // The error is posted as an effect, so the looper runs before it is read.
        idle();
        uimodel.PermissionErrorEvent event = (uimodel.PermissionErrorEvent) viewModel.getEffects().getValue().getContent();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), event.getPermissions());
        assertSame(PermissionRefused.blocked, event.getDenial());
        assertTrue(event.getMessage().contains(app.getString(R.string.track_record_audio)));
    }

    /** Recordings are files in the app's files folder, named once per affirmation. */
    @Test
    public void recordingFileNameIsStable() {
        String path = mine.getRecordingPath();
        // The name is made from filesDir, "AffirmationRecord_", the affirmation's hashCode and a
        // suffix, and ends in ".3gp".
        assertTrue(path.startsWith(ThinkUpApplicationManager.filesDir + "/AffirmationRecord_" + mine.hashCode() + "_"));
        assertTrue(path.endsWith(".3gp"));
        // A second call must give the same path, or a recording would not be found again.
        assertEquals(path, mine.getRecordingPath());
        assertEquals(path.substring(path.lastIndexOf('/') + 1), mine.getRecordingFileName());
    }

    private PlaybackViewModel newViewModel() {
        // The cast fails unless the test application is a ThinkUpApplicationManager.
        ThinkUpApplicationManager manager = (ThinkUpApplicationManager) app;
        return (PlaybackViewModel) new app.base.DependencyFactory(manager, manager.getRouter(), 6).invoke();
    }
}
