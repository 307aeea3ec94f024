/*
 * Account screen that shows the sign-in state and offers one button that either signs out or
 * starts Google sign-in. inflateBinding builds the view binding, and onBindingReady stores it and
 * wires the button. onCreate attaches the shared delegate before the base setup runs, then
 * observes the email and auth-state streams and calls load. onDestroy reverses this by detaching
 * the delegate and dropping the binding. The view model comes from an AffirmationViewModelFactory
 * built around a ComponentFactory for this activity.
 */
package com.teltenor.up.ui.activity;


import app.databinding.AccountBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.base.AccountActivityObserver;
import app.base.BaseActivity;
import app.base.ComponentFactory;

import com.github.terrakok.cicerone.Router;

import app.auth.ActivityDelegate;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import app.affirmation2.AffirmationsViewModel;

import factory.AffirmationViewModelFactory;

public class AccountActivity extends BaseActivity<AccountBinding, AffirmationsViewModel> {

    public static final int DEFAULT_VALUE = 0;
    /**
     * A single shared instance; attach in onCreate and detach in onDestroy bracket this activity's
     * lifetime.
     */
    public final ActivityDelegate delegate = ActivityDelegate.INSTANCE;
    /** The Google account chooser, registered by the delegate; its answer signs that account in. */
    public ActivityResultLauncher<Intent> signInLauncher;
    /** The binding while the views exist; null before onCreate and after onDestroy. */
    public AccountBinding binding;

    public AccountActivity() {
        super(AffirmationsViewModel.class);
    }

    @Override
    public final Integer getTitleResId() {
        return R.string.title_card_activity;
    }


    @Override
    public final void onBindingReady(AccountBinding binding) {
        this.binding = binding;
        binding.button.setOnClickListener(new ActivityClickListener(this, 7));
    }

    /** The button signs out when an account is signed in, else opens the Google account chooser. */
    public final void onAccountButtonClick() {
        AffirmationsViewModel viewModel = getViewModel();
        // Boolean.TRUE.equals treats a null state, meaning no value yet, as signed out, so the
        // chooser opens in that case.
        if (Boolean.TRUE.equals(viewModel.getAuthState().getValue())) {
            viewModel.signOut();
        } else {
            // The sign-in client comes out of a stream value as a plain object and is cast here.
            // signInLauncher must already be registered when the button is pressed.
            signInLauncher.launch(((GoogleSignInClient) viewModel.getRepository().getSignInClient().getValue()).getSignInIntent());
        }
    }

    @Override
    public final AffirmationViewModelFactory createViewModel(ThinkUpApplicationManager app, Router owner) {
        ComponentFactory componentFactory = new ComponentFactory(
                this, // Context of the AccountActivity
                app,
                owner,
                DEFAULT_VALUE
        );

        return new AffirmationViewModelFactory(app, componentFactory);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so it is in place before the base class setup runs.
        delegate.attach(this);
        super.onCreate(savedInstanceState);

        // Observer kind 0 follows the email and kind 1 follows the auth state; both streams exist
        // before load is called.
        observeStream(((AffirmationsViewModel) getViewModel()).getEmail(), new AccountActivityObserver(this, 0));
        observeStream(((AffirmationsViewModel) getViewModel()).getAuthState(), new AccountActivityObserver(this, 1));
        ((AffirmationsViewModel) getViewModel()).load();
    }


    @Override
    public final void onDestroy() {
        delegate.detach(this);
        // Cleared before super.onDestroy, so no code holds the views after they are torn down.
        binding = null;
        super.onDestroy();
    }


    @Override
    public final AccountBinding inflateBinding(LayoutInflater inflater) {
        // Each required child is looked up in turn, and id is updated before each lookup, so the
        // exception names the first view that is missing. A binding is returned only when the
        // button, both text views and the toolbar are all found; the toolbar is checked but not
        // stored.
        View view = inflater.inflate(2131558429, null, false);
        int id = 2131362203;
        Button button = (Button) ViewBindings.findChildViewById(view, 2131362203);
        if (button != null) {
            id = 2131362204;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362204);
            if (textView != null) {
                id = R.id.account_title;
                TextView title = (TextView) view.findViewById(R.id.account_title);
                if (title != null) {
                    id = 2131362541;
                    if ((Toolbar) ViewBindings.findChildViewById(view, 2131362541) != null) {
                        // The title is passed before the other text view, matching the order the
                        // constructor takes.
                        return new AccountBinding((LinearLayout) view, button, title, textView);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
