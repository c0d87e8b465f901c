/*
 * Lists all notes from TipAdapter, newest first by created_at, in an EmptyRecyclerView with
 * mEmptyTextView registered as its empty view, and opens CreateNoteActivity from the floating
 * button. The toolbar search view filters the list. onQueryTextChange swaps the adapter's cursor
 * for a filtered one or, when the text is cleared, for the full list again. onResume always
 * reloads the full list, so notes added on the create screen appear on return.
 */
package com.zallevex.sheep_manager.ui.notes;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.TipAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class NoteListActivity extends PasscodeActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.name_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.fab_create_expense_name)
    ExtendedFloatingActionButton floatingActionButton;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    /**
     * Created once in onCreate; its cursor is replaced by onQueryTextChange and onResume.
     */
    public NotesRecyclerAdapter adapter;
    TipAdapter tipAdapter;
    private SearchView searchView;
    /**
     * Last query applied, with null meaning unfiltered; onQueryTextChange compares against it to
     * skip reloading for unchanged text.
     */
    private String query;

    private void onCreateNoteClick(View view) {
        Intent openIntent = new Intent(NoteListActivity.this, CreateNoteActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(openIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onClose() {
        // Clearing the text sends an empty query through onQueryTextChange, which maps it to null
        // and reloads all notes; returning true tells SearchView the close was handled, so its
        // default handling is skipped.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_list);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_farm_notes));
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        tipAdapter = TipAdapter.getInstance();
        StaggeredGridLayoutManager mLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        Cursor cursor = tipAdapter.fetchAllRecords("created_at DESC");
        adapter = new NotesRecyclerAdapter(cursor);
        adapter.activity = this;

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(NoteListActivity.this));
        mRecyclerView.setEmptyView(mEmptyTextView);

        floatingActionButton.setOnClickListener(v -> onCreateNoteClick(v));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global_actions, menu);

        SearchManager searchManager =
                (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView == null) {
            // Do not fail, just make sure the user can browse through the list
            return true;
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text becomes null, so a cleared search and a search never started are the same
        // state. For example, query null and newText "" gives null, and the method returns with no
        // reload. Query "ewe" and newText "ewe" also returns early. Query "ewe" and newText "ew"
        // sets query to "ew" and loads a filtered cursor.
        if (TextUtils.isEmpty(newText)) {
            newText = null;
        }
        if (query == null && newText == null) {
            return true;
        }
        if (query != null && query.equals(newText)) {
            return true;
        }
        query = newText;

        // The old cursor is detached before the new query runs; the new one is then set and the
        // view is told its data changed.
        adapter.changeCursor(null);

        // At this point `newText` is either a valid search query or null
        // Retrieve the filtered cursor
        Cursor cursor = null;
        if (query != null) {
            // The filter binds the text as a parameter, so it goes in as typed.
            cursor = tipAdapter.fetchNotesFilter(query);
        } else {
            cursor = tipAdapter.fetchAllRecords("created_at DESC");
        }

        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already follows each text change, so submitting does nothing more; returning
        // true marks the event handled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to the unfiltered list each time the screen returns to the foreground, including
        // right after onCreate.
        adapter.changeCursor(null);

        Cursor cursor = tipAdapter.fetchAllRecords("created_at DESC");

        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // adapter is created in onCreate, which always runs before onStart, so it is non-null
        // here.
        adapter.notifyDataSetChanged();
    }
}
