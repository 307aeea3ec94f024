package com.teltenor.up;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import androidx.media.MediaBrowserServiceCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.PicassoProvider;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.br.PlayerService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

/**
 * What a device gives the app and the Robolectric host does not by itself: the Android key store,
 * the manifest's content providers created when the app starts, and the binding of the manifest's
 * player service for the app's media browser (Robolectric otherwise answers a bind with no binder).
 */
final class DeviceHost {
    private DeviceHost() {
    }

    /**
     * How many errors the app has caught and reported in this process, less failed backend
     * requests: a request of an earlier test class, whose backend stand-in has stopped, may deliver
     * its failure during a later test.
     */
    static long reportedErrors() {
        // Matches on the exception's text, so any error whose description names NoConnectionError
        // is also left out.
        return FirebaseCrashlytics.getInstance().getRecordedExceptions().stream()
                .filter(e -> !String.valueOf(e).contains("NoConnectionError")).count();
    }

    /** Stops the app's Volley queue, a static that outlives each test's application. */
    static void stopRequestQueue() {
        if (ThinkUpApplicationManager.requestQueue != null) {
            // Nulled after stop so the next test starts without the old queue.
            ThinkUpApplicationManager.requestQueue.stop();
            ThinkUpApplicationManager.requestQueue = null;
        }
    }

    static void start() {
        AndroidKeyStoreStandIn.install();
        // Robolectric creates no content providers by itself. The authority must match the
        // manifest's.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.teltenor.up.com.squareup.picasso");
        bindPlayerService();
    }

    /** The service is created on the first bind, as Android does; its own binder answers. */
    private static void bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName player = new ComponentName(app, PlayerService.class);
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(player);
        // The service is created on the first query, as a real bind would do. Later queries reuse
        // it.
        IBinder binder = new Binder() {
            private IBinder service;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (service == null) {
                    // Built with the media browser intent, so onBind returns the browser's binder.
                    service = Robolectric.buildService(PlayerService.class, intent).create().get().onBind(intent);
                }
                return service.queryLocalInterface(descriptor);
            }
        };
        // From now on, Robolectric answers a bind to this component with the binder above.
        shadowOf(app).setComponentNameAndServiceForBindService(player, binder);
    }

    /** Runs the main looper until the condition holds (work also runs on other threads), 10 s at most. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time: 10 000 ms from the call.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Work from other threads posts its results to the main looper, and idling runs them
            // before each check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                // A short sleep gives the other threads time without spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
