/*
 * Screen for managing sheep groups. It hosts the list fragment, and both its add button and the
 * fragment's edit requests open a dialog built in code around a single text field. Adding goes
 * through showAddGroupDialog and saveNewGroup, which insert a Group with a freshly generated id.
 * Editing arrives through onResult: showEditGroupDialog reads the current name from a cursor, and
 * either saveEditedGroup or the dialog's dismiss listener closes that cursor. Both save paths
 * write through the shared GroupAdapter singleton, then finish this activity and start a new
 * instance so the list is rebuilt from the database.
 */
package com.zallevex.sheep_manager.ui.setup.groups;

import app.sheep.model.SyncStatus;

import app.model.BaseEntity;
import app.model.Group;
import app.util.SheepUtils;
import app.lansatix.ReportCallback;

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
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Implements ReportCallback so the attached GroupListFragment can hand the uid of a tapped group
 * back here through onResult.
 */
public class GroupListActivity extends PasscodeActivity implements ReportCallback {

    ExtendedFloatingActionButton addGroupButton;
    /**
     * Shared singleton used for every read and write of group rows on this screen.
     */
    GroupAdapter groupAdapter = GroupAdapter.getInstance();

    /**
     * Builds the add dialog as a vertical layout holding one EditText with 30-pixel margins on
     * every side. The field is captured by the positive button's lambda, so saveNewGroup reads
     * whatever text is present when the button is pressed.
     */
    private void showAddGroupDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int margin = 30;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);

        final EditText input = new EditText(this);
        input.setLayoutParams(layoutParams);
        input.setHint("Enter group name ...");
        layout.addView(input);

        alert.setView(layout);
        alert.setTitle(getString(R.string.title_new_group));
        alert.setCancelable(true);
        alert.setPositiveButton(R.string.confirm_add,
                (dialog, whichButton) -> saveNewGroup(input, this, dialog, whichButton)
        );
        alert.setNegativeButton(R.string.cancel_add,
                (dialog, whichButton) -> cancelNewGroupDialog(dialog, whichButton)
        );

        final AlertDialog alertDialog = alert.create();

        // Dialog buttons are only available once the dialog's views are created on show, so
        // styling is deferred to the show listener instead of being done right after create.
        alertDialog.setOnShowListener(dialog -> {
            styleNewGroupDialogButtons(dialog);
        });

        alertDialog.show();
    }

    private void onAddClick(View view) {
        showAddGroupDialog();
    }

    /**
     * The cursor opened by showEditGroupDialog is closed here on a non-blank save, and by the
     * dialog's dismiss listener on every other path.
     */
    private void saveEditedGroup(EditText input, String editedGroupId, Cursor cursor, Context context,
                                 final DialogInterface dialog, int whichButton) {
        String name = input.getText().toString();
        // A blank name leaves the record untouched; the dismiss here runs the dismiss listener,
        // which closes the cursor.
        if (SheepUtils.isBlank(name)) {
            SheepUtils.showToast("No name given. Group not edited!");
            dialog.dismiss();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            // Only records for which isNotNew is true are marked EDITED; other records keep
            // whatever sync_status they already had, since only name is put into the values.
            if (groupAdapter.isNotNew(editedGroupId)) {
                values.put("sync_status", SyncStatus.EDITED.name());
            }
            // The dismiss below also runs the dismiss listener, so the same cursor reaches
            // closeCursor a second time on this path.
            SheepUtils.closeCursor(cursor);
            groupAdapter.updateRecord(editedGroupId, values);
            dialog.dismiss();
            // Restart the activity so the list shows the change
            finish();
            Intent intent = new Intent(context, GroupListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Cancelling also dismisses the dialog, which runs the dismiss listener set in
     * showEditGroupDialog and closes the edit cursor.
     */
    private static void cancelEditGroupDialog(final DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    /**
     * Colors the cancel button with the accent color and the save button with the primary color,
     * gives both white text, and adds 20-pixel side margins to the cancel button to space the pair
     * apart.
     */
    private void styleEditGroupDialogButtons(DialogInterface dialog) {
        final AlertDialog d = (AlertDialog) dialog;
        Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20, 0, 20, 0);
        negativeButton.setLayoutParams(params);
    }

    /**
     * Inserts a Group named from the field, with an id from BaseEntity.generateId, using the
     * insert update method. A blank name only shows a toast, but the dialog is still dismissed and
     * the activity still restarts, because those steps sit outside the if.
     */
    private void saveNewGroup(final EditText input, Context context, final DialogInterface dialog, int whichButton) {
        String name = input.getText().toString();
        if (SheepUtils.isBlank(name)) {
            SheepUtils.showToast("No name given. Group not added!");
        } else {
            Group group = new Group(name);
            group.setId(BaseEntity.generateId());
            groupAdapter.addRecord(group, DatabaseAdapter.UpdateMethod.insert);
        }
        dialog.dismiss();
        // Restart the activity so the list shows the change
        finish();
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static void cancelNewGroupDialog(final DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    /**
     * Applies the same colors and 20-pixel cancel-button margins as the edit dialog, here to the
     * add dialog.
     */
    private void styleNewGroupDialogButtons(DialogInterface dialog) {
        final AlertDialog d = (AlertDialog) dialog;
        Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20, 0, 20, 0);
        negativeButton.setLayoutParams(params);
    }

    /**
     * Opens a cursor on the group row and reads its name column immediately to prefill the field,
     * so getGroup must return a cursor already positioned on that row; a missing name column
     * throws from getColumnIndexOrThrow. The cursor stays open while the dialog is up because the
     * save lambda passes it on to saveEditedGroup.
     */
    private void showEditGroupDialog(String id) {
        Cursor cursor = groupAdapter.getGroup(id);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int margin = 30;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        final EditText input = new EditText(this);
        input.setLayoutParams(layoutParams);
        input.setHint("Enter group name ...");
        input.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        layout.addView(input);
        alert.setView(layout);
        alert.setTitle(getString(R.string.title_group));
        alert.setCancelable(true);
        alert.setPositiveButton(R.string.save,
                (dialog, whichButton) -> saveEditedGroup(input, id, cursor, this, dialog, whichButton)
        );
        alert.setNegativeButton(R.string.cancel_add,
                (dialog, whichButton) -> cancelEditGroupDialog(dialog, whichButton)
        );

        final AlertDialog alertDialog = alert.create();

        alertDialog.setOnShowListener(dialog -> {
            styleEditGroupDialogButtons(dialog);
        });
        // Closing in the dismiss listener covers cancel, back, outside touch and a blank save, all
        // of which end in a dismiss.
        alertDialog.setOnDismissListener(dialog -> SheepUtils.closeCursor(cursor));

        alertDialog.show();
    }

    /**
     * Replaces whatever occupies fragment_container without adding the transaction to the back
     * stack.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    private void showGroupList() {
        showFragment(GroupListFragment.newInstance());
    }

    /**
     * Receives a group uid string, not the numeric row id, from
     * GroupListFragment.requestGroupEdit.
     */
    @Override
    public void onResult(String editedGroupId) {
        showEditGroupDialog(editedGroupId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide toolbar, fab_new and fragment_container, which are looked up
        // here and in showFragment.
        setContentView(R.layout.activity_expense_categories_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        addGroupButton = findViewById(R.id.fab_new);
        addGroupButton.setOnClickListener(this::onAddClick);

        // The list fragment is placed on every create, including the fresh instances started by
        // both save paths.
        showGroupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves with RESULT_CANCELED, so a caller waiting for a result sees no
        // change reported.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
