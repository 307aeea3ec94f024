package com.teltenor.up.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teltenor.up.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BundleKt;

import kotlin.Pair;

import affirmation.screens.HomeFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

@Deprecated
public class RecordAffirmationActivityLegacy extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_your_voice);

        // On recreation the fragment manager restores the fragment.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // Without extras, or without the key, the position is 0.
        int position = intent.getIntExtra("AFFIRMATION_POSITION", DEFAULT_VALUE);

        final String KEY = "AFFIRMATION_POSITION_KEY";
        Fragment fragment = new HomeFragment();
        // The fragment reads the position under its own key.
        fragment.setArguments(BundleKt.bundleOf(new Pair(KEY, position)));

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fragmentPlaceholder, fragment, null);
        transaction.commit();
    }
}
