package com.zallevex.sheep_manager.ui.util;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a Cursor: one item per row, the item id taken from the
 * "_id" column when the cursor has one. Subclasses bind a holder to the row the cursor stands on.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor mCursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        mCursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        int idColumn = mCursor == null ? -1 : mCursor.getColumnIndex("_id");
        if (idColumn >= 0 && mCursor.moveToPosition(position)) return mCursor.getLong(idColumn);
        return position;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /** Puts in a new cursor and closes the old one. */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null && old != cursor) old.close();
    }

    /** Puts in a new cursor and hands back the old one without closing it. */
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == mCursor) return null;
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Tells the list that the row at this position is gone. */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }
}
