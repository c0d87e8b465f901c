/*
 * Shows the group list: a loader fetches group rows, filtered by the search box when it has text,
 * and a cursor-backed recycler adapter renders one card per group with its name and sheep count.
 * Tapping a card, or choosing edit from its popup menu, sends the group's uid to the host activity
 * through ReportCallback. Delete is confirmed in a dialog that detaches the group's sheep before
 * removing the row. searchQuery is shared between the search listener and onCreateLoader, so
 * loader 0 is restarted whenever it changes.
 */
package com.zallevex.sheep_manager.ui.setup.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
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

import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;
import app.model.Group;
import app.util.SheepUtils;
import app.lansatix.ReportCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class GroupListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {
    /**
     * Holds the uid of the row most recently bound by onBindViewHolder.
     */
    String selectedUid;
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    GroupRecyclerAdapter recyclerAdapter;
    /**
     * Set in onAttach from the host activity; requestGroupEdit calls it.
     */
    private ReportCallback listener;

    /**
     * Current filter text, or null when the search box is empty; onCreateLoader reads it to choose
     * between the filtered and unfiltered loader.
     */
    private String searchQuery;
    private SearchView searchView;
    private GroupAdapter groupAdapter = GroupAdapter.getInstance();
    private SheepAdapter sheepAdapter = SheepAdapter.getInstance();

    /**
     * When the host was started with ACTION_INSERT_OR_EDIT, reports RESULT_OK and finishes the
     * host; any other action, including null, pops the fragment back stack instead.
     */
    private void goBack() {
        String action = requireActivity().getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        if (searchQuery != null) {
            return new GroupCursorLoader(getActivity(), searchQuery);
        }
        return new GroupCursorLoader(getActivity());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Detaches the adapter from the reset loader's cursor.
        recyclerAdapter.swapCursor(null);
    }

    public void requestGroupEdit(String id) {
        listener.onResult(id);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // swapCursor hands the new rows to the adapter, and notifyDataSetChanged then rebinds
        // every visible row.
        recyclerAdapter.swapCursor(cursor);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_groups);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        recyclerAdapter = new GroupRecyclerAdapter(null);
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Don't restart loader if no changes have been made
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        reloadGroups();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ReportCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + e.getMessage());
        }
    }

    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is restarted in onCreate, onStart and onResume, so each return to the screen
        // queries the database again.
        reloadGroups();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.global_actions, menu);
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // getActionView gives null when the menu item has no action view, and search is then left
        // unwired.
        if (searchView == null) {
            return;
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_category_list, container, false);
        ButterKnife.bind(this, view);
        RecyclerView.LayoutManager layoutManager;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        mEmptyTextView.setText(R.string.label_no_groups);
        // Landscape shows a two-column grid; portrait shows a single-column list.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        mRecyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onDestroy() {
        // recyclerAdapter is still null if the fragment is destroyed before onActivityCreated ran.
        super.onDestroy();
        if (recyclerAdapter != null) {
            recyclerAdapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        if (searchQuery == null && newFilter == null) {
            return true;
        }
        if (searchQuery != null && searchQuery.equals(newFilter)) {
            return true;
        }
        searchQuery = newFilter;
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadGroups();
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadGroups();
    }

    /**
     * Restarting loader 0 discards the current loader and builds a new one through onCreateLoader,
     * which picks up the current searchQuery.
     */
    public void reloadGroups() {
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * An inner, non-static class, so it uses the fragment's adapters, reloadGroups and
     * requestGroupEdit directly.
     */
    class GroupRecyclerAdapter extends CursorRecyclerAdapter<GroupRecyclerAdapter.ItemViewHolder> {

        public GroupRecyclerAdapter(Cursor cursor) {
            super(cursor);
        }

        /**
         * Confirms before deleteGroup runs; it builds the dialog from getContext, so the fragment
         * must still be attached.
         */
        private void showDeleteConfirmation(String groupId) {
            Context context = getContext();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(context.getString(R.string.title_new_delete_group));
            alertDialogBuilder.setMessage(context.getString(R.string.message_delete_group));
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(R.string.delete,
                    (dialog, whichButton) -> deleteGroup(groupId, dialog, whichButton)
            );
            alertDialogBuilder.setNegativeButton(R.string.cancel_add,
                    (dialog, whichButton) -> cancelDeleteDialog(dialog, whichButton)
            );
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setOnShowListener(dialog -> {
                styleDeleteDialogButtons(dialog);
            });
            alertDialog.show();
        }

        private void deleteGroup(String groupId, DialogInterface dialog, int whichButton) {
            // Detach the sheep from the group before deleting it
            ContentValues values = new ContentValues();
            // Sheep in the group get group_id set to an empty string rather than null.
            values.put("group_id", "");
            SheepAdapter.getInstance().resetSheepGroup(groupId, values);
            groupAdapter.deleteRecord(groupId);
            // Restarting the loader makes the deleted row disappear from the list.
            reloadGroups();
            dialog.cancel();
        }

        private static void cancelDeleteDialog(final DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }

        private void styleDeleteDialogButtons(DialogInterface dialog) {
            Context context = requireContext();
            final AlertDialog d = (AlertDialog) dialog;
            Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
            negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
            // The delete button uses account_red where the activity's save buttons use the primary
            // color.
            positiveButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
            negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
            positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(20, 0, 20, 0);
            negativeButton.setLayoutParams(params);
        }

        private void onGroupClick(String groupId, View view) {
            requestGroupEdit(groupId);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, Cursor cursor) {
            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            selectedUid = groupId;
            Cursor row = groupAdapter.getGroup(groupId);
            if (row == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            Group group = groupAdapter.buildModelInstance(row);
            holder.name.setText(group.getGroupName());
            holder.cattleCount.setText("(" + sheepAdapter.getCountByGroup(groupId) + ") " + "Sheep");
            // Stores the numeric id, which the popup menu actions later turn back into a uid
            // through getUID.
            holder.groupId = groupAdapter.getID(groupId);

            holder.itemView.setOnClickListener((view) -> onGroupClick(groupId, view));
            SheepUtils.closeCursor(row);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_breed, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Maps the numeric id back to a uid. Groups for which isNotNew is true cannot be deleted
         * and only get a toast; all other groups go to the confirmation dialog.
         */
        public void deleteGroupById(long id) {
            String uid = groupAdapter.getUID(id);
            if (groupAdapter.isNotNew(uid)) {
                SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            } else {
                showDeleteConfirmation(uid);
            }
        }

        /**
         * Checks that getGroup returns a cursor for the uid and closes it at once, then asks the
         * host to open the edit dialog; a null cursor means nothing happens.
         */
        public void editGroupById(long id) {
            String uid = groupAdapter.getUID(id);
            Cursor cursor = groupAdapter.getGroup(uid);
            if (cursor != null) {
                SheepUtils.closeCursor(cursor);
                requestGroupEdit(uid);
            }
        }

        /**
         * groupId is the numeric row id set in onBindViewHolder; both popup actions pass it on.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
            long groupId;

            @BindView(R.id.primary_text)
            TextView name;
            @BindView(R.id.secondary_text)
            TextView cattleCount;
            @BindView(R.id.options_menu)
            ImageView optionsMenu;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                optionsMenu.setOnClickListener(this::showContextMenu);
            }

            private void showContextMenu(View v) {
                PopupMenu popup = new PopupMenu(requireActivity(), v);
                popup.setOnMenuItemClickListener(this);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.income_context_menu, popup.getMenu());
                popup.show();
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item ids come from the income_context_menu resource; any other id returns false,
                // leaving the click unhandled.
                switch (item.getItemId()) {
                    case R.id.context_menu_delete:
                        deleteGroupById(groupId);
                        return true;

                    case R.id.context_menu_edit_income:
                        editGroupById(groupId);
                        return true;

                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Static, so it keeps no reference to the fragment and carries the filter in its own field.
     */
    private static final class GroupCursorLoader extends DatabaseCursorLoader {

        private String searchQuery;

        public GroupCursorLoader(Context context) {
            super(context);
        }

        public GroupCursorLoader(Context context, String searchQuery) {
            super(context);
            this.searchQuery = searchQuery;
        }

        @Override
        public Cursor loadInBackground() {
            GroupAdapter groupAdapterInstance = GroupAdapter.getInstance();
            Cursor cursor;
            mDatabaseAdapter = groupAdapterInstance;
            // Both branches leave out the default group. Example: a query of O'Neil becomes name
            // LIKE '%O''Neil%' and uid<> 'default'.
            if (searchQuery != null) {
                // Single quotes are doubled to keep the SQL literal intact
                cursor = groupAdapterInstance.fetchAllRecords(
                        "name LIKE '%" + searchQuery.replaceAll("'", "''") + "%' and " +
                                "uid<> 'default'", null, null);
            } else {
                cursor = groupAdapterInstance.fetchAllRecordsNoDefault();
            }
            // Only a non-null cursor is passed to registerContentObserver.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }

}
