package queues;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teltenor.up.manager.ThinkUpApplicationManager;

/**
 * Hands out the app's one Volley request queue, created on first use.
 */
public final class QueueProvider {
    private QueueProvider() {
    }

    /**
     * Synchronized, so two simultaneous first calls cannot create two queues.
     */
    public static synchronized RequestQueue get(Context context) {
        if (ThinkUpApplicationManager.requestQueue == null) {
            // The application context keeps the long-lived queue from holding an activity.
            ThinkUpApplicationManager.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return ThinkUpApplicationManager.requestQueue;
    }
}
