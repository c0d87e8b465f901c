/*
 * Runs the shared SQL of one table for its subclass. addRecord builds an INSERT from mColumns and
 * lets the subclass bind the values, and the fetch methods return open cursors that the caller
 * must close. The sync methods read and set the sync_status column by SyncStatus names. Lookups
 * and deletes go by uid or by the _id row id, and getID and getUID translate between the two.
 */
package com.zallevex.sheep_manager.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.model.BaseEntity;
import app.sheep.model.SyncStatus;
import app.sync.model.DeletedRecord;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the table adapters: one table, its insert column list (the order setBindings binds in)
 * and the record, sync and delete queries that every table shares. Rows are keyed by uid.
 */
public abstract class DatabaseAdapter<T extends BaseEntity> {

    protected static final String LOG_TAG = DatabaseAdapter.class.getSimpleName();

    public enum UpdateMethod { insert }

    protected final SQLiteDatabase mDb;
    protected final String mTableName;
    /**
     * Insert column order: setBindings must bind each column at its 1-based position in this
     * array.
     */
    protected final String[] mColumns;

    protected DatabaseAdapter(SQLiteDatabase db, String tableName, String[] columns) {
        mDb = db;
        mTableName = tableName;
        mColumns = columns;
    }

    public abstract T buildModelInstance(Cursor cursor);

    protected abstract SQLiteStatement setBindings(SQLiteStatement stmt, T model);

    public void addRecord(T model, UpdateMethod updateMethod) {
        String[] marks = new String[mColumns.length];
        Arrays.fill(marks, "?");
        // Builds one placeholder per column, so columns {uid, name} on table t give INSERT INTO t
        // (uid,name) VALUES (?,?). The statement is compiled on each call and closed in finally,
        // even when binding or execute throws.
        SQLiteStatement stmt = mDb.compileStatement("INSERT INTO " + mTableName + " ("
                + String.join(",", mColumns) + ") VALUES (" + String.join(",", marks) + ")");
        try {
            setBindings(stmt, model).execute();
        } finally {
            stmt.close();
        }
    }

    public Cursor fetchAllRecords() {
        return fetchAllRecords(null, null, null);
    }

    public Cursor fetchAllRecords(String where, String[] whereArgs, String orderBy) {
        // A null column list selects every column, and null where, args and order return all rows
        // in SQLite's order.
        return mDb.query(mTableName, null, where, whereArgs, null, null, orderBy);
    }

    /** Rows for the sync upload, every column. */
    public Cursor fetchAllRecordsSync(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, null, where, whereArgs, null, null, orderBy);
    }

    public Cursor fetchAllSyncedRecordsIds(String where, String[] whereArgs, String orderBy) {
        // Returns only the _id and uid columns of the matching rows.
        return mDb.query(mTableName, new String[]{"_id", "uid"}, where, whereArgs, null, null, orderBy);
    }

    /** Marks the rows whose uids are given as a quoted list ('a','b') synced. */
    public void updateSynced(String quotedUids) {
        if (quotedUids == null || quotedUids.isEmpty()) return;
        // Quotes are stripped and the list is split on commas, so 'a','b' becomes [a, b]. These
        // are bound to uid IN (?,?), so each uid is passed as a parameter and not as SQL text.
        String[] uids = quotedUids.replace("'", "").split(",");
        String[] marks = new String[uids.length];
        Arrays.fill(marks, "?");
        ContentValues values = new ContentValues();
        values.put("sync_status", SyncStatus.SYNCED.name());
        mDb.update(mTableName, values, "uid IN (" + String.join(",", marks) + ")", uids);
    }

    public int getUnSyncedCount() {
        // Counts rows whose sync_status differs from SYNCED. In SQL a NULL status compares as
        // neither equal nor unequal, so such rows are not counted.
        return (int) DatabaseUtils.queryNumEntries(mDb, mTableName, "sync_status <> ?",
                new String[]{SyncStatus.SYNCED.name()});
    }

    public boolean allRecordsSynced() {
        return getUnSyncedCount() == 0;
    }

    /** True when the row has been on the server (synced, or edited since). */
    public boolean isNotNew(String uid) {
        // A row is not new when it exists and its status is anything other than NOT_SYNCED; an
        // unknown uid gives false.
        return DatabaseUtils.queryNumEntries(mDb, mTableName, "uid = ? AND sync_status <> ?",
                new String[]{uid, SyncStatus.NOT_SYNCED.name()}) > 0;
    }

    public boolean isSynced(String uid) {
        return DatabaseUtils.queryNumEntries(mDb, mTableName, "uid = ? AND sync_status = ?",
                new String[]{uid, SyncStatus.SYNCED.name()}) > 0;
    }

    public int updateRecord(String uid, ContentValues values) {
        return mDb.update(mTableName, values, "uid = ?", new String[]{uid});
    }

    public long getID(String uid) {
        try (Cursor cursor = mDb.query(mTableName, new String[]{"_id"}, "uid = ?", new String[]{uid}, null, null, null)) {
            // Gives -1 when no row has the uid; try-with-resources closes the cursor on both
            // paths.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    public String getUID(long id) {
        try (Cursor cursor = mDb.query(mTableName, new String[]{"uid"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * True when at least one row was removed; an unknown id gives false.
     */
    public boolean deleteRecord(long rowId) {
        return mDb.delete(mTableName, "_id = ?", new String[]{String.valueOf(rowId)}) > 0;
    }

    public boolean deleteRecord(String uid) {
        return mDb.delete(mTableName, "uid = ?", new String[]{uid}) > 0;
    }

    /** Applies the server's deletions in one transaction. */
    public void deleteBulk(List<DeletedRecord> deletedRecords) {
        // A single statement is compiled and reused for every record, with its bindings cleared
        // and set again each time.
        SQLiteStatement stmt = mDb.compileStatement("DELETE FROM " + mTableName + " WHERE uid = ?");
        mDb.beginTransaction();
        try {
            for (DeletedRecord record : deletedRecords) {
                setDeleteBindings(stmt, record).execute();
            }
            // Reached only when every delete ran. An exception skips it, so endTransaction rolls
            // back the whole batch; an empty list commits an empty transaction.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            // Closed after the transaction ends, including on failure.
            stmt.close();
        }
    }

    /**
     * Binds the record's uid at the only placeholder; subclasses can override this to bind
     * differently.
     */
    protected SQLiteStatement setDeleteBindings(SQLiteStatement stmt, DeletedRecord record) {
        stmt.clearBindings();
        stmt.bindString(1, record.getUid());
        return stmt;
    }
}
