package com.zallevex.sheep_manager.ui.sheep;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts CreateSheepFragment; a "sheepUid" extra switches it from create to edit mode. The fragment
 * saves and finishes the screen itself.
 */
public class CreateSheepActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sheep);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // sheepUid must be set before the fragment's onCreate, which reads the saved tag. The
        // fragment is replaced on every create, since a restored one has lost its uid.
        CreateSheepFragment fragment = CreateSheepFragment.newInstance();
        fragment.sheepUid = getIntent().getStringExtra("sheepUid");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes with RESULT_CANCELED; saving is done by the fragment.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
