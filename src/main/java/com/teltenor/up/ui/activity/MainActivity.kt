package com.teltenor.up.ui.activity

import affirmation.AffirmationViewModel
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.base.DependencyFactory
import app.base.MainLazyProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.MainBinding
import dialog.AlertDialogBuilder
import factory.AffirmationViewModelFactory
import logging.AnalyticsLog
import observers.AnalyticsObserver
import observers.SessionObserver
import rating.DismissListener
import rating.RateListener
import affirmation.screens.PrimaryFragment
import startup.AppStartup
import startup.LazyFactory
import store.ViewModelStoreProvider
import tabs.TabDestinations
import viewmodel.PrimaryViewModel

class MainActivity : BaseActivity<PrimaryViewModel, AffirmationViewModelFactory, MainBinding>(PrimaryViewModel::class.java) {

    companion object {
        internal var analyticsInstance: FirebaseAnalytics? = null

        private var rateDialogShown: Boolean = false
    }
    private val analyticsObserver = AnalyticsObserver
    private val sessionObserver = SessionObserver
    private val lazyPrefs = LazyFactory.create(MainLazyProvider(this, 0))
    val mainViewModel: AffirmationViewModel
        get() {
            val factory = AffirmationViewModelFactory(application, MainLazyProvider(this, 1))
            return ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
                .get(AffirmationViewModel::class.java)
        }

    override fun createViewModel(
        manager: ThinkUpApplicationManager,
        factory: ViewModelStoreProvider
    ) = AffirmationViewModelFactory(manager, DependencyFactory(manager, factory, 0))

    override fun inflateBinding(inflater: LayoutInflater) = MainBinding.inflate(inflater)

    override fun getToolbarViewId(): Int? = null

    override fun onCreate(bundle: Bundle?) {
        try {
            mainViewModel
            analyticsObserver.register(this)
            sessionObserver.register(this)
            super.onCreate(bundle)
            analyticsInstance = FirebaseAnalytics.getInstance(this)
            if (!rateDialogShown) {
                rateDialogShown = true
                showRateDialogIfNeeded()
            }
            AppStartup.init(applicationContext)

            var i = -1

            try {
                i = intent.extras!!.getInt("TAB_FRAGMENT_PAGE_POSITION_EXTRA", -1)
            } catch (ignored: Exception) {
            }

            if (i != -1)
                viewModel.selectTab(try {
                    intent.extras!!.getInt("TAB_FRAGMENT_PAGE_POSITION_EXTRA", -1)
                } catch (ignored: Exception) {
                    -1
                })
            else viewModel.selectTab(1)

            val w = window
            w?.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // add these flags to make the status bar transparent
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                statusBarColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            AnalyticsLog.logError(e)
        }
    }

    override fun onDestroy() {
        analyticsObserver.unregister(this)
        sessionObserver.unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val fragment =
            supportFragmentManager.fragments.firstOrNull { it is PrimaryFragment } as PrimaryFragment?
        fragment?.run {
            val page = TabDestinations.defaultTab
            binding?.pager?.currentItem = page.index
        }
    }

    // Asks for a rating on the 3rd and 7th login, then on every 5th one.
    private fun showRateDialogIfNeeded() {
        if (ThinkUpApplicationManager.needToShowReviewSolicitation) {
            var i = ThinkUpApplicationManager.numOfLogins
            if (i <= 7) {
                i -= 3
                if (i % 4 != 0) {
                    return
                }
            } else if ((i - 7) % 5 != 0) {
                return
            }
            AlertDialogBuilder(this).run {
                params.run {
                    title = "Hey there!"
                    message = "We hope you're enjoying ThinkUp.\nYour feedback and reviews mean the world to us and help other users to discover our app.\nPlease take a moment to rate ThinkUp ⭐⭐⭐⭐⭐\n\nThanks from Dana and Noa ❤"
                    positiveText = "Rate ThinkUp"
                    positiveListener = RateListener(this@MainActivity)
                    negativeText = "Remind me later"
                    negativeListener = DismissListener()
                }
                create().show()
            }
        }
    }

}
