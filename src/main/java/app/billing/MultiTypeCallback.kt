package app.billing

/* Imports of the library internals kept in comments below:
import S.r0_2
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.storage.LocalStorage
import app.ui.fragment.BottomBarFragment
import app.ui.fragment.ToolbarFragment
import app.affirmation2.BaseViewModel
import app.ui.home.HomeViewModel
import app.ui.home.RefreshTask
import app.viewmodel.CategoryViewModel
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.encoders.EncodingException
import com.google.firebase.storage.StorageRegistrar
import com.teltenor.up.R
import com.teltenor.up.manager.AppManager
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity
import com.teltenor.up.ui.activity.SplashScreen
import com.teltenor.up.ui.activity.WelcomeActivity
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import p.U0_2
*/
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.storage.LocalStorage
import androidx.fragment.app.Fragment
import com.teltenor.up.manager.AppManager
import com.teltenor.up.ui.activity.SplashScreen
import com.teltenor.up.ui.activity.WelcomeActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * One callback object serving several interfaces; [kind] selects which wrapped
 * behaviour an instance performs on [target].
 */
@Suppress("UNCHECKED_CAST")
class MultiTypeCallback(
    val target: Any,
    val kind: Int,
) : Function<Any, Any>,
    Action,
    Consumer<Any>,
    OnApplyWindowInsetsListener {
    /**
     * The cast on each branch fixes the return type expected by the interface the caller sees; a
     * target that returns anything else fails here with ClassCastException rather than later.
     */
    override fun apply(p0: Any): Any {
        return when (kind) {
            0 -> (target as (Any) -> Any?)(p0) as Single<*>
            1 -> (target as (Any) -> Any?)(p0) as Completable
            3 -> (target as (Any) -> Any?)(p0) as Completable
            5 -> (target as (Any) -> Any?).invoke(p0) as Boolean
            6 -> (target as (Any) -> Any?).invoke(p0) as Single<*>
            10 -> (target as (Any) -> Any?)(p0) as Completable
            11 -> (target as (Any) -> Any?).invoke(p0) as Single<*>
            12 -> (target as (Any) -> Any?).invoke(p0) as Completable
            13 -> (target as (Any) -> Any?).invoke(p0) as Single<*>
            else -> (target as (Any) -> Any?).invoke(p0) as Boolean
        }
    }

    /* Gson constructor and Firebase component internals (ObjectConstructor, ComponentFactory), kept as written and not compiled:
    /**
     * Kind 8 builds through a no-arg Constructor; every other kind treats target as a Class and
     * allocates it without running a constructor.
     */
    override fun c(): Any {
        return when (kind) {
            8 -> {
                val constructor = target as Constructor<*>
                try {
                    constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + y5.c_2.b(
                            constructor
                        ) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    // The cause is rethrown instead of the InvocationTargetException so the
                    // constructor's own failure is what the caller sees.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + y5.c_2.b(
                            constructor
                        ) + "' with no args", e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }

            else -> {
                // An instance made this way skips field initialisers, so fields start at zero or
                // null until populated.
                val c: Class<*> = target as Class<*>
                try {
                    com.google.gson.internal.r_2.a.a(c)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + c + "."
                                + " Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Kind 7 defers to StorageRegistrar; otherwise dependencies are pulled from the component
     * container, with target naming the qualified Executor to inject.
     */
    override fun e(p0: b5.o_2): Any {
        return when (kind) {
            7 -> {
                StorageRegistrar.a(
                    target as StorageRegistrar,
                    p0
                )
            }

            else -> {
                d5.d_2(
                    p0.a(Context::class.java) as Context,
                    (p0.a(h4.g_2::class.java) as h4.g_2).f(),
                    p0.b(
                        s4.o_2.a(
                            d5.e_2::class.java
                        )
                    ),
                    p0.e(k5.b_2::class.java),
                    p0.c(
                        target as s4.o_2<*>
                    ) as Executor
                )
            }
        }
    }

    override fun d() {
        (target as e2.b_2).b0()
    }

    */
    /**
     * The inset type mask 519 is passed unchanged on both branches, and WindowInsetsCompat.CONSUMED is returned so the
     * insets count as consumed and do not reach child views.
     */
    override fun onApplyWindowInsets(p0: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return when (kind) {
            // Shifting the view up by the bottom inset keeps it above the system bar without
            // changing its layout size.
            20 -> {
                (target as View).translationY =
                    -windowInsets.getInsets(519).bottom.toFloat()
                WindowInsetsCompat.CONSUMED
            }

            else -> {
                val fragment = target as Fragment
                val bottomInset = windowInsets.getInsets(519).bottom
                // Padding and height grow by the same inset, so the content area keeps its base
                // dimension height; with a zero inset it stays exactly that height.
                p0.setPadding(
                    p0.paddingLeft,
                    p0.paddingTop,
                    p0.paddingRight,
                    bottomInset
                )
                val layoutParams: ViewGroup.LayoutParams = p0.layoutParams
                layoutParams.height =
                    fragment.resources
                        .getDimensionPixelSize(2131166008) + bottomInset
                p0.layoutParams = layoutParams
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /* FirebaseUI credential-linking internals (Task Continuation, kinds 21 and 25), kept as written and not compiled:
    /**
     * Kind 21 links the credential only after a successful sign-in; a failed task is returned as
     * is so its error propagates.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            21 -> {
                if (task.isSuccessful) (task.result as r4.M_2).a.k(target as q4.d_2) else task
            }

            else -> {
                val listener = target as l2.b_2
                val authResult = task.result as r4.M_2
                val credential: q4.d_2? = listener.h
                // With no pending credential the sign-in result passes straight through; otherwise
                // the link finishes before the original result is handed on.
                if (credential == null) {
                    Tasks.forResult(authResult)
                } else {
                    authResult.a.k(credential)
                        .continueWith(Z1.m_2(authResult, 1))
                }
            }
        }
    }

    */
    override fun accept(p0: Any) {
        (target as (Any?) -> Any?).invoke(p0)
    }

    /* A toolbar menu role that no kind the app creates reaches, kept as written and not compiled:
    override fun onMenuItemClick(p0: MenuItem): Boolean {
        val fragment = target as ToolbarFragment
        val itemId = p0.itemId

        when (itemId) {
            R.id.action_sign_out -> {
                fragment.getHostFragment()?.let { root ->
                    (root.getViewModel() as HomeViewModel).signOut()
                }
            }

            R.id.action_refresh -> {
                fragment.getHostFragment()?.let { root ->
                    val viewModel = root.getViewModel() as HomeViewModel
                    val isRefreshing = viewModel.isRefreshing
                    val value = true
                    // Only start a refresh when one is not already running
                    if (isRefreshing.d() != value) {
                        isRefreshing.k(value)
                        val refreshTask = RefreshTask(viewModel, 0)
                        BaseViewModel.execute(
                            viewModel,
                            U6.d_2(refreshTask, 2),
                            false,
                            viewModel::refresh,
                            3
                        )
                    }
                }
            }
        }
        // Always reports the click as handled, including for ids not matched above.
        return true
    }

    */
    override fun run() {
        val suc: SplashScreen = target as SplashScreen
        // Users without a purchase have stored data wiped and settings reset to defaults
        // before onboarding opens; paying users keep theirs.
        if (!BillingManager.getInstance().isPurchased()) {
            val context3 = suc.applicationContext
            LocalStorage.getInstance(context3).clear()
            AppManager.getInstance().update(AppManager.DEFAULT)
        }
        val intent = Intent(suc, WelcomeActivity::class.java)
        suc.startActivity(intent)
        // Finishing the splash screen keeps Back from returning to it.
        suc.finish()
    }
    /* Firebase datatransport's CctTransportBackend HTTP sender, kept as written and not compiled:
    override fun a(request: android.support.v4.media.session.x_2): r2.b_2 {
        val backend = target as r2.c_2
        val url = request.a as URL
        // Log tag is "TRuntime.CctTransportBackend"; level 4 is INFO.
        val concat: String = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(concat, 4)) {
            Log.i(concat, String.format("Making request to: %s", url))
        }
        val httpURLConnection = url.openConnection() as HttpURLConnection
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = backend.g
        httpURLConnection.doOutput = true
        // Redirects are not followed here; 301, 302 and 307 are handed back with their Location so
        // the caller can retry there.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty(
            "User-Agent",
            "datatransport/3.3.0 android/"
        )
        httpURLConnection.setRequestProperty(
            "Content-Encoding",
            "gzip"
        )
        httpURLConnection.setRequestProperty(
            "Content-Type",
            "application/json"
        )
        httpURLConnection.setRequestProperty(
            "Accept-Encoding",
            "gzip"
        )
        val key = request.c as String?
        if (key != null) {
            httpURLConnection.setRequestProperty(
                "X-Goog-Api-Key",
                key
            )
        }
        // The request body is gzip-compressed JSON, matching the Content-Encoding header set
        // above; closing both streams completes the gzip trailer before the response is read.
        try {
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoderBuilder = backend.a
                    val reqBody = request.b as s2.m_2
                    val bufferedWriter =
                        BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val encoderConfig = encoderBuilder.b as Q4.d_2
                    val jsonEncoder = Q4.e_2(
                        bufferedWriter,
                        encoderConfig.a,
                        encoderConfig.b,
                        encoderConfig.c,
                        encoderConfig.d
                    )
                    jsonEncoder.h(reqBody)
                    jsonEncoder.j()
                    jsonEncoder.b.flush()
                }
            }
        } catch (e4: ConnectException) {
            v5.u_2.j(e4, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return r2.b_2(
                500,
                null,
                0L
            )
        } catch (e: UnknownHostException) {
            v5.u_2.j(
                e,
                "CctTransportBackend",
                "Couldn't open connection, returning with 500"
            )
            return r2.b_2(
                500,
                null,
                0L
            )
        } catch (e2: EncodingException) {
            v5.u_2.j(
                e2,
                "CctTransportBackend",
                "Couldn't encode request, returning with 400"
            )
            return r2.b_2(
                400,
                null,
                0L
            )
        } catch (e3: IOException) {
            v5.u_2.j(
                e3,
                "CctTransportBackend",
                "Couldn't encode request, returning with 400"
            )
            return r2.b_2(
                400,
                null,
                0L
            )
        }
        val responseCode: Int = httpURLConnection.responseCode
        val concat2: String = "TRuntime.".plus("CctTransportBackend")
        if (Log.isLoggable(concat2, 4)) {
            Log.i(concat2, String.format("Status Code: %d", responseCode))
        }
        v5.u_2.h(
            httpURLConnection.getHeaderField("Content-Type"),
            "CctTransportBackend",
            "Content-Type: %s"
        )
        v5.u_2.h(
            httpURLConnection.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return r2.b_2(
                responseCode,
                URL(httpURLConnection.getHeaderField("Location")),
                0L
            )
        }
        // Only 200 has a body worth parsing; any other status returns with a zero wait.
        if (responseCode != 200) {
            return r2.b_2(responseCode, null, 0L)
        }
        return httpURLConnection.inputStream.use { inputStream5 ->
            val inputStream4: InputStream =
                if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream5)
                } else {
                    inputStream5
                }
            inputStream4.use { input ->
                val nextRequestWaitMillis =
                    s2.u_2.a(BufferedReader(InputStreamReader(input))).a
                r2.b_2(
                    responseCode,
                    null,
                    nextRequestWaitMillis
                )
            }
        }
    }
    */
}
