/*
 * Touch listener built from the swipe flag: a press while the flag is false shows the swipe-locked
 * toast, other events call performClick, and every event returns the flag as consumed.
 */
package affirmation.screens

import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.teltenor.up.R

internal class SwipeLockTouchListener(
    private val lock: Boolean,
    private val fragment: HomeFragment,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !lock) {
            Toast.makeText(view.context, fragment.getString(R.string.message_swipe_locked), Toast.LENGTH_SHORT).show()
            return lock
        }

        view.performClick()
        return lock
    }
}
