/*
 * Lists the events recorded for one sheep, whose uid comes from the hosting activity's intent
 * extra "sheepUid". onActivityCreated reads that uid, reads the sheep's gender to pick the
 * empty-view text colour, and wires an events adapter limited to that sheep into the recycler
 * view. loadEvents restarts loader 0, which runs EventAdapter.getAllBySheep on a background
 * thread. The finished cursor is then swapped into the adapter. Events are reloaded both in
 * onCreate and on every onStart.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.DatabaseCursorLoader;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.events.EventsRecyclerAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

import app.util.SheepUtils;

import java.util.Objects;

public class ShowEventsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	@BindView(R.id.item_recycler_view)
	EmptyRecyclerView mRecyclerView;
	@BindView(R.id.empty_view)
	TextView mEmptyTextView;

	/**
	 * Created in onActivityCreated. The loader callbacks below write into it, so they rely on that
	 * setup having run first.
	 */
	public EventsRecyclerAdapter recyclerAdapter;
	/**
	 * Filled from the intent in onActivityCreated, then handed to both the loader and the adapter.
	 */
	String sheepUid;
	SheepAdapter sheepAdapter = SheepAdapter.getInstance();

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		// The loader copies sheepUid when it is built, so a later change to the field only takes
		// effect after loadEvents restarts it.
		return new EventsCursorLoader(getActivity(), sheepUid);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Swapping in null lets the adapter let go of the cursor the loader is discarding.
		recyclerAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		recyclerAdapter.swapCursor(data);
		recyclerAdapter.refresh();
	}

	public void loadEvents() {
		// restartLoader drops any existing loader with id 0 and builds a new one through
		// onCreateLoader, so every call runs a fresh query.
		LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// requireNonNull throws if the fragment has no activity at this point.
		sheepUid = ((Activity) Objects.requireNonNull(getActivity())).getIntent().getStringExtra("sheepUid");

		Cursor cursor = sheepAdapter.getSheep(sheepUid);
		if (cursor != null) {
			// getColumnIndexOrThrow throws IllegalArgumentException if the result has no gender
			// column. Only the exact value "MALE" picks theme_primary; any other value, including
			// null, picks theme_accent.
			String gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
			if ("MALE".equals(gender)) mEmptyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_primary));
			else mEmptyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_accent));
		}
		// The sheep cursor is only needed for the gender, so it is closed before the list is set
		// up.
		SheepUtils.closeCursor(cursor);

		// The adapter starts with no cursor; rows arrive later through onLoadFinished.
		recyclerAdapter = new EventsRecyclerAdapter(null);
		recyclerAdapter.activity = getActivity();
		recyclerAdapter.sheepUid = sheepUid;
		// Limits the adapter to the events of sheepUid.
		recyclerAdapter.filterBySheep = true;

		mRecyclerView.setAdapter(recyclerAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setEmptyView(mEmptyTextView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemViewCacheSize(20);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadEvents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_sheep_events, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-querying on each start refreshes the list when the user returns to this screen.
		loadEvents();
	}

	/**
	 * Being static, the loader keeps no reference to the fragment and gets the uid through its
	 * constructor.
	 */
	private static final class EventsCursorLoader extends DatabaseCursorLoader {

		String sheepUid;

		public EventsCursorLoader(Context context, String sheepUid) {
			super(context);
			this.sheepUid = sheepUid;
		}

		@Override
		public Cursor loadInBackground() {
			EventAdapter eventAdapter = EventAdapter.getInstance();
			mDatabaseAdapter = eventAdapter;
			Cursor cursor = eventAdapter.getAllBySheep(sheepUid);
			// A cursor is registered with the base loader only when the query returned one; a null
			// result is passed straight to onLoadFinished.
			if (cursor != null) registerContentObserver(cursor);
			return cursor;
		}
	}
}
