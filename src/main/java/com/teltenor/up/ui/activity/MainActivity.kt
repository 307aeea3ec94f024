/*
 * Hosts the main tabbed screen. On creation it builds the settings view model, stores a Firebase
 * analytics instance in the companion, and may show a rating dialog at most once while the process
 * lives. It then picks the starting tab from an intent extra and makes the status bar transparent
 * so the layout draws under it. Any exception during onCreate is logged rather than thrown. When a
 * new intent reaches the running activity, the pager inside the attached PrimaryFragment moves to
 * the position that HomeTab.instance gives.
 */
package com.teltenor.up.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.lifecycle.ViewModelProvider
import app.affirmation2.MainViewModel
import app.base.BaseActivity
import app.base.DependencyFactory
import app.base.MainLazyProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.MainBinding
import factory.AffirmationViewModelFactory
import logging.AnalyticsLog
import rating.DismissListener
import rating.RateListener
import affirmation.screens.PrimaryFragment
import app.viewmodel.SettingsViewModel
import bindings.TabsBinding
import com.github.terrakok.cicerone.Router
import uimodel.HomeTab

class MainActivity : BaseActivity<MainBinding, MainViewModel>(MainViewModel::class.java) {

    companion object {
        @JvmField
        var analyticsInstance: FirebaseAnalytics? = null

        /**
         * It lives in the companion, so it survives activity recreation such as rotation, and the
         * rating check runs at most once per process.
         */
        private var rateDialogShown: Boolean = false
    }
    private val lazyPrefs = lazy(MainLazyProvider(this, 0))
    val mainViewModel: SettingsViewModel
        get() {
            // Each read builds a new factory, but ViewModelProvider returns the SettingsViewModel
            // already held in this activity's viewModelStore, so the factory only matters on the
            // first read.
            val factory = AffirmationViewModelFactory(application, MainLazyProvider(this, 1))
            return ViewModelProvider(viewModelStore, factory)
                .get(SettingsViewModel::class.java)
        }

    override fun createViewModel(
        manager: ThinkUpApplicationManager,
        router: Router
    ) = AffirmationViewModelFactory(manager, DependencyFactory(manager, router, 0))

    override fun inflateBinding(inflater: LayoutInflater) = MainBinding.inflate(inflater)

    override val toolbarViewId: Int? get() = null

    override fun onCreate(bundle: Bundle?) {
        try {
            // The property is read only for its side effect, which creates the SettingsViewModel
            // before super.onCreate runs.
            mainViewModel
            super.onCreate(bundle)
            analyticsInstance = FirebaseAnalytics.getInstance(this)
            if (!rateDialogShown) {
                rateDialogShown = true
                showRateDialogIfNeeded()
            }

            // The value -1 means the extra is absent or unreadable, and in that case tab 1 is
            // chosen. For example, an extra of 0 selects tab 0, while an intent with no extras
            // makes extras!! throw, the catch keeps -1, and tab 1 is selected.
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
                // LAYOUT_FULLSCREEN together with a transparent status bar colour lets the content
                // draw behind the status bar.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                statusBarColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            AnalyticsLog.logError(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val fragment =
            supportFragmentManager.fragments.firstOrNull { it is PrimaryFragment } as PrimaryFragment?
        fragment?.run {
            val page = HomeTab.instance
            (binding as TabsBinding?)?.pager?.currentItem = page.position
        }
    }

    // Asks for a rating on the 3rd and 7th login, then on every 5th one.
    private fun showRateDialogIfNeeded() {
        if (ThinkUpApplicationManager.needToShowReviewSolicitation) {
            var i = ThinkUpApplicationManager.numOfLogins
            // Worked cases: 3 gives 0 and 7 gives 4, both divisible by 4, so the dialog shows,
            // while 5 gives 2 and returns. Past 7, the counts 12 and 17 leave remainder 0 and show
            // it.
            if (i <= 7) {
                i -= 3
                if (i % 4 != 0) {
                    return
                }
            } else if ((i - 7) % 5 != 0) {
                return
            }
            // The positive button is handled by RateListener and the negative one by
            // DismissListener, and pressing either closes the dialog.
            AlertDialogBuilder(this).run {
                run {
                    setTitle("Hey there!")
                    setMessage("We hope you're enjoying ThinkUp.\nYour feedback and reviews mean the world to us and help other users to discover our app.\nPlease take a moment to rate ThinkUp ⭐⭐⭐⭐⭐\n\nThanks from Dana and Noa ❤")
                    setPositiveButton("Rate ThinkUp", RateListener(this@MainActivity))
                    setNegativeButton("Remind me later", DismissListener())
                }
                create().show()
            }
        }
    }

}
