package com.zallevex.sheep_manager.db.cursor_adaptors;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tag suggestions for an AutoCompleteTextView over sheep rows: each row shows its tag_no, a chosen
 * row fills the field with that tag, and typing keeps the tags that contain the typed text. The
 * rows are copied when the adapter is made, because each filter result replaces (and closes) the
 * cursor before it.
 */
public class FatherTagCursorAdapter extends ResourceCursorAdapter {

    private final List<Object[]> rows = new ArrayList<>();

    public FatherTagCursorAdapter(Context context, int layout, Cursor cursor) {
        super(context, layout, cursor, 0);
        if (cursor != null) {
            int idColumn = cursor.getColumnIndexOrThrow("_id");
            int tagColumn = cursor.getColumnIndexOrThrow("tag_no");
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                rows.add(new Object[]{cursor.getLong(idColumn), cursor.getString(tagColumn)});
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(convertToString(cursor));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
        MatrixCursor matches = new MatrixCursor(new String[]{"_id", "tag_no"});
        for (Object[] row : rows) {
            String tag = (String) row[1];
            if (tag != null && tag.toLowerCase(Locale.US).contains(typed)) matches.addRow(row);
        }
        return matches;
    }
}
