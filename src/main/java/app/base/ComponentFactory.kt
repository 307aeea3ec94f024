package app.base

/* Parked with the kinds below until their classes are in the build:
import adapters.ConsumerAdapter
*/
import affirmation.screens.AffirmationListFragment
import affirmation.screens.BackgroundPlayerFragment
import affirmation.screens.MenuFragment
import affirmation.screens.PlayerFragment
import affirmation.screens.PrimaryFragment
import app.affirmation.AffirmationSettingsFragment
/*
import affirmation.settings.PlayerSettingsFragment
import android.support.v4.media.session.x_2
*/
import androidx.fragment.app.Fragment
/*
import api.ContextApiProvider
import api.FirebaseAuthApiProvider
import api.IntentApiProvider
import api.RequestPermissionApiProvider
import auth.AuthClient
import callbacks.SuccessCallback
*/
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
/*
import com.teltenor.up.manager.ContentManager
import com.teltenor.up.manager.PreferencesManager
import com.teltenor.up.manager.SubscriptionManager
*/
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.activity.AccountActivity
import com.teltenor.up.ui.activity.MainActivity
/*
import config.AppConfig
import core.AppDependencies
import data.AuthRepository
import data.FirestoreRepository
import data.UserRepository
import domain.AccessChecker
import domain.PermissionRequester
import domain.ReminderFormatter
import domain.ScheduleFormatter
import domain.UsageTracker
import format.DurationFormatter
import format.LabelFormatter
import functions.Defaults
import item.ListItem
import logging.LogTree
import logging.Logs
import model.Entry
import observers.CallbackObserver
import operators.PeekOperator
import platform.ContextHolder
import platform.LocalStorage
import provider.AuthRepositoryFactory
import provider.LocalStoreProvider
import provider.UserRepositoryProvider
import reflect.FunctionRef
import sync.SubscriptionSync
import util.TextMapper
import util.TextProvider
import viewmodel.AccountViewModel
*/
import app.affirmation2.AffirmationViewModel
/*
import viewmodel.EntryLoader
import viewmodel.ListViewModel
*/
import app.affirmation2.MediaClientViewModel
import app.affirmation2.MediaViewModel
/*
import viewmodel.PlayerViewModel
*/
import app.affirmation2.PlaylistViewModel
import app.affirmation2.PremiumViewModel
import app.affirmation2.RecordingViewModel
/*
import viewmodel.RxFunction
import viewmodel.ViewModelCallback
*/
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker as PreferencesManager
import app.affirmation2.AffirmationsViewModel
import app.auth.ActivityDelegate
import app.billing.AuthRepository
import app.billing.FirebaseAuthSession as FirestoreRepository
import com.teltenor.up.manager.PlaylistManager
import app.billing.AppServiceContainer
import app.billing.PreferenceStore
import com.github.terrakok.cicerone.Router as AppDependencies
import app.affirmation.AffirmationSettingsFragment as PlayerSettingsFragment

// kind selects which view model is built; any other kind reloads a list entry
class ComponentFactory(
    val source: Any,
    val context: Any,
    val deps: Any,
    val kind: Int
) : () -> Any {

    /**
     * Secondary constructor that takes the manager first and swaps the order. The fragment becomes
     * source and the manager becomes context, which is the order invoke() casts them in.
     */
    constructor(
        manager: ThinkUpApplicationManager, fragment: Fragment, deps: AppDependencies, kind: Int
    ) : this(fragment, manager, deps, kind)

    /**
     * Kind is fixed at 7 here, so this overload always builds a PlayerViewModel for the settings
     * fragment.
     */
    constructor(
        manager: ThinkUpApplicationManager, deps: AppDependencies, fragment: PlayerSettingsFragment
    ) : this(fragment, manager, deps, 7)

    /**
     * Each branch casts source, context and deps to the types that kind implies. A mismatched kind
     * fails with ClassCastException, not a null result.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val activity = source as AccountActivity
                val manager = context as ThinkUpApplicationManager
                val appDependencies = deps as AppDependencies
                val auth = FirebaseAuth.getInstance()
                // Kind 0 builds the account screen's repositories over the application context.
                val authRepository = AuthRepository(activity.applicationContext, auth, null, ActivityDelegate)
                val firestoreRepository = FirestoreRepository(FirebaseFirestore.getInstance(), authRepository)
                val resources = manager.resources
                val preferences = PreferencesManager.getInstance(manager)
                val container = app.billing.AppServiceContainer.create(manager)
                return AffirmationsViewModel(
                    resources, preferences, appDependencies, authRepository, PlaylistManager.getInstance(),
                    app.media.MediaClientRepository.create(media.MediaSessionHolder.getInstance(manager), container, manager),
                    firestoreRepository, AffirmationStore.getInstance(), container.billingRepository
                )
            }
            1 -> {
                val manager = context as ThinkUpApplicationManager
                val fragment = source as AffirmationListFragment
                val appDependencies = deps as AppDependencies
                // My list is AffirmationStore, read by the view model itself; the premium check is
                // the store's own (canAddAffirmtion).
                val container = app.billing.AppServiceContainer.create(manager)
                return app.affirmation2.AffirmationViewModel2(
                    manager.resources, PreferencesManager.getInstance(manager), appDependencies,
                    app.media.MediaClientRepository.create(media.MediaSessionHolder.getInstance(manager), container, manager)
                )
            }
            2 -> {
                val fragment = source as PlayerFragment
                val manager = context as ThinkUpApplicationManager
                val appDependencies = deps as AppDependencies
                val container = app.billing.AppServiceContainer.create(manager)
                val mediaClient = app.media.MediaClientRepository.create(media.MediaSessionHolder.getInstance(manager), container, manager)
                val resources = manager.resources
                val preferences = PreferencesManager.getInstance(manager)
                return RecordingViewModel(
                    resources, preferences, appDependencies, mediaClient, container, manager
                )
            }
            3 -> {
                val fragment = source as BackgroundPlayerFragment
                val manager = context as ThinkUpApplicationManager
                val appDependencies = deps as AppDependencies
                // Unlike the other branches, resources here come from the fragment rather than the
                // manager.
                val resources = fragment.resources
                val preferences = PreferencesManager.getInstance(manager)
                val localStore = PreferenceStore(manager)
                return PremiumViewModel(
                    resources, preferences, appDependencies, localStore, AppServiceContainer.create(manager)
                )
            }
            4 -> {
                val fragment = source as MenuFragment
                val manager = context as ThinkUpApplicationManager
                val appDependencies = deps as AppDependencies
                val preferences = PreferencesManager.getInstance(manager)
                val resources = manager.resources
                // The menu's intents are built over the application context.
                return PlaylistViewModel(
                    resources, preferences, appDependencies, manager
                )
            }
            5 -> {
                val fragment = source as PrimaryFragment
                val manager = context as ThinkUpApplicationManager
                val appDependencies = deps as AppDependencies
                val session = (fragment.requireActivity() as MainActivity).mainViewModel.session
                val resources = manager.resources
                val preferences = PreferencesManager.getInstance(manager)
                val affirmationStore = AffirmationStore.getInstance()
                return MediaViewModel(resources, preferences, appDependencies, affirmationStore, session)
            }
            6 -> {
                val manager = context as ThinkUpApplicationManager
                val fragment = source as Fragment
                val appDependencies = deps as AppDependencies
                val preferences = PreferencesManager.getInstance(manager)
                val session = (fragment.requireActivity() as MainActivity).mainViewModel.session
                val resources = manager.resources
                return MediaClientViewModel(resources, preferences, appDependencies, session)
            }
            7 -> {
                val manager = context as ThinkUpApplicationManager
                val appDependencies = deps as AppDependencies
                val fragment = source as PlayerSettingsFragment
                val resources = manager.resources
                val preferences = PreferencesManager.getInstance(manager)
                val container = AppServiceContainer.create(manager)
                val mediaClient = app.media.MediaClientRepository.create(media.MediaSessionHolder.getInstance(manager), container, manager)
                return AffirmationViewModel(
                    resources, preferences, appDependencies, container, PreferenceStore(manager), mediaClient
                )
            }
            /* The list-entry reload is parked until its classes are in the build:
            else -> {
                // Fallback branch that reloads a list entry. Here source, context and deps carry
                // an item, a view model and an entry rather than a fragment, manager and
                // dependencies.
                val item = source as ListItem
                val viewModel = context as ListViewModel
                val entry = deps as Entry
                // An item already marked handled is skipped entirely, so nothing is reloaded and
                // no subscription is made.
                if (!item.handled) {
                    // The current item is cleared before loading starts.
                    viewModel.currentItem = null
                    val loading = viewModel.repository.load()
                    val loader = EntryLoader(viewModel, entry)
                    val mapped = loading.map(RxFunction(loader, 13))
                    val callback = RxFunction(ViewModelCallback(viewModel, 2), 14)
                    val emptyAction = Defaults.EMPTY_ACTION
                    val emptyConsumer = Defaults.EMPTY_CONSUMER
                    // The peek step calls the view-model callback with each mapped value before it
                    // reaches the observer. Results are then delivered on the view model's
                    // scheduler.
                    val observed = PeekOperator(mapped, callback, emptyAction, emptyConsumer)
                        .observeOn(viewModel.scheduler)
                    val onSuccess = ConsumerAdapter(SuccessCallback(27), 19)
                    // Errors are routed to Logs.tree's e(Throwable) method, so a failed load is
                    // logged rather than thrown.
                    val errorLogger = FunctionRef(
                        1, Logs.tree, LogTree::class.java, "e", "e(Ljava/lang/Throwable;)V", 0, 29
                    )
                    val observer = CallbackObserver(onSuccess, RxFunction(errorLogger, 15))
                    observed.subscribe(observer)
                    // The observer is registered with the view model so the subscription is
                    // disposed together with it.
                    viewModel.addDisposable(observer)
                }
                // This branch runs only for its side effects and always returns Unit.
                return Unit
            }
            */
            else -> throw IllegalStateException("ComponentFactory kind $kind is not in the build yet")
        }
    }
}
