/*
 * Stores and reads livestock event records (births, weighings, treatments, inseminations and so
 * on) in the "events" table, and maps each row to and from a Transaction model whose generic
 * setters carry the event columns. Rows read through buildModelInstance also load their sheep
 * through SheepAdapter, so both adapters share the one database handle. Most query methods return
 * raw cursors ordered by date that the caller must close. The exceptions are getAllByCattleCount,
 * getDistinctCattleCountByTypeAndPeriod and getLatestBirthDate, which read a value and close the
 * cursor themselves. Records arriving from sync go through insertOrUpdate, which upserts a batch
 * inside one SQLite transaction and marks every row SYNCED.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.EventType;
import app.sheep.model.SyncStatus;

import app.util.SheepUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.model.Transaction;

import app.sync.model.EventItem;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends DatabaseAdapter<Transaction> {

    public static final String TAG = "SheepAdapter";

    public EventAdapter(SQLiteDatabase db) {
        // The order of these twenty column names is the order setBindings follows: position 1 is
        // sheep_id, 11 is weighed_result, 13 is uid and 20 is return_date, so adding or moving a
        // column here means renumbering every bind in setBindings.
        super(db, "events", new String[]{"sheep_id", "date", "type",
                "notes", "semen", "name_of_technician", "symptoms",
                "diagnosis", "treated_by", "vaccination", "weighed_result",
                "sync_status", "uid", "kid_tag_no", "name", "kids_total",
                "service_date", "delivery_date", "father_tag", "return_date"
        });
    }

    /**
     * Returns the adapter held by WalletApplication rather than building a new one, so all callers
     * share that instance and its database handle.
     */
    public static EventAdapter getInstance() {
        return WalletApplication.getEventAdapter();
    }

    @Override
    public void addRecord(Transaction transaction, UpdateMethod method) {
        super.addRecord(transaction, method);
    }

    @Override
    public Transaction buildModelInstance(Cursor cursor) {

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of these
        // columns, so the cursor must come from a query that selects the full row, such as the
        // "select *" and null-projection queries below.
        String sheepId = cursor.getString(cursor.getColumnIndexOrThrow("sheep_id"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String semen = cursor.getString(cursor.getColumnIndexOrThrow("semen"));
        String nail = cursor.getString(cursor.getColumnIndexOrThrow("name_of_technician"));
        String symptoms = cursor.getString(cursor.getColumnIndexOrThrow("symptoms"));
        String diagnosis = cursor.getString(cursor.getColumnIndexOrThrow("diagnosis"));
        String treatedBy = cursor.getString(cursor.getColumnIndexOrThrow("treated_by"));
        String vaccination = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
        // weighed_result is the only real-valued column and kids_total the only integer one; every
        // other column is read as text.
        float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weighed_result"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String tagKid = cursor.getString(cursor.getColumnIndexOrThrow("kid_tag_no"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int lockStatus = cursor.getInt(cursor.getColumnIndexOrThrow("kids_total"));
        String purebred = cursor.getString(cursor.getColumnIndexOrThrow("service_date"));
        String crossBred = cursor.getString(cursor.getColumnIndexOrThrow("delivery_date"));
        String instagram = cursor.getString(cursor.getColumnIndexOrThrow("father_tag"));
        String whatsapp = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));

        // The Transaction setters do not match the column names: date goes to title, type to
        // description, sync_status to name, uid to id, kid_tag_no to phone, the events "name"
        // column to website, and the last four date and tag columns to city, state, email and zip.
        // setBindings reverses exactly this mapping.
        Transaction transaction = new Transaction();
        transaction.setTitle(date);
        transaction.setCount(lockStatus);
        transaction.setDescription(type);
        transaction.setPhone(tagKid);
        transaction.setWebsite(name);
        transaction.setNotes(notes);
        transaction.setReference(semen);
        transaction.setAddress(nail);
        transaction.setCountry(symptoms);
        transaction.setRegion(diagnosis);
        transaction.setFax(treatedBy);
        transaction.setWeight(weight);
        transaction.setName(syncStatus);
        transaction.setId(uid);
        transaction.setCode(vaccination);
        transaction.setCity(purebred);
        transaction.setState(crossBred);
        transaction.setEmail(instagram);
        transaction.setZip(whatsapp);

        // The sheep lookup runs only for a non-blank sheep_id, and it runs once per row, so
        // building a list of N events issues N extra queries against the sheep table. The lookup
        // cursor is closed here whether or not it was null.
        if (!SheepUtils.isBlank(sheepId)) {
            SheepAdapter sheepAdapter = SheepAdapter.getInstance();
            Cursor c = sheepAdapter.getSheep(sheepId);
            if (c != null) {
                transaction.setAnimal(sheepAdapter.buildModelInstance(c));
            }
            SheepUtils.closeCursor(c);
        }

        return transaction;
    }

    /**
     * Removes every event row whose sheep_id equals the given id. No rows match and none are
     * removed when that sheep has no events.
     */
    public void deleteAllForCattle(String sheepId) {

        mDb.delete(mTableName, "sheep_id= ?", new String[]{String.valueOf(sheepId)});

    }

    @Override
    public Cursor fetchAllRecords() {
        // Passing null for the projection selects every column, which buildModelInstance needs.
        // Newest dates come first.
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");

    }

    /**
     * Same as the unfiltered version but restricted to a single sheep; String.valueOf turns the
     * argument into the bound text value.
     */
    public Cursor fetchAllRecords(String sheepId) {
        return mDb.query(
                mTableName,
                null,
                "sheep_id= ?",
                new String[]{String.valueOf(sheepId)},
                null,
                null,
                "date DESC"
        );

    }

    /**
     * Matches by substring, not equality: the type is wrapped in % wildcards, so "WEIGH" finds
     * rows of type "WEIGHED". SQLite's LIKE also ignores ASCII case here.
     */
    public Cursor fetchAllRecordsByType(String type) {
        return mDb.query(
                mTableName,
                null,
                "type like ?",
                new String[]{"%" + type + "%"},
                null,
                null,
                "date DESC"
        );

    }

    /**
     * Chooses one of four queries. A blank type means no type filter. The date range applies only
     * when both startDate and endDate are non-blank; if either is blank, the period is ignored and
     * all dates are returned. Unlike fetchAllRecordsByType, a non-blank type must match exactly.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String startDate, String endDate) {
        if (SheepUtils.isBlank(type)) {

            if (!SheepUtils.isBlank(startDate) && !SheepUtils.isBlank(endDate)) {
                return mDb.query(
                        mTableName,
                        null,
                        "date BETWEEN ? AND ?",
                        new String[]{startDate, endDate},
                        null,
                        null,
                        "date DESC"
                );
            }

            return mDb.query(mTableName, null, null, null, null, null, "date DESC");


        } else {
            if (!SheepUtils.isBlank(startDate) && !SheepUtils.isBlank(endDate)) {
                return mDb.query(
                        mTableName,
                        null,
                        "type = ? AND date BETWEEN ? AND ?",
                        new String[]{type, startDate, endDate},
                        null,
                        null,
                        "date DESC"
                );
            }

            return mDb.query(
                    mTableName,
                    null,
                    "type = ?",
                    new String[]{type},
                    null,
                    null,
                    "date DESC"
            );

        }

    }

    /**
     * Searches for the text in two sheep columns (name, tag_no) and eleven event columns. The LEFT
     * JOIN keeps events whose sheep row is missing, and such events can still match through their
     * own columns.
     */
    public Cursor fetchByFilter(String query) {

        String SQL_QUERY;
        SQL_QUERY = "SELECT e.* FROM events e" +
                " LEFT JOIN sheep c" +
                " ON e.sheep_id = c.uid " +
                " WHERE ("
                + "c.name like ?"
                + " OR c.tag_no like ?"
                + " OR e.semen like ?"
                + " OR e.name_of_technician like ?"
                + " OR e.diagnosis like ?"
                + " OR e.symptoms like ?"
                + " OR e.treated_by like ?"
                + " OR e.vaccination like ?"
                + " OR e.father_tag like ?"
                + " OR e.weighed_result like ?"
                + " OR e.type like ?"
                + " OR e.notes like ?"
                + " OR e.name like ?"
                + " ) ORDER BY e.date DESC";

        // the same pattern is bound to every "like ?" placeholder
        String pattern = "%" + query + "%";
        // The size must equal the count of "like ?" placeholders in SQL_QUERY, which is 13. Adding
        // or removing a searched column without changing this number makes the bind arguments
        // disagree with the placeholders.
        String[] args = new String[13];
        java.util.Arrays.fill(args, pattern);

        return mDb.rawQuery(SQL_QUERY, args);
    }

    /**
     * Counts the events of one type for one sheep whose date lies in [start, end], both ends
     * inclusive under BETWEEN. For example, three WEIGHED rows inside the range give 3, and an
     * empty result stays 0 because moveToFirst fails.
     */
    public int getAllByCattleCount(String sheepId, String type, String start, String end) {
        Cursor c = mDb.query(
                mTableName,
                null,
                "sheep_id = ? AND type = ? AND date BETWEEN ? AND ? ",
                new String[]{sheepId, type, start, end},
                null,
                null,
                "date DESC"
        );


        int count = 0;
        if (c != null && c.moveToFirst()) {
            count = c.getCount();
        }

        SheepUtils.closeCursor(c);
        return count;
    }

    /**
     * Returns null instead of a cursor when sheepId is null, so callers must check for null before
     * iterating or closing.
     */
    public Cursor getAllBySheep(String sheepId) {
        if (sheepId != null)
            return mDb.query(
                    mTableName,
                    null,
                    "sheep_id = ?",
                    new String[]{sheepId},
                    null,
                    null,
                    "date DESC");
        return null;
    }

    /**
     * Only WEIGHED events, oldest first, which suits reading weights in time order.
     */
    public Cursor getAllWeighedBySheep(String sheepId) {
        if (sheepId != null)
            return mDb.query(
                    mTableName,
                    null,
                    "sheep_id = ? and type = ?",
                    new String[]{sheepId, EventType.WEIGHED.name()},
                    null,
                    null,
                    "date ASC");
        return null;
    }

    /**
     * A null startDate drops the date condition and the two matching arguments together, so
     * placeholders and arguments always agree: two arguments without a period and four with one.
     */
    public Cursor getAllWeighedBySheep(String uid, String startDate, String endDate) {
        if (uid != null) {
            String[] args = startDate == null
                    ? new String[]{uid, EventType.WEIGHED.name()}
                    : new String[]{uid, EventType.WEIGHED.name(), startDate, String.valueOf(endDate)};
            return mDb.query(
                    mTableName, null,
                    "sheep_id = ? and type = ? " + (startDate == null ? " " : " and date between ? and ?"),
                    args,
                    null,
                    null,
                    "date ASC");
        }
        return null;
    }

    /**
     * Returns a single row holding one column per event type, each summing 1 for every matching
     * event. For example, two TREATED rows and one WEIGHED row in range give TREATED=2 and
     * WEIGHED=1. OTHER is exposed under the alias OTHERS. A type with no rows sums to 0, but when
     * no events fall in the period at all, SQLite's SUM yields NULL for every column.
     */
    public Cursor getCountByPeriod(String start, String stop) {
        String sql = "select "
                + "sum(case when type = 'DRY_OFF' Then 1 else 0 end) as DRY_OFF, "
                + "sum(case when type = 'TREATED' Then 1 else 0 end) as TREATED, "
                + " sum(case when type = 'INSEMINATED' Then 1 else 0 end) as INSEMINATED, "
                + " sum(case when type = 'WEIGHED' Then 1 else 0 end) as WEIGHED, "
                + " sum(case when type = 'GIVES_BIRTH' Then 1 else 0 end) as GIVES_BIRTH, "
                + " sum(case when type = 'WEANED' Then 1 else 0 end) as WEANED, "
                + " sum(case when type = 'CASTRATED' Then 1 else 0 end) as CASTRATED, "
                + " sum(case when type = 'VACCINATED' Then 1 else 0 end) as VACCINATED, "
                + " sum(case when type = 'PREGNANT' Then 1 else 0 end) as PREGNANT, "
                + " sum(case when type = 'OTHER' Then 1 else 0 end) as OTHERS, "
                + " sum(case when type = 'ABORTED_PREGNANCY' Then 1 else 0 end) as ABORTED_PREGNANCY "
                + "from events "

                + (start == null ? " " : " where date between ? and ?");
        // A null start omits both the WHERE clause and the arguments. Otherwise start and stop
        // bind in that order to the BETWEEN placeholders.
        return mDb.rawQuery(sql, start == null ? null : new String[]{start, String.valueOf(stop)});
    }

    /**
     * Counts the distinct sheep with at least one event of the given type. The sheep.status =
     * 'active' test sits in the WHERE clause, so events without a matching active sheep row are
     * dropped despite the LEFT JOIN. The value "default" for sheepId means every sheep. sheepId
     * must not be null because equals is called on it.
     */
    public int getDistinctCattleCountByTypeAndPeriod(String start, String stop, String type, String sheepId) {
        String sql = "select count(distinct sheep_id) as total from events"
                + " left join sheep on events.sheep_id = sheep.uid"
                + " where type = ?"
                + " and sheep.status= 'active'"
                + (sheepId.equals("default") ? "" : (" AND sheep_id= ? "))
                + (start == null ? " " : " and date between ? and ?");
        // Arguments are appended in the same order the optional clauses were added to sql (type,
        // then sheepId if it is not "default", then the two dates), keeping them aligned with the
        // placeholders.
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type));
        if (!sheepId.equals("default")) {
            args.add(sheepId);
        }
        if (start != null) {
            args.add(start);
            args.add(String.valueOf(stop));
        }
        System.out.println(sql);
        Cursor c = mDb.rawQuery(sql, args.toArray(new String[0]));
        int count = 0;
        if (c != null && c.moveToFirst()) {
            count = c.getInt(c.getColumnIndexOrThrow("total"));
        }
        SheepUtils.closeCursor(c);

        return count;
    }

    /**
     * Returns the same set of sheep that getDistinctCattleCountByTypeAndPeriod counts, as
     * (sheep_id, tag_no) rows sorted by tag number, with the same "default" and null-start rules.
     */
    public Cursor getDistinctCattleUidByTypeAndPeriod(String start, String stop, String type, String sheepId) {
        String sql = "select distinct sheep_id, sheep.tag_no from events"
                + " left join sheep on events.sheep_id = sheep.uid"
                + " where type = ?"
                + " and sheep.status= 'active'"
                + (sheepId.equals("default") ? "" : (" AND sheep_id= ? "))
                + (start == null ? " " : " and date between ? and ?")
                + " order by sheep.tag_no ";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type));
        if (!sheepId.equals("default")) {
            args.add(sheepId);
        }
        if (start != null) {
            args.add(start);
            args.add(String.valueOf(stop));
        }

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Returns an open cursor already positioned on the matching row, or null when the id is null
     * or no row has that uid. In the not-found case the cursor is closed here; otherwise the
     * caller owns it.
     */
    public Cursor getEvent(String id) {

        if (id != null) {
            Cursor mCursor = mDb.query(
                    mTableName, null,
                    "uid = ?",
                    new String[]{id}, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                return mCursor;
            }
            SheepUtils.closeCursor(mCursor);
        }
        return null;
    }

    /**
     * Like getEventsByTypeAndPeriod's sibling queries, a null startDate leaves the period
     * unchecked and supplies only the type argument.
     */
    public Cursor getEventsByTypeAndPeriod(String startDate, String endDate, String type) {
        String sql = "select * from events"
                + " where type = ? "
                + (startDate == null ? " " : (" and date between ? and ?"));
        String[] args = startDate == null
                ? new String[]{String.valueOf(type)}
                : new String[]{String.valueOf(type), startDate, String.valueOf(endDate)};

        return mDb.rawQuery(sql, args);
    }

    /**
     * Picks the newest ABORTED_PREGNANCY event for the sheep by sorting on date descending with
     * limit 1. The caller gets a positioned cursor or null and must close a non-null one.
     */
    public Cursor getLatestAbortionRecord(String uid) {
        String sql = "select *  from events"
                + " where type = ? "
                + " and sheep_id = ? "
                + "order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.ABORTED_PREGNANCY.name(), String.valueOf(uid)});
        if (c != null && c.moveToFirst()) {
            return c;
        }
        SheepUtils.closeCursor(c);
        return null;
    }

    /**
     * Unlike the other getLatest methods, this one reads the date itself and closes the cursor,
     * returning null when the sheep has no GIVES_BIRTH event.
     */
    public String getLatestBirthDate(String uid) {
        String sql = "select *  from events"
                + " where type = ? "
                + " and sheep_id = ? "
                + "order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.GIVES_BIRTH.name(), String.valueOf(uid)});
        if (c != null && c.moveToFirst()) {
            String date = c.getString(c.getColumnIndexOrThrow("date"));
            c.close();
            return date;
        }
        SheepUtils.closeCursor(c);
        return null;
    }

    /**
     * Newest PREGNANT event for the sheep as a positioned cursor, or null when there is none.
     */
    public Cursor getLatestPregnancyRecord(String uid) {
        String sql = "select *  from events"
                + " where type = ? "
                + " and sheep_id = ? "
                + "order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.PREGNANT.name(), String.valueOf(uid)});
        if (c != null && c.moveToFirst()) {
            return c;
        }
        SheepUtils.closeCursor(c);
        return null;
    }

    /**
     * Newest INSEMINATED event for the sheep, returned the same way as the pregnancy and abortion
     * lookups.
     */
    public Cursor getLatestServiceRecord(String uid) {
        String sql = "select *  from events"
                + " where type = ? "
                + " and sheep_id = ? "
                + "order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.INSEMINATED.name(), String.valueOf(uid)});
        if (c != null && c.moveToFirst()) {
            return c;
        }
        SheepUtils.closeCursor(c);
        return null;
    }

    /**
     * Distinct values of the events "name" column, sorted. Rows whose value is the empty string
     * are excluded, which matters because the insert paths store "" for absent optional text.
     */
    public Cursor getNames() {
        return mDb.rawQuery("select distinct name " +
                "from events " +
                " where name is not '' order by name", null);
    }

    /**
     * The same distinct, sorted, non-empty pattern applied to the semen column. The next three
     * methods apply it to technician, treated_by and vaccination.
     */
    public Cursor getSemen() {
        return mDb.rawQuery("select distinct semen " +
                "from events " +
                " where semen is not '' order by semen", null);
    }

    public Cursor getTechnicians() {
        return mDb.rawQuery("select distinct name_of_technician " +
                "from events " +
                " where name_of_technician is not '' order by name_of_technician", null);
    }

    public Cursor getTreatedBy() {
        return mDb.rawQuery("select distinct treated_by " +
                "from events " +
                " where treated_by is not '' order by treated_by", null);
    }


    public Cursor getVaccines() {
        return mDb.rawQuery("select distinct vaccination " +
                "from events " +
                " where vaccination is not '' order by vaccination", null);
    }

    /**
     * Both statements are compiled once and reused for every item. setSyncBindings clears and
     * rebinds them on each pass. Their column lists are ordered so that uid is the twentieth
     * parameter in both, the last VALUES slot for the insert and the WHERE value for the update,
     * which lets one binding method serve both.
     */
    public void insertOrUpdate(List<EventItem> eventItemList) {
        SQLiteStatement statement = mDb.compileStatement(
                "INSERT INTO " + mTableName +
                        " (sheep_id, date, type, notes, semen, name_of_technician, symptoms, diagnosis, treated_by, "
                        + " vaccination, kids_total, kid_tag_no, weighed_result,name, sync_status,service_date, "
                        + "delivery_date, father_tag, return_date, uid ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        SQLiteStatement updateStatement = mDb.compileStatement(
                "UPDATE " + mTableName + " set "
                        + "sheep_id=?, date=?, type=?, notes=?, semen=?, name_of_technician=?,"
                        + "symptoms=?, diagnosis=?, treated_by=?,"
                        + "vaccination=?, kids_total=?, kid_tag_no=?, weighed_result=?, name=?, sync_status=?,"
                        + "service_date=?, delivery_date=? ,father_tag=?, return_date=?"
                        + " where uid=?");
        try {
            mDb.beginTransaction();
            for (EventItem eventItem : eventItemList) {
                // Tries the update first. If no row has this uid, executeUpdateDelete returns 0
                // and the item is inserted instead, so repeated syncs of the same uid overwrite
                // one row rather than adding duplicates.
                if (setSyncBindings(updateStatement, eventItem).executeUpdateDelete() == 0)
                    setSyncBindings(statement, eventItem).execute();
            }
            // Only reached when every item succeeded. If any bind or execute throws,
            // endTransaction in the finally block runs without this mark, so the whole batch is
            // rolled back.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
            updateStatement.close();
        }

    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Transaction transaction) {

        // Clearing first keeps values from the previous record out of the statement when it is
        // reused.
        statement.clearBindings();

        // Positions follow the constructor's column order, not the Transaction field order.
        // Optional text columns get "" in place of null, while sheep id, date, type, notes, sync
        // status and uid are bound as given.
        statement.bindString(1, transaction.getAnimal() != null ? transaction.getAnimal().getId() : null);
        statement.bindString(2, transaction.getTitle());
        statement.bindString(3, transaction.getDescription());
        statement.bindString(4, transaction.getNotes());
        statement.bindString(5, transaction.getReference() != null ? transaction.getReference() : "");
        statement.bindString(6, transaction.getAddress() != null ? transaction.getAddress() : "");
        statement.bindString(7, transaction.getCountry() != null ? transaction.getCountry() : "");
        statement.bindString(8, transaction.getRegion() != null ? transaction.getRegion() : "");
        statement.bindString(9, transaction.getFax() != null ? transaction.getFax() : "");
        statement.bindString(10, transaction.getCode() != null ? transaction.getCode() : "");
        // weighed_result is bound as a double and kids_total (position 16, from getCount) as a
        // long, matching the numeric reads in buildModelInstance.
        statement.bindDouble(11, transaction.getWeight());
        statement.bindString(12, transaction.getName());
        statement.bindString(13, transaction.getId());
        statement.bindString(14, transaction.getPhone() != null ? transaction.getPhone() : "");
        statement.bindString(15, transaction.getWebsite() != null ? transaction.getWebsite() : "");
        statement.bindLong(16, transaction.getCount());
        statement.bindString(17, transaction.getCity() != null ? transaction.getCity() : "");
        statement.bindString(18, transaction.getState() != null ? transaction.getState() : "");
        statement.bindString(19, transaction.getEmail() != null ? transaction.getEmail() : "");
        statement.bindString(20, transaction.getZip() != null ? transaction.getZip() : "");

        return statement;
    }

    /**
     * Binds a synced EventItem in the column order shared by the insert and update statements in
     * insertOrUpdate, which differs from setBindings: kids_total is 11, weighed_result 13 and uid
     * 20.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement statement, EventItem eventItem) {

        statement.clearBindings();

        statement.bindString(1, eventItem.getSheepId());
        statement.bindString(2, eventItem.getDate());
        statement.bindString(3, eventItem.getType());
        statement.bindString(4, eventItem.getNotes());
        statement.bindString(5, eventItem.getSemen() != null ? eventItem.getSemen() : "");
        statement.bindString(6, eventItem.getNameOfTechnician() != null ? eventItem.getNameOfTechnician() : "");
        statement.bindString(7, eventItem.getSymptoms() != null ? eventItem.getSymptoms() : "");//symptoms

        statement.bindString(8, eventItem.getDiagnosis() != null ? eventItem.getDiagnosis() : "");
        statement.bindString(9, eventItem.getTreatedBy() != null ? eventItem.getTreatedBy() : "");
        statement.bindString(10, eventItem.getVaccination() != null ? eventItem.getVaccination() : "");
        statement.bindLong(11, eventItem.getKidsTotal());
        statement.bindString(12, eventItem.getKidTagNo() != null ? eventItem.getKidTagNo() : "");
        statement.bindDouble(13, eventItem.getWeighedResult());
        statement.bindString(14, eventItem.getName() != null ? eventItem.getName() : "");
        // Every row written from sync is marked SYNCED regardless of the item's own state, so
        // these rows count as already matching the remote copy.
        statement.bindString(15, SyncStatus.SYNCED.name());

        statement.bindString(16, eventItem.getServiceDate() != null ? eventItem.getServiceDate() : "");
        statement.bindString(17, eventItem.getDeliveryDate() != null ? eventItem.getDeliveryDate() : "");
        statement.bindString(18, eventItem.getFatherTag() != null ? eventItem.getFatherTag() : "");
        statement.bindString(19, eventItem.getReturnDate() != null ? eventItem.getReturnDate() : "");

        statement.bindString(20, eventItem.getUid());

        return statement;
    }

}
