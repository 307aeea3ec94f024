/*
 * Routes observed values from HomeFragment's streams, by a fixed index, to one of eight screen
 * updates: showing dialogs, filling and setting up the affirmation pager, updating the record and
 * play/stop controls, locking swipes, and passing edited text to the current page. Each index
 * expects one value type and casts to it, so a null or mismatched value throws. View work goes
 * through target.recordBinding and is skipped when that binding is null. Each index also maps to a
 * named function reference, and equality and hashing rest on that reference.
 */
package affirmation.screens

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.adapters.AffirmationPagerAdapter
import app.affirmation2.PlaybackViewModel
import app.coroutine.Callback
import app.dialogs.EditAffirmationDialogFragment
import app.dialogs.EditHashtagsDialogFragment
import androidx.viewpager2.widget.MarginPageTransformer
import app.util.ViewUtils
import com.teltenor.up.ui.model.PlayStopAffirmationControllerUi
import com.teltenor.up.ui.model.RecordAffirmationControllerUi
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * target supplies the binding, arguments, adapter, callback and view model; index picks the
 * branch, and any index outside 0 to 6 falls to the text-forwarding branch.
 */
internal class CallbackDispatcher(private val target: HomeFragment, private val index: Int) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        when (index) {
            0 -> target.showMessageDialog(value as String)
            1 -> {
                // An empty list hides the pager and stops there; a non-empty one shows it and
                // attaches the adapter.
                val pages = value as List<*>
                target.recordBinding?.let {
                    ViewUtils.setGone(it.viewPager, pages.isEmpty())
                }
                if (pages.isNotEmpty()) {
                    // The adapter is built from the first non-empty list only; later emissions
                    // reattach that same instance.
                    if (target.pagerAdapter == null) {
                        target.pagerAdapter = AffirmationPagerAdapter(target, pages)
                    }
                    target.recordBinding?.let {
                        val viewPager = it.viewPager
                        viewPager.adapter = target.pagerAdapter
                        // Unregistered first, so repeated emissions keep one registration.
                        viewPager.unregisterOnPageChangeCallback(target.pageChangeCallback)
                        viewPager.registerOnPageChangeCallback(target.pageChangeCallback)
                        // This limit is also the smooth-scroll threshold below: with 3, a saved
                        // position of 5 scrolls smoothly, while 2, or a missing argument read as
                        // 0, jumps straight there.
                        viewPager.offscreenPageLimit = 3
                        val position = target.arguments?.getInt("AFFIRMATION_POSITION_KEY") ?: 0
                        // Smooth scrolling only when the saved position lies beyond the offscreen page limit
                        viewPager.setCurrentItem(position, position > viewPager.offscreenPageLimit)
                        viewPager.setPageTransformer(MarginPageTransformer(15))
                    }
                }
            }
            2 -> {
                // A hidden controller collapses the record group, but the icon and text are set
                // either way.
                val controller = value as RecordAffirmationControllerUi
                target.recordBinding?.let {
                    ViewUtils.setGone(it.recordGrope, !controller.isVisible)
                    it.recordButton.setIconResource(controller.iconRes)
                    it.recordText.setText(controller.text)
                }
            }
            3 -> {
                // Same pattern as the record control, applied to the play/pause group.
                val controller = value as PlayStopAffirmationControllerUi
                target.recordBinding?.let {
                    ViewUtils.setGone(it.playPauseGrope, !controller.isVisible)
                    it.playPauseButton.setIconResource(controller.iconRes)
                    it.playPauseText.setText(controller.text)
                }
            }
            4 -> {
                // The flag drives ViewPager2's own input switch and a new SwipeLockTouchListener,
                // which replaces the earlier one on each emission.
                val enabled = value as Boolean
                target.recordBinding?.viewPager?.isUserInputEnabled = enabled
                target.recordBinding?.viewPager?.setOnTouchListener(SwipeLockTouchListener(enabled, target))
            }
            5 -> {
                val text = value as String
                val fragmentManager = target.parentFragmentManager
                val dialog = EditHashtagsDialogFragment()
                // onSave is bound to recordViewModel's saveHashtags(String); the starting text
                // travels in the dialog's arguments.
                dialog.onSave = Callback(1, target.recordViewModel, PlaybackViewModel::class.java, "saveHashtags", "saveHashtags(Ljava/lang/String;)V", 0, 12)
                dialog.arguments = bundleOf("INITIAL_TEXT_KEY" to text)
                dialog.show(fragmentManager, "EditHashtagsDialogFragmentTAG")
            }
            6 -> {
                val text = value as String
                val fragmentManager = target.parentFragmentManager
                val dialog = EditAffirmationDialogFragment()
                // Same wiring as the hashtags dialog, bound to saveAffirmationText(String).
                dialog.onSave = Callback(1, target.recordViewModel, PlaybackViewModel::class.java, "saveAffirmationText", "saveAffirmationText(Ljava/lang/String;)V", 0, 11)
                dialog.arguments = bundleOf("INITIAL_TEXT_KEY" to text)
                dialog.show(fragmentManager, "EditAffirmationDialogFragmentTAG")
            }
            else -> {
                // The text reaches a page only when an adapter exists and its current fragment is
                // an AffirmationPageFragment; otherwise it is dropped.
                val text = value as String
                (target.pagerAdapter?.currentFragment() as? AffirmationPageFragment)
                    ?.updateAffirmationText(text)
            }
        }
    }

    /**
     * Names the HomeFragment method, bound to target, that each index stands for; equals relies on
     * these references.
     */
    override fun getFunctionDelegate(): Function<*> = when (index) {
        0 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "showFirstTimeRecordDialog",
            "showFirstTimeRecordDialog(Ljava/lang/String;)V", 0
        )
        1 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "renderAffirmationPages",
            "renderAffirmationPages(Ljava/util/List;)V", 0
        )
        2 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "updateRecordController",
            "updateRecordController(Lcom/teltenor/up/ui/model/RecordAffirmationControllerUi;)V", 0
        )
        3 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "updatePlayStopController",
            "updatePlayStopController(Lcom/teltenor/up/ui/model/PlayStopAffirmationControllerUi;)V", 0
        )
        4 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "changeSwipeNavigationAvailability",
            "changeSwipeNavigationAvailability(Z)V", 0
        )
        5 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "showEditHashtagsDialog",
            "showEditHashtagsDialog(Ljava/lang/String;)V", 0
        )
        6 -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "showEditAffirmationDialog",
            "showEditAffirmationDialog(Ljava/lang/String;)V", 0
        )
        else -> FunctionReferenceImpl(
            1, target, HomeFragment::class.java, "notifyAffirmationTextChanged",
            "notifyAffirmationTextChanged(Ljava/lang/String;)V", 0
        )
    }

    /**
     * Kotlin's bound function references compare receiver, owner, name and signature, so two
     * dispatchers with the same target and index compare equal.
     */
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    /**
     * Every branch hashes the delegate, keeping hashCode consistent with equals.
     */
    override fun hashCode() = when (index) {
        0 -> functionDelegate.hashCode()
        1 -> functionDelegate.hashCode()
        2 -> functionDelegate.hashCode()
        3 -> functionDelegate.hashCode()
        4 -> functionDelegate.hashCode()
        5 -> functionDelegate.hashCode()
        6 -> functionDelegate.hashCode()
        else -> functionDelegate.hashCode()
    }
}
