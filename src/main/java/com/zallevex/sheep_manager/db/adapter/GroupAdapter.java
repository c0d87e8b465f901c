/*
 * Maps rows of the groups table (name and uid) to Group objects and back, in the same pattern as
 * the expense category adapter. deleteBulk first passes each removed group's uid, with an empty
 * group_id, to SheepAdapter.resetSheepGroup, then deletes the group row, all in one transaction.
 * insertOrUpdate stores synced groups by trying an UPDATE on uid and inserting when nothing
 * matched, marking each SYNCED.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.SyncStatus;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.model.Group;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.sync.model.DeletedRecord;

import java.util.List;

public class GroupAdapter extends DatabaseAdapter<Group> {

    public GroupAdapter(SQLiteDatabase database) {
        // The two columns name and uid give setBindings positions 1 and 2.
        super(database, "groups",
                new String[]{"name", "uid",});
    }

    public static GroupAdapter getInstance() {
        return WalletApplication.getGroupAdapter();
    }

    @Override
    public void addRecord(Group record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    /**
     * Builds the model object from the database row pointed at by the cursor
     *
     * @param cursor Cursor pointing to columns needed to build Group object
     * @return Group object built from the cursor passed in
     */
    @Override
    public Group buildModelInstance(Cursor cursor) {
        // The name read here goes to both the constructor and setName, and the uid becomes the id.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        Group group = new Group(name);
        group.setId(uid);
        group.setName(name);

        return group;
    }

    @Override
    public void deleteBulk(List<DeletedRecord> records) {
        String sql = "DELETE FROM " + mTableName + " where uid=?";
        SQLiteStatement deleteStatement = mDb.compileStatement(sql);

        try {
            mDb.beginTransaction();
            for (DeletedRecord record : records) {
                // A fresh ContentValues for each record carries group_id as an empty string to
                // resetSheepGroup, along with the deleted group's uid, before the group row is
                // removed.
                ContentValues sheepCV = new ContentValues();
                sheepCV.put("group_id", "");
                SheepAdapter.getInstance().resetSheepGroup(record.getUid(), sheepCV);
                deleteStatement = setDeleteBindings(deleteStatement, record);
                deleteStatement.execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            deleteStatement.close();
        }
    }

    public Cursor fetchAllRecords(String sortExpression) {
        // A null sortExpression adds no ORDER BY.
        return mDb.query(mTableName, null, null, null, null, null, sortExpression);
    }

    public Cursor fetchAllRecordsNoDefault() {

        // Leaves out the groups with uid 'default' and 'other', sorting the rest by name
        // case-insensitively.
        String whereClause = "uid not in ('default','other') ";
        return mDb.query(mTableName, null, whereClause, null, null, null, "name COLLATE NOCASE ASC");
    }

    public Cursor getGroup(String groupId) {
        // Returns the cursor already on the row, or null after closing it when no group has that
        // uid; a non-null result must be closed by the caller.
        Cursor cursor = mDb.query(mTableName, null,
                "uid = ?", new String[]{groupId}, null, null, null);

        if ((cursor == null) || (!(cursor.moveToFirst()))) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        return cursor;
    }

    // Bulk insert or update (Use this method to store many records)
    public void insertOrUpdate(List<app.sync.model.Group> records) {
        String insertSql = "INSERT INTO " + mTableName
                + " (name, sync_status, uid ) VALUES ( ? ,?,? )";
        SQLiteStatement insertStatement = mDb.compileStatement(insertSql);

        String updateSql = "UPDATE " + mTableName
                + " set name=?, sync_status=? where uid=?";
        SQLiteStatement updateStatement = mDb.compileStatement(updateSql);

        try {
            mDb.beginTransaction();
            for (app.sync.model.Group record : records) {
                updateStatement = setSyncBindings(updateStatement, record);
                // Zero affected rows means the uid is new locally, so the same record is bound to
                // the INSERT.
                int rows = updateStatement.executeUpdateDelete();

                if (rows == 0) {
                    insertStatement = setSyncBindings(insertStatement, record);
                    insertStatement.execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            // Ends the transaction, rolling everything back if setTransactionSuccessful was not
            // reached, then closes both statements.
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement insertStatement, Group group) {
        insertStatement.clearBindings();
        // getGroupName and getId must be non-null, since bindString rejects null.
        insertStatement.bindString(1, group.getGroupName());
        insertStatement.bindString(2, group.getId());
        return insertStatement;
    }

    SQLiteStatement setSyncBindings(SQLiteStatement insertStatement, app.sync.model.Group group) {
        insertStatement.clearBindings();
        // Binds name, then SYNCED as the sync status, then uid, which suits both the INSERT and
        // the UPDATE.
        insertStatement.bindString(1, group.getName());
        insertStatement.bindString(2, SyncStatus.SYNCED.name());
        insertStatement.bindString(3, group.getUid());
        return insertStatement;
    }


}
