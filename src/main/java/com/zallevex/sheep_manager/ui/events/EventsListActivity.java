/*
 * Shows a two-tab pager of events and a floating add button whose action depends on the open tab.
 * On the first tab it opens a dialog listing active sheep, and proceeding maps the chosen name to
 * its uid and starts CreateEventActivity with it. On the second tab it starts
 * CreateMassEventActivity directly. The sheep name list and the name-to-uid map are filled for
 * each dialog and reset to empty on proceed, cancel and dismiss, so the next dialog starts fresh.
 */
package com.zallevex.sheep_manager.ui.events;

import app.util.SheepUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EventsListActivity extends PasscodeActivity {

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.fab_new)
    ExtendedFloatingActionButton fabNew;

    //Sheep name and uid listings
    LinkedHashMap<String, String> sheepUidsByName = new LinkedHashMap<>();
    /**
     * This list and the insertion-ordered map above are filled by
     * SheepUtils.populateSpinnerWithLabels and read back through getSelectedKey.
     */
    List<String> sheepNames = new ArrayList<>();

    /**
     * Icons by tab position: index 0 for the first tab, 1 for the second.
     */
    private int[] tabIcons = {
            R.drawable.ic_event,
            R.drawable.ic_mass_events
    };

    private void onAddClicked(View v) {
        openNewEvent();
    }



    /**
     * When a sheep is selected from the sheep dialog list and proceed is clicked
     */
    private void onSheepProceed(CustomSearchableSpinner studentName, DialogInterface dialog, int which) {
        // Resolves the spinner's selected label to a sheep uid through the map. A blank result
        // shows a toast and stops before any activity is started.
        String sheep = SheepUtils.getSelectedKey(sheepUidsByName, studentName);
        if (SheepUtils.isBlank(sheep)) {
            SheepUtils.showToast("Cannot proceed with selected sheep!");
            return;
        }
        Intent intent = new Intent(this, CreateEventActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sheepUid", sheep);
        startActivity(intent);
        // Reset so the next dialog does not add to this one's entries.
        sheepNames = new ArrayList<>();
        sheepUidsByName = new LinkedHashMap<>();
        dialog.dismiss();
    }


    /**
     * When the cancel button is clicked
     */
    private void onSheepCancel(DialogInterface dialog, int which) {
        // Cancel clears the same state as proceed before closing.
        sheepNames = new ArrayList<>();
        sheepUidsByName = new LinkedHashMap<>();
        dialog.cancel();
    }


    /**
     * Set an on dismiss listener
     */
    private void onSheepDialogDismissed(DialogInterface dialog) {
        // Dismissal also clears the lists, which covers every way the dialog can close.
        sheepNames = new ArrayList<>();
        sheepUidsByName = new LinkedHashMap<>();
    }


    /**
     * Adjust the button formatting when the alert dialog is shown
     */
    private void styleDialogButtons(DialogInterface dialog) {
        // Called from the show listener, when the dialog's buttons can be fetched.
        AlertDialog aDialog = (AlertDialog) dialog;

        aDialog.getWindow();


        Button button1 = aDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        Button button2 = aDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        button1.setBackgroundColor(getResources().getColor(R.color.theme_accent));

        button2.setBackgroundColor(getResources().getColor(R.color.theme_primary));


        button1.setTextColor(getResources().getColor(R.color.bpWhite));

        button2.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the negative button gets the 20-pixel side margins.
        layoutParams.setMargins(20, 0, 20, 0);
        button1.setLayoutParams(layoutParams);
    }

    private void styleTabIndicator() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.bpLight_gray),
                ContextCompat.getColor(this, R.color.bpWhite));
    }
    private void styleTabIcons() {
        // Assumes the pager adapter supplies at least two tabs; each icon is tinted white after it
        // is set.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(1).getIcon()
                .setColorFilter(getResources().getColor(R.color.bpWhite), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(0).getIcon()
                .setColorFilter(getResources().getColor(R.color.bpWhite),PorterDuff.Mode.SRC_IN);
    }

    private void openNewEvent() {
            // Tab 0 needs a sheep chosen first; any other tab opens the mass event form directly.
            if (tabLayout.getSelectedTabPosition() == 0) {
                // Only rows whose status is active and whose uid is not default are offered.
                Cursor mCursor = SheepAdapter.getInstance().fetchAllRecords("status = 'active' and uid <> 'default'");

                AlertDialog.Builder mAddSheepBalanceDialog = new AlertDialog.Builder(this);
                LinearLayout mLayout = new LinearLayout(this);
                mLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(50, 30, 50, 30);

                // This searchable spinner is filled from mCursor, which also fills sheepNames and
                // sheepUidsByName for onSheepProceed.
                CustomSearchableSpinner sheepName = new CustomSearchableSpinner(this);
                sheepName.setLayoutParams(layoutParams);
                sheepName.setBackgroundResource(R.drawable.spinner_background);

                //Populate the sheep spinner
                SheepUtils.populateSpinnerWithLabels(sheepUidsByName, sheepNames, sheepName, mCursor, getString(R.string.search_for_record), this, false, false);
                mLayout.addView(sheepName);

                mAddSheepBalanceDialog.setView(mLayout);
                mAddSheepBalanceDialog.setTitle(getString(R.string.select_cattle_to_continue));
                // Not cancelable, so back presses and outside taps do not close it; it closes
                // through its buttons.
                mAddSheepBalanceDialog.setCancelable(false);

                mAddSheepBalanceDialog.setPositiveButton(R.string.proceed, (dialog, which) -> onSheepProceed(sheepName, dialog, which));

                mAddSheepBalanceDialog.setNegativeButton(R.string.cancel_add, (dialog, which) -> onSheepCancel(dialog, which));

                mAddSheepBalanceDialog.setOnDismissListener(dialog -> onSheepDialogDismissed(dialog));

                AlertDialog dialog = mAddSheepBalanceDialog.create();

                // Button styling waits until the dialog is shown.
                dialog.setOnShowListener(dialogInterface -> styleDialogButtons(dialogInterface));

                dialog.show();
            } else {
                Intent intent = new Intent(this, CreateMassEventActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_list);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Events");

        EventsPagerAdapter pagerAdapter = new EventsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter, so the icon styling below must
        // come after it.
        tabLayout.setupWithViewPager(viewPager);

        styleTabIcons();

        styleTabIndicator();
        // add click listener for add button
        fabNew.setOnClickListener(v -> onAddClicked(v));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_events, menu);

        // The type, PDF and period items are shown only while the first tab is current when the
        // menu is built.
        int currentTab = viewPager.getCurrentItem();

        menu.findItem(R.id.events_by_type).setVisible(currentTab == 0);

        menu.findItem(R.id.print_pdf).setVisible(currentTab == 0);

        menu.findItem(R.id.period).setVisible(currentTab == 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home closes the list with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
