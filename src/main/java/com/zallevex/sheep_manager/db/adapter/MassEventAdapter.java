/*
 * Stores mass events such as vaccinations, sprayings and treatments in the mass_events table,
 * mapping each row onto a Contact whose fields hold the event columns. buildModelInstance and
 * setBindings translate between the two, and insertOrUpdate saves synced MassEvent records by uid.
 * The query methods return open cursors for listing, text search, per-period counts and the
 * distinct names and vaccines already used.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.SyncStatus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.model.Contact;

import app.sync.model.MassEvent;

import java.util.List;

public class MassEventAdapter extends DatabaseAdapter<Contact> {
    public static final String TAG = "SheepAdapter";

    public MassEventAdapter(SQLiteDatabase db) {
        // Column order matches the setBindings positions: date 1, type 2, notes 3, vaccination 4,
        // sync_status 5, uid 6 and name 7.
        super(db, "mass_events", new String[]{"date", "type",
                "notes", "vaccination", "sync_status","uid","name"});
    }

    public static MassEventAdapter getInstance(){
        return WalletApplication.getMassEventAdapter();
    }

    @Override
    public void addRecord(Contact record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    public Contact buildModelInstance(Cursor cursor) {
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String vaccination = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String otherEventName = cursor.getString(cursor.getColumnIndexOrThrow("name"));

        // Contact fields are reused: first name holds the date, middle name the type, nickname the
        // other-event name, last name the notes, name the sync status and suffix the vaccination;
        // setBindings reads them back with the same mapping.
        Contact contact = new Contact();
        contact.setFirstName(date);
        contact.setMiddleName(type);
        contact.setNickname(otherEventName);
        contact.setLastName(notes);
        contact.setName(syncStatus);
        contact.setId(uid);
        contact.setSuffix(vaccination);
        return contact;
    }

    @Override
    public Cursor fetchAllRecords() {
        Cursor cursor = mDb.query(mTableName, null, null, null, null, null, "date DESC");
        return cursor;
    }

    public Cursor fetchByFilter(String query) {
        // Wraps the text for a substring LIKE match on type, notes and name, so "worm" becomes
        // "%worm%" and, with LIKE ignoring ASCII case, matches a DEWORMING type.
        String pattern = "%" + query + "%";
        String rawQuery = "SELECT e.* FROM mass_events e "+
                " WHERE  e.type like ? " +
                "OR e.notes like ? " +
                "OR e.name like ? " +
                "ORDER BY e.date DESC";
        return mDb.rawQuery(rawQuery, new String[]{pattern, pattern, pattern});
    }

    public Cursor getCountByPeriod(String date1, String date2) {
        // Returns a single row with one count column per event type, each a SUM of 1 over matching
        // rows. For two VACCINATION rows and one TAGGING row in range, VACCINATION is 2, TAGGING
        // is 1 and the rest are 0; OTHER rows are counted under the column OTHERS.
        String query ="select sum(case when type = 'VACCINATION' Then 1 else 0 end) as VACCINATION, " +
                "sum(case when type = 'HERD_SPRAYING' Then 1 else 0 end) as HERD_SPRAYING, " +
                " sum(case when type = 'DEWORMING' Then 1 else 0 end) as DEWORMING, " +
                " sum(case when type = 'TREATMENT' Then 1 else 0 end) as TREATMENT, " +
                " sum(case when type = 'HOOF_TRIMMING' Then 1 else 0 end) as HOOF_TRIMMING, " +
                " sum(case when type = 'TAGGING' Then 1 else 0 end) as TAGGING, " +
                " sum(case when type = 'OTHER' Then 1 else 0 end) as OTHERS " +
                "from mass_events ";
        String[] args = null;
        // Only date1 decides whether the date filter is applied; date2 is not checked.
        if(date1==null){
            query = query+" ";
        }else{
            query = query+" where date between ? and ?";
            args = new String[]{date1, String.valueOf(date2)};
        }
        return mDb.rawQuery(query, args);
    }

    public Cursor getEventsByPeriod(String date1, String date2) {
        // Lists events newest first, with the same rule that a null date1 drops the date range.
        String query ="select * from mass_events ";
        String[] args = null;
        if(date1==null){
            query = query+" ";
        }else{
            query = query+" where date between ? and ?";
            args = new String[]{date1, String.valueOf(date2)};
        }
        query = query+" order by date desc";
        return mDb.rawQuery(query, args);
    }

    /**
     * Returns a cursor positioned on the matching event, or null for a null id or no match; the
     * caller closes a non-null result.
     */
    public Cursor getMassEvent(String massEventId) {
        Cursor cursor;
        if (massEventId != null) {
            cursor = mDb.query(mTableName,
                    null,
                    "uid" + " = ?",
                    new String[]{massEventId},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst())
                return cursor;
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Lists each distinct other-event name once, alphabetically, leaving out the empty strings
     * that setBindings and setSyncBindings store when no name was given.
     */
    public Cursor getOtherNames(){
        return mDb.rawQuery("select distinct name from mass_events "+
                " where name is not '' order by name", null);
    }

    /**
     * Same for vaccine names, so events saved without a vaccination do not add an empty entry.
     */
    public Cursor getVaccines(){
        return mDb.rawQuery("select distinct vaccination from mass_events "+
                " where vaccination is not '' order by vaccination", null);
    }

    /**
     * Update-then-insert by uid inside one transaction, as in the income and category adapters;
     * both statements are compiled once, reused for every event and closed in finally.
     */
    public void insertOrUpdate(List<MassEvent> events) {
        String SQL = "INSERT INTO " +
                mTableName + " (date, type, notes,  vaccination, name, sync_status, uid ) VALUES ( ?,?,?,?,?,?,?)";
        SQLiteStatement insertStatement = mDb.compileStatement(SQL);
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set date=?, type=?, notes=?,vaccination=?, name=?,sync_status=? where uid=?");

        try {
            mDb.beginTransaction();
            for (MassEvent massEvent : events) {
                setSyncBindings(updateStatement, massEvent);
                int rowsUpdated = updateStatement.executeUpdateDelete();
                if (rowsUpdated == 0) {
                    setSyncBindings(insertStatement, massEvent);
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
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Contact contact) {
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, contact.getFirstName());
        sqLiteStatement.bindString(2, contact.getMiddleName());
        sqLiteStatement.bindString(3, contact.getLastName());
        // A null vaccination or name becomes an empty string, so bindString never receives null
        // and the distinct-name queries can exclude these rows.
        sqLiteStatement.bindString(4, contact.getSuffix()!=null ? contact.getSuffix() : "");

        sqLiteStatement.bindString(5, contact.getName());
        sqLiteStatement.bindString(6, contact.getId());
        sqLiteStatement.bindString(7, contact.getNickname() != null ? contact.getNickname() : "");
        return sqLiteStatement;
    }

    /**
     * Positions follow the INSERT column list and the UPDATE, whose WHERE uid is parameter 7; sync
     * status is always written as SYNCED.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, MassEvent massEvent) {
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1,massEvent.getDate());
        sqLiteStatement.bindString(2, massEvent.getType());
        sqLiteStatement.bindString(3, massEvent.getNotes());
        sqLiteStatement.bindString(4, massEvent.getVaccination() !=null ? massEvent.getVaccination() : "");
        sqLiteStatement.bindString(5, massEvent.getName() !=null ? massEvent.getName() : "");
        sqLiteStatement.bindString(6, SyncStatus.SYNCED.name());
        sqLiteStatement.bindString(7, massEvent.getUid());
        return sqLiteStatement;
    }
}
