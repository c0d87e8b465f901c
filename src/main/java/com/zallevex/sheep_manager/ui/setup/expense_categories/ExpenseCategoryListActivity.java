/*
 * Hosts the expense category list and handles adding and editing categories through dialogs.
 * onCreate sets up the toolbar and the floating button, then puts ExpenseCategoryListFragment into
 * the container. The fragment calls back through ReportCallback.onResult with a category uid, and
 * that opens the edit dialog. Both dialogs place one EditText in a vertical LinearLayout and style
 * their buttons from a show listener. On confirm they write through ExpenseCategoryAdapter, then
 * finish and start a fresh instance of this activity, so the list is rebuilt from the database.
 */
package com.zallevex.sheep_manager.ui.setup.expense_categories;

import app.sheep.model.SyncStatus;

import app.model.BaseEntity;
import app.model.ExpenseCategory;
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
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class ExpenseCategoryListActivity extends PasscodeActivity
	implements ReportCallback {

	/**
	 * Assigned in onCreate; a click on it opens the add dialog through onNewCategoryClick.
	 */
	ExtendedFloatingActionButton fabNewCategory;
	/**
	 * The dialog is built fresh on each click, so the EditText starts empty each time; the
	 * positive button hands that EditText to addCategory, which reads its text only when the
	 * button is pressed.
	 */
	private void showAddCategoryDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// setMargins takes pixels, so the 30 px gap around the field is not scaled by screen
		// density.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 30, 30, 30);

		final EditText input = new EditText(this);
		input.setLayoutParams(layoutParams);
		input.setHint("Enter name ...");

		layout.addView(input);

		builder.setView(layout);
		builder.setTitle(getString(R.string.title_new_category));

		builder.setCancelable(true);
		builder.setPositiveButton(R.string.confirm_add, (dialog, which) -> addCategory(input, this, dialog, which));
		builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelAddDialog(dialog, which));
		AlertDialog dialog = builder.create();
		// The listener does not receive events until the dialog is shown
		dialog.setOnShowListener(dialogInterface -> {
			styleAddDialogButtons(dialogInterface);
		});

		dialog.show();
	}

	private void onNewCategoryClick(View view)
	{
		showAddCategoryDialog();
	}

	/**
	 * A blank name shows a toast and only dismisses the dialog, leaving the activity as it is.
	 * Otherwise the new name is written by uid, and the activity restarts so the fragment queries
	 * the updated row.
	 */
	private void saveEditedCategory(EditText input, ExpenseCategoryAdapter categoryAdapter, String uid, Context context, DialogInterface dialogInterface, int button)
	{
		String name = input.getText().toString();
		if (SheepUtils.isBlank(name))
		{
			//Show a toast message to user
			SheepUtils.showToast("No name " +
				"given. Category not edited!");
			dialogInterface.dismiss();
		}
		else
		{
			ContentValues values = new ContentValues();
			values.put("name", name);
			// sync_status is put into the values only when isNotNew(uid) is true; otherwise the
			// update carries just the name.
			if (categoryAdapter.isNotNew(uid)) {
				values.put("sync_status", SyncStatus.EDITED.name());
			}
			categoryAdapter.updateRecord(uid, values);

			dialogInterface.dismiss();
			// finish comes before startActivity, so the current instance is replaced by a new one
			// rather than stacked beneath it.
			finish();
			Intent intent = new Intent(context, ExpenseCategoryListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private static void cancelEditDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	/**
	 * AlertDialog.getButton only returns the buttons once the dialog has been shown, which is why
	 * this runs from the show listener and not right after create.
	 */
	private void styleEditDialogButtons(DialogInterface dialogInterface) {
		AlertDialog dialog = (AlertDialog) dialogInterface;
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
		positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));

		negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
		positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the negative button gets these params, giving it 20 px on each side so it sits
		// apart from the positive button.
		layoutParams.setMargins(20, 0, 20, 0);
		negativeButton.setLayoutParams(layoutParams);
	}

	/**
	 * A non-blank name becomes a new ExpenseCategory with an id from BaseEntity.generateId,
	 * inserted with UpdateMethod.insert.
	 */
	private void addCategory(EditText input, Context context, DialogInterface dialogInterface, int which)
	{
		String name = input.getText().toString();
		if (SheepUtils.isBlank(name))
		{
			//Show a toast message to user
			SheepUtils.showToast("No name " +
				"given. Category not added!");
		}
		else
		{
			ExpenseCategory expenseCategory = new ExpenseCategory(name);
			expenseCategory.setId(BaseEntity.generateId());
			ExpenseCategoryAdapter.getInstance().addRecord(expenseCategory, DatabaseAdapter.UpdateMethod.insert);
		}

		// Unlike saveEditedCategory, these steps run for both branches, so a blank name still
		// closes the dialog and restarts the activity.
		dialogInterface.dismiss();
		finish();
		Intent intent = new Intent(context, ExpenseCategoryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private static void cancelAddDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	/**
	 * Same colours and margins as the edit dialog, applied once this dialog is shown.
	 */
	private void styleAddDialogButtons(DialogInterface dialogInterface) {
		AlertDialog dialog = (AlertDialog) dialogInterface;
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
		positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));

		negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
		positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 20, 0);
		negativeButton.setLayoutParams(layoutParams);
	}

	/**
	 * The cursor is read without moving it, so getExpenseCategory must return it already on the
	 * row. It is closed once the name has been read.
	 */
	private void showEditCategoryDialog(final String uid)
	{
		// The record is looked up before the dialog exists so its current name can prefill the
		// field.
		ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();
		Cursor cursor = categoryAdapter.getExpenseCategory(uid);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 30, 30, 30);

		final EditText input = new EditText(this);
		input.setLayoutParams(layoutParams);
		input.setHint("Enter name ...");

		layout.addView(input);

		builder.setView(layout);
		builder.setTitle(getString(R.string.title_show_category));

		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no name column.
		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		cursor.close();
		input.setText(name);
		builder.setCancelable(true);
		// uid and the adapter are captured here, so the save writes to the row that was opened
		// even if the list has changed since.
		builder.setPositiveButton(R.string.save, (dialog, which) -> saveEditedCategory(input, categoryAdapter, uid, ExpenseCategoryListActivity.this, dialog, which));
		builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelEditDialog(dialog, which));
		AlertDialog dialog = builder.create();
		// The listener does not receive events until the dialog is shown
		dialog.setOnShowListener(dialogInterface -> {
			styleEditDialogButtons(dialogInterface);
		});

		dialog.show();
	}

	private void showCategoryListFragment()
	{
		replaceFragment(ExpenseCategoryListFragment.newInstance());
	}

	/**
	 * The fragment replaces whatever is in fragment_container without a back stack entry; commit
	 * is applied asynchronously by the fragment manager.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}

	// Callback method used to notify an expense category result to edit
	@Override
	public void onResult(String uid)
	{
		// The fragment calls this both on a row tap and on the Edit item of a row's popup menu.
		showEditCategoryDialog(uid);
	}

	@Override
	public void onBackPressed() {
		// finish is also called after the default back handling.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before findViewById, and setSupportActionBar before
		// getSupportActionBar, or the later lookups return null.
		setContentView(R.layout.activity_expense_categories_list);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		//Add a back button to the action bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

		fabNewCategory = findViewById(R.id.fab_new);
		fabNewCategory.setOnClickListener(this::onNewCategoryClick);

		// Runs on every onCreate, so a recreated activity puts a new list fragment into the
		// container.
		showCategoryListFragment();
	}


	/**
	 * The home (up) item sets RESULT_CANCELED and finishes; returning true consumes the event,
	 * while other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
