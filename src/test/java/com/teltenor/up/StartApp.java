package com.teltenor.up;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.teltenor.up.manager.ThinkUpApplicationManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the manifest's launcher activity with the manifest's
 * Application, as Android does, follows each activity it starts and saves a screenshot of each
 * screen under target/screens. -Dstart.returning=true starts as a returning user (not the first
 * launch). The backend stand-in runs for the length of the start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Started once for the class, so the backend runs for the whole start below.
     */
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();

    @Test
    public void start() throws Exception {
        // the user has allowed the app's exact alarms (SCHEDULE_EXACT_ALARM)
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        DeviceHost.start();
        if (Boolean.getBoolean("start.returning")) {
            ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.teltenor.up", "com.teltenor.up.ui.activity.SplashScreen");
        // Follows at most five screens, and stops sooner once a screen starts no other activity.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Waits up to 50 rounds of 100 ms, about 5 s, for the screen to start another activity
            // or finish. Peek leaves the started intent in place for the read below.
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing(); i++) {
                // The sleep lets work on other threads post back to the main looper before the
                // looper is idled.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // Screen 1 is saved as target/screens/1-SplashScreen.png.
            System.out.println("screen " + screen + ": " + type.getName() + " -> " + save(activity, screen + "-" + type.getSimpleName()));
            // Takes the started intent off the queue, and a null one ends the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    static File save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a root not yet laid out still
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", name + ".png");
        // The path is relative to the working directory, and the folder is made on first use.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
