/*
 * Builds one helper for an activity each time it is called, and kind picks which: kind 0 gives a
 * navigator, 1 the dependency component and 2 the screen's view model. Any other kind falls
 * through to building a loading dialog.
 */
package app.base

import alert.DialogParams
import android.graphics.drawable.ColorDrawable
import androidx.lifecycle.ViewModelProvider
import com.teltenor.up.manager.ThinkUpApplicationManager
import core.AppDependencies
import dialog.DialogBuilder
import navigation.ActivityNavigator
import app.affirmation2.BaseViewModel

class ViewFactory(
    val activity: BaseActivity,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> return ActivityNavigator(activity)
            // This cast needs the application to be a ThinkUpApplicationManager whose appContainer
            // holds an AppDependencies.
            1 -> return ((activity.application as ThinkUpApplicationManager).appContainer.value as AppDependencies).component
            2 -> {
                val manager = activity.applicationContext as ThinkUpApplicationManager
                val factory = activity.createViewModel(manager, manager.appContainer.value as AppDependencies)
                // Going through ViewModelProvider on the activity's store gives back the view
                // model already in that store for the class instead of a new one on every call.
                return ViewModelProvider(
                    activity.viewModelStore,
                    factory,
                    activity.defaultViewModelCreationExtras
                )[activity.viewModelClass] as BaseViewModel
            }
        }
        // Non-cancelable loading dialog with a transparent background
        val builder = DialogBuilder(activity)
        val params = builder.params as DialogParams
        params.customView = null
        params.layoutResId = 2131558461
        // Setting cancelable false and turning off cancel on touch outside means neither back nor
        // a tap outside the dialog can dismiss it.
        params.cancelable = false
        return builder.create().apply {
            window?.setBackgroundDrawable(ColorDrawable(0))
            setCanceledOnTouchOutside(false)
        }
    }
}
