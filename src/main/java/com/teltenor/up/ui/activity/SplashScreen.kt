package com.teltenor.up.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.billing.AppServiceContainer
import app.billing.MultiTypeCallback
import app.billing.SliderLabelFormatter
import com.teltenor.up.R
import com.teltenor.up.manager.ThinkUpApplicationManager
import disposal.Disposables
import errors.ErrorLogger
import logging.AnalyticsLog
import mainthread.MainSchedulers
import operators.Chain
import operators.Deferred
import operators.SubscribeWrapper
import prefs.PreferencesHolder
import reporting.CrashReporter
import schedulers.IoSchedulers
import subscribers.ConsumerSubscriber
import support.BridgeUtils

class SplashScreen : Activity() {
    private var disposable: ConsumerSubscriber? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        BridgeUtils.initialize()
        try {
            super.onCreate(savedInstanceState)
            val id =
                if (ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true)) R.layout.splash_activity_first_time_launch else R.layout.splash_activity
            setContentView(id)
            if (ThinkUpApplicationManager.preferences.getBoolean("IsFirstTimeLaunch", true)) {
                val view = findViewById<TextView>(R.id.texty)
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
        val mapped = Chain(3, remoteFlow, SliderLabelFormatter(19))
        val preferencesHolder = PreferencesHolder(applicationContext)
        val completable = Chain(0, mapped, Deferred(preferencesHolder, 2))
            .subscribeOn(IoSchedulers.io)
            .observeOn(MainSchedulers.main())
        val disposable = ConsumerSubscriber(SliderLabelFormatter(16), SliderLabelFormatter(20))
        try {
            completable.subscribe(SubscribeWrapper(disposable, splashScreenDataCallback))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            ErrorLogger.check(e)
            CrashReporter.report(e)
            // Any other failure leaves here wrapped in a NullPointerException.
            val wrapped = NullPointerException("Actually not, but can't pass out an exception otherwise...")
            wrapped.initCause(e)
            throw wrapped
        }

        this.disposable = disposable
    }

    override fun onDestroy() {
        disposable?.let { Disposables.dispose(it) }
        disposable = null

        super.onDestroy()
    }
}
