package com.zallevex.sheep_manager.db.cursor_adaptors;

import android.content.Context;
import android.database.Cursor;

/**
 * Mother tag suggestions: the same tag list as FatherTagCursorAdapter, over the ewe rows the form
 * passes in.
 */
public class MotherTagCursorAdapter extends FatherTagCursorAdapter {

    public MotherTagCursorAdapter(Context context, int layout, Cursor cursor) {
        super(context, layout, cursor);
    }
}
