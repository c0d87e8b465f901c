/*
 * Shows income categories in a RecyclerView fed by a Loader. CategoryCursorLoader queries
 * IncomeCategoryAdapter, filtered by the action bar search text when there is any, and
 * onLoadFinished hands the cursor to CategoryRecyclerAdapter. Each row looks up its category by
 * uid and shows the name. Tapping a row or choosing edit in its popup calls the host activity
 * through ReportCallback, and the activity owns the edit dialog. Deletion happens here, only after
 * checks that the category and its income records are all new, and it restarts the loader.
 */
package com.zallevex.sheep_manager.ui.setup.income_categories;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import app.model.Label;
import app.util.SheepUtils;
import app.lansatix.ReportCallback;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

import java.util.Objects;

import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

public class IncomeCategoryListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    @BindView(R.id.item_recycler_view) EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view) TextView mEmptyTextView;

    private IncomeCategoryAdapter categoryAdapter = IncomeCategoryAdapter.getInstance();
    CategoryRecyclerAdapter adapter;

    /**
     * Overwritten in onBindViewHolder with the uid of the most recently bound row, not with a row
     * the user picked.
     */
    String selectedUid;
    /**
     * The host activity, set in onAttach.
     */
    private ReportCallback listener;
    /**
     * Current search filter. It is null when there is no filter and never an empty string, because
     * onQueryTextChange maps empty text to null.
     */
    private String query;
    private SearchView searchView;

    /**
     * If the activity was started with ACTION_INSERT_OR_EDIT, home returns RESULT_OK and closes
     * the activity; otherwise it pops the fragment back stack. The action is checked for null
     * first because an intent may carry none.
     */
    private void handleHomeNavigation() {
        String action = requireActivity().getIntent().getAction();
        if ((action != null) && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public static IncomeCategoryListFragment newInstance() {
        return new IncomeCategoryListFragment();
    }

    /**
     * The filtered loader is chosen only when a query is set, so each loader captures the query in
     * effect at the moment of the restart.
     */
    @Override
    public @NonNull
    Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (query != null) {
            return new CategoryCursorLoader(getActivity(), query);
        }
        return new CategoryCursorLoader(getActivity());
    }

    /**
     * The old cursor is being invalidated, so the adapter must stop referring to it.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.changeCursor(null);
    }

    public void openEditDialog(String uid) {
        listener.onResult(uid);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Always uses loader id 0, the only loader here, so each call drops the running load and goes
     * through onCreateLoader again.
     */
    public void restartLoader() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * The adapter starts with no cursor, and rows appear once onLoadFinished delivers one.
     * mRecyclerView must already be bound by onCreateView when this runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_income_categories);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setHasOptionsMenu(true);
        adapter = new CategoryRecyclerAdapter(null);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Any result other than RESULT_CANCELED reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        restartLoader();
    }

    /**
     * If the host does not implement ReportCallback, attaching fails with a ClassCastException
     * whose message starts with the activity's toString, so every host activity must implement it.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ReportCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + e.getMessage());
        }
    }

    /**
     * Clearing the text with submit set to true makes onQueryTextChange see empty text, reset
     * query to null and reload the unfiltered list. Returning true reports the close as handled.
     */
    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    /**
     * Starts the first load before any view exists; onStart and onResume restart it again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartLoader();
    }

    /**
     * The SearchView comes from the menu_search item of global_actions. If that item has no action
     * view, search is never wired and query stays null.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.global_actions, menu);

        SearchManager searchManager =
                (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));

        if (null == searchView) {
            return;
        }

        // Get the SearchView and set the searchable configuration
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(requireActivity().getComponentName()));

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so one variable covers both layouts: two
     * columns in landscape, a single list otherwise. The inflated layout must contain the views
     * the ButterKnife bind call looks for.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_expense_category_list,
                container,
                false);

        ButterKnife.bind(this, rootView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);

        mEmptyTextView.setText(R.string.label_no_income_categories);
        LinearLayoutManager layoutManager;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        mRecyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    /**
     * Detaches the cursor from the adapter. The adapter is null if onActivityCreated never ran,
     * hence the check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleHomeNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        String filterStr = TextUtils.isEmpty(newText) ? null : newText;

        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (query == null && filterStr == null) {
            return true;
        }
        if (query != null && query.equals(filterStr)) {
            return true;
        }
        // Example: with query "ewe", new text "ewes" stores "ewes" and reloads, while new text
        // "ewe" returns above without a reload; with no query set, empty text also returns without
        // a reload.
        query = filterStr;
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;

    }

    /**
     * Submitting does nothing extra, since each keystroke already filters through
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Reloads on every resume, in addition to the reloads in onCreate and onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        restartLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        restartLoader();
    }

    /**
     * Cursor-backed adapter for income category cards.
     */
    class CategoryRecyclerAdapter extends CursorRecyclerAdapter<CategoryRecyclerAdapter.ItemViewHolder> {

        public CategoryRecyclerAdapter(Cursor c) {
            super(c);
        }

        /**
         * Only the positive button of this dialog deletes, and it is reached only after
         * handleDeleteRequest's checks have passed.
         */
        private void confirmDelete(String uid) {
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(R.string.title_new_delete_income_category));

            builder.setMessage(context.getString(R.string.message_delete_income_category));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.delete,
                    (dialog, i) -> deleteCategory(uid, dialog, i));

            builder.setNegativeButton(R.string.cancel_add,
                    IncomeCategoryListFragment.CategoryRecyclerAdapter::cancelDeleteDialog);

            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(dialog -> styleDeleteDialogButtons(dialog));
            alertDialog.show();

        }

        /**
         * Income records for the category are deleted before the category itself, so none is left
         * pointing at a removed uid. The loader is then restarted to drop the row.
         */
        private void deleteCategory(String uid, DialogInterface dialog, int i) {
            IncomeAdapter.getInstance().deleteAllForCategory(uid);
            categoryAdapter.deleteRecord(uid);
            restartLoader();
            dialog.cancel();
        }

        private static void cancelDeleteDialog(DialogInterface dialog, int i) {
            dialog.cancel();
        }

        /**
         * Styled from the show listener because the buttons exist only once the dialog is shown:
         * negative button in accent colour with 20px side margins, positive button in account_red,
         * white text on both.
         */
        private void styleDeleteDialogButtons (DialogInterface dialog) {
            Context context = getActivity();
            Button save = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            Button cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);

            save.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
            cancel.setBackgroundColor(context.getResources().getColor(R.color.account_red));

            save.setTextColor(context.getResources().getColor(R.color.bpWhite));
            cancel.setTextColor(context.getResources().getColor(R.color.bpWhite));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(20, 0, 20, 0);
            save.setLayoutParams(layoutParams);
        }


        private void openEditFromMenu(String uid, View view) {
            openEditDialog(uid);
        }

        /**
         * The list cursor supplies only the uid; the name and the id come from a separate
         * getIncomeCategory lookup for each row. A null lookup hides the row with GONE. VISIBLE is
         * set again on success because a recycled holder may have been hidden before. categoryId
         * is kept so the popup menu can map back to the uid through getUID.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
            final String uid =
                    cursor.getString(cursor.getColumnIndexOrThrow("uid"));

            selectedUid = uid;

            Cursor categoryCursor = categoryAdapter.getIncomeCategory(uid);
            if (categoryCursor != null) {
                holder.itemView.setVisibility(View.VISIBLE);
                Label category = categoryAdapter.buildModelInstance(categoryCursor);

                holder.name.setText(category.getText());
                holder.categoryId = categoryAdapter.getID(uid);

                // Tapping the card opens the edit dialog
                holder.itemView.setOnClickListener(v -> openEditFromMenu(uid, v));
                SheepUtils.closeCursor(categoryCursor);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_expense_category, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Deletion is refused with a toast when isNotNew is true for the category, or when
         * someRecordsNotNewForCategory finds any such income record; only when both checks pass
         * does the confirmation dialog appear. Example: a new category with one non-new income
         * record shows deleted_not_allowed_some_records.
         */
        public void handleDeleteRequest (long id) {
            String uid = categoryAdapter.getUID(id);
            if (categoryAdapter.isNotNew(uid)) {
                SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            } else {
                if (IncomeAdapter.getInstance().someRecordsNotNewForCategory(uid)) {
                    SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed_some_records));
                } else {
                    confirmDelete(uid);
                }
            }
        }

        /**
         * Opens the edit dialog only if the category lookup returns a cursor. That cursor is
         * closed at once, since only its existence matters here.
         */
        public void handleEditRequest (long id) {
            String uid = categoryAdapter.getUID(id);
            Cursor categoryCursor = categoryAdapter.getIncomeCategory(uid);
            if (categoryCursor != null) {
                SheepUtils.closeCursor(categoryCursor);
                openEditDialog(uid);
            }
        }

        /**
         * Row holder. categoryId is set on each bind and read by the popup menu actions.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

            @BindView(R.id.name)
            TextView name;

            @BindView(R.id.options_menu)
            ImageView optionsMenu;

            long categoryId;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // requireNonNull throws during construction if binding left optionsMenu null.
                Objects.requireNonNull(optionsMenu).setOnClickListener(this::showContextMenu);
            }

            private void showContextMenu(View view) {
                PopupMenu popupMenu = new PopupMenu(requireActivity(), view);
                popupMenu.setOnMenuItemClickListener(this);

                popupMenu.getMenuInflater()
                        .inflate(R.menu.income_context_menu, popupMenu.getMenu());

                popupMenu.show();
            }

            /**
             * Returns false for any item other than delete and edit, so those clicks are reported
             * as unhandled.
             */
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.context_menu_delete: {
                        handleDeleteRequest(categoryId);
                        return true;
                    }
                    case R.id.context_menu_edit_income: {
                        handleEditRequest(categoryId);
                        return true;
                    }
                    default: return false;
                }
            }
        }
    }

    /**
     * Runs the category query in the background. The filter is fixed for each instance, so a new
     * search needs a new loader through restartLoader.
     */
    private static final class CategoryCursorLoader extends DatabaseCursorLoader {

        private String query;

        public CategoryCursorLoader(Context context) {
            super(context);
        }

        public CategoryCursorLoader(Context context, String query) {
            super(context);
            this.query = query;
        }

        @Override
        public Cursor loadInBackground() {
            IncomeCategoryAdapter adapter = IncomeCategoryAdapter.getInstance();
            mDatabaseAdapter = adapter;
            Cursor cursor;
            if (query != null) {
                // Single quotes are doubled to keep the text inside the SQL string literal; for
                // example, O'Neil becomes name LIKE '%O''Neil%'. The % signs let the text match
                // anywhere in the name.
                String searchQuery = "name LIKE" + " '%" + query.replaceAll("'", "''") + "%' ";
                cursor = adapter.fetchAllRecords(searchQuery, null, null);
            } else {
                cursor = adapter.fetchAllRecords();
            }

            // A null cursor is returned as it is and reaches onLoadFinished without being
            // registered.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }

}
