/*
 * Deprecated host screen that shows the subscription screen by adding a new SubscriptionFragment
 * to the fragmentPlaceholder container of activity_premium when it is created.
 */
package com.teltenor.up.ui.activity;

import android.os.Bundle;

import com.teltenor.up.R;

import androidx.appcompat.app.AppCompatActivity;

import affirmation.screens.SubscriptionFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

@Deprecated
public class PremiumActivityLegacy extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        Fragment f = new SubscriptionFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragmentPlaceholder, f, null);
        transaction.commit();
    }
}
