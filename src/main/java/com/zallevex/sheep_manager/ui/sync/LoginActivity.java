package com.zallevex.sheep_manager.ui.sync;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zallevex.sheep_manager.R;

/**
 * Hosts LoginFragment under the window's action bar, whose title the fragment sets. The Up button
 * goes to the fragment, whose navigateUp answers a caller that asked with ACTION_INSERT_OR_EDIT.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAccountFragment(this, savedInstanceState, LoginFragment.newInstance());
    }

    /** Sets the shared container layout and, on a first start, adds the fragment to it. */
    static void showAccountFragment(AppCompatActivity activity, Bundle savedInstanceState, Fragment fragment) {
        activity.setContentView(R.layout.activity_account);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            fragment.setHasOptionsMenu(true);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
