package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import affirmation.screens.CategoryListFragment;
import affirmation.screens.PrimaryFragment;
import app.affirmation2.MediaViewModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, its tab host, back handling and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();
    private long reportedBefore;

    @Before
    public void returningUser() throws Exception {
        // Taken first, so only errors reported during this test count against it.
        reportedBefore = DeviceHost.reportedErrors();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ThinkUpApplicationManager.requestQueue = null;
        ThinkUpApplicationManager.categoriesManager = null;
        CategoriesManager.instance = null;
        ConnectivityChecker.instance = null;
        // the rate dialog is asked for once per process
        setRateDialogShown(false);
        DeviceHost.start();
        // With LazyApplication on, this call creates the application before its preferences are
        // written.
        RuntimeEnvironment.getApplication();
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
    }

    @After
    public void stopQueue() {
        DeviceHost.stopRequestQueue();
        // the flow ran without a caught-and-reported error
        assertEquals(String.valueOf(FirebaseCrashlytics.getInstance().getRecordedExceptions()), reportedBefore,
                DeviceHost.reportedErrors());
    }

    @Test
    public void opensOnHomeAndEachBottomNavItemShowsItsTab() throws Exception {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewPager2 pager = tabPager(activity);
        BottomNavigationView bar = bottomNav(activity);
        // Home sits at position 1, and the bar's item ids equal the page positions.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getSelectedItemId());
        Menu menu = bar.getMenu();
        assertEquals(4, menu.size());
        assertEquals("Library", menu.getItem(0).getTitle().toString());
        assertEquals("Home", menu.getItem(1).getTitle().toString());
        assertEquals("Discover", menu.getItem(2).getTitle().toString());
        assertEquals("Profile", menu.getItem(3).getTitle().toString());
        // the started tab host connects the screens' media browser to the player service
        MediaBrowserCompat browser = ((MediaViewModel) tabHost(activity).getViewModel()).getMediaClientRepository().getBrowser();
        // Up to 100 × 20 ms = 2 s for the asynchronous connect.
        for (int i = 0; i < 100 && !browser.isConnected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(browser.isConnected());

        // Visits every tab and ends on 1, so the test finishes on Home.
        for (int tab : new int[]{0, 2, 3, 1}) {
            bar.setSelectedItemId(tab);
            OnboardingTest.layOut(activity);
            assertEquals(tab, pager.getCurrentItem());
            assertTrue("tab " + tab + " is shown", shownPage(activity, tab).isResumed());
        }
        // Discover holds the categories screen
        bar.setSelectedItemId(2);
        OnboardingTest.layOut(activity);
        assertTrue(shownPage(activity, 2) instanceof CategoryListFragment);
        assertNotNull(CategoryListFragment.listView);

        // paging keeps the bar in step
        pager.setCurrentItem(3, false);
        OnboardingTest.layOut(activity);
        assertEquals(3, bar.getSelectedItemId());
    }

    @Test
    public void theTabExtraPicksTheTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TAB_FRAGMENT_PAGE_POSITION_EXTRA", 2);
        MainActivity activity = start(intent);
        assertEquals(2, tabPager(activity).getCurrentItem());
        assertEquals(2, bottomNav(activity).getSelectedItemId());
        assertTrue(shownPage(activity, 2) instanceof CategoryListFragment);
    }

    @Test
    public void backFromAnotherTabReturnsHomeThenBackFromHomeCloses() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = screen.get();
        bottomNav(activity).setSelectedItemId(3);
        OnboardingTest.layOut(activity);
        // the user leaves the app and comes back first
        screen.pause().stop().restart().start().resume();
        OnboardingTest.layOut(activity);
        // Back from a tab other than Home goes to Home and does not close.
        activity.getOnBackPressedDispatcher().onBackPressed();
        OnboardingTest.layOut(activity);
        assertEquals(1, tabPager(activity).getCurrentItem());
        assertEquals(1, bottomNav(activity).getSelectedItemId());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRateDialogShowsOnTheThirdLoginAndOpensTheStorePage() {
        // The login count is static and read when the activity starts.
        ThinkUpApplicationManager.numOfLogins = 3;
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AlertDialog dialog = rateDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.teltenor.up", store.getDataString());
    }

    @Test
    public void theRateDialogSkipsTheFourthLogin() {
        ThinkUpApplicationManager.numOfLogins = 4;
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNull(rateDialog());
    }

    @Test
    public void theRateDialogRuleIsThirdSeventhThenEveryFifthLogin() throws Exception {
        for (int login : new int[]{2, 3, 4, 7, 8, 12, 13, 17}) {
            // Third and seventh login, then every fifth after the seventh: 12, 17, 22…
            boolean expected = login == 3 || login == 7 || login == 12 || login == 17;
            // Both the once-per-process flag and the dialog list are reset, so each login is
            // judged alone.
            setRateDialogShown(false);
            ShadowDialog.reset();
            ThinkUpApplicationManager.numOfLogins = login;
            start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            AlertDialog dialog = rateDialog();
            assertEquals("login " + login, expected, dialog != null && dialog.isShowing());
        }
        // "Remind me later" closes it
        AlertDialog dialog = rateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRateDialogIsAskedForOncePerProcess() {
        ThinkUpApplicationManager.numOfLogins = 3;
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).finish();
        ShadowDialog.reset();
        // The static flag survives the finished activity, so a second start in the process shows
        // no dialog.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNull(rateDialog());
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        OnboardingTest.layOut(activity);
        return activity;
    }

    private static AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is not an AlertDialog.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    static PrimaryFragment tabHost(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof PrimaryFragment);
        return (PrimaryFragment) fragment;
    }

    static ViewPager2 tabPager(MainActivity activity) {
        return tabHost(activity).requireView().findViewById(R.id.tab_pager);
    }

    static BottomNavigationView bottomNav(MainActivity activity) {
        return tabHost(activity).requireView().findViewById(R.id.bottom_nav);
    }

    /** The page the tab pager shows at a position (ViewPager2 tags its pages "f" + position). */
    private static Fragment shownPage(MainActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Fragment page = tabHost(activity).getChildFragmentManager().findFragmentByTag("f" + position);
        assertNotNull("page " + position, page);
        return page;
    }

    private static void setRateDialogShown(boolean shown) throws Exception {
        Field field = MainActivity.class.getDeclaredField("rateDialogShown");
        field.setAccessible(true);
        // The field is static, so no instance is passed.
        field.setBoolean(null, shown);
    }
}
