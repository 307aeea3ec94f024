package app.backpress

import android.os.Looper
/* parked with the kinds below that use them, until their classes are in the build:
import app.billing.SettingsSyncFlows
import app.billing.PlaylistStateTask
import app.auth.Logger
import app.coroutine.Callback
*/
import app.sessions.SessionAction
/*
import app.tracking.MessageEvent
import app.tracking.ScreenMapper
import app.affirmation2.AffirmationViewModel2
import app.affirmation2.AffirmationPlayerViewModel
import app.affirmation2.TalveLiaViewModel
import app.affirmation2.BaseViewModel
*/
import app.affirmation2.ItemListViewModel
/*
import app.affirmation2.PlaybackViewModel
*/
import app.affirmation2.PlaylistViewModel
/*
import app.affirmation2.SubscriptionPlaybackViewModel
*/
import app.feedback.UserFeedbackMessage
/*
import app.functions.BoundAction
import app.navigation.ViewModelStoreProvider
*/
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
/*
import app.rx.Chain
import app.rx.Deferred
import app.rx.single.MappedSingle
import app.rx.sources.Singles
import app.screens.ScreenFactory
import app.screens.SourceCallable
*/
import adapters.MeetUsAdapter
import affirmation.screens.ItemListFragment
import affirmation.screens.SubscriptionFragment
import com.teltenor.up.manager.AffirmationStore
import kotlin.jvm.internal.FunctionReference

/**
 * Références de fonction de forme `Any?()` liées à un receiver, utilisées
 * notamment par [BackPressedObserver].
 *
 * `kind` choisit la cible :
 * - **0**, **1** : [OnBackPressedDispatcher.updateEnabledCallbacks]
 * - **2** : [BaseViewModel.attachRouterListener]
 * - **3**, **5** : [AffirmationViewModel2.attachRouterListener]
 * - **4** : navigation vers l'écran produit par [ScreenFactory]
 * - **6** : [ItemListFragment.adapter] avec les actions du view-model
 * - **7** : envoi d'un retour négatif ([ItemListViewModel])
 * - **8** : notation de l'application ([ItemListViewModel])
 * - **9**, **11** à **14** : [PlaylistViewModel.openScreen]
 * - **10** : [PlaylistViewModel.attachRouterListener]
 * - **15** : [BaseViewModel.executeCompletable] pour [PlaylistViewModel]
 * - **16** : [BaseViewModel.execute] pour [PlaylistViewModel]
 * - **17** : [TalveLiaViewModel.attachRouterListener]
 * - **18** : [SubscriptionFragment.onNavigateBack]
 * - **19** : [SubscriptionPlaybackViewModel.attachRouterListener]
 * - **20** : [AffirmationPlayerViewModel.subscribeWith]
 * - **21** à **23** : [TalveLiaViewModel.refreshState]
 * - **24** : [PlaybackViewModel.updateLabels]
 * - **25** : nom du thread courant préfixé "Firebase Background Thread #"
 * - **26** : nom du thread courant préfixé "Firebase Blocking Thread #"
 * - **défaut** : retourne `true` hors du thread principal
 *
 * @param owner classe possédant la fonction
 * @param name nom de la fonction cible
 * @param signature signature JVM de la fonction
 * @param flags indicateurs de réflexion
 */
class BackReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReference(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    /**
     * Kinds 0 to 24 return Unit, while kinds 25, 26 and any other value return a Boolean. Each
     * cast throws ClassCastException if the receiver is not of the listed type.
     */
    override fun invoke(): Any? {
        when (kind) {
            /* parked: kinds 0 to 5 until their classes (OnBackPressedDispatcher, ScreenFactory, ...) and
               the methods they call are in the build
            0 -> (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            1 -> (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            2 -> (receiver as BaseViewModel).attachRouterListener()
            3 -> (receiver as AffirmationViewModel2).attachRouterListener()
            4 -> {
                val viewModel = receiver as AffirmationViewModel2
                // The emitted value is one less than maxFreemiumAffirmations, so a value of 10
                // emits 9.
                val single = Singles.just(AffirmationStore.maxFreemiumAffirmations - 1)
                // The Int is mapped to a FragmentScreen, and the result is handed to
                // router.navigateTo.
                val screenCallback = Callback(1, ScreenFactory, ScreenFactory::class.java, "invoke",
                    "invoke(I)Lcom/github/terrakok/cicerone/androidx/FragmentScreen;", 0, 21)
                val mapper = ScreenMapper(screenCallback, 22)
                BaseViewModel.execute(
                    viewModel,
                    MappedSingle(single, mapper, 1),
                    null,
                    false,
                    false,
                    Callback(1, viewModel.router, ViewModelStoreProvider::class.java,
                        "navigateTo", "navigateTo(Lcom/github/terrakok/cicerone/Screen;)V", 0, 22),
                    7,
                )
            }
            5 -> (receiver as AffirmationViewModel2).attachRouterListener()
            */
            6 -> {
                val fragment = receiver as ItemListFragment
                // The two buttons are bound to the view model through kinds 7 and 8 of this same
                // class. requireViewModel is called once for each button.
                return MeetUsAdapter(
                    message = fragment.getString(2131951953),
                    titleResId = 2131951957,
                    contentResId = 2131952050,
                    actionResId = 2131952164,
                    onContentButtonClick = BackReference(0, fragment.viewModel, ItemListViewModel::class.java,
                        "sendNegativeFeedback", "sendNegativeFeedback()V", 0, 7),
                    onActionButtonClick = BackReference(0, fragment.viewModel, ItemListViewModel::class.java,
                        "rateAppInStore", "rateAppInStore()V", 0, 8),
                )
            }
            7 -> {
                val viewModel = receiver as ItemListViewModel
                viewModel.router.navigateTo(ActivityScreen(intentCreator =
                    UserFeedbackMessage(
                        message = viewModel.getString(2131951794),
                        topMessage = viewModel.getString(2131951796),
                        topIcon = viewModel.getString(2131951793),
                        negativeButtonLabel = viewModel.getString(2131951952),
                    )))
            }
            8 -> (receiver as ItemListViewModel).router.navigateTo(
                ActivityScreen(intentCreator = SessionAction(16)))
            9 -> {
                val viewModel = receiver as PlaylistViewModel
                viewModel.openScreen(ActivityScreen(intentCreator = SessionAction(3)))
            }
            /* parked until PlaylistViewModel.attachRouterListener is in the build
            10 -> (receiver as PlaylistViewModel).attachRouterListener()
            */
            11 -> {
                val viewModel = receiver as PlaylistViewModel
                viewModel.openScreen(ActivityScreen(intentCreator = SessionAction(17)))
            }
            12 -> {
                val viewModel = receiver as PlaylistViewModel
                viewModel.openScreen(FragmentScreen(fragmentCreator = SessionAction(7)))
            }
            13 -> {
                val viewModel = receiver as PlaylistViewModel
                viewModel.openScreen(FragmentScreen(fragmentCreator = SessionAction(11)))
            }
            14 -> {
                val viewModel = receiver as PlaylistViewModel
                viewModel.openScreen(ActivityScreen(intentCreator = SessionAction(10)))
            }
            /* parked: kinds 15 to 17 until their classes are in the build
            15 -> {
                val viewModel = receiver as PlaylistViewModel
                // The cast fails with ClassCastException if playlistInteractor is not a
                // SettingsSyncFlows.
                val loginState = (viewModel.playlistInteractor as SettingsSyncFlows).createLoginStateFlow()
                val mediaLoader = viewModel.mediaLoader
                // Deferred wraps the loader so the source is created only on subscription, after
                // the login-state part of the Chain.
                val deferred = Deferred(SourceCallable(mediaLoader), 2)
                // This branch is completion-only and has no LiveData target, unlike kind 16.
                BaseViewModel.executeCompletable(
                    viewModel,
                    Chain(0, loginState, deferred),
                    false,
                    BoundAction(viewModel, 19),
                    1,
                )
            }
            16 -> {
                val viewModel = receiver as PlaylistViewModel
                val loginState = (viewModel.playlistInteractor as SettingsSyncFlows).createLoginStateFlow()
                val playlistLoader = viewModel.playlistLoader
                val deferred = Deferred(SourceCallable(playlistLoader), 2)
                // After the chain completes, a MessageEvent for the loader is emitted into
                // playlistsLiveData.
                BaseViewModel.execute(
                    viewModel,
                    Chain(0, loginState, deferred).andThen(Singles.just(MessageEvent(playlistLoader))),
                    viewModel.playlistsLiveData,
                    false,
                    false,
                    null,
                    14,
                )
            }
            17 -> (receiver as TalveLiaViewModel).attachRouterListener()
            */
            18 -> (receiver as SubscriptionFragment).onNavigateBack()
            /* parked: kinds 19 to 24 until their view models are in the build
            19 -> (receiver as SubscriptionPlaybackViewModel).attachRouterListener()
            20 -> {
                val viewModel = receiver as AffirmationPlayerViewModel
                viewModel.subscribeWith(
                    disposable = Deferred(PlaylistStateTask(viewModel.metadataRepository, 5), 2),
                    closeOnNullOut = Logger(17),
                )
            }
            21 -> (receiver as TalveLiaViewModel).refreshState()
            22 -> (receiver as TalveLiaViewModel).refreshState()
            23 -> (receiver as TalveLiaViewModel).refreshState()
            24 -> (receiver as PlaybackViewModel).updateLabels()
            */
            // This is true only when the current thread's name carries this exact prefix, and it
            // is case-sensitive.
            25 -> return Thread.currentThread().name.startsWith("Firebase Background Thread #")
            26 -> return Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
            else -> return !Looper.getMainLooper().isCurrentThread()
        }
        return Unit
    }
}
