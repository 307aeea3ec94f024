package com.teltenor.up.ui.activity;

import A2.SignInDispatcher;

import E1.ItemCallback;

import J3.ActivityClickListener;

import L6.Completable;

import M6.MainScheduler;

import Q6.DisposeHelper;

import T6.ConsumerSubscriber;

import U6.Chain;

import X1.SignInOptions;

import X5.AuthClientFactory;
import X5.MediaClientRepository;

import Y5.AppServiceContainer;
import Y5.AuthClient;
import Y5.SettingsSyncFlows;
import Y5.SliderLabelFormatter;

import Y6.ChainedTask;

import a8.AnalyticsLog;

import android.os.Bundle;
import android.support.v4.media.session.PlayerViewModel;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import c6.Affirmation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.teltenor.up.R;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.base.BackPressAction;
import app.base.ErrorLoggingCallback;

import g4.NetworkUtils;

import g6.AffirmationListAdapter;

import g7.Schedulers;

import h4.GoogleServices;

import app.util.bridge.AppCompatActivity;
import app.util.bridge.ThemeHelper;

import java.util.Arrays;

import k1.MediaSessionHolder;

import p6.ActivityLifecycleObserver;

import w6.ActivityDelegate;

/**
 * Lists the affirmations of one category. Much state is static so that reloadData can reach it,
 * and the views are cleared in onDestroy.
 */
public class SelecetAffirmitionInCategoryActivity extends AppCompatActivity {
    public static SelecetAffirmitionInCategoryActivity instance;
    public Affirmation[] affirmations = null;
    public static Toast toast;
    public Toolbar toolbar;
    public static ProgressBar progressBar;
    public static ListView listView;
    public static ConsumerSubscriber refreshDisposable;
    public static SettingsSyncFlows appComponent;
    public final ActivityLifecycleObserver lifecycleObserver = new ActivityLifecycleObserver();
    public static FirebaseAnalytics firebaseAnalytics;
    public static String categoryName;
    public ConsumerSubscriber backPressDisposable;


    /**
     * Uses the static instance, so it needs onCreate to have run first. Any earlier refresh is
     * disposed so only one runs at a time.
     */
    public static void reloadData() {
        if (refreshDisposable != null) {
            DisposeHelper.dispose(refreshDisposable);
        }
        if (appComponent == null) {
            appComponent = MediaClientRepository.create(
                    MediaSessionHolder.getInstance(instance.getApplicationContext()),
                    AppServiceContainer.create(instance.getApplicationContext()),
                    instance.getApplicationContext()
            );
        }
        Completable observableRefresh = appComponent.createLoginStateFlow().subscribeOn(Schedulers.io);
        SliderLabelFormatter errorCallback = new SliderLabelFormatter(18);
        SliderLabelFormatter completeCallback = new SliderLabelFormatter(16);
        ConsumerSubscriber subscriber = new ConsumerSubscriber(completeCallback, errorCallback);
        observableRefresh.subscribe(subscriber);
        refreshDisposable = subscriber;
    }

    public static void callSuperOnBackPressed(SelecetAffirmitionInCategoryActivity activity) {
        activity.invokeSuperOnBackPressed();
    }


    @Override
    public final void onBackPressed() {
        if (toast != null) toast.cancel();

        // The back action runs directly unless the stored affirmations changed since onCreate and
        // the network is up; only then does it sync first.
        boolean shouldSave = false;
        BackPressAction action = new BackPressAction(this, 0);

        if (affirmations != null) {
            AffirmationStore.getInstance();
            // affirmations holds the array read in onCreate. Arrays.equals compares the elements
            // one by one.
            shouldSave = !Arrays.equals(AffirmationStore.getAffirmationArray(), affirmations);
        }

        if (!shouldSave) {
            action.run();
        } else {
            ConnectivityChecker networkChecker = ConnectivityChecker.getInstance(getApplicationContext());
            if (!networkChecker.isNetworkAvailable()) {
                action.run();
            } else {
                AuthClient viewBinder = AuthClientFactory.create(
                        getApplicationContext(),
                        FirebaseAuth.getInstance(),
                        SignInOptions.createOptions(GoogleServices.getDefaultWebClientId()),
                        ActivityDelegate.INSTANCE
                );
                AffirmationStore authFirebaseDataSource = AffirmationStore.getInstance();
                ChainedTask itemLoader = PlayerViewModel.of(new PlayerViewModel(networkChecker, viewBinder));
                SignInDispatcher authSignInManager = new SignInDispatcher(
                        this,
                        authFirebaseDataSource,
                        viewBinder,
                        10
                );
                // The sync runs on the computation scheduler and the result comes back on the main
                // thread, where the back action runs.
                Completable authSignInCompletable = new Chain(
                        4,
                        itemLoader, authSignInManager
                ).subscribeOn(Schedulers.computation).observeOn(MainScheduler.get());

                // The same back action is passed for both success and error, so a failed sync
                // still leaves the screen.
                ErrorLoggingCallback errorLoggingCallback = new ErrorLoggingCallback(action);
                ErrorLoggingCallback completionCallback = new ErrorLoggingCallback(action);
                ConsumerSubscriber subscriber = new ConsumerSubscriber(completionCallback, errorLoggingCallback);

                authSignInCompletable.subscribe(subscriber);
                backPressDisposable = subscriber;
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme();
        try {
            super.onCreate(savedInstanceState);
            lifecycleObserver.attach(this);
            AffirmationStore.getInstance();
            affirmations = AffirmationStore.getAffirmationArray();
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            setContentView(R.layout.activity_affirmation_list);
            instance = this;

            // Set up the toolbar as the app bar
            toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 3));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            // getExtras() returns null if the Intent has no extras, which throws here; the try
            // block catches it and logs it.
            categoryName = getIntent().getExtras().getString("CATEGORY_NAME");
            toolbar.setTitle(categoryName);

            progressBar = findViewById(R.id.pbAffirmationsLoadingIndicator);
            listView = findViewById(R.id.lvAffirmations);

            Affirmation[] categoryAffirmations = CategoriesManager.getInstance().getAffirmations(categoryName);
            // The loading indicator is hidden only when cached affirmations already exist;
            // otherwise it stays visible while data loads.
            if (categoryAffirmations.length > 0) {
                progressBar.setVisibility(View.GONE);
            }

            AffirmationListAdapter affirmationsListAdapter = new AffirmationListAdapter(
                    getApplicationContext(),
                    categoryAffirmations,
                    new ItemCallback(10),
                    new ItemCallback(11)

            );

            listView.setAdapter(affirmationsListAdapter);
            if (NetworkUtils.isConnected(getApplicationContext())) {
                ThinkUpApplicationManager.loadInitialData(categoryName, true);
            }
            bundle.putString("selected_category", categoryName);
            firebaseAnalytics.a(bundle, "in_category_a_selected_cat");
        } catch (Exception e) {
            AnalyticsLog.logError(e);
        }
    }


    @Override
    public final void onDestroy() {
        toast = null;
        if (refreshDisposable != null) {
            DisposeHelper.dispose(refreshDisposable);
            refreshDisposable = null;
        }

        lifecycleObserver.unbind();
        // backPressDisposable is an instance field, so it is cleared even though the static fields
        // are cleared separately.
        if (backPressDisposable != null) {
            DisposeHelper.dispose(backPressDisposable);
        }
        backPressDisposable = null;
        toolbar = null;
        listView = null;
        progressBar = null;
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        if (toast != null) toast.cancel();
        super.onPause();
    }

    private void invokeSuperOnBackPressed() {
        super.onBackPressed();
    }
}
