/*
 * Lists the affirmations of one category, named by the CATEGORY_NAME extra, and requests fresh
 * data for it when online. Most fields are static, so the static helpers and outside callers reach
 * the current screen through instance. onCreate keeps a snapshot of the store's affirmation array.
 * On back press, if the array has changed, the device is online and an account is signed in, the
 * store is saved to Firestore before leaving; in every case BackPressAction then runs. onDestroy
 * disposes the subscriptions and drops the view references.
 */
package com.teltenor.up.ui.activity;

import app.billing.AppServiceContainer;
import app.billing.AuthRepository;
import app.billing.FirebaseAuthSession;
import app.billing.SettingsSyncFlows;
import app.billing.SliderLabelFormatter;
import app.media.MediaClientRepository;
import app.reactive.ConsumerSubscriber;

import clicks.ClickHandlers;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import logging.AnalyticsLog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.affirmation3.Affirmation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.teltenor.up.R;
import com.teltenor.up.adapter.SelectInsideCategoriesAdapter;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.base.BackPressAction;
import app.base.DialogActionListener;
import app.base.ErrorLoggingCallback;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Arrays;

import media.MediaSessionHolder;

import app.auth.ActivityDelegate;

public class SelecetAffirmitionInCategoryActivity extends AppCompatActivity {
    /**
     * Set in onCreate; reloadData and showDialog read it, so they need a screen that has already
     * been created.
     */
    public static SelecetAffirmitionInCategoryActivity instance;
    /**
     * Snapshot of the store at onCreate, compared with the live store on back press; it stays null
     * if onCreate failed before taking it.
     */
    public Affirmation[] affirmations = null;
    public static Toast toast;
    public Toolbar toolbar;
    public static ProgressBar progressBar;
    public static ListView listView;
    public static ConsumerSubscriber refreshDisposable;
    public static SettingsSyncFlows appComponent;
    public static FirebaseAnalytics firebaseAnalytics;
    public static String categoryName;
    public ConsumerSubscriber backPressDisposable;


    /**
     * Disposes the previous refresh first, so only one runs at a time. It then builds the shared
     * component if needed, subscribes its login-state flow on an io thread and keeps the
     * subscriber so onDestroy can dispose it.
     */
    public static void reloadData() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        if (appComponent == null) {
            appComponent = MediaClientRepository.create(
                    MediaSessionHolder.getInstance(instance.getApplicationContext()),
                    AppServiceContainer.create(instance.getApplicationContext()),
                    instance.getApplicationContext()
            );
        }
        Completable observableRefresh = appComponent.createLoginStateFlow().subscribeOn(Schedulers.io());
        SliderLabelFormatter errorCallback = new SliderLabelFormatter(18);
        SliderLabelFormatter completeCallback = new SliderLabelFormatter(16);
        ConsumerSubscriber subscriber = new ConsumerSubscriber(completeCallback, errorCallback);
        observableRefresh.subscribe(subscriber);
        refreshDisposable = subscriber;
    }

    /**
     * Lets code outside this class reach the platform back behavior that onBackPressed here
     * overrides.
     */
    public static void callSuperOnBackPressed(SelecetAffirmitionInCategoryActivity activity) {
        activity.invokeSuperOnBackPressed();
    }


    @Override
    public final void onBackPressed() {
        if (toast != null) toast.cancel();

        boolean shouldSave = false;
        BackPressAction action = new BackPressAction(this, 0);

        if (affirmations != null) {
            AffirmationStore.getInstance();
            // Arrays.equals compares element by element with equals, so a save is attempted only
            // when the contents differ, not merely when the array object has changed.
            shouldSave = !Arrays.equals(AffirmationStore.getAffirmationArray(), affirmations);
        }

        if (!shouldSave) {
            action.run();
        } else {
            ConnectivityChecker networkChecker = ConnectivityChecker.getInstance(getApplicationContext());
            if (!networkChecker.isNetworkAvailable()) {
                // Offline, the screen closes without backing up.
                action.run();
            } else {
                AuthRepository authRepository = new AuthRepository(getApplicationContext(), FirebaseAuth.getInstance(), null, ActivityDelegate.INSTANCE);
                AffirmationStore affirmationStore = AffirmationStore.getInstance();
                // Whether an account is signed in: with none there is nothing to back up.
                Single<Object> signedInCheck = authRepository.isSignedIn();
                FirebaseAuthSession cloudList = new FirebaseAuthSession(FirebaseFirestore.getInstance(), authRepository);
                // Signed in, the store's current array is saved; signed out, the step completes at
                // once. The work runs on the computation scheduler and the result arrives on the
                // main thread.
                Completable backup = signedInCheck.flatMapCompletable(signedIn -> (Boolean) signedIn
                        ? cloudList.saveAffirmations(Arrays.asList(affirmationStore.getArray())) : Completable.complete()
                ).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());

                // The same action is wrapped for both completion and error, so the screen closes
                // whether or not the save succeeds.
                ErrorLoggingCallback errorLoggingCallback = new ErrorLoggingCallback(action);
                ErrorLoggingCallback completionCallback = new ErrorLoggingCallback(action);
                ConsumerSubscriber subscriber = new ConsumerSubscriber(completionCallback, errorLoggingCallback);

                backup.subscribe(subscriber);
                // Kept so onDestroy can dispose a save that is still in progress.
                backPressDisposable = subscriber;
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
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
            // A missing CATEGORY_NAME extra throws here and lands in the catch below, which stops
            // the rest of the setup.
            categoryName = getIntent().getExtras().getString("CATEGORY_NAME");
            setTitle(categoryName);

            progressBar = findViewById(R.id.pbAffirmationsLoadingIndicator);
            listView = findViewById(R.id.lvAffirmations);

            Affirmation[] categoryAffirmations = CategoriesManager.getInstance().getAffirmations(categoryName);
            // The loading indicator stays visible only when the category has no stored
            // affirmations yet.
            if (categoryAffirmations.length > 0) {
                progressBar.setVisibility(View.GONE);
            }

            SelectInsideCategoriesAdapter affirmationsListAdapter = new SelectInsideCategoriesAdapter(
                    this,
                    categoryAffirmations,
                    new ClickHandlers(10),
                    new ClickHandlers(11)

            );

            listView.setAdapter(affirmationsListAdapter);
            // Fresh data for the category is requested only while a network is available.
            if (ConnectivityChecker.getInstance(getApplicationContext()).isNetworkAvailable()) {
                ThinkUpApplicationManager.loadInitialData(categoryName, true);
            }
            bundle.putString("selected_category", categoryName);
            firebaseAnalytics.logEvent("in_category_a_selected_cat", bundle);
        } catch (Exception e) {
            AnalyticsLog.logError(e);
        }
    }


    @Override
    public final void onDestroy() {
        toast = null;
        // Both the disposable and its static field are cleared, so a later reloadData starts a
        // fresh refresh.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }

        if (backPressDisposable != null) {
            backPressDisposable.dispose();
        }
        backPressDisposable = null;
        toolbar = null;
        listView = null;
        progressBar = null;
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        // Cancels any visible toast so it does not stay on screen after the activity leaves the
        // foreground.
        if (toast != null) toast.cancel();
        super.onPause();
    }

    private void invokeSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * The free limit is reached: offers premium (DialogActionListener kind 1) or going to my list
     * (kind 2).
     */
    public static void showDialog() {
        // Uses the static instance as its context, and the message includes the free-tier limit
        // from AffirmationStore.
        new AlertDialog.Builder(instance)
                .setTitle(R.string.free_limit_title)
                .setMessage(instance.getString(R.string.free_limit_message,
                        AffirmationStore.getUserMaxFreemiunAffirmtions()))
                .setPositiveButton(R.string.free_limit_go_premium, new DialogActionListener(1))
                .setNegativeButton(R.string.free_limit_my_list, new DialogActionListener(2))
                .show();
    }
}
