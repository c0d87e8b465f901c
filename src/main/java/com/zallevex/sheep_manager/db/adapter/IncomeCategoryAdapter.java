/*
 * Maps rows of the income_categories table to Label objects, keeping the name in text, the uid in
 * id and the sync status in name, and writes them back through setBindings. insertOrUpdate saves
 * synced categories by uid, updating first and inserting when no row matched, inside one
 * transaction; deleteBulk removes categories together with their incomes.
 */
package com.zallevex.sheep_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.sheep.model.SyncStatus;

import app.model.Label;

import app.sync.model.DeletedRecord;

import app.sync.model.IncomeCategory;

import java.util.List;

public class IncomeCategoryAdapter extends DatabaseAdapter<Label> {
    public IncomeCategoryAdapter(SQLiteDatabase db) {
        super(db, "income_categories", new String[]{"name","uid"});
    }

    public static IncomeCategoryAdapter getInstance(){
        return WalletApplication.getIncomeCategoryAdapter();
    }

    @Override
    public void addRecord(Label record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    public Label buildModelInstance(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Label label = new Label();
        label.setText(name);
        label.setId(uid);
        label.setName(syncStatus);
        return label;
    }

    /**
     * For each deleted record the category's incomes are removed through IncomeAdapter before the
     * category row itself, all while the transaction begun on mDb is open. If any step throws,
     * endTransaction runs without the success mark and the category deletions are rolled back.
     */
    @Override
    public void deleteBulk(List<DeletedRecord> fullList) {
        String SQL = "DELETE FROM " + mTableName + " where uid=?";
        SQLiteStatement deleteStatement = mDb.compileStatement(SQL);
        try {
            mDb.beginTransaction();
            for (DeletedRecord deletedRecord : fullList) {
                IncomeAdapter.getInstance().deleteAllForCategory(deletedRecord.getUid()); //Also delete the categories incomes
                setDeleteBindings(deleteStatement, deletedRecord);
                deleteStatement.execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    @Override
    public Cursor fetchAllRecords() {
        // Case-insensitive alphabetical order, so "apple" sorts before "Banana".
        Cursor cursor = mDb.query(mTableName, null, null, null, null, null, "name COLLATE NOCASE ASC");
        return cursor;
    }

    public Cursor fetchAllRecords(String sortBy) {
        Cursor cursor = mDb.query(mTableName, null, null, null, null, null, sortBy);
        return cursor;
    }

    /**
     * Returns a cursor positioned on the category's row, or null when none matches, closing the
     * unused cursor first; callers such as IncomeAdapter.buildModelInstance close the result.
     */
    public Cursor getIncomeCategory(String categoryId){
        Cursor cursor = mDb.query(mTableName,
                null,
                "uid" + " = ?",
                new String[]{categoryId},
                null,
                null,
                null);

        if (cursor != null && cursor.moveToFirst())
            return cursor;

        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * Same update-then-insert pattern as the income sync: update by uid, insert only when no row
     * changed, and commit only if every category went through.
     */
    public void insertOrUpdate(List<IncomeCategory> categories){

        String SQL = "INSERT INTO " +
                mTableName + " (name, sync_status, uid ) VALUES ( ? ,?,? )";
        SQLiteStatement insertStatement = mDb.compileStatement(SQL);
        SQLiteStatement updateStatement =  mDb.compileStatement("UPDATE " +mTableName
                +" set name=?, sync_status=? where uid=?");

        try {
            mDb.beginTransaction();
            for (IncomeCategory category: categories) {
                setSyncBindings(updateStatement, category);
                int rowsUpdated = updateStatement.executeUpdateDelete();
                if (rowsUpdated == 0) {
                    setSyncBindings(insertStatement, category);
                    insertStatement.execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Label category) {
        // Only name and uid are bound, matching the two-column array given to the constructor.
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, category.getText()); //name
        sqLiteStatement.bindString(2, category.getId()); //uid

        return sqLiteStatement;
    }

    /**
     * Sync status is written as SYNCED for every category stored this way; the positions fit both
     * the INSERT column list and the UPDATE, whose WHERE uid is parameter 3.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, IncomeCategory category){
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, category.getName());
        sqLiteStatement.bindString(2, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(3, category.getUid());

        return sqLiteStatement;
    }
}
