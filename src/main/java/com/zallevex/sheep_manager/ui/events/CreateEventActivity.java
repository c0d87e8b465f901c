package com.zallevex.sheep_manager.ui.events;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts CreateEventFragment. The fragment reads the "sheepUid" extra itself; an "eventUid" extra
 * switches it from create to edit mode.
 */
public class CreateEventActivity extends PasscodeActivity {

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
        if (savedInstanceState == null) {
            // eventUid must be set before the fragment's views are built, which read it.
            CreateEventFragment fragment = CreateEventFragment.newInstance();
            fragment.eventUid = getIntent().getStringExtra("eventUid");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
