/*
 * Runs one of three jobs, chosen by kind, and casts the five generic constructor arguments to
 * whatever that job expects. Kind 0 downloads a JSON document from a URL, stores the value for a
 * key id in a shared ObjectRef and wakes a thread waiting on a Condition. Kind 1 blocks until a
 * TaskCompletionSource's task finishes and passes the TokenResponse to the repository. Kind 2,
 * built by the secondary constructor, runs a Block inside an optional trace section and reports
 * success or failure to two receivers.
 */
package app.security

import E4.PlaylistRepository
import G4.ServiceConfig
import U4.TokenResponse
import a.TraceUtils
import android.content.Context
import android.os.Trace
import android.util.Log
import androidx.lifecycle.D_2
import b1.AuthResult
import b1.EmptyResult
import b1.FailureResult
import b5.ErrorCallback
import v7.Block
import x.Callback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutionException
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class KeyFetchTask(val subject: Any, val result: Any, val key: Any, val lock: Any, val condition: Any, val kind: Int) : Runnable {

    /**
     * The arguments are reordered: block goes into result and the label into key, which is where
     * the else branch casts them.
     */
    constructor(subject: AuthResult, key: String, block: Block, lock: D_2, condition: Callback) : this(subject, block, key, lock, condition, 2)

    override fun run() {
        when (kind) {
            0 -> {
                val url = subject as URL
                val ref = result as Ref.ObjectRef<String?>
                val kid = key as String
                val lk = lock as ReentrantLock
                val cond = condition as Condition
                val connection = url.openConnection() as HttpURLConnection
                try {
                    try {
                        val text = connection.inputStream.bufferedReader().readText()
                        connection.inputStream.close()
                        // optString always returns a string, so the ref is set whenever the body
                        // parses, even if the id is absent.
                        ref.element = JSONObject(text).optString(kid)
                    } catch (e: Exception) {
                        // On any read or parse failure the ref keeps its earlier value and only a
                        // debug log is written.
                        Log.d(PublicKeyUtils::class.java.name, e.message ?: "Error getting public key")
                    }
                } finally {
                    connection.disconnect()
                    // The signal sits in finally so the waiting thread wakes on both success and
                    // error. The lock is held around it because Condition requires that.
                    lk.lock()
                    try {
                        cond.signal()
                    } finally {
                        lk.unlock()
                    }
                }
            }
            1 -> {
                val repo = subject as PlaylistRepository
                val tcs = result as TaskCompletionSource<*>
                val context = key as Context
                val config = lock as ServiceConfig
                val errorCb = condition as ErrorCallback
                try {
                    // Tasks.await blocks the current thread until the task completes, so this job
                    // has to run off the main thread.
                    val response = Tasks.await(tcs.task) as TokenResponse
                    repo.handleResponse(context, response, config, errorCb)
                } catch (e: InterruptedException) {
                    // Interruption and task failure both escape run as RuntimeException, and the
                    // repository is not called.
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                }
            }
            else -> {
                val block = result as Block
                val label = key as String
                val target = lock as D_2
                val callback = condition as Callback
                // The flag is read once so beginSection and endSection always pair up, even if
                // tracing is toggled mid-run.
                val traced = TraceUtils.isEnabled()
                try {
                    if (traced) {
                        Trace.beginSection(TraceUtils.sectionLabel(label))
                    }
                    try {
                        block.invoke()
                        val success: EmptyResult = AuthResult.SUCCESS
                        // The same success value goes to target and to the callback, in that
                        // order.
                        target.i(success)
                        callback.onSuccess(success)
                    } catch (e: Throwable) {
                        target.i(FailureResult(e))
                        callback.onFailure(e)
                    }
                } finally {
                    if (traced) {
                        Trace.endSection()
                    }
                }
            }
        }
    }
}
