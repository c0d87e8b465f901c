package com.zallevex.sheep_manager.ui.sync;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zallevex.sheep_manager.R;

/**
 * Hosts LoginFragment under the window's action bar, whose title the fragment sets; the Up button
 * goes to the fragment.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAccountFragment(this, savedInstanceState, LoginFragment.newInstance());
    }

    /**
     * Sets the shared container layout and, on a first start, adds the fragment to it; a recreated
     * screen keeps the restored one.
     */
    static void showAccountFragment(AppCompatActivity activity, Bundle savedState, Fragment fragment) {
        activity.setContentView(R.layout.activity_account);
        // Up is offered to a caller waiting for the account (ACTION_INSERT_OR_EDIT), which the
        // fragment's navigateUp answers with RESULT_OK.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(
                Intent.ACTION_INSERT_OR_EDIT.equals(activity.getIntent().getAction()));
        if (savedState == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        } else {
            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        fragment.setHasOptionsMenu(true);
    }
}
