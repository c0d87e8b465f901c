/*
 * Shows the breeds in a searchable list where each row can be opened, edited or deleted. A cursor
 * loader queries breeds in loadInBackground, filtered by the search text when one is set, and
 * hands the cursor to a cursor-backed recycler adapter whose rows look up each breed and its sheep
 * count. The adapter is created in onActivityCreated. Loads are restarted from onCreate, onStart
 * and onResume, after a non-cancelled activity result, after a delete and whenever the search text
 * changes. Opening a breed is handed to the host activity through the callback captured in
 * onAttach.
 */
package com.zallevex.sheep_manager.ui.setup.breeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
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
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

import app.model.Breed;
import app.util.SheepUtils;
import app.lansatix.ReportCallback;
import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

public class BreedListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Current search filter; null means no filter, and an empty search box is stored as null so
     * the two never differ.
     */
    private String query;
    private SearchView searchView;
    /**
     * Host activity cast in onAttach; openBreed reports the chosen breed uid through it.
     */
    private ReportCallback listener;
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    private SheepAdapter sheepAdapter=SheepAdapter.getInstance();
    private BreedAdapter breedAdapter=BreedAdapter.getInstance();
    BreedRecyclerAdapter recyclerAdapter;
    /**
     * Overwritten by onBindViewHolder with the uid of each row as it is bound.
     */
    String selectedUid;

    /**
     * Runs one breed query per load, using the filter passed at construction; the one-argument
     * constructor leaves query null and so loads the unfiltered list.
     */
    private static final class BreedCursorLoader extends DatabaseCursorLoader {

        private String query;

        public BreedCursorLoader(Context context, String query) {
            super(context);
            this.query = query;
        }

        public BreedCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            mDatabaseAdapter = BreedAdapter.getInstance();
            Cursor cursor;
            // With a filter, the name must contain the text anywhere, and the row whose uid is
            // 'default' is excluded, matching the no-filter branch below.
            if (query != null) {
                // single quotes are doubled for the SQL string literal
                cursor = ((BreedAdapter) mDatabaseAdapter).fetchAllRecords("name LIKE '%" + query.replaceAll("'", "''") + "%' and uid<> 'default'", null, null);
            } else {
                cursor = ((BreedAdapter) mDatabaseAdapter).fetchAllRecordsNoDefault();
            }
            // A null cursor is returned unregistered, and onLoadFinished then swaps null into the
            // adapter.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadBreeds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_category_list, container, false);
        ButterKnife.bind(this, view);

        // The empty view takes over when the adapter reports no rows, so the no-breeds label is
        // set here once.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        mEmptyTextView.setText(R.string.label_no_breeds);

        LinearLayoutManager mLayoutManager;
        int orientation = getResources().getConfiguration().orientation;
        // Landscape shows two columns; GridLayoutManager is a LinearLayoutManager subclass, so one
        // variable holds either.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }

        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    /**
     * When the activity was started with ACTION_INSERT_OR_EDIT it returns RESULT_OK and closes;
     * otherwise only this fragment is popped off the back stack.
     */
    private void handleUpNavigation() {
        String action = requireActivity().getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Takes no arguments; filter and list state start empty and are filled by the loader.
     */
    public static BreedListFragment newInstance() {
        BreedListFragment fragment = new BreedListFragment();
        return fragment;
    }


    /**
     * Reads the current query at creation time, which is why a changed filter needs restartLoader
     * rather than a plain init.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (query != null) {
            return new BreedCursorLoader(getActivity(), query);
        }
        return new BreedCursorLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter is the one made in onActivityCreated; each finished load replaces its cursor
        // and redraws every row.
        recyclerAdapter.swapCursor(cursor);
        recyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null stops the adapter from reading a cursor the loader is about to release.
        recyclerAdapter.swapCursor(null);
    }

    /**
     * Delegates to the host activity's callback; both row clicks and the edit menu action end
     * here.
     */
    public void openBreed(String breedUid) {
        this.listener.onResult(breedUid);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_activity_breeds);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        // Starts with no cursor; rows appear once the first load finishes and onLoadFinished swaps
        // one in.
        recyclerAdapter=new BreedRecyclerAdapter(null);
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled child activity leaves the
        // list as it is.
        if (resultCode == 0) {
            return;
        }
        reloadBreeds();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host must implement ReportCallback; any other activity fails here, with its own
            // description prefixed to the cast error.
            listener = (ReportCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e.getMessage());
        }
    }

    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            // Clearing the text with submit set also fires onQueryTextChange with empty text,
            // which resets query to null and reloads the full list.
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.global_actions, menu);
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Without a search action view, the method returns before the listeners are attached, so
        // typing cannot change the filter.
        if (searchView == null) {
            return;
        }
        ComponentName componentName = requireActivity().getComponentName();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        searchView.setSearchableInfo(searchableInfo);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onActivityCreated arrives here and runs the up-navigation
        // rule.
        if (item.getItemId() == android.R.id.home) {
            handleUpNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed. Update
        // the search filter and reload the list with it.
        String oldQuery = this.query;
        // Example: typing "me" after no filter gives oldQuery null and query "me", so the loader
        // restarts; deleting back to "" sets query to null and restarts again.
        query = TextUtils.isEmpty(newText) ? null : newText;
        // Don't do anything if the filter hasn't actually changed.
        if (oldQuery == null && query == null) {
            return true;
        }
        // Retyping the same text compares equal and skips the reload.
        if (oldQuery != null && oldQuery.equals(query)) {
            return true;
        }
        // Restarting loader 0 builds a new BreedCursorLoader that reads the updated query.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadBreeds();
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadBreeds();
    }

    /**
     * Reload breeds
     */
    public void reloadBreeds() {
        LoaderManager lm = LoaderManager.getInstance(this);
        lm.restartLoader(0, null, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created only in onActivityCreated, so it can still be null if the
        // fragment is destroyed before then.
        if (recyclerAdapter!=null){
            recyclerAdapter.swapCursor(null);
        }
    }

    /**
     * Inner class so rows can reach the fragment's database adapters, the loader restart and the
     * host callback.
     */
    class BreedRecyclerAdapter extends CursorRecyclerAdapter<BreedListFragment.BreedRecyclerAdapter.ItemViewHolder> {
        public BreedRecyclerAdapter(Cursor cursor) {
            super(cursor);
        }


        @Override
        public void onBindViewHolder(BreedListFragment.BreedRecyclerAdapter.ItemViewHolder holder, Cursor cursor) {
            // Rows look up the breed again by uid rather than reading its fields from the list
            // cursor, so each bind costs a breed query plus a sheep count.
            final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            selectedUid=uid;
            Cursor breedCursor=breedAdapter.getBreed(uid);
            // A breed that vanished between the list query and this lookup has its row hidden
            // rather than shown with stale text. A recycled holder is made visible again when its
            // breed exists.
            if (breedCursor!=null) {
                holder.itemView.setVisibility(View.VISIBLE);
                Breed breed = breedAdapter.buildModelInstance(breedCursor);
                holder.name.setText(breed.getBreedName());
                // Example: a breed with three sheep shows "(3) Sheep".
                holder.cattleCount.setText("(" + sheepAdapter.getCountByBreed(uid) + ") " +"Sheep");
                holder.breedId = breedAdapter.getID(uid);
                // The lambda captures this row's uid, so a recycled holder opens whichever breed
                // it was last bound to.
                holder.itemView.setOnClickListener(view -> onBreedClick(uid, view));
                SheepUtils.closeCursor(breedCursor);
            }else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public BreedListFragment.BreedRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_breed, parent, false);
            return new BreedListFragment.BreedRecyclerAdapter.ItemViewHolder(view);
        }


        /**
         * Maps the row id back to a uid; when isNotNew reports true for that uid, a toast refuses
         * the delete and no dialog opens.
         */
        public void confirmDelete(long id) {
            String breedUID =breedAdapter.getUID(id);
            boolean isDefault=breedAdapter.isNotNew(breedUID);
            if(isDefault){
                SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }else {
                showDeleteDialog(breedUID);
            }
        }
        /**
         * Cancelable, so tapping outside dismisses it with nothing deleted.
         */
        private void showDeleteDialog(String uid){
            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.title_new_delete_breed));
            builder.setMessage(context.getString(R.string.message_delete_breed));
            builder.setCancelable(true);

            // Only the positive button deletes; the negative one just closes the dialog.
            builder.setPositiveButton(R.string.delete, (dialog,which)-> deleteBreed(uid,dialog,which));
            builder.setNegativeButton(R.string.cancel_add,(dialog,which)-> dismissDialog(dialog,which));

            final AlertDialog dialog = builder.create();
            // Styling waits for the show listener because an AlertDialog's buttons are only
            // created once it is shown.
            dialog.setOnShowListener(dialog1 -> styleDialogButtons(dialog1));
            dialog.show();
        }
        /**
         * Sheep first get an empty breed_id through resetSheepBreed, then the breed row whose id
         * getID(uid) returns is deleted, and the reload drops it from the list.
         */
        private void deleteBreed(String uid, DialogInterface dialog, int which) {
          //Reset
            ContentValues updateValues=new ContentValues();
            updateValues.put("breed_id","");
            SheepAdapter.getInstance().resetSheepBreed(uid,updateValues);
            //delete
            breedAdapter.deleteRecord(breedAdapter.getID(uid));
            reloadBreeds();
            dialog.cancel();
        }
        private  void dismissDialog(DialogInterface dialog, int which){
            dialog.cancel();
        }
        /**
         * The Activity's resources supply the colours, with red marking the destructive button and
         * the accent colour marking cancel.
         */
        private void styleDialogButtons(DialogInterface dialog) {
            Context context = getActivity();
            final AlertDialog alertDialog = (AlertDialog) dialog;
            Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button deleteButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            //change color
            cancelButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
            deleteButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
            //Set text color
            cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
            deleteButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
            //set margins
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels and applied to the cancel button only, spacing it 20 on each
            // side.
            layoutParams.setMargins(20, 0, 20, 0);
            cancelButton.setLayoutParams(layoutParams);
        }

        /**
         * The uid is passed on only if getBreed finds the breed; its cursor is closed first, since
         * only the uid is needed.
         */
        public void editBreed(long id) {
            String uid = breedAdapter.getUID(id);
            Cursor cursor = breedAdapter.getBreed(uid);
            if (cursor != null) {
                SheepUtils.closeCursor(cursor);
                openBreed(uid);
            }
        }

        private void onBreedClick(String uid,View v) {
            openBreed(uid);
        }

        /**
         * Each holder keeps the database id of its bound breed so the popup menu actions act on
         * that row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
            @BindView(R.id.primary_text)
            TextView name;
            @BindView(R.id.secondary_text)
            TextView cattleCount;
            @BindView(R.id.options_menu)
            ImageView optionsMenu;
            /**
             * Set in onBindViewHolder only when the breed is found; a hidden row keeps its
             * previous value.
             */
            long breedId;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
                // The listener is wired once per holder, not per bind, since it reads breedId at
                // click time.
                optionsMenu.setOnClickListener(v -> showOptionsMenu(v));
            }
            private void showOptionsMenu(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(requireActivity(), v);
                //inflating menu from xml resource
                popup.setOnMenuItemClickListener(this);
                // The menu resource supplies the delete and edit entries handled in
                // onMenuItemClick.
                popup.getMenuInflater().inflate(R.menu.income_context_menu, popup.getMenu());
                //displaying the popup
                popup.show();
            }
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Unknown items return false so the popup does not treat them as handled.
                switch (item.getItemId()) {
                    case R.id.context_menu_delete:
                        confirmDelete(breedId);
                        return true;
                    case R.id.context_menu_edit_income:
                        editBreed(breedId);
                        return true;
                    default:
                        return false;
                }
            }
        }


    }

}
