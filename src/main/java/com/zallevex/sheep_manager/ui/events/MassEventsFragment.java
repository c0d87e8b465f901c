/*
 * Shows mass events in a recycler list that a search box can filter. Each call to loadData and
 * each change to the search text restarts loader 0. onCreateLoader reads the query field to choose
 * a filtered or full MassEventsLoader, which takes a cursor from MassEventAdapter in the
 * background and watches it for changes. onLoadFinished then hands that cursor to the adapter. The
 * adapter built in onActivityCreated gets loadData as its reloadList, so a delete reloads the list
 * under the same filter.
 */
package com.zallevex.sheep_manager.ui.events;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class MassEventsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    private SearchView searchView;
    public MassEventsRecyclerAdapter adapter;

    private String query;

    /**
     * Runs the query off the main thread. A null filter loads every record.
     */
    private static final class MassEventsLoader extends DatabaseCursorLoader {
        private String filter;

        public MassEventsLoader(Context context) {
            super(context);
        }

        public MassEventsLoader(Context context, String filter) {
            super(context);
            this.filter = filter;
        }

        @Override
        public Cursor loadInBackground() {
            MassEventAdapter adapter = MassEventAdapter.getInstance();
            mDatabaseAdapter = adapter;
            Cursor cursor;
            if (filter != null) {
                // fetchByFilter binds the text as a parameter, so quotes need no escaping.
                cursor = adapter.fetchByFilter(filter);
            } else {
                cursor = adapter.fetchAllRecords();
            }
            // A null cursor gets no observer and is passed on unchanged, so onLoadFinished swaps
            // in null.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // query is null whenever the search text is empty (see onQueryTextChange), so an empty
        // search loads every record.
        if (query != null) {
            return new MassEventsLoader(getActivity(), query);
        }
        return new MassEventsLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops reading it once the loader releases it.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        adapter.refresh();

    }

    public void loadData() {
        // Restarting instead of initialising discards the previous load, so the new loader sees
        // the current query. The args are null because onCreateLoader reads the query field
        // instead.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter starts with no cursor, and rows appear once onLoadFinished swaps one in.
        adapter = new MassEventsRecyclerAdapter(null);
        adapter.activity = getActivity();
        // Lets the adapter re-run the current load, with the current filter, after it deletes a
        // record.
        adapter.reloadList = this::loadData;
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
    }

    @Override
    public boolean onClose() {
        // Clearing with submit set to true fires onQueryTextChange with empty text, which sets
        // query to null and reloads all records. Returning true replaces SearchView's own close
        // handling.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        SearchManager searchManager =
                (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Without an action view on the search item, no search listeners are set.
        if (searchView == null) {
            return;
        }
        // The searchable configuration comes from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_show_sheep_events,
                container,
                false
        );
        // Fills mRecyclerView and mEmptyTextView, which onActivityCreated then configures.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is still null if the fragment is destroyed before onActivityCreated runs.
        if (adapter != null)
            adapter.swapCursor(null);
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Empty text becomes null so that "no search" has a single form, matching the null checks
        // below.
        newText = TextUtils.isEmpty(newText) ? null : newText;

        // These checks skip a restart when the filter is unchanged. Typing "ewe" after "ew"
        // restarts with query "ewe". Clearing the box sets query to null and loads everything.
        // Clearing it again while query is already null does nothing.
        if (query == null && newText == null) {
            return true;
        }
        if (query != null && query.equals(newText)) {
            return true;
        }
        query = newText;
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so SearchView launches no search intent.
        // Filtering already happens on each change.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads whenever the fragment starts again, so edits made in another activity show on
        // return.
        loadData();
    }

}
