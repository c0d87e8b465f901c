/*
 * Hosts the income category list screen: it places the list fragment in fragment_container and
 * implements ReportCallback, so a tap on a row comes back here as a uid and opens an edit dialog.
 * The floating button opens an add dialog instead. Both dialogs write through
 * IncomeCategoryAdapter, then finish this activity and start a fresh copy of it, so the list is
 * rebuilt from the database. Toolbar home finishes the activity with RESULT_CANCELED.
 */
package com.zallevex.sheep_manager.ui.setup.income_categories;

import app.sheep.model.SyncStatus;

import app.model.BaseEntity;
import app.model.Label;
import app.util.SheepUtils;
import app.lansatix.ReportCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class IncomeCategoryListActivity extends PasscodeActivity implements ReportCallback {

    ExtendedFloatingActionButton fab;

    /**
     * Calls finish after the default back handling; the extra call makes no difference if the
     * default handling has already finished the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * showCategoryList is called without checking savedInstanceState, so on recreation any
     * restored fragment is replaced by a new list fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_categories_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // Together with the drawable below these set up the toolbar's back arrow.
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        fab = findViewById(R.id.fab_new);
        fab.setOnClickListener(v -> onFabClicked(v));
        showCategoryList();
    }

    private void onFabClicked(View view) {
        showAddDialog();
    }

    /**
     * Positive-button handler of the edit dialog. A name that SheepUtils.isBlank rejects leaves
     * the record untouched. Otherwise only the name column is written, and sync_status is set to
     * EDITED only when isNotNew(uid) is true, so a record reported as new keeps its current
     * status. The activity then restarts itself so the list shows the new name.
     */
    private void saveEditedCategory(EditText ed, IncomeCategoryAdapter dbAdapter, String uid,
                                    Context activity, DialogInterface dialog, int i) {
        String categoryName = ed.getText().toString();

        if (SheepUtils.isBlank(categoryName)) {
            SheepUtils.showToast("No name given. Category not edited!");
            dialog.dismiss();
        } else {
            // Edit name and save
            ContentValues values = new ContentValues();
            values.put("name", categoryName);

            // Now update
            if (dbAdapter.isNotNew(uid)) {
                values.put("sync_status", SyncStatus.EDITED.name());
            }
            dbAdapter.updateRecord(uid, values);

            dialog.dismiss();

            finish();
            // A fresh Intent for this same activity reloads the list; the Context passed in is the
            // activity captured when the dialog was built.
            Intent intent = new Intent(activity, IncomeCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Negative-button handler of the edit dialog; nothing is written to the database.
     */
    private static void cancelEditDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * Runs from the show listener because the dialog's buttons are only available once it is
     * shown. The negative button gets theme_accent and side margins, the positive button
     * theme_primary, and both get white text.
     */
    private void styleEditDialogButtons(DialogInterface dialog) {
        Button save = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        Button cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

        save.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        cancel.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        save.setTextColor(getResources().getColor(R.color.bpWhite));
        cancel.setTextColor(getResources().getColor(R.color.bpWhite));

        // LayoutParams margins are in pixels, not dp, so the 20px gap looks different across
        // screen densities.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(20, 0, 20, 0);
        save.setLayoutParams(layoutParams);
    }

    /**
     * Adds a Label holding the typed text and a fresh id from BaseEntity.generateId, inserted with
     * UpdateMethod.insert. Unlike the edit path, the dialog is dismissed and the activity
     * restarted whether or not the name was blank, so a blank entry only adds the toast.
     */
    private void saveNewCategory(EditText ed, Context activity, DialogInterface dialog, int i) {
        String categoryName = ed.getText().toString();

        if (SheepUtils.isBlank(categoryName)) {
            SheepUtils.showToast("No name given. Category not added!");
        } else {
            Label category = new Label();
            category.setText(categoryName);
            category.setId(BaseEntity.generateId());
            IncomeCategoryAdapter.getInstance().addRecord(category, DatabaseAdapter.UpdateMethod.insert);
        }
        dialog.dismiss();

        finish();
        Intent intent = new Intent(activity, IncomeCategoryListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static void cancelAddDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * Same styling as the edit dialog: negative button in accent colour with side margins,
     * positive button in primary colour, white text on both.
     */
    private void styleAddDialogButtons (DialogInterface dialog) {
        Button save = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
        Button cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

        save.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        cancel.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        save.setTextColor(getResources().getColor(R.color.bpWhite));
        cancel.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(20, 0, 20, 0);
        save.setLayoutParams(layoutParams);
    }

    /**
     * Builds the add dialog. Its only content is an EditText wrapped in a vertical LinearLayout so
     * that the 30px margins take effect. The positive button saves through saveNewCategory and the
     * negative one cancels.
     */
    private void showAddDialog () {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(30, 30, 30, 30);

        // Setup the input
        final EditText input = new EditText(this);
        input.setLayoutParams(layoutParams);
        input.setHint("Enter name ...");

        layout.addView(input);

        builder.setView(layout);

        builder.setTitle(getString(R.string.title_new_category));
        builder.setCancelable(true);

        // Captured so the button lambdas can pass the activity as the Context for the restart
        // Intent.
        Activity activity = this;
        builder.setPositiveButton(R.string.confirm_add,
                (dialog, i) -> saveNewCategory(input, activity, dialog, i));

        builder.setNegativeButton(R.string.cancel_add,
                IncomeCategoryListActivity::cancelAddDialog);

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> styleAddDialogButtons(dialog));
        alertDialog.show();
    }

    /**
     * Builds the same kind of dialog as showAddDialog, but pre-filled with the stored name for
     * uid, which is read before the dialog exists. Saving goes through saveEditedCategory with
     * this same adapter instance and uid.
     */
    private void showEditDialog (String uid) {
        IncomeCategoryAdapter dbAdapter = IncomeCategoryAdapter.getInstance();

        // The name column is read straight from this cursor, so it must already be positioned on a
        // row; it is closed once the name has been read.
        Cursor categoryCursor = dbAdapter.getIncomeCategory(uid);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(30, 30, 30, 30);

        // Setup the input
        final EditText input = new EditText(this);
        input.setLayoutParams(layoutParams);
        input.setHint("Enter name ...");
        input.setText(categoryCursor.getString(categoryCursor.getColumnIndexOrThrow("name")));
        categoryCursor.close();
        layout.addView(input);

        builder.setView(layout);

        builder.setTitle(getString(R.string.title_show_category));

        builder.setCancelable(true);
        Activity activity = this;
        builder.setPositiveButton(R.string.save,
                (dialog, i) -> saveEditedCategory(input, dbAdapter, uid, activity, dialog, i));

        builder.setNegativeButton(R.string.cancel_add,
                IncomeCategoryListActivity::cancelEditDialog);

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> styleEditDialogButtons(dialog));
        alertDialog.show();

    }

    private void showFragment(Fragment fragment) {
        // Replaces whatever is in fragment_container with the given fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    private void showCategoryList() {
        showFragment(IncomeCategoryListFragment.newInstance());
    }

    /**
     * Entry point from the list fragment. Tapping a card and choosing edit from its popup menu
     * both end here with the category uid.
     */
    @Override
    public void onResult(String uid) {
        showEditDialog(uid);
    }

    /**
     * Returning true consumes the home item before attached fragments are offered it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
