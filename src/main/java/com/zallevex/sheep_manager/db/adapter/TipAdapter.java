/*
 * Reads and writes the tips table, mapping each row's title, message, date and uid onto an Owner
 * object and binding the same four fields back in constructor column order.
 */
package com.zallevex.sheep_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.model.Owner;

public class TipAdapter extends DatabaseAdapter<Owner> {

    public TipAdapter(SQLiteDatabase db) {
        // The column order must match the bind indexes 1 to 4 in setBindings.
        super(db, "tips", new String[]{"title", "message", "date", "uid"});
    }

    public static TipAdapter getInstance() {
        return WalletApplication.getTipAdapter();
    }

    @Override
    public void addRecord(Owner owner, UpdateMethod updateMethod) {
        super.addRecord(owner, updateMethod);
    }

    @Override
    public Owner buildModelInstance(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Owner owner = new Owner();
        owner.setId(uid);
        owner.setTitle(title);
        owner.setMessage(message);
        owner.setDate(date);

        return owner;
    }

    /**
     * order is a raw ORDER BY clause; null leaves the order to SQLite.
     */
    public Cursor fetchAllRecords(String order) {
        return mDb.query(mTableName, null, null, null, null, null, order);
    }

    public Cursor fetchNotesFilter(String inputText) {
        String query = "SELECT * FROM tips WHERE title like ?" + " OR message like ?";
        // Matches input anywhere in title or message. % and _ typed by the user act as wildcards,
        // and empty input matches every row whose title or message is not NULL.
        String pattern = "%" + inputText + "%";

        return mDb.rawQuery(query, new String[]{pattern, pattern});
    }

    /**
     * Returns a cursor on the first matching row, or null after closing an empty result.
     */
    public Cursor getTip(String uid) {
        String where = "uid = ?";
        Cursor c = mDb.query(mTableName, null, where, new String[]{uid}, null, null, null);
        if (c != null && c.moveToFirst())
            return c;
        if (c != null)
            c.close();
        return null;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement stmt, Owner owner) {
        stmt.clearBindings();
        stmt.bindString(1, owner.getTitle());
        stmt.bindString(2, owner.getMessage());
        stmt.bindString(3, owner.getDate());
        stmt.bindString(4, owner.getId());

        return stmt;
    }


}
