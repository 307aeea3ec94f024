/*
 * Collects many unrelated callbacks in one class. Each constructor fixes kind and stores in target
 * the object that later calls work on, such as a consent EnumMap, a SessionTracker, a Toolbar or a
 * billing activity. Methods that switch on kind pick their branch from it, while the rest cast
 * target directly. Calling a method that does not match how the instance was built therefore
 * throws ClassCastException. The session methods share the startNewSession flag in the service
 * prefs: checkSession and startSessionIfForeground set it, and startSession clears it.
 */
package app.util.bridge

import accessibility.ViewCommand
import analyticsevents.AnalyticsEventReceiver
import android.app.ActivityManager
import android.content.Context
import android.media.browse.MediaBrowser
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.service.media.MediaBrowserService
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import breadcrumbs.BreadcrumbSource
import app.affirmation2.ChainedCallback
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zze
import com.google.android.material.behavior.SwipeDismissBehavior
import crashlytics.BreadcrumbLogger
import crashlytics.CrashController
import crashlytics.TaskUtils
import app.analytics.TrackingTask
import crashlytics.UncaughtExceptionTask
import edittext.EditTextController
import fragments.FragmentMenuProvider
import fragments.FragmentRegistry
import fragments.LaunchedResult
import host.HostComponent
import inject.ValueProvider
import measurement.ConsentSource
import measurement.ConsentType
import measurement.MeasurementService
import measurement.SessionTracker
import menu.MenuCallback
import menu.MenuData
import menuhost.MenuItemForwarder
import org.json.JSONException
import org.json.JSONObject
import providers.InstanceSource
import result.ActivityResultData
import result.ResultCallback
import sdk.SdkFlags
import sdk.SdkState
import settings.ServiceConfig
import tools.AppEventLogger
import trace.TraceUtils
import viewcompat.ViewAnimators
import widget.MenuItemClickListener
import wrappers.Dependency
import wrappers.DependencyHolder
import java.util.ArrayList
import java.util.EnumMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException

// Shared handler whose behaviour depends on [kind]; [target] holds the object it works on.
class MultiTypeHandler : MenuItemClickListener, ValueProvider, ResultCallback, MenuCallback, ViewCommand,
    AnalyticsEventReceiver, BreadcrumbSource {
    /**
     * Fixed by the constructor. It is read only by onActivityResult (10), onMenuItemSelected and
     * onMenuModeChange (12), and toString (2).
     */
    val kind: Int;
    /**
     * Mutable because registerBreadcrumbHandler replaces it after construction.
     */
    var target: Any?;

    constructor(value: Any?, type: Int) {
        kind = type
        target = value
    }

    /**
     * Kind 16 opens the named shared preferences in private mode (0), and kind 18 starts with no
     * target. Every other kind gets an empty EnumMap for consent entries.
     */
    constructor(type: Int) {
        kind = type
        when (type) {
            16 -> target = SdkState.getApplicationContext()
                .getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0)

            18 -> target = null
            else -> target = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        }
    }

    constructor(owner: HostComponent, service: MeasurementService) {
        kind = 4
        target = service
    }

    /**
     * Copies m into a new map, so later changes to m do not reach this handler, and changes made
     * here do not reach m.
     */
    constructor(m: EnumMap<ConsentType, ConsentSource>) {
        kind = 2
        target = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java).apply {
            putAll(m)
        }
    }

    constructor(context: Context) {
        kind = 17
        target = AppEventLogger(context, null)
    }

    constructor(context: Context, str: String) {
        kind = 17
        target = AppEventLogger(context, str)
    }

    constructor(text: EditText) {
        kind = 6
        target = EditTextController(text)
    }

    /**
     * Swaps target to the logger. While target is null, onEvent drops every event.
     */
    override fun registerBreadcrumbHandler(handler: BreadcrumbLogger) {
        target = handler
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Registered Firebase Analytics event receiver for breadcrumbs",
                null
            )
        }
    }

    fun getProviderId(): String? {
        // A null target gives null; a target that is not a Bundle throws.
        val credential = target as Bundle? ?: return null
        return credential.getString("com.google.firebase.auth.KEY_PROVIDER_ID")
    }

    override fun perform(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        // When behavior.w(view) is false, the view is left untouched and false is returned.
        if (!behavior.w(view)) {
            return false
        }
        var rtl = 1
        val animators = ViewAnimators.animators
        // A layoutDirection of 1 is View.LAYOUT_DIRECTION_RTL, so rtl is 1 only for right-to-left
        // views.
        if (view.layoutDirection != 1) {
            rtl = 0
        }
        val direction = behavior.e
        // The view moves left by its full width when direction is 0 in RTL or 1 in LTR, and right
        // otherwise. For example, width 300 with direction 0 in LTR shifts it by +300.
        if (direction == 0 && rtl != 0 || direction == 1 && rtl == 0) {
            view.offsetLeftAndRight(-view.width)
        } else {
            view.offsetLeftAndRight(view.width)
        }
        view.alpha = 0.0f
        // The dismiss listener is optional; the view is moved and made transparent whether or not
        // one is set.
        val dismissListener = behavior.b
        if (dismissListener != null) {
            dismissListener.onDismiss(view)
        }
        return true
    }

    fun logEvent(bundle: Bundle, str: String) {
        val sdkState = SdkState
        // When SdkFlags reports disabled, the event is dropped and nothing else happens.
        if (SdkFlags.isEnabled()) {
            val logger = target as AppEventLogger
            logger.logEvent(bundle, str)
        }
    }

    fun handleUncaughtException(
        settings: ServiceConfig,
        thread: Thread,
        throwable: Throwable,
    ) {
        val controller = target as CrashController
        // Locking on the controller makes crashes from several threads run this block one after
        // another.
        synchronized(controller) {
            val message = "Handling uncaught exception \"$throwable\" from thread ${thread.name}"
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            TraceUtils.checkThread()
            val timestamp = System.currentTimeMillis()
            val queue = controller.workers.common
            val exceptionTask = UncaughtExceptionTask(controller, timestamp, throwable, thread, settings)
            // The new task is chained onto queue.tail under the queue lock and then becomes the
            // new tail. It runs only after earlier work appended this way, and later appends wait
            // for it.
            val result = synchronized(queue.lock) {
                val continuation = queue.tail.continueWithTask(queue.executor, ChainedCallback(exceptionTask, 13))
                queue.tail = continuation
                continuation
            }
            try {
                // Blocks the crashing thread until the task finishes. A timeout or any other
                // Exception is only logged, so the method returns normally.
                TaskUtils.await(result)
            } catch (e: TimeoutException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Cannot send reports. Timed out while fetching settings.",
                    null
                )
            } catch (e2: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e2)
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        when (this.kind) {
            10 -> {
                val activityResult = result as ActivityResultData
                val fragmentManager = target as FragmentRegistry
                // pollLast takes the most recently launched entry, so results are matched last-in,
                // first-out, and each entry is consumed once.
                val launchedFragmentInfo = fragmentManager.launchedFragments.pollLast() as LaunchedResult?

                if (launchedFragmentInfo == null) {
                    Log.w(
                        "FragmentManager",
                        "No Activities were started for result for $this"
                    )
                    return
                }

                val fragmentWho = launchedFragmentInfo.who
                // The request code comes from the stored launch record, while the result code and
                // data come from the delivered result.
                when (val activeFragment = fragmentManager.fragmentStore.findActiveFragment(fragmentWho)) {
                    null -> Log.w(
                        "FragmentManager",
                        "Activity result delivered for unknown Fragment $fragmentWho"
                    )

                    else -> activeFragment.onActivityResult(
                        launchedFragmentInfo.requestCode,
                        activityResult.resultCode,
                        activityResult.data
                    )
                }
            }

            else -> {
                // Every kind other than 10 treats target as the billing proxy activity.
                val activity = target as ProxyBillingActivityV2

                result as ActivityResultData
                val intent = result.data
                val responseCode = zze.zzf(intent, "ProxyBillingActivityV2").a
                val resultReceiver = activity.E
                if (resultReceiver != null) {
                    // Forwarding is skipped when activity.E is null; a null intent sends null
                    // extras.
                    resultReceiver.send(responseCode, intent?.extras)
                }
                val resultCode = result.resultCode
                // -1 is Activity.RESULT_OK; any other result code, or a non-zero response code, is
                // reported with both values.
                if (resultCode != -1 || responseCode != 0) {
                    zze.zzl(
                        "ProxyBillingActivityV2",
                        "Alternative billing only dialog finished with resultCode ${resultCode} and billing's responseCode: ${responseCode}"
                    )
                }
                // The activity finishes on every path through this branch, failures included.
                activity.finish()
            }
        }
    }

    override fun onEvent(bundle: Bundle, str: String) {
        val breadcrumbLogger = target as BreadcrumbLogger?
        if (breadcrumbLogger != null) {
            try {
                val bundleToJson = bundleToJson(bundle, str)
                // The breadcrumb is the $A$: prefix followed by the JSON, and its time is measured
                // from core.startTime rather than being wall-clock time.
                val breadcrumb = "\$A\$:$bundleToJson"
                val core = breadcrumbLogger.core
                val elapsed = System.currentTimeMillis() - core.startTime
                core.workers.common.submit(TrackingTask(core, elapsed, breadcrumb, 0))
            } catch (e: JSONException) {
                Log.w(
                    "FirebaseCrashlytics",
                    "Unable to serialize Firebase Analytics event to breadcrumb.",
                    null
                )
            }
        }
    }

    override fun get(): Any {
        // Each call wraps the provided Dependency in a new DependencyHolder; a result of any other
        // type throws.
        val dependency = (target as InstanceSource).get() as Dependency
        return DependencyHolder(dependency)
    }

    override fun onMenuItemSelected(menu: MenuData, item: MenuItem): Boolean {
        return when (kind) {
            12 -> {
                val itemListener = (target as ActionMenuView).I
                var handled = false
                if (itemListener != null) {
                    val toolbar = (itemListener as MenuItemForwarder).target as Toolbar
                    var consumed = false
                    // Fragment menu providers are asked in list order, and the first one that
                    // returns true stops the loop. Only if none does is toolbar.Q asked, and a
                    // null Q counts as false.
                    for (provider in toolbar.O.providers as CopyOnWriteArrayList<*>) {
                        if ((provider as FragmentMenuProvider).manager.handleMenuItem()) {
                            consumed = true
                            break
                        }
                    }
                    if (!consumed) {
                        consumed = toolbar.Q?.onMenuItemClick(item) ?: false
                    }
                    if (consumed) {
                        handled = true
                    }
                }
                handled
            }

            else -> false
        }
    }

    fun sendResult(result: Any?) {
        val result2 = target as MediaBrowserService.Result<Any?>

        // A list is treated as a list of Parcels. Each one is rewound to position 0, read into a
        // MediaItem and recycled, so callers must not reuse them afterwards.
        if (result is List<*>) {
            @Suppress("UNCHECKED_CAST")
            val resultAnyList = result as List<Parcel>

            val list = ArrayList<MediaBrowser.MediaItem>(result.size)

            resultAnyList.forEach { parcel ->
                parcel.setDataPosition(0)
                list.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }

            result2.sendResult(list)
        } else if (result is Parcel) {
            result.setDataPosition(0)
            result2.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(result))
            result.recycle()
        } else {
            // Null or any other type sends a null result.
            result2.sendResult(null)
        }
    }

    override fun onMenuModeChange(menu: MenuData) {
        when (kind) {
            12 -> {
                (target as ActionMenuView).D?.onMenuModeChange(menu)
            }

            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.a.B
                // Providers are told the menu closed only when a.B is null or its overflow is not
                // showing. W receives the mode change either way, when set.
                if (presenter == null || !presenter.isOverflowShowing()) {
                    (toolbar.O.providers as CopyOnWriteArrayList<FragmentMenuProvider>).forEach {
                        it.manager.onMenuClosed()
                    }
                }
                toolbar.W?.apply {
                    onMenuModeChange(menu)
                }
            }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val base = target as ActionBarWrapper
        // Feature id 0 is Window.FEATURE_OPTIONS_PANEL, so the click reaches the window callback
        // as an options-menu selection.
        return base.windowCallback.onMenuItemSelected(0, menuItem)
    }

    fun startSessionIfForeground() {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.host as MeasurementService
        val prefs = service.prefs
        MeasurementService.checkPrefs(prefs)
        // Nothing happens unless the session has timed out at the current time. The start flag is
        // then set even in the background, which leaves the start to a later checkSession.
        if (prefs.isSessionTimedOut(System.currentTimeMillis())) {
            val prefs2 = service.prefs
            MeasurementService.checkPrefs(prefs2)
            prefs2.startNewSession.set(true)
            val processInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(processInfo)
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; only then does a session start
            // right away.
            if (processInfo.importance == 100) {
                val logger = service.logger
                MeasurementService.checkLogger(logger)
                logger.verbose.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    fun isLoggable(): Boolean {
        val service = target as MeasurementService
        val logger = service.logger
        MeasurementService.checkLogger(logger)
        // True when the logger's own tag is enabled at DEBUG level.
        return Log.isLoggable(logger.logTag(), Log.DEBUG)
    }

    fun checkSession(time: Long) {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        tracker.checkInitialized()
        val service = tracker.host as MeasurementService
        val prefs = service.prefs
        MeasurementService.checkPrefs(prefs)
        // On timeout, the start flag is set and the service client is reset. lastActiveTime is
        // then updated in every case before the flag is checked.
        if (prefs.isSessionTimedOut(time)) {
            MeasurementService.checkPrefs(prefs)
            prefs.startNewSession.set(true)
            service.serviceClient().reset()
        }
        MeasurementService.checkPrefs(prefs)
        prefs.lastActiveTime.set(time)
        // The flag may also be left over from startSessionIfForeground or from a disabled
        // startSession, so such a pending session starts on this check.
        if (prefs.startNewSession.get()) {
            startSession(time)
        }
    }

    fun setConsentStatus(
        type: ConsentType,
        status: Int,
    ) {
        // For example, status 30 stores INITIALIZATION, -10 stores MANIFEST, and an unlisted value
        // such as 10 stores UNSET; each call replaces any earlier entry for that type.
        val consentValue = when (status) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        (target as EnumMap<ConsentType, ConsentSource>)[type] = consentValue
    }

    fun setConsent(
        type: ConsentType,
        status: ConsentSource,
    ) {
        (target as EnumMap<ConsentType, ConsentSource>)[type] = status
    }

    override fun toString(): String {
        when (this.kind) {
            2 -> {
                // The result is "1" followed by one consentMarker per ConsentType in declaration
                // order; types missing from the map use UNSET's marker.
                val sb = StringBuilder("1")
                ConsentType.values().forEach { type ->
                    val source = (target as EnumMap<ConsentType, ConsentSource>)[type] ?: ConsentSource.UNSET
                    sb.append(source.consentMarker)
                }
                return sb.toString()
            }
        }
        // All other kinds fall back to the default string from Any.
        return super.toString()
    }

    fun startSession(time: Long) {
        val tracker = target as SessionTracker
        tracker.checkOnWorkerThread()
        val service = tracker.host as MeasurementService
        // When the service is disabled nothing is written, so the start flag stays set and a later
        // checkSession tries again.
        if (service.isEnabled()) {
            val prefs = service.prefs
            MeasurementService.checkPrefs(prefs)
            prefs.lastActiveTime.set(time)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = service.logger
            MeasurementService.checkLogger(logger)
            logger.verbose.logValue(elapsedRealtime, "Session started, time")
            // The session id is time in whole seconds, so a time of 5250 gives 5. It is set as the
            // _sid user property, saved in prefs and sent with the _s event.
            val sessionId = time / 1000
            val sessionIdValue: Long? = sessionId
            val eventLogger = service.eventLogger
            MeasurementService.checkEventLogger(eventLogger)
            eventLogger.setUserProperty(time, sessionIdValue, "auto", "_sid")
            MeasurementService.checkPrefs(prefs)
            prefs.sessionId.set(sessionId)
            // Clearing the flag here keeps checkSession from starting the same session again.
            prefs.startNewSession.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            MeasurementService.checkEventLogger(eventLogger)
            eventLogger.logEvent("auto", "_s", bundle, time)
            val referrer = prefs.referrer.get()
            // The _ssr event is logged only when a referrer is stored; TextUtils.isEmpty is true
            // for both null and empty.
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                MeasurementService.checkEventLogger(eventLogger)
                eventLogger.logEvent("auto", "_ssr", referrerBundle, time)
            }
        }
    }

    companion object {
        /**
         * Builds {"name": str, "parameters": {...}} from every bundle key. For example, a bundle
         * with a=1 and str x gives {"name":"x","parameters":{"a":1}}.
         */
        fun bundleToJson(bundle: Bundle, str: String): String {
            val json1 = JSONObject()
            val json2 = JSONObject()
            for (key in bundle.keySet()) {
                json2.put(key, bundle.get(key))
            }
            json1.put("name", str)
            json1.put("parameters", json2)
            return json1.toString()
        }
    }
}
