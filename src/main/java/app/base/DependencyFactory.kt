package app.base

/* parked: the imports as written, for kind 4 and the default's other arguments until their classes are in the build:
import android.content.Context
import android.support.v4.media.session.x_2
import android.telephony.TelephonyManager
*/
import app.affirmation2.AffirmationTabsViewModel
/*
import app.affirmation2.TalveLiaViewModel
*/
import app.affirmation2.ItemListViewModel
import app.affirmation2.MainViewModel
import app.affirmation2.PlaybackViewModel
import app.affirmation2.PurchaseViewModel
/*
import app.affirmation2.SectionViewModel
import app.billing.AuthRepository
import app.billing.FirebaseAuthSession
import app.util.bridge.ResourceResolver
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
*/
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
/*
import com.teltenor.up.manager.PlaylistManager
*/
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.ui.activity.MainActivity
/*
import errors.ErrorCallback
*/
import function.Block
/*
import local.ContextGuard
import local.LocalStorage
import messages.ErrorMessageFactory
import navigation.ViewModelStoreProvider
import platform.PlatformApp
import provider.FirebaseAuthApiProvider
import provider.MediaContentPickerProvider
import provider.RequestPermissionApiProvider
import queue.PlayerQueue
import registry.BillingRegistry
import registry.PurchaseRegistry
import registry.SessionRegistry
import services.Analytics
import services.ApiFunction
import services.MediaPlayerHolder
import services.PlaybackRepository
import signin.SignInClient
import text.TrackTextResolver
import work.TaskScheduler
*/
import com.github.terrakok.cicerone.Router
import app.billing.AppServiceContainer
import app.billing.BillingManager
import billing.SkuProvider
import viewmodel.AffirmationTextViewModel as SectionViewModel
import app.permissions.TrackTextResolver
import permissions.PermissionsRepository
import providers.RequestPermissionApiProvider
import app.billing.PreferenceStore
import player.MediaPlayerHolder

/**
 * Builds the view model chosen by kind: 0 Main, 1 Section, 2 AffirmationTabs, 3 ItemList, 4
 * TalveLia, 5 Purchase, and any other value Playback.
 */
class DependencyFactory(private val manager: ThinkUpApplicationManager,
                        private val router: Router,
                        val kind: Int) : Block {

    override operator fun invoke(): Any =
        when(kind) {
            0 -> {
                // Read for its side effect of loading the class before MainViewModel is built; the
                // value itself is not used.
                MainActivity.analyticsInstance
                // Only case 0 gets ConnectivityChecker through getInstance; every other case uses
                // instanceFactory.forContext.
                MainViewModel(manager.resources,ConnectivityChecker.getInstance(manager),router)
            }
            1 ->   SectionViewModel(manager.resources,ConnectivityChecker.instanceFactory.forContext(manager),router)
            2 ->  AffirmationTabsViewModel(manager.resources,ConnectivityChecker.instanceFactory.forContext(manager),router)
            3 ->   ItemListViewModel(manager.resources,ConnectivityChecker.instanceFactory.forContext(manager),router)
            /* parked: kind 4 and the default as written until TalveLiaViewModel and the default's other classes (PlayerQueue, MediaPlayerHolder, Analytics, ...) are in the build
            4 -> {
                // The last argument selects a resolver variant: this one uses 1, and
                // secondaryTextResolver below uses 0.
                val textResolver = TrackTextResolver(manager.resources, 1)
                val playbackRepository = PlaybackRepository(manager, RequestPermissionApiProvider)
                ContextGuard.check(manager)
                val pickerStorage = LocalStorage(manager)
                // The picker is built empty and its fields are filled in one by one before it is
                // handed to the view model.
                val picker = x_2()
                picker.a = manager
                picker.b = MediaContentPickerProvider
                picker.c = pickerStorage
                val resources = manager.resources
                val connectivity = ConnectivityChecker.instanceFactory.forContext(manager)
                val playlistManager = PlaylistManager.getInstance()
                val billing = BillingRegistry.Instance
                val secondaryTextResolver = TrackTextResolver(manager.resources, 0)
                ContextGuard.check(manager)
                // Two separate player holders are built on the same application object, one
                // reached through a Context cast; the view model takes both.
                val contextPlayer = MediaPlayerHolder(manager as Context)
                val appPlayer = MediaPlayerHolder(manager)
                val scheduler = TaskScheduler.getInstance(manager)
                val resourceResolver = ResourceResolver(manager.resources, 11)
                val storage = LocalStorage(manager)
                val session = SessionRegistry.from(manager)
                TalveLiaViewModel(
                    resources,
                    connectivity,
                    router,
                    textResolver,
                    contextPlayer,
                    appPlayer,
                    playlistManager,
                    secondaryTextResolver,
                    scheduler,
                    playbackRepository,
                    billing,
                    picker,
                    resourceResolver,
                    storage,
                    session)
            }
            */
            5 ->   PurchaseViewModel(
                manager.resources,
                ConnectivityChecker.getInstance(manager),
                router,
                AppServiceContainer.create(manager).billingRepository,
                AppServiceContainer.create(manager),
                SkuProvider(),
                BillingManager.getInstance()
                )
            /* parked: the default as written (see above)
            else -> {
                val connectivity = ConnectivityChecker.instanceFactory.forContext(manager)
                val store = AffirmationStore.getInstance()
                val auth = FirebaseAuth.getInstance()
                // Read for its side effect of loading the class before the client is created.
                SignInClient.registered
                val signInClient = SignInClient.create(PlatformApp.getInstance())
                ContextGuard.check(manager)
                val authRepository = AuthRepository(manager, auth, signInClient, FirebaseAuthApiProvider)
                val authHolder = x_2(connectivity, authRepository)
                val authSession = FirebaseAuthSession(FirebaseFirestore.getInstance(), authRepository)
                val playerQueue = PlayerQueue(authSession, store)
                val textResolver = TrackTextResolver(manager.resources, 1)
                val playbackRepository = PlaybackRepository(manager, RequestPermissionApiProvider)
                val apiFunction = ApiFunction(BillingRegistry.Instance, AffirmationStore.getInstance())
                val resources = manager.resources
                ContextGuard.check(manager)
                val contextPlayer = MediaPlayerHolder(manager as Context)
                val appPlayer = MediaPlayerHolder(manager)
                // The cast fails with an exception when the device reports no telephony service.
                val telephonyManager = manager.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val analytics = Analytics(11, telephonyManager, manager)
                // Playback gets its own holder with only field a set, apart from the authHolder
                // built from connectivity and authRepository.
                val contextHolder = x_2()
                contextHolder.a = manager
                PlaybackViewModel(
                    resources,
                    connectivity,
                    router,
                    playbackRepository,
                    textResolver,
                    store,
                    authHolder,
                    playerQueue,
                    apiFunction,
                    appPlayer,
                    contextPlayer,
                    analytics,
                    contextHolder,
                    BillingRegistry.Instance)
            }
            */
            // The default kind as written is parked above until the classes of its other arguments
            // are in the build.
            else -> PlaybackViewModel(
                    manager.resources,
                    ConnectivityChecker.instanceFactory.forContext(manager),
                    router,
                    PermissionsRepository(manager, RequestPermissionApiProvider),
                    TrackTextResolver(manager.resources),
                    AffirmationStore.getInstance(),
                    MediaPlayerHolder(manager),
                    PreferenceStore(manager),
                    PreferenceStore(manager))
        }
}
