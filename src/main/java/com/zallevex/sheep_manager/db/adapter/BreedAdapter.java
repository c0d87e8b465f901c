/*
 * Maps rows of the "breeds" table to Breed models on top of the generic DatabaseAdapter, which is
 * given the name and uid columns. Local inserts go through the parent's addRecord with
 * setBindings. Sync data arrives as lists applied inside one transaction each: insertOrUpdate
 * upserts rows marked SYNCED, and deleteBulk clears sheep breed references before removing rows.
 * Query methods hand back cursors that the caller must close.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.SyncStatus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.model.Breed;

import app.sync.model.DeletedRecord;


import java.util.List;

public class BreedAdapter extends DatabaseAdapter<Breed> {

    public BreedAdapter(SQLiteDatabase db) {
        // The column list puts name before uid, the same order setBindings binds them in positions
        // 1 and 2.
        super(db, "breeds", new String[]{"name", "uid"});
    }

    public static BreedAdapter getInstance() {
        return WalletApplication.getBreedAdapter();
    }

    @Override
    public Breed buildModelInstance(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        // sync_status is not in the adapter's column list, so the cursor must come from a query
        // that selects it, such as fetchAllRecords, which passes null columns and so gets all
        // columns.
        String status = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        Breed breed = new Breed(name);
        breed.setId(uid);
        breed.setSyncStatus(status);
        return breed;
    }

    @Override
    public void addRecord(Breed obj, DatabaseAdapter.UpdateMethod updateMethod) {
        super.addRecord(obj, updateMethod);
    }

    @Override
    public void deleteBulk(List<DeletedRecord> records) {
        // Compiled once and rebound for each record by setDeleteBindings.
        SQLiteStatement deleteStatement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();
            for (DeletedRecord record : records) {
                // Clear the breed reference on sheep that used the deleted breed
                ContentValues sheepBreedValue = new ContentValues();
                sheepBreedValue.put("breed_id", "");
                // Sheep pointing at the deleted uid get an empty breed_id before the breed row
                // itself is removed.
                SheepAdapter.getInstance().resetSheepBreed(record.getUid(), sheepBreedValue);
                setDeleteBindings(deleteStatement, record).execute();
            }
            // Without this call, endTransaction rolls back every delete in the batch.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, null, null,
                null, null, orderBy);
    }

    public Cursor fetchAllRecordsNoDefault() {
        // Leaves out the two built-in uids and sorts names case-insensitively.
        return mDb.query(mTableName, null, "uid not in ('default','other') ", null,
                null, null, "name COLLATE NOCASE ASC");
    }

    public Cursor getBreed(String uid) {
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid},
                null, null, null);
        // Returns a cursor already on its first row, or null when no row matches, after closing
        // the empty cursor.
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public void insertOrUpdate(List<app.sync.model.Breed> breeds) {
        SQLiteStatement statement = mDb.compileStatement("INSERT INTO " + mTableName + " (name, sync_status, uid ) VALUES ( ? ,?,? )");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName + " set name=?, sync_status=? where uid=?");
        try {
            mDb.beginTransaction();
            for (app.sync.model.Breed record : breeds) {
                // Try to update an existing row first; insert when none matched
                int i = setSyncBindings(updateStatement, record).executeUpdateDelete();
                if (i == 0) {
                    setSyncBindings(statement, record).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
            updateStatement.close();
        }
    }

    /**
     * The bind order name, sync_status, uid fits the placeholders of both statements, so one
     * helper serves both the update and the insert.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement updateStatement, app.sync.model.Breed breed) {
        updateStatement.clearBindings();
        updateStatement.bindString(1, breed.getName());
        updateStatement.bindString(2, SyncStatus.SYNCED.name());
        updateStatement.bindString(3, breed.getUid());
        return updateStatement;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement insertStatement, Breed breed) {
        insertStatement.clearBindings();
        // bindString throws IllegalArgumentException on null, so the breed name and id must be
        // set.
        insertStatement.bindString(1, breed.getBreedName());
        insertStatement.bindString(2, breed.getId());
        return insertStatement;
    }
}
