package app.datastore

/* Parked with the kinds below until their classes are in the build:
import adapters.FunctionAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import media.UriTrackImporter
import android.util.Log
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.recyclerview.widget.RecyclerView
import billing.PurchaseList
import com.android.billingclient.api.Purchase
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult
import com.teltenor.up.R
import concurrent.LockImpl
import concurrent.LockWaiter
import diagnostics.ErrorReporter
import app.affirmation.AffirmationTextDialogFragment
import domain.Affirmation
import domain.NoTrackSelected
import domain.PlaybackTrack
import domain.TrackSelected
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import items.AffirmationItem
import items.HashTagItem
import items.TrackItem
import logging.Logger
import app.billing.AppServiceContainer
import repository.AuthRepository
import repository.LocalMediaClient
import app.billing.UriMetadataLoader
import repository.UriTrackMapper
import serialization.GeneratedDescriptor
import sessions.SessionData
import sessions.SessionDataSerializer
import stats.DailyStatsStore
import storage.StoredTrack
import tasks.ActionTask
import app.dispatch.MultiTask
import affirmation.screens.AffirmationListFragment
import ui.HashTagSheetFragment
import util.AnalyticsHolder
import util.OptionalValue
import app.affirmation2.RecordingViewModel
import viewmodel.ViewModelCallback
import viewmodel.ViewModelTasks
*/
import affirmation.screens.AffirmationListFragment
import affirmation.screens.PlayerFragment as HashTagSheetFragment
import android.widget.Toast
import app.affirmation2.BaseViewModel
import app.affirmation2.RecordingViewModel
import app.billing.SettingsSyncFlows as LocalMediaClient
import app.dispatch.MultiTask
import tasks.ActionTask
import uimodel.HashTagItem
import viewmodel.ViewModelCallback
import app.affirmation.AffirmationTextDialogFragment
import com.teltenor.up.R
import diagnostics.Diagnostics
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import android.content.Intent
import android.net.Uri
import media.UriTrackImporter
import app.billing.UriMetadataLoader
import app.common.OptionalValue
import domain.NoTrackSelected
import domain.TrackSelected
import model.PlaybackTrack
import timber.log.Timber

/**
 * Single Function1 whose behaviour is picked by kind; captured must be the type that branch casts
 * to, or invoke throws ClassCastException.
 */
class ActionHandler(val captured: Any?, val kind: Int) : Function1<Any?, Any?> {

    /* Parked with kind 1 until LockImpl is in the build:
    /**
     * waiter is not stored; only the lock is kept, under kind 1.
     */
    constructor(lock: LockImpl, waiter: LockWaiter) : this(lock, 1)
    */

    /**
     * The importer is not kept; only the Uri is needed to build a fallback track under kind 5.
     */
    constructor(importer: UriTrackImporter, uri: Uri) : this(uri, 5)

    override fun invoke(o: Any?): Any? {
        when (kind) {
            /* Parked until their classes are in the build:
            0 -> {
                val holder = captured as DataStoreHolder
                val context = o as Context
                // Migrates all keys of the SharedPreferences file with the same name.
                return listOf(SharedPreferencesMigration(context, holder.storeName))
            }

            1 -> {
                val lock = captured as LockImpl
                lock.unlock(null)
                return Unit
            }

            2 -> {
                val descriptor = captured as GeneratedDescriptor
                val index = o as Int
                return "${descriptor.elementNames[index]}: ${descriptor.getElementDescriptor(index).serialName}"
            }

            3 -> {
                val repository = captured as AuthRepository
                val result = o as FirebaseAuthUIAuthenticationResult
                // An identity-provider error fails the Single rather than emitting false, so
                // callers see it in onError.
                val error = result.idpResponse?.error
                if (error != null) {
                    return Single.error<Boolean>(Exception(error))
                }
                val user = repository.firebaseAuth.currentUser
                // Anonymous users count as not signed in, even when resultCode is RESULT_OK.
                return Single.just(result.resultCode == Activity.RESULT_OK && user != null && !user.isAnonymous)
            }
            */

            4 -> {
                val importer = captured as UriTrackImporter
                val wrappedUri = o as OptionalValue
                val value = wrappedUri.value
                return if (value == null) {
                    Single.just(NoTrackSelected)
                } else {
                    val uri = value as Uri
                    val contentResolver = importer.application.contentResolver
                    // A failed persistable grant is only logged; metadata loading still goes ahead
                    // with the temporary permission.
                    val error = runCatching {
                        contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }.exceptionOrNull()
                    if (error != null) {
                        Timber.e(error)
                    }
                    Single.fromCallable(UriMetadataLoader(importer, uri, 0))
                        .map { ActionHandler(importer, uri).invoke(it) as Any }
                }
            }

            5 -> {
                val uri = captured as Uri
                val wrappedTrack = o as OptionalValue
                val track = wrappedTrack.value as PlaybackTrack?
                return if (track != null) {
                    TrackSelected(track)
                } else {
                    Timber.i("The user selected an available Uri, but the metadata could not be retrieved. Uri: $uri")
                    // Missing path parts become empty strings, so the fallback never holds null
                    // title or path.
                    val fallback = PlaybackTrack(
                        uri.lastPathSegment ?: "", uri.path ?: "", uri,
                        -99, null, false,
                    )
                    TrackSelected(fallback)
                }
            }

            /* Parked until their classes are in the build:
            6 -> {
                val single = captured as Single<*>
                val error = o as Throwable
                Logger.error(error)
                // Logs the error and resumes with the captured Single, so the stream does not
                // fail.
                return single
            }

            7 -> {
                val container = captured as AppServiceContainer
                val subscriptions = o as List<*>
                return Completable.fromAction(MultiTask(9, container, subscriptions))
            }

            */
            8 -> {
                val completable = captured as Completable
                // False skips the captured work and completes at once.
                return if (o as Boolean) completable else Completable.complete()
            }

            /* Parked until their classes are in the build:
            9 -> {
                val purchase = captured as Purchase
                val existingPurchases = o as List<*>
                // Only an already acknowledged purchase with the same token counts; otherwise the
                // list is empty, never null.
                val acknowledged = existingPurchases.firstOrNull {
                    val existing = it as Purchase
                    existing.purchaseToken == purchase.purchaseToken && existing.isAcknowledged
                } as Purchase?
                return if (acknowledged != null) {
                    PurchaseList(listOf(acknowledged))
                } else {
                    PurchaseList(emptyList())
                }
            }

            10 -> {
                val track = captured as PlaybackTrack
                val stored = o as StoredTrack
                // Matches by Uri, or by title and path together when the Uris differ.
                return stored.uri == track.uri || (stored.title == track.title && stored.path == track.path)
            }

            11 -> {
                val store = captured as DailyStatsStore
                val preferences = o as MutablePreferences
                val countKey = DailyStatsStore.countKey
                var count = 0L
                // The day is formatted once, so a run that spans midnight checks every set
                // against the same day.
                val today = store.formatDay(System.currentTimeMillis())
                // Every set keeps only today's entry; sets without it are removed.
                for ((key, value) in preferences.asMap()) {
                    if (value is Set<*>) {
                        if (value.contains(today)) {
                            // A set holding today is cut down to just today and counted.
                            preferences[key as Preferences.Key<Set<String>>] = java.util.Set.of(today)
                            count++
                            continue
                        }
                        preferences.remove(key)
                    }
                }
                // The count key is removed when no set holds today, rather than stored as zero.
                if (count == 0L) {
                    preferences.remove(countKey)
                } else {
                    preferences[countKey] = count
                }
                return null
            }

            */
            12 -> {
                val fragment = captured as AffirmationListFragment
                val viewHolder = o as RecyclerView.ViewHolder
                fragment.pendingCallback?.startDrag(viewHolder)
                return Unit
            }

            13 -> {
                val sheet = captured as HashTagSheetFragment
                val hashTag = o as HashTagItem
                val viewModel = sheet.viewModel as RecordingViewModel
                val updateTag = Completable.fromAction(MultiTask(26, hashTag, viewModel))
                val settings = (viewModel.mediaClient as LocalMediaClient).settings
                val notifyChanged = Completable.fromAction(
                    ActionTask(settings, "ACTION_NOTIFY_PLAYLIST_CHANGED", null, 4),
                )
                // The tag update must finish before the playlist change is announced, hence
                // andThen.
                BaseViewModel.executeCompletable(
                    viewModel,
                    updateTag.andThen(notifyChanged),
                    false,
                    ViewModelCallback(viewModel, 2),
                    2,
                )
                // The panel is hidden right after the work is queued, without waiting for it to
                // finish.
                sheet.hidePanel()
                return null
            }

            // Guards against a collection containing itself, which would otherwise recurse while
            // building its string.
            14 -> return if (o === captured) "(this Collection)" else "$o"

            15 -> {
                val dialog = captured as AffirmationTextDialogFragment
                // Reached when no callback is set; the failure is reported, the user is told to
                // enter text and the dialog is closed.
                Diagnostics.recordException(Exception("Callback not set"))
                dialog.activity?.let {
                    Toast.makeText(it, R.string.message_enter_text, Toast.LENGTH_SHORT).show()
                }
                // dismissAllowingStateLoss can throw when the fragment is not attached; that is
                // swallowed so this handler always returns.
                runCatching {
                    dialog.dismissAllowingStateLoss()
                }
                return Unit
            }

            /* Parked until their classes are in the build:
            16 -> {
                val serializer = captured as SessionDataSerializer
                val ex = o as CorruptionException
                // Corrupt session data is replaced by a fresh session instead of failing the read.
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex)
                return SessionData(serializer.sessionGenerator.generateNewSession(null), null, null)
            }

            17 -> {
                val completable = captured as Completable
                return if (o as Boolean) {
                    // The event is logged only when authorization turned true, before the captured
                    // work runs.
                    AnalyticsHolder.firebaseAnalytics?.logEvent(
                        "authorization_changed",
                        bundleOf("is_authorized" to true),
                    )
                    completable
                } else {
                    Completable.complete()
                }
            }

            18 -> {
                val item = captured as AffirmationItem
                val domainAffirmation = o as Affirmation
                return item.id == domainAffirmation.id &&
                    item.text == (domainAffirmation.text ?: "") &&
                    item.isFavorite == domainAffirmation.isFavorite
            }

            */
            19 -> return captured as Single<*>

            /* Parked until TrackItem and PlaybackTrack are in the build:
            else -> {
                val item = captured as TrackItem
                val domainTrack = o as PlaybackTrack
                // A track without a Uri matches only an item whose path is empty.
                return item.path == (domainTrack.uri?.path ?: "")
            }
            */
            else -> throw IllegalStateException("ActionHandler kind $kind is not in the build yet")
        }
    }
}
