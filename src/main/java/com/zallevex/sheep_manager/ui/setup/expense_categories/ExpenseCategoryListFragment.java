/*
 * Shows expense categories in an EmptyRecyclerView, fed by a cursor loader that can be filtered by
 * the action bar search text. The loader always uses id 0 and is restarted from onCreate, onStart,
 * onResume, a changed query and a non-cancelled activity result; onLoadFinished swaps the new
 * cursor into CategoryRecyclerAdapter. Each bound row fetches its category again by uid. A tap or
 * the Edit menu item passes the uid to the host through ReportCallback. Delete runs two checks and
 * a confirmation dialog before removing the category's expenses and then the category itself.
 */
package com.zallevex.sheep_manager.ui.setup.expense_categories;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ExpenseCategory;
import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;
import app.util.SheepUtils;
import app.lansatix.ReportCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class ExpenseCategoryListFragment extends Fragment
	implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SearchView.OnCloseListener
	{

	@BindView(R.id.item_recycler_view)
	EmptyRecyclerView mRecyclerView;

	@BindView(R.id.empty_view)
	TextView mEmptyTextView;

	/**
	 * Created in onActivityCreated with no cursor; from then on the loader callbacks swap cursors
	 * into it.
	 */
	CategoryRecyclerAdapter recyclerAdapter;
	/**
	 * Overwritten in onBindViewHolder with each bound row's uid, so it holds the uid of the row
	 * bound most recently.
	 */
	String selectedUid;

	/**
	 * The host activity, cast in onAttach; openCategory needs it set.
	 */
	private ReportCallback listener;
	/**
	 * null means no filter; onQueryTextChange turns empty text into null, so the two are never
	 * told apart.
	 */
	private String searchQuery;
	private SearchView searchView;
	private ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();

	/**
	 * Handle a click on up button in the top left
	 */
	private void handleUpNavigation()
	{
		String incomingAction = requireActivity().getIntent().getAction();

		if (incomingAction != null && incomingAction
			.equals("android.intent.action.INSERT_OR_EDIT"))
		{
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
		else
		{
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}
	}

	public static ExpenseCategoryListFragment newInstance()
	{
		return new ExpenseCategoryListFragment();
	}

	/**
	 * The loader id and bundle are ignored; the current searchQuery alone decides between a
	 * filtered and an unfiltered loader.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
	{
		Loader<Cursor> loader;
		if (searchQuery != null)
		{
			loader = new CategoryCursorLoader(getActivity(), searchQuery);
		}
		else
		{
			loader = new CategoryCursorLoader(getActivity());
		}

		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Gives the adapter a null cursor so it drops the loader's cursor once that cursor is no
		// longer valid.
		recyclerAdapter.swapCursor(null);
	}

	public void openCategory(String uid)
	{
		listener.onResult(uid);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		// Swapping the cursor and then notifying redraws every row from the fresh query.
		recyclerAdapter.swapCursor(cursor);
		recyclerAdapter.notifyDataSetChanged();
	}

	/**
	 * Restarting with the same id discards the previous loader and calls onCreateLoader again, so
	 * a changed searchQuery takes effect.
	 */
	public void restartLoader()
	{
		LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	/**
	 * The adapter is attached here, after onCreateView has bound mRecyclerView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This tells the framework to invoke onCreateOptionsMenu() for us.
		ActionBar actionBar = ((AppCompatActivity) requireActivity())
			.getSupportActionBar();
		actionBar
			.setTitle(R.string.title_activity_expense_categories);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setHasOptionsMenu(true);
		// The list starts empty, and rows appear once onLoadFinished supplies the loader's cursor.
		recyclerAdapter = new CategoryRecyclerAdapter(null);
		mRecyclerView.setAdapter(recyclerAdapter);
	}

	/**
	 * A cancelled result leaves the list untouched; any other result code reloads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_CANCELED)
		{
			return;
		}
		restartLoader();
	}

	/**
	 * The host must implement ReportCallback; if not, the ClassCastException is thrown again with
	 * the activity's toString in front of the original message.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			listener = (ReportCallback) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(
				activity.toString() + e.getMessage());
		}
	}

	/**
	 * Setting a null query with submit true fires onQueryTextChange, which clears searchQuery and
	 * reloads the full list. Returning true tells SearchView to skip its own clear-and-collapse
	 * handling.
	 */
	@Override
	public boolean onClose()
	{
		if (!TextUtils.isEmpty(searchView.getQuery()))
		{
			searchView.setQuery(null, true);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The first of several restarts; the loader is restarted again in onStart and onResume.
		restartLoader();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		menuInflater
			.inflate(R.menu.global_actions, menu);
		// Retrieve the SearchView and plug it into SearchManager
		SearchManager searchManager = (SearchManager) WalletApplication
			.getAppContext()
			.getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// If the menu item has no SearchView, neither listener is set and the list cannot be
		// filtered.
		if (searchView == null)
		{
			return;
		}

		SearchableInfo searchableInfo = searchManager
			.getSearchableInfo(requireActivity().getComponentName());
		searchView.setSearchableInfo(searchableInfo);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
	}

	/**
	 * ButterKnife.bind must run before any bound view is used. Landscape gets a two-column grid,
	 * which the LinearLayoutManager variable can hold because GridLayoutManager extends it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		View rootView = inflater
			.inflate(R.layout.fragment_expense_category_list,
				container,
				false);
		ButterKnife.bind(this, rootView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setEmptyView(mEmptyTextView);
		mEmptyTextView.setText(R.string.label_no_expense_categories);
		LinearLayoutManager layoutManager;
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			layoutManager = new GridLayoutManager(getActivity(), 2);
		}
		else
		{
			layoutManager = new LinearLayoutManager(getActivity());
		}
		mRecyclerView.setLayoutManager(layoutManager);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// recyclerAdapter is only created in onActivityCreated, so it may still be null here.
		if (this.recyclerAdapter != null)
		{
			this.recyclerAdapter.swapCursor(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			handleUpNavigation();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Example: with searchQuery null, typing "ew" sets it to "ew" and restarts the loader. Typing
	 * "ew" again returns early, and clearing the field ("" becomes null) sets it back to null and
	 * restarts once more.
	 */
	@Override
	public boolean onQueryTextChange(String queryText)
	{
		// Called when the action bar search text has changed.
		//  Update the search filter,
		//  and restart the loader to do a new query with this filter.

		// Don't do anything if the filter doesn't actually change.
		// Prevents restarting the loader when restoring state.
		queryText = TextUtils.isEmpty(queryText) ? null : queryText;
		if ((searchQuery == null) && (queryText == null))
		{
			return true;
		}
		if ((searchQuery != null) && (searchQuery.equals(queryText)))
		{
			return true;
		}
		searchQuery = queryText;
		LoaderManager.getInstance(this).restartLoader(0, null, this);
		return true;
	}

	/**
	 * Filtering already follows each keystroke through onQueryTextChange, so a submit only returns
	 * true.
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{
		// Don't care about this.
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Together with onStart, this reloads from the database each time the fragment comes back
		// to the foreground, which picks up edits saved by the host's dialogs.
		restartLoader();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		restartLoader();
	}

	/**
	 * Rows come from the loader's cursor, but each row's name comes from a second query by uid in
	 * onBindViewHolder.
	 */
	class CategoryRecyclerAdapter extends CursorRecyclerAdapter<CategoryRecyclerAdapter.ItemViewHolder>
	{
		public CategoryRecyclerAdapter(Cursor c)
		{
			super(c);
		}

		class ItemViewHolder extends RecyclerView.ViewHolder
			implements PopupMenu.OnMenuItemClickListener
		{
			/**
			 * Row id from categoryAdapter.getID, set on each bind; the menu handlers turn it back
			 * into a uid with getUID.
			 */
			long categoryId;
			@BindView(R.id.name)
			TextView name;
			@BindView(R.id.options_menu)
			ImageView optionsMenu;

			public ItemViewHolder(View itemView)
			{
				super(itemView);
				ButterKnife.bind(this, itemView);
				optionsMenu.setOnClickListener(v -> showOptionsMenu(v));
			}

			/**
			 * The popup uses income_context_menu, and this holder receives its clicks through
			 * onMenuItemClick.
			 */
			private void showOptionsMenu(View view)
			{
				PopupMenu popup = new PopupMenu(
					requireActivity(), view);
				popup.setOnMenuItemClickListener(ItemViewHolder.this);
				popup.getMenuInflater().inflate(R.menu.income_context_menu, popup.getMenu());
				popup.show();
			}

			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Edit and delete both return true to consume the click; any other item returns
				// false.
				switch (item.getItemId())
				{
					case R.id.context_menu_edit_income:
						onEditRequested(categoryId);

						return true;
					case R.id.context_menu_delete:
						onDeleteRequested(categoryId);

						return true;
					default:
						return false;
				}
			}
		}

		/**
		 * The delete button is coloured red, and confirming it calls deleteCategory with the
		 * captured uid.
		 */
		private void showDeleteDialog(final String uid)
		{
			Context context = ExpenseCategoryListFragment.this.getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.title_new_delete_expense_category));
			builder.setMessage(context.getString(R.string.message_delete_expense_category));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.delete, (dialog, which) -> deleteCategory(uid, dialog, which));
			builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelDelete(dialog, which));
			AlertDialog dialog = builder.create();
			// The listener does not receive events until the dialog is shown
			dialog.setOnShowListener(dialogInterface -> {
				styleDeleteDialogButtons(dialogInterface);
			});

			dialog.show();
		}

		/**
		 * The category's expenses are deleted first and the category row second, and the loader
		 * restart then removes the row from the list.
		 */
		private void deleteCategory(String uid, DialogInterface dialogInterface, int button)
		{
			ExpenseAdapter.getInstance().deleteAllForExpenseCategory(uid);
			categoryAdapter.deleteRecord(categoryAdapter.getID(uid));
			ExpenseCategoryListFragment.this.restartLoader();

			dialogInterface.cancel();
		}

		private static void cancelDelete(DialogInterface dialog, int which)
		{
			dialog.cancel();
		}

		private void styleDeleteDialogButtons(DialogInterface dialogInterface)
		{
			// Colours are read from the activity's resources, so this needs the fragment to be
			// attached.
			Context context = ExpenseCategoryListFragment.this.getActivity();
			AlertDialog dialog = (AlertDialog) dialogInterface;
			Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
			negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

			positiveButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
			positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 0, 20, 0);
			negativeButton.setLayoutParams(layoutParams);
		}

		private void onCategoryClick(String uid, View view)
		{
			openCategory(uid);
		}

		/**
		 * A null result from the uid lookup hides the row with GONE, but the row still takes up a
		 * position in the adapter. The click listener is set again on each bind so it captures
		 * this row's uid.
		 */
		@Override
		public void onBindViewHolder(final ItemViewHolder holder, Cursor cursor)
		{
			final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
			selectedUid = uid;
			Cursor categoryCursor = categoryAdapter.getExpenseCategory(uid);
			if (categoryCursor != null) {
				holder.itemView.setVisibility(View.VISIBLE);
				ExpenseCategory category = categoryAdapter.buildModelInstance(categoryCursor);
				holder.name.setText(category.getCategoryName());

				// Saved for the popup menu, which passes this id to onEditRequested or
				// onDeleteRequested.
				holder.categoryId = categoryAdapter.getID(uid);

				holder.itemView.setOnClickListener(v -> onCategoryClick(uid, v));

				// Close the cursor
				SheepUtils.closeCursor(categoryCursor);
			} else {
				holder.itemView.setVisibility(View.GONE);
			}

		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView adds the item view to the parent itself.
			View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.cardview_expense_category,
					parent,
					false);
			return new ItemViewHolder(view);
		}

		/**
		 * The delete dialog opens only when isNotNew(uid) is false for the category and
		 * someRecordsNotNewForCategory(uid) is false for its expenses. When either is true, a
		 * toast is shown and nothing is deleted.
		 */
		public void onDeleteRequested(long id)
		{
			final String uid = categoryAdapter.getUID(id);
			if (categoryAdapter.isNotNew(uid)) {
				SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
			} else if (ExpenseAdapter.getInstance().someRecordsNotNewForCategory(uid)) {
				SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed_some_records));
			} else {
				showDeleteDialog(uid);
			}
		}

		/**
		 * The cursor is used only to check that the uid resolves to a category; it is closed
		 * before the host is asked to open the edit dialog. A null cursor does nothing.
		 */
		public void onEditRequested(long id)
		{
			String uid = categoryAdapter.getUID(id);
			Cursor cursor = categoryAdapter.getExpenseCategory(uid);
			if (cursor != null) {
				String sellerUID = uid;
				//close the cursor
				SheepUtils.closeCursor(cursor);

				openCategory(sellerUID);
			}
		}

	}

	/**
	 * Static, so a running load holds no reference to the fragment; it stores its adapter in
	 * mDatabaseAdapter, inherited from DatabaseCursorLoader.
	 */
	private static final class CategoryCursorLoader extends DatabaseCursorLoader
	{

		/**
		 * Set only by the two-argument constructor; null loads every record.
		 */
		private String filterText;

		public CategoryCursorLoader(Context context)
		{
			super(context);
		}

		public CategoryCursorLoader(Context context, String searchQuery)
		{
			super(context);
			filterText = searchQuery;
		}

		@Override
		public Cursor loadInBackground()
		{
			mDatabaseAdapter = ExpenseCategoryAdapter.getInstance();
			Cursor cursor;
			if (filterText != null) {
				// Escape single quotes for the SQL literal
				String where = "name LIKE '%" + filterText.replaceAll("'", "''") + "%' ";

				cursor = ((ExpenseCategoryAdapter) mDatabaseAdapter)
					.fetchAllRecords(where, null, null);
			} else {
				cursor = ((ExpenseCategoryAdapter) mDatabaseAdapter)
					.fetchAllRecords();
			}
			if (cursor != null)
			{
				// The content observer is registered only when the adapter returned a cursor.
				registerContentObserver(cursor);
			}
			return cursor;
		}
	}
}
