package app.sessions

import affirmation.screens.BackgroundTracksFragment
import affirmation.screens.ItemListFragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.affirmation2.PlaylistViewModel
import com.github.terrakok.cicerone.androidx.Creator
import com.teltenor.up.ui.activity.AccountActivity
import com.teltenor.up.ui.activity.FeedbackActivity
import com.teltenor.up.ui.activity.RemindersActivity

/**
 * What a screen opened through the router creates, by [kind]: an activity's Intent (3 account,
 * 17 reminders, 10 feedback, 16 the app's store page) or a fragment (7 background tracks,
 * 11 meet us).
 */
class SessionAction<A, R>(private val kind: Int) : Creator<A, R> {
    /**
     * The cast to R is unchecked: the caller must expect an Intent or a Fragment to match the
     * kind.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(argument: A): R = when (kind) {
        // Kinds 3, 17, 10 and the default need a Context argument; kinds 7 and 11 ignore the
        // argument.
        3 -> Intent(argument as Context, AccountActivity::class.java)
        17 -> Intent(argument as Context, RemindersActivity::class.java)
        10 -> Intent(argument as Context, FeedbackActivity::class.java)
        7 -> BackgroundTracksFragment()
        11 -> ItemListFragment()
        else -> Intent(Intent.ACTION_VIEW, Uri.parse(PlaylistViewModel.STORE_URL + (argument as Context).packageName))
    } as R
}
