/*
 * Deprecated host screen that passes an affirmation position from its launch intent to a
 * HomeFragment. It reads the AFFIRMATION_POSITION extra, defaulting to 0, and hands it on under
 * AFFIRMATION_POSITION_KEY in the fragment's arguments.
 */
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

        Intent intent = getIntent();
        // The launching intent must carry extras: getExtras returns null when it has none, and the
        // getInt call on the next line would then throw.
        Bundle extras = intent.getExtras();
        int position = extras.getInt("AFFIRMATION_POSITION", DEFAULT_VALUE);

        final String KEY = "AFFIRMATION_POSITION_KEY";
        Fragment fragment = new HomeFragment();
        // The value is passed on under a different key from the one it was read with.
        fragment.setArguments(BundleKt.bundleOf(new Pair(KEY, position)));

        // A recreated activity gets its HomeFragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragmentPlaceholder, fragment, null);
            transaction.commit();
        }
    }
}
