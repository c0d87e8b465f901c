/*
 * Builds the shared frame of each main screen: onCreate sets the subclass layout, binds the
 * drawer, navigation view and toolbar, and wires the drawer toggle, and then drawer items start
 * their screens. The passcode item runs a short flow in which onPasscodeClick chooses between
 * setting, changing or turning off the lock and starts a screen for a result under one of two
 * request codes. onActivityResult then writes the outcome to the default shared preferences under
 * enabled_passcode and passcode. Subclasses also get ready-made login and premium prompts.
 */
package com.zallevex.sheep_manager.ui.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.insights.InsightActivity;
import com.zallevex.sheep_manager.ui.notes.NoteListActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodeLockScreenActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodePreferenceActivity;
import com.zallevex.sheep_manager.ui.sync.FarmAccountActivity;
import com.zallevex.sheep_manager.ui.sync.LoginActivity;
import com.zallevex.sheep_manager.ui.sync.SubscriptionActivity;
import com.zallevex.sheep_manager.util.ImagePickerDialogActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Base of the main screens: sets the subclass's layout and title, binds its views, and holds the
 * navigation drawer with the screens that nothing else opens, and the progress dialog that sync
 * writes to.
 */
public abstract class BaseDrawerActivity extends PasscodeActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request codes that let onActivityResult tell a new passcode apart from a turn-off
     * confirmation.
     */
    private static final int REQUEST_SET_PASSCODE = 301;
    private static final int REQUEST_DISABLE_PASSCODE = 302;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created once in onCreate, so it stays null until then.
     */
    protected ProgressDialog progressDialog;

    public abstract int getLayoutResource();

    public abstract int getTitleResource();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it; a
        // layout lacking any of the three ids makes binding fail.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so these two lines must
        // stay in this order.
        getSupportActionBar().setTitle(getTitleResource());
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toggle's icon match the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        progressDialog = new ProgressDialog(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every item, including ids with no branch below, which then do
        // nothing else.
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_notes) {
            startActivity(new Intent(this, NoteListActivity.class));
        } else if (id == R.id.nav_insights) {
            startActivity(new Intent(this, InsightActivity.class));
        } else if (id == R.id.nav_farm_account) {
            startActivity(new Intent(this, FarmAccountActivity.class));
        } else if (id == R.id.nav_farm_logo) {
            startActivity(new Intent(this, ImagePickerDialogActivity.class));
        } else if (id == R.id.nav_passcode) {
            onPasscodeClick();
        }
        // Returning true marks the item as selected, whatever its id.
        return true;
    }

    /** Sets a passcode, or, while one is on, changes it or turns the lock off. */
    private void onPasscodeClick() {
        // The lock counts as off until the flag is stored as true.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enabled_passcode", false)) {
            startActivityForResult(new Intent(this, PasscodePreferenceActivity.class), REQUEST_SET_PASSCODE);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.nav_passcode)
                .setItems(new CharSequence[]{getString(R.string.passcode_change), getString(R.string.passcode_turn_off)}, (dialog, which) -> {
                    // which is the row index: 0 is change, which reuses the set-passcode request
                    // code, and 1 opens the lock screen with the disable_passcode extra under the
                    // disable request code.
                    if (which == 0) {
                        startActivityForResult(new Intent(this, PasscodePreferenceActivity.class), REQUEST_SET_PASSCODE);
                    } else {
                        startActivityForResult(new Intent(this, PasscodeLockScreenActivity.class)
                                .putExtra("disable_passcode", "disable_passcode"), REQUEST_DISABLE_PASSCODE);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the preferences unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (requestCode == REQUEST_SET_PASSCODE && data != null) {
            // A new passcode is stored only when the result carries data; the passcode and the
            // enabled flag are written in a single apply.
            editor.putString("passcode", data.getStringExtra("passcode")).putBoolean("enabled_passcode", true).apply();
        } else if (requestCode == REQUEST_DISABLE_PASSCODE) {
            // Turning the lock off removes the stored passcode as well as clearing the flag.
            editor.remove("passcode").putBoolean("enabled_passcode", false).apply();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Offers the login screen; cancel only dismisses the dialog.
     */
    protected void showLoginPrompt() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_prompt_title)
                .setMessage(R.string.login_prompt_message)
                .setPositiveButton(R.string.login_prompt_action, (dialog, which) -> startActivity(new Intent(this, LoginActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Works like showLoginPrompt, but leads to the subscription screen.
     */
    protected void showPremiumPrompt() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.premium_prompt_title)
                .setMessage(R.string.premium_prompt_message)
                .setPositiveButton(R.string.premium_prompt_action, (dialog, which) -> startActivity(new Intent(this, SubscriptionActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
