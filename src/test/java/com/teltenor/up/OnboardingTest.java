package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.affirmation3.Goal;
import app.affirmation3.GoalPresets;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.MainActivity;
import com.teltenor.up.ui.activity.SplashScreen;
import com.teltenor.up.ui.activity.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** From the splash through the onboarding slides and goals to the main screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnboardingTest {
    /**
     * One backend is shared by every test in this class.
     */
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();
    private long reportedBefore;

    @Before
    public void freshInstall() {
        // Baseline taken before the app starts, so the check in clearGoals counts only errors
        // reported during this test.
        reportedBefore = DeviceHost.reportedErrors();
        // app statics outlive a test's application: each start builds them anew
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ThinkUpApplicationManager.requestQueue = null;
        ThinkUpApplicationManager.categoriesManager = null;
        CategoriesManager.instance = null;
        ConnectivityChecker.instance = null;
        // Must come after the statics are cleared, so this start builds them from scratch.
        DeviceHost.start();
    }

    @After
    public void clearGoals() {
        // the goal presets are shared objects: their choice must not reach another test
        for (Object goal : GoalPresets.all) {
            ((Goal) goal).setSelected(false);
        }
        // Runs before the error check, because a failing assertEquals would skip anything after
        // it.
        DeviceHost.stopRequestQueue();
        // the flow ran without a caught-and-reported error
        assertEquals(String.valueOf(FirebaseCrashlytics.getInstance().getRecordedExceptions()), reportedBefore,
                DeviceHost.reportedErrors());
    }

    @Test
    public void choosingTwoGoalsAndFinishingOpensTheMainScreenWithTheGoalsSaved() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash opens the next screen only after its own work, so this polls instead of
        // checking once.
        Intent next = waitForStart(splash);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // There are three slides, so two taps on next reach index 2, the goals page.
        assertEquals(3, pager.getAdapter().getCount());
        welcome.findViewById(R.id.btn_next).performClick();
        welcome.findViewById(R.id.btn_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Reaching the last slide does not end onboarding; only the next tap there does.
        assertFalse(welcome.isFinishing());

        // the goals page lists the goal choices; a tap on a row picks it
        RecyclerView goals = welcome.goalsPageView.findViewById(R.id.goals_list_view);
        // findViewHolderForAdapterPosition returns null until the list has been measured and laid
        // out.
        layOut(welcome);
        assertEquals(7, goals.getAdapter().getItemCount());
        // Rows 1 and 3 are tapped in that order, and the saved names below keep that order.
        goals.findViewHolderForAdapterPosition(1).itemView.performClick();
        goals.findViewHolderForAdapterPosition(3).itemView.performClick();
        // a picked row is drawn in the primary colour, its text in white so it stays readable
        layOut(welcome);
        android.widget.TextView picked = (android.widget.TextView) goals.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(welcome.getColor(R.color.colorWhite), picked.getCurrentTextColor());
        welcome.findViewById(R.id.btn_next).performClick();

        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The default is true, so false here means onboarding wrote the flag.
        assertFalse(ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true));
        assertTrue(FirebaseAnalytics.getInstance(welcome).getLoggedEvents().contains("welcome_screen_2_goals"));
        assertEquals(List.of("Relieve stress and relax", "Increase motivation or self-esteem"),
                names(CategoriesManager.getInstance().getSelectedCategories()));

        // the goals are stored: a restart reads them back
        CategoriesManager.instance = null;
        ThinkUpApplicationManager.categoriesManager = null;
        assertEquals(List.of("Relieve stress and relax", "Increase motivation or self-esteem"),
                names(CategoriesManager.getInstance().getSelectedCategories()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        layOut(activity);
        // The main screen opens on tab index 1.
        assertEquals(1, MainScreenTest.tabPager(activity).getCurrentItem());
    }

    @Test
    public void skippingOnTheFirstSlideEndsOnboardingWithoutGoals() {
        // With lazy loading on, the application exists only once something asks for it; this
        // creates it before preferences are read.
        RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true));
        // Empty only because clearGoals unselects the shared presets after every test.
        assertTrue(CategoriesManager.getInstance().getSelectedCategories().isEmpty());
    }

    @Test
    public void aSecondStartGoesFromTheSplashToTheMainScreen() throws Exception {
        RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the splash already reads false.
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = waitForStart(splash);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // not the first launch: onboarding hands over at once
        assertTrue(welcome.isFinishing());
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        layOut(activity);
        assertEquals(1, MainScreenTest.tabPager(activity).getCurrentItem());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s in all, and fails with a message if nothing was
     * started.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            // The real sleep lets work off the main thread go on; idling then runs whatever it
            // posted to the main looper.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing was started", next);
        return next;
    }

    /**
     * Idles 100 ms, lays the window out at 1080×1920, then idles again so work posted during
     * layout also runs.
     */
    static void layOut(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.getWindow().getDecorView().measure(
                android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Every element must be a Goal; anything else throws ClassCastException.
     */
    private static List<String> names(List<?> goals) {
        List<String> names = new ArrayList<>();
        for (Object goal : goals) {
            names.add(((Goal) goal).getName());
        }
        return names;
    }
}
