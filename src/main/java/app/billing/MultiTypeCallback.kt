package app.billing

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

    override fun accept(p0: Any) {
        (target as (Any?) -> Any?).invoke(p0)
    }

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
}
