package com.teltenor.up.ui.activity;

import android.os.Bundle;

import com.teltenor.up.R;

import app.util.bridge.AppCompatActivity;

import affirmation.screens.SubscriptionFragment;

import o0.Fragment;
import o0.FragmentManager;
import o0.FragmentTransaction;

/**
 * Hosts SubscriptionFragment in the placeholder. A new fragment is added on every onCreate,
 * recreation included.
 */
@Deprecated
public class PremiumActivityLegacy extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        Fragment f = new SubscriptionFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = new FragmentTransaction(manager);
        transaction.add(R.id.fragmentPlaceholder, f, null);
        transaction.commit();
    }
}
