/*
 * Maps rows of the expense_categories table, which hold a name and a uid, to ExpenseCategory
 * objects and back. ExpenseAdapter calls getExpenseCategory and buildModelInstance to attach a
 * category to each expense it reads. insertOrUpdate stores synced categories by uid as SYNCED.
 * deleteBulk removes each listed category together with its expenses inside one transaction.
 */
package com.zallevex.sheep_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.sheep.model.SyncStatus;

import app.model.ExpenseCategory;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.sync.model.DeletedRecord;

import java.util.List;

public class ExpenseCategoryAdapter extends DatabaseAdapter<ExpenseCategory> {

    public ExpenseCategoryAdapter(SQLiteDatabase database) {
        // The two columns name and uid give setBindings positions 1 and 2.
        super(database, "expense_categories",
                new String[]{
                        "name",
                        "uid",
                });
    }

    public static ExpenseCategoryAdapter getInstance() {
        return WalletApplication.getExpenseCategoryAdapter();
    }

    @Override
    public void addRecord(ExpenseCategory record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    /**
     * Builds the model object from the database row pointed at by the cursor
     *
     * @param cursor Cursor pointing to columns needed to build ExpenseCategory object
     * @return ExpenseCategory object built from the cursor passed in
     */
    @Override
    public ExpenseCategory buildModelInstance(Cursor cursor) {
        // Reads by column name; the name is passed to the constructor and also set through
        // setName.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        ExpenseCategory category = new ExpenseCategory(name);
        category.setId(uid);
        category.setName(name);

        return category;
    }

    @Override
    public void deleteBulk(List<DeletedRecord> records) {
        String sql = "DELETE FROM " + mTableName + " where uid=?";
        SQLiteStatement deleteStatement = mDb.compileStatement(sql);

        // For each record the category's expenses are deleted through ExpenseAdapter before the
        // category row. Those deletes share the transaction only if that adapter uses this same
        // SQLiteDatabase.
        try {
            mDb.beginTransaction();
            for (DeletedRecord record : records) {
                ExpenseAdapter.getInstance().deleteAllForExpenseCategory(record.getUid());
                deleteStatement = setDeleteBindings(deleteStatement, record);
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
        // Names are sorted case-insensitively, so 'feed' and 'Feed' sort together.
        return mDb.query(mTableName, null, null, null, null, null, "name COLLATE NOCASE ASC");
    }

    public Cursor fetchAllRecords(String sortExpression) {
        return mDb.query(mTableName, null, null, null, null, null, sortExpression);
    }

    public Cursor getExpenseCategory(String expenseCategoryId) {
        // Returns the cursor already on the matching row, or null after closing it when no
        // category has that uid; a non-null result must be closed by the caller.
        Cursor cursor = mDb.query(mTableName, null,
                "uid = ?", new String[]{expenseCategoryId}, null, null, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            return cursor;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public void insertOrUpdate(List<app.sync.model.ExpenseCategory> records) {
        // Upserts by uid, trying the UPDATE first and inserting only when it changed no row;
        // sync_status is always written as SYNCED.
        String insertSql = "INSERT INTO " + mTableName
                + " (name, sync_status, uid ) VALUES ( ? ,?,? )";
        SQLiteStatement insertStatement = mDb.compileStatement(insertSql);

        String updateSql = "UPDATE " + mTableName
                + " set name=?, sync_status=? where uid=?";
        SQLiteStatement updateStatement = mDb.compileStatement(updateSql);

        // One transaction covers the whole list, and finally ends it and closes both statements
        // even if a bind or execute throws.
        try {
            mDb.beginTransaction();
            for (app.sync.model.ExpenseCategory record : records) {
                updateStatement = setSyncBindings(updateStatement, record);
                int rows = updateStatement.executeUpdateDelete();
                if (rows == 0) {
                    insertStatement = setSyncBindings(insertStatement, record);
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
    protected SQLiteStatement setBindings(SQLiteStatement insertStatement, ExpenseCategory category) {
        // Binds name then uid in constructor column order; bindString rejects null, so both
        // getters must return values.
        insertStatement.clearBindings();
        insertStatement.bindString(1, category.getCategoryName());
        insertStatement.bindString(2, category.getId());
        return insertStatement;
    }

    /**
     * The order name, sync_status, uid fits the INSERT values and also the UPDATE's two set
     * parameters followed by its where parameter.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement insertStatement, app.sync.model.ExpenseCategory record) {
        insertStatement.clearBindings();
        insertStatement.bindString(1, record.getName());
        insertStatement.bindString(2, SyncStatus.SYNCED.name());
        insertStatement.bindString(3, record.getUid());
        return insertStatement;
    }
}
