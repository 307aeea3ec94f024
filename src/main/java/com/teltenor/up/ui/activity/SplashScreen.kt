/*
 * Shows a splash layout, using a first-launch variant when the IsFirstTimeLaunch preference is
 * set, and then starts startup loading in the background. loadStartupData turns a remote flow into
 * a Completable, follows it with a read of all preferences, runs the chain on the io scheduler,
 * and delivers the result on the main thread, where MultiTypeCallback runs on completion. The
 * subscription is kept in disposable and disposed in onDestroy. If layout setup fails, onCreate
 * logs the error and returns before loading starts; an error while starting the load is also
 * logged.
 */
package com.teltenor.up.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.billing.AppServiceContainer
import app.billing.MultiTypeCallback
import app.billing.SliderLabelFormatter
import app.reactive.ConsumerSubscriber
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AnalyticsLog
import prefs.PreferencesHolder
import support.VectorDrawableSupport

class SplashScreen : Activity() {
    /**
     * Holds the running subscription so onDestroy can cancel it; it is null before loading starts
     * and after the activity is destroyed.
     */
    private var disposable: ConsumerSubscriber? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        VectorDrawableSupport.initialize()
        try {
            super.onCreate(savedInstanceState)
            // The preference defaults to true, so a device where it was never written gets the
            // first-launch layout, and the same check guards the font change below.
            val id =
                if (ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true)) R.layout.splash_activity_first_time_launch else R.layout.splash_activity
            setContentView(id)
            if (ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true)) {
                val view = findViewById<TextView>(R.id.texty)!!
                view.typeface = ResourcesCompat.getFont(this, R.font.bebas_neue)
            }
        } catch (e: Exception) {
            AnalyticsLog.logError(e)
            return
        }

        try {
            loadStartupData(MultiTypeCallback(this, 19))
        } catch (e: Exception) {
            AnalyticsLog.logError(e)
        }
    }

    private fun loadStartupData(splashScreenDataCallback: MultiTypeCallback) {
        val remoteFlow = AppServiceContainer.getInstance2().createRemoteFlow()
        @Suppress("UNCHECKED_CAST")
        val mapped = remoteFlow.flatMapCompletable(SliderLabelFormatter(19) as Function<Any, Completable>)
        val preferencesHolder = PreferencesHolder(applicationContext)
        // The preference read runs only after the remote step completes, and like that step it
        // runs on the io scheduler set below.
        val completable = mapped.andThen(Completable.fromAction { preferencesHolder.preferences.all })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = ConsumerSubscriber(SliderLabelFormatter(16), SliderLabelFormatter(20))
        try {
            // Because observeOn comes before it, doOnComplete runs the callback on the main
            // thread, just ahead of the subscriber's own completion handler.
            completable.doOnComplete(splashScreenDataCallback).subscribe(disposable)
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
            // Any other failure leaves here wrapped in a NullPointerException.
            val wrapped = NullPointerException("Actually not, but can't pass out an exception otherwise...")
            wrapped.initCause(e)
            throw wrapped
        }

        // The subscription is stored only after subscribe returns without throwing, so a failed
        // start leaves the field null and onDestroy skips disposal.
        this.disposable = disposable
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null

        super.onDestroy()
    }
}
