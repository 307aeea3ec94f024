package media;

import android.app.Application;
import android.content.Context;

/**
 * The app's one holder of media playback state, shared by the player and its controls.
 */
public final class MediaSessionHolder {
    private static MediaSessionHolder instance;
    public final Context context;

    public MediaSessionHolder(Context context) {
        // Keeps the application context, so the holder never keeps an activity alive.
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static synchronized MediaSessionHolder getInstance(Context context) {
        // Returns the most recently constructed holder and creates one only when none exists yet.
        return instance != null ? instance : new MediaSessionHolder(context);
    }

    public static MediaSessionHolder from(Application application) {
        return getInstance(application);
    }
}
