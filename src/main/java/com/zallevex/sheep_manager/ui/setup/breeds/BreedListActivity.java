/*
 * Lists the farm's breeds in a fragment and lets the user add or rename them through dialogs built
 * in code. The floating button opens the add dialog. The fragment reports a chosen breed id
 * through onResult, which opens the edit dialog, pre-filled from the database. Both dialogs write
 * through the shared BreedAdapter. After a successful write, the activity finishes and starts a
 * fresh copy of itself, so the rebuilt fragment shows the change. Renaming a record for which
 * isNotNew returns true also sets its sync_status to EDITED.
 */
package com.zallevex.sheep_manager.ui.setup.breeds;

import app.sheep.model.SyncStatus;

import app.model.BaseEntity;
import app.model.Breed;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class BreedListActivity extends PasscodeActivity implements ReportCallback {

  ExtendedFloatingActionButton fab;

  /**
   * BreedAdapter is a shared singleton used here both to read a single breed and to insert or
   * update rows.
   */
  BreedAdapter breedAdapter = BreedAdapter.getInstance();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The expense-category list layout is reused, so it must provide the toolbar, fab_new and
    // fragment_container ids this class looks up.
    setContentView(R.layout.activity_expense_categories_list);

    // Set the Toolbar
    Toolbar toolbar = findViewById(R.id.toolbar);
    this.setSupportActionBar(toolbar);
    androidx.appcompat.app.ActionBar actionbar = getSupportActionBar();
    actionbar.setDisplayShowHomeEnabled(true);
    actionbar.setDisplayHomeAsUpEnabled(true);
    actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

    fab = findViewById(R.id.fab_new);
    fab.setOnClickListener(this::onFabClicked);

    // Every onCreate builds a new list fragment, which is how the restart after a save reloads the
    // data.
    showBreedList();
  }

  private void onFabClicked(View view) {
    showAddBreedDialog();
  }

  /**
   * The dialog body is a vertical LinearLayout holding one EditText with 30-pixel margins on all
   * sides.
   */
  private void showAddBreedDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    LinearLayout container = new LinearLayout(this);
    container.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.setMargins(30, 30, 30, 30);

    EditText breedNameField = new EditText(this);
    breedNameField.setLayoutParams(lp);
    breedNameField.setHint("Enter breed name ...");
    container.addView(breedNameField);

    builder.setView(container);

    builder.setTitle(getString(R.string.title_new_breed));
    builder.setCancelable(true);
    // The lambda keeps a reference to the field, so the name is read when Confirm is pressed, not
    // when the dialog is built.
    builder.setPositiveButton(R.string.confirm_add, (dialogInterface, i) -> addBreed(breedNameField, BreedListActivity.this, dialogInterface, i));
    builder.setNegativeButton(R.string.cancel_add, BreedListActivity::cancelAddDialog);
    AlertDialog dialog = builder.create();
    // Styling waits for the show event because the dialog's buttons exist only once it is shown;
    // getButton before that has no button to return.
    dialog.setOnShowListener(this::styleAddDialogButtons);
    dialog.show();
  }

  private void styleAddDialogButtons(DialogInterface dialogInterface) {
    AlertDialog dialog = (AlertDialog) dialogInterface;
    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

    // Cancel gets the accent colour and the positive button gets the primary colour, both with
    // white text; the 20-pixel side margins keep the two buttons apart.
    negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
    positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));
    negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
    positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

    LinearLayout.LayoutParams negativeButtonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    negativeButtonLP.setMargins(20, 0, 20, 0);
    negativeButton.setLayoutParams(negativeButtonLP);
  }

  private static void cancelAddDialog(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
  }

  /**
   * A blank name shows a toast and saves nothing; otherwise a Breed with a newly generated id is
   * inserted. In both cases the dialog closes and the screen restarts.
   */
  private void addBreed(EditText editText, Context context, DialogInterface dialog, int i) {
    String breedName = editText.getText().toString();
    if(SheepUtils.isBlank(breedName)) {
      SheepUtils.showToast("No name given. Breed not added!");
    } else {
      Breed breed = new Breed(breedName);
      breed.setId(BaseEntity.generateId());
      breedAdapter.addRecord(breed, DatabaseAdapter.UpdateMethod.insert);
    }
    dialog.dismiss();

    // Finishing and relaunching this same activity rebuilds the list fragment so a newly inserted
    // breed appears.
    finish();
    Intent intent = new Intent(context, BreedListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void showBreedList() {
    showFragment(BreedListFragment.newInstance());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  private void showFragment(Fragment fragment) {
    // The fragment goes into fragment_container.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onResult(String breedId) {
    showEditBreedDialog(breedId);
  }

  private void showEditBreedDialog(String breedId) {
    // The cursor is read at once with getString, so getBreed must return it already positioned on
    // the matching row; it is closed right after the name is copied out.
    Cursor record = breedAdapter.getBreed(breedId);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    LinearLayout container = new LinearLayout(this);
    container.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.setMargins(30, 30, 30, 30);

    EditText breedNameField = new EditText(this);
    breedNameField.setLayoutParams(lp);
    breedNameField.setHint("Enter breed name ...");
    breedNameField.setText(record.getString(record.getColumnIndexOrThrow("name")));
    record.close();
    container.addView(breedNameField);

    builder.setView(container);

    builder.setTitle(getString(R.string.title_breed));
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.save, (dialogInterface, i) -> saveBreed(breedNameField, breedId, BreedListActivity.this, dialogInterface, i));
    builder.setNegativeButton(R.string.cancel_add, BreedListActivity::cancelEditDialog);
    AlertDialog dialog = builder.create();
    dialog.setOnShowListener(this::styleEditDialogButtons);
    dialog.show();
  }

  /**
   * Unlike addBreed, a blank name here only shows a toast and closes the dialog, without
   * restarting the screen, so the stored name stays unchanged.
   */
  private void saveBreed(EditText nameEditText, String breedId, Context context, DialogInterface dialog, int i) {
    String breedName = nameEditText.getText().toString();
    if(SheepUtils.isBlank(breedName)) {
      SheepUtils.showToast("No name given. Breed not edited!");
      dialog.dismiss();
    } else {
      ContentValues updateValues = new ContentValues();
      updateValues.put("name", breedName);
      // sync_status is added to the update only when isNotNew returns true; otherwise only the
      // name column is written and the row's status is left as it was.
      if (breedAdapter.isNotNew(breedId)) {
        updateValues.put("sync_status", SyncStatus.EDITED.name());
      }
      breedAdapter.updateRecord(breedId, updateValues);
      dialog.dismiss();
      finish();
      Intent intent = new Intent(context, BreedListActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }
  /**
   * Same colours and cancel-button margins as the add dialog, applied once the edit dialog is
   * shown.
   */
  private void styleEditDialogButtons(DialogInterface dialogInterface) {
    AlertDialog dialog = (AlertDialog) dialogInterface;
    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

    negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
    positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));
    negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
    positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

    LinearLayout.LayoutParams negativeButtonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    negativeButtonLP.setMargins(20, 0, 20, 0);
    negativeButton.setLayoutParams(negativeButtonLP);
  }

  private static void cancelEditDialog(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home item is the back arrow set up in onCreate; it closes the list with a cancelled
    // result, as the setup menu does.
    if (item.getItemId() == android.R.id.home) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
