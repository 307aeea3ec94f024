/*
 * Player screen built on ChildScreenFragment with a RecordingViewModel: createBinding checks and
 * wraps the layout's views, bindViews ties view model streams and events to observers and click
 * handlers, and those handlers call back into the view model or the panel methods. While resumed,
 * the fragment holds a subscription to the player's status reports, stored on the view model as
 * playerReportsSubscription; onResume replaces it and onPause disposes it. A collapsible panel is
 * opened by PanelToggleListener and closed by hidePanel on pause, on back navigation and before
 * the settings sheet. The microphone permission goes out through permissionLauncher and its answer
 * back to the view model.
 */
package affirmation.screens;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewbinding.ViewBinding;

import com.github.terrakok.cicerone.Router;
import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.adapters.PlansAdapter;
import app.affirmation2.LambdaAdapter;
import app.affirmation2.RecordingViewModel;
import app.base.BaseActivity;
import app.base.ComponentFactory;
import app.billing.AppServiceContainer;
import app.billing.PlaybackStateController;
import app.billing.SettingsSyncFlows;
import app.billing.SliderLabelFormatter;
import app.datastore.ActionHandler;
import app.layout.ViewFinder;
import androidx.core.view.ViewCompat;
import app.player.PlayerViewHolder;
import app.coroutine.Callback;
import app.reactive.ConsumerPair;
import app.state.LoadingState;
import app.util.ViewUtils;
import com.teltenor.up.domain.model.PlayerStatus;
import event.MessageEvent;
import factory.AffirmationViewModelFactory;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;
import tools.ViewClicks;

public class PlayerFragment extends ChildScreenFragment {
    /**
     * Created in bindViews with an ActionHandler; null until then.
     */
    public PlansAdapter adapter;
    /**
     * Cancelled and cleared in onDestroyView before the parent tears down the view.
     */
    public AlphaAnimation fadeAnimation = null;
    /** Asks for the microphone when the view model requests it. */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> ((RecordingViewModel) getViewModel()).onPermissionResult(granted));

    /**
     * Passes RecordingViewModel.class to the parent, which is why getViewModel results are cast to
     * that type throughout.
     */
    public PlayerFragment() {
        super(RecordingViewModel.class);
    }

    @Override
    public final void onDestroyView() {
        // The running fade is cancelled and dropped before the parent's teardown.
        Animation animation = this.fadeAnimation;
        if (animation != null) {
            animation.cancel();
            this.fadeAnimation = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        // Disposing here and nulling the field leave no subscription to the player's reports while
        // paused; onResume builds a fresh one.
        RecordingViewModel recordVm = (RecordingViewModel) getViewModel();
        Disposable disposable = recordVm.playerReportsSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        recordVm.playerReportsSubscription = null;
        // The panel never stays open across a pause.
        hidePanel();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same color resource that getNavBarColorRes returns; PlayerClickHandler id 1 sets a
        // different one.
        int color = getResources().getColor(2131100480);
        requireActivity().getWindow().setNavigationBarColor(color);
        RecordingViewModel recordVm = (RecordingViewModel) getViewModel();
        // Each resume restarts the recording step at 0 and posts a fresh LoadingState before the
        // report stream starts.
        recordVm.recordingStep = 0;
        recordVm.loadingState.setValue(new LoadingState(false, false, false, 2131230974));
        SettingsSyncFlows flow = (SettingsSyncFlows) recordVm.mediaClient;
        Completable repoFlow = flow.createRepositoryFlow();
        AppServiceContainer client = flow.settings;
        // When the container has no receiver of the player's reports, its callback is unregistered
        // before a new subscription is created.
        if (client.playerReportsReceiver == null) {
            client.unregisterCallback();
        }
        // The repository flow must complete before the PlaybackStateController observable begins;
        // the work subscribes on the io scheduler and results are delivered on the main thread,
        // where the handlers run.
        Observable<PlayerStatus> maybe = repoFlow.andThen(Observable.create(new PlaybackStateController(client, 2)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The first consumer is built around the view model's processPlaybackUpdate method, the
        // second around Timber's e(Throwable); ConsumerPair joins them as the observer, which is
        // also the Disposable kept below.
        Callback vmHandler = new Callback(1, recordVm, RecordingViewModel.class, "processPlaybackUpdate", "processPlaybackUpdate(Lcom/teltenor/up/domain/model/PlayerStatus;)V", 0, 24);
        LambdaAdapter next = new LambdaAdapter(vmHandler, 6);
        Callback logHandler = new Callback(1, Timber.Forest, Timber.Forest.class, "e", "e(Ljava/lang/Throwable;)V", 0, 25);
        LambdaAdapter pair = new LambdaAdapter(logHandler, 7);
        ConsumerPair consumerPair = new ConsumerPair(next, pair);
        maybe.subscribe(consumerPair);
        // The previous subscription, if any, is disposed only after the new one is subscribed,
        // then replaced, so the field ends holding the one just made.
        Disposable disposable = recordVm.playerReportsSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        recordVm.playerReportsSubscription = consumerPair;
        ((RecordingViewModel) getViewModel()).refreshTag();
    }

    @Override
    public final void onNavigateBack() {
        // Back first closes an open panel; only a back press with the panel closed reaches the
        // parent's navigation.
        if (isPanelVisible()) {
            hidePanel();
        } else {
            super.onNavigateBack();
        }
    }

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(2131558466, parent, false);
        // i tracks the id being checked, so when a lookup returns null the chain falls through and
        // the exception names that view; for example, a missing more view leaves i at R.id.more.
        // Some views, such as the guidelines, itemCard and vgRoot, are only checked for presence
        // and not passed to PlayerViewHolder.
        int i = R.id.btnStart;
        FloatingActionButton startButton = (FloatingActionButton) ViewFinder.find(root, R.id.btnStart);
        if (startButton != null) {
            i = R.id.end;
            if (((Guideline) ViewFinder.find(root, R.id.end)) != null) {
                i = R.id.end2;
                if (ViewFinder.find(root, R.id.end2) != null) {
                    i = R.id.itemCard;
                    if (((MaterialCardView) ViewFinder.find(root, R.id.itemCard)) != null) {
                        i = R.id.messageInputLayout;
                        if (ViewFinder.find(root, R.id.messageInputLayout) != null) {
                            i = R.id.more;
                            ImageView moreView = (ImageView) ViewFinder.find(root, R.id.more);
                            if (moreView != null) {
                                i = R.id.panelTitle;
                                MaterialTextView panelTitle = (MaterialTextView) ViewFinder.find(root, R.id.panelTitle);
                                if (panelTitle != null) {
                                    i = R.id.panelView;
                                    MaterialCardView panelView = (MaterialCardView) ViewFinder.find(root, R.id.panelView);
                                    if (panelView != null) {
                                        i = R.id.rvReplies;
                                        RecyclerView recyclerView = (RecyclerView) ViewFinder.find(root, R.id.rvReplies);
                                        if (recyclerView != null) {
                                            i = R.id.slider;
                                            CircularProgressIndicator slider = (CircularProgressIndicator) ViewFinder.find(root, R.id.slider);
                                            if (slider != null) {
                                                i = R.id.subtitle;
                                                MaterialTextView subtitle = (MaterialTextView) ViewFinder.find(root, R.id.subtitle);
                                                if (subtitle != null) {
                                                    i = R.id.switchCheck;
                                                    MaterialCheckBox checkBox = (MaterialCheckBox) ViewFinder.find(root, R.id.switchCheck);
                                                    if (checkBox != null) {
                                                        i = R.id.tag;
                                                        ImageButton tagView = (ImageButton) ViewFinder.find(root, R.id.tag);
                                                        if (tagView != null) {
                                                            i = R.id.tvCreateAffirmation;
                                                            MaterialButton createButton = (MaterialButton) ViewFinder.find(root, R.id.tvCreateAffirmation);
                                                            if (createButton != null) {
                                                                i = R.id.tvLock;
                                                                FloatingActionButton lock = (FloatingActionButton) ViewFinder.find(root, R.id.tvLock);
                                                                if (lock != null) {
                                                                    i = R.id.vLeftGuide;
                                                                    if (((Guideline) ViewFinder.find(root, R.id.vLeftGuide)) != null) {
                                                                        i = R.id.vRightGuide;
                                                                        if (((Guideline) ViewFinder.find(root, R.id.vRightGuide)) != null) {
                                                                            i = R.id.vgRoot;
                                                                            if (ViewFinder.find(root, R.id.vgRoot) != null) {
                                                                                // The root is cast to ConstraintLayout, so the
                                                                                // layout's top element must be one.
                                                                                return new PlayerViewHolder((ConstraintLayout) root, startButton, moreView, panelTitle, panelView, recyclerView, slider, subtitle, checkBox, tagView, createButton, lock);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some required view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    @Override
    public final Integer getNavBarColorRes() {
        return 2131100480;
    }

    @Override
    public final Boolean getLightStatusBar() {
        return false;
    }

    @Override
    public final void bindViews(ViewBinding binding) {
        PlayerViewHolder screenBinding = (PlayerViewHolder) binding;
        RecordingViewModel affirmationVm = (RecordingViewModel) getViewModel();
        // Each stream or event gets its own StateObserver told apart by an integer from 0 to 8;
        // progress, playlist, tags, loading and playing state go through observeStream, while the
        // refusal, limit, empty-recording and error messages go through observeEvent.
        observeStream(affirmationVm.progressState, new StateObserver(this, 8));
        observeEvent(affirmationVm.microphoneRefused, new StateObserver(this, 0));
        observeEvent(affirmationVm.freeLimitMessage, new StateObserver(this, 1));
        observeEvent(affirmationVm.nothingRecordedMessage, new StateObserver(this, 2));
        observeEvent(affirmationVm.errorState, new StateObserver(this, 3));
        observeStream(affirmationVm.chosenPlaylist, new StateObserver(this, 4));
        observeStream(affirmationVm.playlistTagsLive, new StateObserver(this, 5));
        observeStream(affirmationVm.loadingState, new StateObserver(this, 6));
        observeStream(affirmationVm.playingState, new StateObserver(this, 7));
        // Each permission string the view model emits launches the system request, whose answer
        // returns through permissionLauncher's callback to onPermissionResult.
        observeEvent(affirmationVm.permissionRequests, permission -> permissionLauncher.launch((String) permission));
        ((RecordingViewModel) getViewModel()).refreshTag();
        ((RecordingViewModel) getViewModel()).refreshTags();
        // The adapter's actions go through an ActionHandler bound to this fragment.
        this.adapter = new PlansAdapter(new ActionHandler(this, 13));
        // Handler ids map to actions in PlayerClickHandler: 0 record permission, 1 settings, 2
        // togglePlayback, 3 purchase refresh, 4 close panel.
        screenBinding.menuButton.setOnClickListener(new PlayerClickHandler(this, 0));
        screenBinding.recyclerView.setAdapter(this.adapter);
        // The title, chevron and subtitle share one toggle listener, so a tap on any of them opens
        // or closes the panel.
        ViewClicks.setOnClick(new PanelToggleListener(this), screenBinding.title, screenBinding.chevron, screenBinding.subtitle);
        screenBinding.secondaryFab.setOnClickListener(new PlayerClickHandler(this, 1));
        screenBinding.fab.setOnClickListener(new PlayerClickHandler(this, 2));
        screenBinding.actionButton.setOnClickListener(new PlayerClickHandler(this, 3));
        screenBinding.root.setOnClickListener(new PlayerClickHandler(this, 4));
        View guide = screenBinding.root.findViewById(R.id.vLeftGuide);
        // Window insets for the left guideline are handled by a SliderLabelFormatter created with
        // 27.
        SliderLabelFormatter formatter = new SliderLabelFormatter(27);
        ViewCompat.setOnApplyWindowInsetsListener(guide, formatter);
    }

    @Override
    public final AffirmationViewModelFactory createController(ThinkUpApplicationManager thinkUpApp, Router holder) {
        // The factory receives a ComponentFactory holding this fragment, the application manager
        // and the router.
        return new AffirmationViewModelFactory(thinkUpApp, new ComponentFactory(this, thinkUpApp, holder, 2));
    }

    @Override
    public final void applyTopPadding() {
        // Without a BaseActivity host or a binding, no padding is applied.
        BaseActivity<?, ?> activity = getActivity() instanceof BaseActivity ? (BaseActivity<?, ?>) getActivity() : null;
        if (activity != null && this.binding != null) {
            int statusBarHeight = activity.getStatusBarHeight();
            PlayerViewHolder b = (PlayerViewHolder) this.binding;
            int top = b.subtitle.getPaddingTop();
            int bottom = b.subtitle.getPaddingBottom();
            int left = b.subtitle.getPaddingLeft();
            int right = b.subtitle.getPaddingRight();
            // The status bar height is added to the subtitle's existing top padding, so a top of
            // 16 with a 24-pixel bar gives 40; each call adds it again to whatever is there.
            b.subtitle.setPadding(left, top + statusBarHeight, right, bottom);
        }
    }

    public final void hidePanel() {
        // Does nothing when there is no binding or the panel is not visible, so pause, back and
        // the click handlers may call it without checking first.
        if (this.binding != null && isPanelVisible()) {
            PlayerViewHolder b = (PlayerViewHolder) this.binding;
            // Rotation 0 undoes the 180 set when the panel opens; setVisibleAnimated gets true
            // here and false in the opening path.
            b.chevron.animate().rotation(0.0f);
            ViewUtils.setVisibleAnimated(b.panel, true);
        }
    }

    public final boolean isPanelVisible() {
        ViewBinding viewBinding = this.binding;
        // Visible means a binding exists and the panel's visibility is 0, View.VISIBLE; INVISIBLE
        // and GONE both count as hidden.
        if (viewBinding == null || ((PlayerViewHolder) viewBinding).panel.getVisibility() != 0) {
            return false;
        }
        return true;
    }
}
