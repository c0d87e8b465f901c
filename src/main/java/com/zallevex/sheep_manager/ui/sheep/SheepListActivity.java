/*
 * Hosts the sheep list screen on top of the passcode activity base: onCreate installs the toolbar,
 * wires the extended add button and places SheepListFragment into fragment_container. The add
 * button opens CreateSheepActivity behind a sync check. onResult, the ReportCallback entry point,
 * treats its string as a sheep uid and opens ShowSheepActivity only when getSheep returns a cursor
 * for it.
 */
package com.zallevex.sheep_manager.ui.sheep;

import app.util.SheepUtils;
import app.lansatix.ReportCallback;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class SheepListActivity extends PasscodeActivity implements ReportCallback {

    ExtendedFloatingActionButton fab;

    private void onAddSheepClick(View view) {
        // The sync check applies only when a user email is set: with a blank email the create
        // screen opens directly, and with an email but no last refresh date a toast is shown and
        // nothing opens.
        if (SheepUtils.isBlank(WalletApplication.getUserEmail())) {
        } else if (SheepUtils.isBlank(WalletApplication.getLastRefreshDate())) {
            SheepUtils.showToast(getString(R.string.sync_before_adding_animals));
            return;
        }
        Intent intent = new Intent(this, CreateSheepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showSheepList() {
        replaceFragment(SheepListFragment.newInstance());
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onResult(String data) {
        // A null cursor produces the sheep_doesnt_exist toast; otherwise the cursor serves only as
        // an existence check and is closed before ShowSheepActivity starts.
        Cursor sheepCursor = SheepAdapter.getInstance().getSheep(data);
        if (sheepCursor == null) {
            SheepUtils.showToast(getString(R.string.sheep_doesnt_exist));
        } else {
            Intent intent = new Intent(this, ShowSheepActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sheepUid", data);
            SheepUtils.closeCursor(sheepCursor);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sheep_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is read only after setSupportActionBar, so it refers to the toolbar
        // from activity_sheep_list.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        final SheepListActivity activity = this;
        this.fab = (ExtendedFloatingActionButton) findViewById(R.id.fab_new_farm_item);
        this.fab.setOnClickListener(view -> activity.onAddSheepClick(view));

        // The list fragment is placed on every onCreate, including recreation, and only after the
        // layout holding fragment_container has been set.
        showSheepList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.global_actions, menu);
        // Returning true displays the global_actions menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow reports RESULT_CANCELED to any caller and closes the screen.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
