package app.billing

/* Imports of the library internals kept in comments below:
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.common.OptionalValue
import app.components.ComponentFactory
import app.components.Qualified
import app.components.runtime.ComponentContainer
import app.connection.ConnectionTimeoutSource
import app.events.EventCallback
import app.firestore.FirestoreUtil
import app.handlers.ResultHandler
import app.inject.InstanceProvider
import app.layout.LayoutParamsHolder
import app.library.AuthApiHolder
import app.library.AuthApiProvider
import app.library.AuthApiSet
import app.logging.AppLog
import app.network.VolleyErrorHandler
import app.reporting.ErrorReporter
import app.rx.ServerConnectionListener
import app.rx.completable.EmptyCompletable
import app.sessions.SessionEvent
import app.sessions.SessionEvents
import app.sessions.SessionEventsHolder
import com.android.volley.VolleyError
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.teltenor.up.domain.model.BillingClientConnectionState.ServerTimeout
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity
import com.teltenor.up.ui.activity.SplashScreen
import io.grpc.StatusException
import io.grpc.StatusRuntimeException
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
*/
import app.common.OptionalValue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import logging.AnalyticsLog
import timber.log.Timber
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Shared callback object; [kind] selects which behaviour each callback runs. */
class SliderLabelFormatter(val kind: Int) : Consumer<Any>, Response.ErrorListener,
        Function<Any, Any>, Action, OnApplyWindowInsetsListener {

    /* Firebase Sessions and server-timeout internals, kept as written and not compiled:
    /**
     * The events holder is not kept. This constructor always yields kind 29.
     */
    constructor(eventsHolder: SessionEventsHolder?) : this(29)

    /**
     * Reports a server timeout whatever the kind.
     */
    override fun subscribe(listener: ServerConnectionListener) {
        listener.onError(ServerTimeout("Connection script timeout"))
    }

    */
    /**
     * Accepts only Throwable values; anything else throws ClassCastException.
     */
    override fun accept(o: Any) {
        Timber.e(o as Throwable)
    }

    override fun apply(o: Any): Any = when (kind) {
        0 -> OptionalValue(null)
        14 -> {
            AnalyticsLog.logError(o as Throwable)
            // The error is reported and replaced by false, so the stream continues with a value
            // instead of failing.
            false
        }
        else -> {
            Completable.complete()
        }
    }

    /* Firebase Storage, Gson constructor, Firebase component and insets internals, kept as written and not compiled:
    override fun b(o: Any?, snapshot: com.google.firebase.storage.b_2?) {
        // This always throws, whatever the kind.
        throw ClassCastException()
    }

    /**
     * Kinds 5 to 12 each pick a container type. Any other kind gets an ArrayDeque.
     */
    override fun construct(): Any = when (kind) {
        5 -> LinkedTreeMap<Any, Any>(true)
        6 -> LinkedHashMap<Any, Any>()
        7 -> TreeMap<Any, Any>()
        8 -> ConcurrentHashMap<Any, Any>()
        9 -> ConcurrentSkipListMap<Any, Any>()
        10 -> ArrayList<Any>()
        11 -> LinkedHashSet<Any>()
        12 -> TreeSet<Any>()
        else -> ArrayDeque<Any>()

    }

    /**
     * Every kind except 17 builds an AuthApiSet around one shared AuthApiHolder.
     */
    override fun create(container: ComponentContainer): Any = when (kind) {
        17 -> FirebaseInstallationsRegistrar.a(container)
        else -> {
            val set = container.setOf(Qualified.unqualified(AuthApiProvider::class.java))
            var holder = AuthApiHolder.instance
            if (holder == null) {
                synchronized(AuthApiHolder::class.java) {
                    // Re-reading the field inside the lock stops two threads from each creating a
                    // holder.
                    holder = AuthApiHolder.instance
                    if (holder == null) {
                        holder = AuthApiHolder(0)
                        AuthApiHolder.instance = holder
                    }
                }
            }
            AuthApiSet(set, holder)
        }
    }

    */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Keeps the view above the bottom insets and passes the same offset to its layout params.
        val b = insets.getInsets(519).bottom

        // The bottom padding is replaced, not added to, so repeated inset dispatches do not pile
        // up.
        v.setPadding(
            v.paddingLeft,
            v.paddingTop,
            v.paddingRight,
            b
        )

        (v.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = b

        // Returning CONSUMED stops these insets from reaching child views.
        return WindowInsetsCompat.CONSUMED
    }
    /* Firebase Storage, Gson constructor and Firebase component internals, kept as written and not compiled:

    override fun get(): Any? {
        // This always throws, whatever the kind.
        throw IllegalStateException()
    }

    */
    override fun onErrorResponse(error: VolleyError) {
        ThinkUpApplicationManager.alarmReceiver
        Timber.e(error)
    }

    override fun run() {
        when (this.kind) {
            18 -> SelecetAffirmitionInCategoryActivity.instance
            else -> Unit
        }
    }
    /* Firestore task-continuation internals, kept as written and not compiled:
    /**
     * For kind 3, gRPC status exceptions are mapped to Firestore exceptions. Any other failure is
     * wrapped with code UNKNOWN.
     */
    override fun then(task: Task<Any?>): Any? = when (this.kind) {
        3 -> {
            when {
                task.isSuccessful -> {
                    task.result as Void?
                }
                else -> {
                    var e = task.exception
                    if (e is StatusException) {
                        e = FirestoreUtil.toFirestoreException(e.status)
                    } else if (e is StatusRuntimeException) {
                        e = FirestoreUtil.toFirestoreException(e.status)
                    }
                    if (e is FirebaseFirestoreException) {
                        throw e
                    }
                    // A failed task with no exception, or one with a null message, throws
                    // NullPointerException here.
                    throw FirebaseFirestoreException(e!!.message!!, FirebaseFirestoreException.Code.UNKNOWN, e)
                }

            }
        }
        else -> {
            when {
                task.isSuccessful -> {
                    val result = task.result as List<*>
                    val res = when {
                        // An empty list gives a null result. Otherwise only the first element is
                        // used and must be a String.
                        result.isEmpty() -> Tasks.forResult<String?>(null)
                        else -> Tasks.forResult(result[0] as String)
                    }
                    res
                }
                else -> Tasks.forException<String>(task.exception!!)
            }
        }
    }
    */
}
