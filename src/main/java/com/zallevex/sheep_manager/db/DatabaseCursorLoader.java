/*
 * Gives subclasses a cursor lifecycle for table queries. deliverResult keeps the newest cursor and
 * hands it on only while the loader is started, and onStartLoading re-delivers that cursor and
 * reloads when needed. Reset, cancel and replacement each close a cursor that nobody will read
 * again. Subclasses query through mDatabaseAdapter and pass the cursor they return to
 * registerContentObserver.
 */
package com.zallevex.sheep_manager.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;

/**
 * Loads a cursor from a table adapter off the main thread; subclasses run the query in
 * loadInBackground. The cursor is reloaded when its content changes and closed when replaced.
 */
public abstract class DatabaseCursorLoader extends AsyncTaskLoader<Cursor> {

    protected DatabaseAdapter mDatabaseAdapter;
    private Cursor mCursor;
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public DatabaseCursorLoader(Context context) {
        super(context);
    }

    /**
     * A change on the registered cursor reaches mObserver, which reloads at once while the loader
     * is started and otherwise marks the content as changed for the next start.
     */
    protected void registerContentObserver(Cursor cursor) {
        cursor.registerContentObserver(mObserver);
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // After reset no consumer remains, so the incoming cursor is closed here instead of being
        // kept.
        if (isReset()) {
            if (cursor != null) cursor.close();
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) super.deliverResult(cursor);
        // The old cursor is closed only after the new one was delivered, so the consumer never
        // holds a closed cursor; the identity check keeps a re-delivered cursor open.
        if (old != null && old != cursor && !old.isClosed()) old.close();
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) deliverResult(mCursor);
        // Reloads when content changed while stopped, or when nothing has loaded yet.
        if (takeContentChanged() || mCursor == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        mCursor = null;
    }
}
