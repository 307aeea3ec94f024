package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.SplashScreen;
import com.teltenor.up.ui.activity.WelcomeActivity;

import java.util.Calendar;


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

/** The application's start-up and the splash screen, as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();

    @Before
    public void freshInstall() {
        // the user has allowed the app's exact alarms (SCHEDULE_EXACT_ALARM)
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // app statics outlive a test's application; the start builds its request queue anew and
        // reports afresh
        ThinkUpApplicationManager.requestQueue = null;
        // Recorded exceptions are shared across tests. Clearing them lets the empty check below
        // see only this start.
        FirebaseCrashlytics.getInstance().getRecordedExceptions().clear();
    }

    @Test
    public void firstLaunchStartsUpAndOpensOnboarding() throws Exception {
        // Under the lazy application the app is created on this first call. So its onCreate runs
        // here, after the statics above were reset.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ThinkUpApplicationManager);
        // onCreate ran to its end: nothing was caught and reported, the login counter is stored,
        // the sections and categories requests were queued and the night reminder is set for 21:00
        assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().isEmpty());
        assertEquals(1, ThinkUpApplicationManager.preferences.getInt(ThinkUpApplicationManager.numOfLoginsKey, 0));
        // The expected 3 follows from the requests onCreate queues, so one more or fewer there
        // changes it.
        assertEquals(3, ThinkUpApplicationManager.requestQueue.getSequenceNumber());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The hour and minute are read in the JVM's default time zone.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView title = splash.findViewById(R.id.texty);
        assertNotNull(title.getTypeface());
        Intent next = null;
        // Polls up to 50 rounds of 100 ms, about 5 s, for the splash screen to start its next
        // activity.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserSeesThePlainSplash() {
        // Called for its effect: it creates the app, so onCreate has run before the static editor
        // is used.
        RuntimeEnvironment.getApplication();
        // Written before the splash screen is built, so the screen sees a returning user.
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The returning user's splash layout has no title view.
        assertNull(splash.findViewById(R.id.texty));
    }
}
