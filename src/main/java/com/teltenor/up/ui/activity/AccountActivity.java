package com.teltenor.up.ui.activity;

import M1.ClickListener;

import W0.ViewBinding;

import Z5.AccountBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.up.R;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.base.AccountActivityObserver;
import app.base.BaseActivity;
import app.base.ComponentFactory;

import o2.ViewModelStoreProvider;

import w6.ActivityDelegate;

import x1.ViewBindings;

import app.affirmation2.AffirmationsViewModel;

import z6.AffirmationViewModelFactory;

/**
 * Screen with one button whose state is driven by the AffirmationsViewModel streams.
 */
public class AccountActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public final ActivityDelegate delegate = ActivityDelegate.INSTANCE;

    public AccountActivity() {
        super(AffirmationsViewModel.class);
    }

    @Override
    public final Integer getTitleResId() {
        return R.string.title_card_activity;
    }


    @Override
    public final void onBindingReady(ViewBinding binding) {
        ((AccountBinding) binding).button.setOnClickListener(new ClickListener(this, 7));
    }

    @Override
    public final AffirmationViewModelFactory createViewModel(ThinkUpApplicationManager app, ViewModelStoreProvider owner) {
        // DEFAULT_VALUE is passed as the last argument of ComponentFactory.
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
        // The delegate is attached before super.onCreate and detached in onDestroy; the two calls
        // must stay paired.
        delegate.attach(this);
        super.onCreate(savedInstanceState);

        // Observers are registered before load() so the first loading and state values reach them.
        observeStream(((AffirmationsViewModel) getViewModel()).loading, new AccountActivityObserver(this, 0));
        observeStream(((AffirmationsViewModel) getViewModel()).state, new AccountActivityObserver(this, 1));
        ((AffirmationsViewModel) getViewModel()).load();
    }


    @Override
    public final void onDestroy() {
        delegate.detach(this);
        super.onDestroy();
    }


    @Override
    public final ViewBinding inflateBinding(LayoutInflater inflater) {
        // Views are looked up by raw resource ids. id always holds the id of the view being
        // checked, so the exception names the first view that is missing.
        View view = inflater.inflate(2131558429, null, false);
        int id = 2131362203;
        Button button = (Button) ViewBindings.findChildViewById(view, 2131362203);
        if (button != null) {
            id = 2131362204;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362204);
            if (textView != null) {
                id = 2131362541;
                if ((Toolbar) ViewBindings.findChildViewById(view, 2131362541) != null) {
                    return new AccountBinding((LinearLayout) view, button, textView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        // Thrown on purpose when the layout lacks a required child, so it fails at once instead of
        // later.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
