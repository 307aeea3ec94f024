package app.billing

import app.common.OptionalValue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function as RxFunction
import logging.AnalyticsLog
import timber.log.Timber

/** Shared callback object; [kind] selects which behaviour each callback runs. */
class SliderLabelFormatter(val kind: Int) : Consumer<Any>, Response.ErrorListener,
        RxFunction<Any, Any>, Action {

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
}
