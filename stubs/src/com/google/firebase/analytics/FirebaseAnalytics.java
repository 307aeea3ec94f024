// Stand-in for Firebase Analytics (no analytics service here): events are written to the log and
// kept in memory for this process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
    }

    private final List<String> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", name + " " + params);
        events.add(name);
    }

    /** Names of the events logged in this process, oldest first. */
    public List<String> getLoggedEvents() {
        return events;
    }
}
