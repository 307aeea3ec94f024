/*
 * Routes a Play Services task completion to one of several handlers; the kind, fixed at
 * construction, picks the handler. Kind 0 reports the result of a delete to its emitter, and kind
 * 2 parses receipts from a loaded document. Kind 1 reads a credential response, and any other kind
 * handles the result of a credential save.
 */
package app.billing

import android.util.Log
import app.model.Receipt
import app.util.ValueWrapper
import com.firebase.ui.auth.FirebaseUiException
import com.firebase.ui.auth.data.model.PendingIntentRequiredException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.internal.auth_api.zbe
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.teltenor.up.data.datastore.ReceiptsDataStore
import com.teltenor.up.utils.exception.FirestoreException

@Suppress("UNCHECKED_CAST")
class TaskResultListener private constructor(val kind: Int, val target: Any) : OnCompleteListener<Any?> {

  constructor(emitter: U6.c_2, repository: FirestoreRepository) : this(0, emitter)

  constructor(dataStore: ReceiptsDataStore, emitter: Y6.a_2<Any?>) : this(2, emitter)

  /**
   * The kind passes through unchanged; onComplete casts viewModel to Z1.n_2 for kind 1 and to
   * n2.a_2 for any kind other than 0 and 2.
   */
  constructor(viewModel: j2.a_2, kind: Int) : this(kind, viewModel)

  override fun onComplete(task: Task<Any?>) {
    when (kind) {
      0 -> {
        val s = target as U6.c_2
        if (task.isSuccessful) {
          s.a()
        } else {
          val exception: Exception? = task.exception
          // A failed task with no exception still yields UnableToDeleteData, just without a cause.
          val error = exception?.let { FirestoreException.UnableToDeleteData(exception) } ?: FirestoreException.UnableToDeleteData()
          s.b(error)
        }
      }
      1 -> {
        val credentialViewModel = target as Z1.n_2
        try {
          // getResult rethrows a failure as ApiException; ResolvableApiException is caught first
          // because it is the more specific subtype.
          val response = task.getResult(ApiException::class.java) as K2.b_2<*>
          credentialViewModel.i((response.a as zbe).credential)
        } catch (e: ResolvableApiException) {
          // Status code 6 means the user has to resolve the request first
          if (e.statusCode == 6) {
            credentialViewModel.f(Y1.e_2.a(PendingIntentRequiredException(101, e.status.c)))
          } else {
            credentialViewModel.k()
          }
        } catch (e: ApiException) {
          credentialViewModel.k()
        }
      }
      2 -> {
        val s = target as Y6.a_2<Any?>
        if (task.isSuccessful) {
          val snapshot = task.result as T4.g_2?
          val receipts: Iterable<Receipt> = if (snapshot == null) {
            emptyList()
          } else {
            // A missing or non-map "receipts" field counts as empty. Each entry with a non-null
            // value becomes Receipt(key, value.toString()), and null values are skipped. For
            // example, {"forlife": "x", "a": null} yields one receipt.
            val receiptsField = snapshot.a("receipts")
            val mapClass: Map<*, *> = (receiptsField as? Map<*, *>) ?: emptyMap<Any?, Any?>()
            val parsed = ArrayList<Receipt>()
            for (entry in mapClass.entries) {
              val element = entry.value
              val mName: String? = element?.toString()
              val receipt = mName?.let { Receipt(entry.key as String, it) }
              if (receipt != null) {
                parsed.add(receipt)
              }
            }
            parsed
          }
          // When no receipt has the id "forlife", a ValueWrapper holding null is still passed on.
          val doc = receipts.firstOrNull { it.id == "forlife" }
          s.b(ValueWrapper(doc))
        } else {
          val exception: Exception? = task.exception
          val error = exception?.let { FirestoreException.UnableToLoadData(exception) } ?: FirestoreException.UnableToLoadData()
          s.a(error)
        }
      }
      else -> {
        val t = target as n2.a_2
        if (task.isSuccessful) {
          t.f(Y1.e_2.c(t.h))
        } else if (task.exception is ResolvableApiException) {
          val resolvableException = task.exception as ResolvableApiException
          // Request code 100 is used here, whereas kind 1 uses 101.
          t.f(Y1.e_2.a(PendingIntentRequiredException(100, resolvableException.status.c)))
        } else {
          Log.w(
                  "SmartLockViewModel",
                  "Non-resolvable exception: ${task.exception}")
          // This also covers a failed task whose exception is null.
          val error = FirebaseUiException(0, "Error when saving credential.", task.exception)
          t.f(Y1.e_2.a(error))
        }
      }
    }
  }
}
