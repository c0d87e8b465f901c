/*
 * Shows the expense form behind the passcode lock. onCreate sets the shared transaction layout,
 * puts a back arrow on the action bar when the window has one, and on a first start adds a
 * CreateExpenseFragment whose recordId is taken from the intent. From then on the fragment handles
 * validation and saving, and it finishes this screen after a successful save.
 */
package com.zallevex.sheep_manager.ui.transactions;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts CreateExpenseFragment; an "expenseUid" extra switches it from create to edit mode.
 */
public class CreateExpenseActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_transaction);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        // A recreated screen has its fragment restored by the fragment manager, so a new one is
        // added only when there is no saved state; adding one each time would stack two forms in
        // the container.
        if (savedInstanceState == null) {
            CreateExpenseFragment fragment = CreateExpenseFragment.newInstance();
            fragment.recordId = getIntent().getStringExtra("expenseUid");
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up ends the screen with RESULT_CANCELED, so a caller waiting for a result sees no
            // save.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
