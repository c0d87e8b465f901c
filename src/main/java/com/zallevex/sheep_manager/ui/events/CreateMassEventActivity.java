/*
 * Shows the mass event form under a toolbar whose up arrow cancels. onCreate adds a new
 * CreateMassEventFragment into the shared activity_create_event layout and passes it the event uid
 * from the intent, and the home item finishes with RESULT_CANCELED.
 */
package com.zallevex.sheep_manager.ui.events;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts CreateMassEventFragment; an "eventUid" extra switches it from create to edit mode.
 */
public class CreateMassEventActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation and two forms never stack.
        if (savedInstanceState == null) {
            // eventUid must be set before the fragment's views are built, which read it.
            CreateMassEventFragment fragment = CreateMassEventFragment.newInstance();
            // A missing extra leaves this null, which keeps the fragment in create mode.
            fragment.massEventUid = getIntent().getStringExtra("eventUid");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            // Returning true keeps the superclass from also handling the home item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
