/*
 * Application class that runs the app's startup and holds shared state in static fields that other
 * classes read and write directly, such as the preferences, the editor and the decoded category
 * and background-track caches. onCreate sets up the libraries, opens the ThinkUp-Preferences file,
 * counts launches, restores the cached managers, sends the first sections and categories requests
 * and reads the reminder settings. The preferences and editor must be set before any load or save
 * helper here or in CategoriesManager runs, since those helpers use them without checks. Stored
 * objects are Gson JSON, with Uri fields written as strings.
 */
package com.teltenor.up.manager;

import app.billing.AppServiceContainer;
import app.billing.BillingRepository;
import app.billing.SliderLabelFormatter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.CrashReportingSetup;
import analytics.AnalyticsTracker;
import auth.AuthFlowRunner;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import diagnostics.Diagnostics;
import dispatch.ErrorCallbacks;
import handlers.ResponseHandlers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import logging.AnalyticsLog;
import queues.QueueProvider;
import requests.BodyRequest;
import services.ServiceRegistry;
import timber.log.Timber;

import com.github.terrakok.cicerone.Cicerone;
import com.github.terrakok.cicerone.NavigatorHolder;
import com.github.terrakok.cicerone.Router;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.OkHttp3Downloader;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.teltenor.up.data.datastore.AffirmationCache;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;

import media.MediaSessionHolder;

public class ThinkUpApplicationManager extends Application implements LifecycleObserver {
    public static final AlarmManagerBroadcastReceiver alarmReceiver = new AlarmManagerBroadcastReceiver();
    public static final String categoriesManagerKey;
    public static final String sectionsManagerKey;
    public static final String backgroundTracksManagerKey;
    public static final String firstTimeRecordKey;
    public static ThinkUpApplicationManager instance;
    public static Context appContext;
    /**
     * Decoded categories cache. loadFromPreferences decodes only while it is null, and
     * saveCategoriesManager repoints it after each write.
     */
    public static CategoriesManager categoriesManager;
    /**
     * Decoded background tracks cache; it is null both before loading and when nothing is stored.
     */
    public static PlaylistManager backgroundTracks;
    public static String playListsListenTab;
    public static String filesDir;
    public static SharedPreferences.Editor preferencesEditor;
    public static SharedPreferences preferences;
    public static boolean morningReminderEnabled;
    public static int morningReminderHour;
    public static int morningReminderMinute;
    public static boolean alarmEnabled;
    public static boolean nightReminderEnabled;
    public static int nightReminderHour;
    public static int nightReminderMinute;
    public static final String morningReminderEnabledKey;
    public static final String morningReminderHourKey;
    public static final String morningReminderMinuteKey;
    public static final String alarmEnabledKey;
    public static final String nightReminderEnabledKey;
    public static final String nightReminderHourKey;
    public static final String nightReminderMinuteKey;
    public static final String firstTimeListenTabKey;
    public static final String firstTimeRecordTabKey;
    public static final String firstTimeSelectTabKey;
    public static final String needToShowReviewSolicitationKey;
    public static final String numOfLoginsKey;
    public static final String playListsListenTabKey;
    /**
     * The launch counter wraps to 0 on reaching this value.
     */
    public static final int maxNumOfLogins = 1000;
    public static boolean needToShowReviewSolicitation;
    public static int numOfLogins;
    public static RequestQueue requestQueue = null;
    /**
     * Built on the first getRequestClient call and reused after that.
     */
    public OkHttp3Downloader requestClient;
    // The app's one Cicerone: the router the screens navigate with and the holder the shown
    // activity's navigator is attached to.
    private final Cicerone<Router> cicerone = Cicerone.create();

    static {
        // Key strings are used exactly as written, so changing one makes data stored under the old
        // text unreachable.
        categoriesManagerKey = "categoriesManagerKey";
        sectionsManagerKey = "sectoimsManagerKey";
        backgroundTracksManagerKey = "BackgroundTracksManagerKey";
        firstTimeRecordKey = "isFirstTimeRecordKey";
        morningReminderEnabledKey = "morningReminderEnabledKey";
        morningReminderHourKey = "morningReminderHourKey";
        morningReminderMinuteKey = "morningReminderMinuteKey";
        alarmEnabledKey = "alarmEnabledKey";
        nightReminderEnabledKey = "nightReminderEnabledKey";
        nightReminderHourKey = "nightReminderHourKey";
        nightReminderMinuteKey = "nightReminderMinuteKey";
        firstTimeListenTabKey = "isFirstTimeListenTabKey";
        firstTimeRecordTabKey = "isFirstTimeRecordTabKey";
        firstTimeSelectTabKey = "isFirstTimeSelectTabKey";
        needToShowReviewSolicitationKey = "isNeedToShowReviewSolicitationKey";
        numOfLoginsKey = "numOfLoginsKey";
        playListsListenTabKey = "playListsListenTabKey";
    }

    /**
     * Queues two requests: one for the section map, and one for either the category list
     * (categoryName null) or that category's top affirmations. refresh is passed to the
     * ResultCallback and decides whether the visible list is redrawn.
     */
    public static void loadInitialData(String categoryName, boolean refresh) {
        RequestQueue queue = QueueProvider.get(appContext);
        BodyRequest request = new SectionsRequest(
                new ResponseHandlers(26),
                new ErrorCallbacks(26));
        // Uses the default timeout with zero retries and zero backoff, so each request is sent
        // once and a timeout goes straight to its error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0.0F));
        queue.add(request);
        // The two requests are queued separately and nothing here orders their replies, so a
        // categories reply is filtered against whichever section map is stored when it arrives.
        RequestQueue categoriesQueue = QueueProvider.get(appContext);
        BodyRequest categoriesRequest = new CategoriesRequest(
                new ResultCallback(0, categoryName, refresh),
                new SliderLabelFormatter(15),
                categoryName);
        categoriesRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0.0F));
        categoriesQueue.add(categoriesRequest);
    }

    /**
     * Decodes the tracks stored under backgroundTracksManagerKey once and then serves the cache.
     * Unlike CategoriesManager, it returns null rather than an empty object when nothing is
     * stored, because Gson decodes the empty default to null, so callers must handle null.
     * UriDeserializer is registered so that Uri fields read back from the strings UriSerializer
     * wrote.
     */
    public static PlaylistManager loadBackgroundTracks() {
        if (backgroundTracks == null) {
            com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
            gsonBuilder.registerTypeAdapter(android.net.Uri.class, new UriDeserializer());
            com.google.gson.Gson gson = gsonBuilder.create();
            String backgroundTracksString = preferences.getString(backgroundTracksManagerKey, "");
            if (backgroundTracksString != null) {
                BackgroundTracksTypeToken typeToken = new BackgroundTracksTypeToken();
                Timber.d("Decoding background tracks");
                backgroundTracks = gson.fromJson(backgroundTracksString, typeToken);
            } else {
                backgroundTracks = null;
            }
            // A non-empty string that still decodes to null means the stored tracks no longer fit
            // the class, and it is reported.
            if (backgroundTracksString != null && !backgroundTracksString.isEmpty() && backgroundTracks == null) {
                Diagnostics.recordException(new Exception("Attention!!! You have cache but it is not available. This could be due to the renaming of the fields in [BackgroundTracksManager] classCache json: " + backgroundTracksString));
            }
        }
        return backgroundTracks;
    }

    /**
     * Writes asynchronously with apply and updates the cache at once, so a following load returns
     * this object without decoding.
     */
    public static void saveBackgroundTracks(PlaylistManager manager) {
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.registerTypeAdapter(android.net.Uri.class, new UriSerializer());
        com.google.gson.Gson gson = gsonBuilder.create();
        String json = gson.toJson(manager);
        preferencesEditor.putString(backgroundTracksManagerKey, json);
        preferencesEditor.apply();
        backgroundTracks = manager;
    }

    /**
     * Same pattern with plain Gson; afterwards the cache points to the object passed in.
     */
    public static void saveCategoriesManager(CategoriesManager manager) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(manager);
        preferencesEditor.putString(categoriesManagerKey, json);
        preferencesEditor.apply();
        categoriesManager = manager;
    }

    /**
     * Stores the values only. The alarm flag is true only when both isAlarm and isScheduled are
     * true; for example, isAlarm true with isScheduled false stores alarmEnabled false.
     */
    public static void setMorningReminder(int hour, int minutes, boolean isScheduled, boolean isAlarm) {
        morningReminderEnabled = isScheduled;
        morningReminderHour = hour;
        morningReminderMinute = minutes;
        alarmEnabled = isAlarm && isScheduled;
        preferencesEditor.putBoolean(morningReminderEnabledKey, isScheduled);
        preferencesEditor.putInt(morningReminderHourKey, morningReminderHour);
        preferencesEditor.putInt(morningReminderMinuteKey, morningReminderMinute);
        preferencesEditor.putBoolean(alarmEnabledKey, alarmEnabled);
        preferencesEditor.apply();
    }

    /**
     * Stores the values only. Nothing here reschedules the alarm; in the shown code
     * loadPreferences schedules it at startup.
     */
    public static void setNightReminder(int hour, int minutes, boolean isScheduled) {
        nightReminderEnabled = isScheduled;
        nightReminderHour = hour;
        nightReminderMinute = minutes;
        preferencesEditor.putBoolean(nightReminderEnabledKey, isScheduled);
        preferencesEditor.putInt(nightReminderHourKey, nightReminderHour);
        preferencesEditor.putInt(nightReminderMinuteKey, nightReminderMinute);
        preferencesEditor.apply();
    }

    public Router getRouter() {
        return cicerone.getRouter();
    }

    public NavigatorHolder getNavigatorHolder() {
        return cicerone.getNavigatorHolder();
    }

    /**
     * Wraps one OkHttpClient as a Picasso downloader.
     */
    public final OkHttp3Downloader getRequestClient() {
        if (requestClient == null) {
            okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
            requestClient = new OkHttp3Downloader(
                    httpClient);
        }
        return requestClient;
    }

    /**
     * Fills the reminder fields with defaults when nothing is stored: morning 9:00 off, night
     * 21:00 on, alarm off. Only the night reminder is scheduled here, and only when it is enabled,
     * so a fresh install schedules it at the default time.
     */
    public final void loadPreferences() {
        morningReminderEnabled = preferences.getBoolean(morningReminderEnabledKey, false);
        morningReminderHour = preferences.getInt(morningReminderHourKey, 9);
        morningReminderMinute = preferences.getInt(morningReminderMinuteKey, 0);
        alarmEnabled = preferences.getBoolean(alarmEnabledKey, false);
        nightReminderEnabled = preferences.getBoolean(nightReminderEnabledKey, true);
        nightReminderHour = preferences.getInt(nightReminderHourKey, 21);
        nightReminderMinute = preferences.getInt(nightReminderMinuteKey, 0);
        if (nightReminderEnabled) {
            AlarmManagerBroadcastReceiver.scheduleAlarm(getApplicationContext(), 21, nightReminderHour, nightReminderMinute);
        }
    }

    /**
     * Registered with ProcessLifecycleOwner in onCreate, so these fire when the app as a whole
     * enters the foreground or background, not per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
    }

    /**
     * Everything runs inside one try. A failure logs the exception and skips the remaining steps,
     * which can leave later static fields, such as the preferences, null for the rest of the
     * process.
     */
    @Override
    public final void onCreate() {
        try {
            super.onCreate();
            // Set first because AffirmationCache and the lifecycle observer below use it.
            instance = this;
            AffirmationCache.instance = new AffirmationCache(instance);
            Diagnostics.application = this;
            AuthFlowRunner.start();
            RxJavaPlugins.setErrorHandler(new SliderLabelFormatter(16));
            CrashReportingSetup.init(this);
            AnalyticsTracker.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            AppServiceContainer.initialize(this, ServiceRegistry.billingRepository = new BillingRepository(
                    this, new MediaSessionHolder(this)));
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
            appContext = getApplicationContext();
            filesDir = getApplicationContext().getFilesDir().getAbsolutePath();

            // Opened before any load below, since CategoriesManager and loadBackgroundTracks read
            // through these statics.
            preferences = getSharedPreferences("ThinkUp-Preferences", android.content.Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
            // number of logins
            numOfLogins = preferences.getInt(numOfLoginsKey, 0) + 1;
            // Counts launches: a stored 5 becomes 6, while a stored 999 becomes 1000, equals the
            // limit and is reset to 0 before saving.
            if (numOfLogins == maxNumOfLogins) {
                numOfLogins = 0;
            }
            preferencesEditor.putInt(numOfLoginsKey, numOfLogins);
            preferencesEditor.apply();
            // review solicitation
            needToShowReviewSolicitation = preferences.getBoolean(needToShowReviewSolicitationKey, true);
            // Decodes or creates the categories manager; when nothing is stored, the new empty one
            // becomes the cache here.
            categoriesManager = CategoriesManager.getInstance();
            // null asks for the category list, and false stores the reply without touching any
            // list view.
            loadInitialData(null, false);
            backgroundTracks = loadBackgroundTracks();
            playListsListenTab = preferences.getString(playListsListenTabKey, null);
            preferences.getBoolean(firstTimeRecordKey, true);
            preferences.getBoolean(firstTimeListenTabKey, true);
            preferences.getBoolean(firstTimeRecordTabKey, true);
            preferences.getBoolean(firstTimeSelectTabKey, true);
            loadPreferences();
        } catch (Exception ex) {
            AnalyticsLog.logException(ex);
        }
    }

    /** Records a caught error with crash reporting; where names the place it was caught. */
    public static void logCrashes(String where, Exception ex) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(where, ex));
    }

    /**
     * Records the exception as it is, without a place message.
     */
    public static void logCrashes(Exception ex) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public static String getPlayListsListenTab() {
        return playListsListenTab;
    }

    public static String getInternalBasePath() {
        return filesDir;
    }

    /** The listen settings the settings screen stores (PreferenceStore's file). */
    private static SharedPreferences listenSettings() {
        return new app.billing.PreferenceStore(appContext).getPreferences();
    }

    /**
     * A new PreferenceStore is made on each call; 50 is returned when no value is stored.
     */
    public static int getAffirmationsVolumeSeekBarValue() {
        return listenSettings().getInt("AFFIRMATION_VOLUME_KEY", 50);
    }

    /**
     * Returns 40 when no value is stored.
     */
    public static int getBackgroundVolumeSeekBarValue() {
        return listenSettings().getInt("BACKGROUND_MUSIC_VOLUME_KEY", 40);
    }

    /**
     * Returns false when no value is stored.
     */
    public static boolean getRandomPickValue() {
        return listenSettings().getBoolean("RANDOM_ORDER_ACTIVATED_KAY", false);
    }

    /**
     * Writes a Uri as its string form, which is the text UriDeserializer parses back.
     */
    public static class UriSerializer implements JsonSerializer<android.net.Uri> {
        @Override
        public com.google.gson.JsonElement serialize(android.net.Uri src, java.lang.reflect.Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
            return new com.google.gson.JsonPrimitive(src.toString());
        }
    }

    /**
     * Rebuilds a Uri with Uri.parse from the stored string.
     */
    public static class UriDeserializer implements JsonDeserializer<android.net.Uri> {
        @Override
        public android.net.Uri deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT, com.google.gson.JsonDeserializationContext context) {
            return android.net.Uri.parse(json.getAsString());
        }
    }
}
