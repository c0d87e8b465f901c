/*
 * Reads and writes the sheep table through the generic DatabaseAdapter, which receives the table
 * name and the column list that setBindings fills by position. Most methods build SQL, often with
 * a where clause appended from buildFilter, and return a Cursor that the caller must close.
 * buildModelInstance turns the current row into an Animal and loads its breed and group through
 * BreedAdapter and GroupAdapter. insertOrUpdate takes synced Sheep records and updates each by
 * uid, inserting when no row matched. deleteBulk removes the listed animals together with their
 * event and income rows inside one transaction.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.SyncStatus;

import app.util.SheepUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.model.Animal;

import app.sync.model.DeletedRecord;

import app.sync.model.Sheep;

import java.util.ArrayList;
import java.util.List;

public class SheepAdapter extends DatabaseAdapter<Animal> {

    public static final String TAG = "SheepAdapter";

    public SheepAdapter(SQLiteDatabase db) {
        // The order of this array must match bind indexes 1 to 21 in setBindings; for example,
        // weight is the 19th column and setBindings binds getHeight at 19. image and sync_status
        // are not listed, so only insertOrUpdate in this class writes them.
        super(db, "sheep", new String[]{"tag_no", "name", "dob", "gender", "add_case", "status", "mother_tag", "farm_entry_date", "breed_id", "stage", "delete_case", "notes", "is_favorite", "uid", "second_stage", "father_tag", "delete_date", "delete_reason", "weight", "group_id", "sale_amount"});
    }

    public static SheepAdapter getInstance() {
        return WalletApplication.getSheepAdapter();
    }

    @Override
    public void addRecord(Animal animal, UpdateMethod updateMethod) {
        super.addRecord(animal, updateMethod);
    }

    @Override
    public void deleteBulk(List<DeletedRecord> toDeleteList) {
        // The statement is compiled once and rebound for each record instead of building SQL per
        // uid.
        SQLiteStatement statement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();

            // For each uid, the event and income rows are removed before the sheep row. An empty
            // list commits an empty transaction.
            for (DeletedRecord del : toDeleteList) {
                EventAdapter.getInstance().deleteAllForCattle(del.getUid());
                IncomeAdapter.getInstance().deleteAllForSheep(del.getUid());
                setDeleteBindings(statement, del).execute();
            }
            // If any step throws, this line is skipped and endTransaction rolls back; the finally
            // block also releases the compiled statement.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
        }
    }

    @Override
    public Cursor fetchAllRecords() {
        // COLLATE NOCASE makes "a2" sort after "A1", not before every upper-case tag.
        String orderBy = "tag_no COLLATE NOCASE ASC";
        return mDb.query(mTableName, null, null, null, null, null, orderBy);
    }

    /**
     * status is used as a complete raw where clause with no arguments, for example "status =
     * 'active'"; null returns every row.
     */
    public Cursor fetchAllRecords(String status) {
        String orderBy = "tag_no COLLATE NOCASE ASC";
        return mDb.query(mTableName, null, status, null, null, null, orderBy);
    }

    public Cursor fetchAllRecordsOrderByTag(String orderBy, String whereClause) {
        return mDb.query(mTableName, null, whereClause, null, null, null, orderBy);
    }

    /**
     * The "?" markers added by buildFilter line up with args, which is why the list is passed in
     * and filled there.
     */
    public Cursor fetchForPdf(String breedUid, String groupUid, String addCase) {
        List<String> args = new ArrayList<>();
        String filter = buildFilter(breedUid, groupUid, addCase, args);

        String sql = "select * from sheep where status ='active' and uid <> 'default'"
                + filter
                + " order by tag_no COLLATE NOCASE ASC ";

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Appends one AND condition per active filter and adds its value to args in the same order as
     * the markers. "default" disables the breed and group filters, "" disables the add_case
     * filter, and "OTHER" matches every add_case except BORN and PURCHASED without adding an
     * argument. Example: ("b1", "default", "BORN") gives " AND breed_id = ?  AND add_case = ? "
     * with args [b1, BORN]. None of the three may be null, because equals is called on breedUid
     * and groupUid and addCase is compared with equals("").
     */
    private String buildFilter(String breedUid, String groupUid, String addCase, List<String> args) {
        String uid = "default";
        StringBuilder filter = new StringBuilder();
        if (!breedUid.equals(uid)) {
            filter.append(" AND breed_id = ? ");
            args.add(breedUid);
        }
        if (!groupUid.equals(uid)) {
            filter.append(" AND group_id = ? ");
            args.add(groupUid);
        }
        if (!addCase.equals("")) {
            if (!"OTHER".equals(addCase)) {
                filter.append(" AND add_case = ? ");
                args.add(addCase);
            } else {
                filter.append(" AND add_case not in ('BORN','PURCHASED')");
            }
        }
        return filter.toString();
    }

    public Cursor getArchivedByPeriod(String start, String end) {
        // The start and end bounds are inclusive. With a null start, args is also null, because
        // the SQL then has no markers.
        String addDateBetween = (start == null) ? " " : " and delete_date between ? and ?";
        String[] args = (start == null) ? null : new String[]{start, end};

        String sql = "select * from sheep where status ='archived' " + addDateBetween;

        return mDb.rawQuery(sql, args);
    }


    /**
     * Returns one row per INSEMINATED event of an active female, newest first. animalId "default"
     * means all animals; it must not be null.
     */
    public Cursor getByInseminatedInPeriod(String startDate, String endDate, String animalId, boolean excludeAlreadyPregnant) {
        List<String> args = new ArrayList<>();
        String sql = "select sheep.uid, sheep.tag_no, sheep.name, events.date, events.semen, events.name_of_technician, events.return_date, events.notes from sheep "
                + " inner join events on sheep.uid = events.sheep_id"
                + " where sheep.status ='active' and sheep.gender ='FEMALE'"
                + " and events.type = 'INSEMINATED'";
        // A null start (a period with no dates) drops the date condition, as in getArchivedByPeriod.
        if (startDate != null) {
            sql = sql + " and events.date between ? and ? ";
            args.add(startDate);
            args.add(endDate);
        }
        if (!animalId.equals("default")) {
            sql = sql + " AND sheep.uid = ? ";
            args.add(animalId);
        }
        sql = sql + " order by events.date COLLATE NOCASE DESC ";

        // This branch throws away the query built above and starts again with an empty args list.
        // It filters by the expected return date instead of the insemination date and drops
        // animals already marked pregnant.
        if (excludeAlreadyPregnant) {
            args.clear();
            sql = "select sheep.uid, sheep.tag_no, sheep.name, events.date, events.semen, events.name_of_technician, events.return_date, events.notes from sheep ";
            sql = sql + " inner join events on sheep.uid = events.sheep_id"
                    + " where sheep.status ='active' and sheep.gender ='FEMALE'"
                    + " and events.type = 'INSEMINATED'";

            if (startDate != null) {
                // When return_date is non-empty, it must fall in the period. Otherwise the
                // insemination date plus 20 days must. A NULL return_date makes the WHEN test
                // NULL, so it also takes the else branch. Each branch has its own pair of markers,
                // so the bounds are added twice.
                sql +=   " and case when return_date <> '' Then " + " events.return_date"
                        + " between ? and ? else "
                        + "DATE(events.date,'+20 day')"
                        + "  between ? and ? end ";
                args.add(startDate);
                args.add(endDate);
                args.add(startDate);
                args.add(endDate);
            }

            if (!animalId.equals("default")) {
                sql = sql + " AND sheep.uid = ? ";
                args.add(animalId);
            }
            sql = sql + " AND sheep.second_stage not in ('pregnant', 'lactating_pregnant')"
                    + " order by events.date COLLATE NOCASE DESC ";
        }

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Active lambs born on or after fromDate, so still short of weaning age, oldest first.
     */
    public Cursor getCalvesToWean(String fromDate) {
        String sql = "select uid, tag_no, dob from sheep where status ='active' and stage = 'lamb'"
                + " and uid <> 'default' and dob >= ? order by dob ASC";
        return mDb.rawQuery(sql, new String[]{fromDate});
    }

    public Cursor getCountByArchive(String start, String end) {
        // Same null-start rule as getArchivedByPeriod. With no matching rows each sum is NULL,
        // which the report reads as 0. Others are the archives with a typed reason.
        String addDateBetween = (start == null) ? " " : " and delete_date between ? and ?";
        // The markers are numbered in text order, and the not in list comes before the where
        // clause, so the three known reasons are bound first and start and end last. An empty
        // delete_case counts under others; a NULL one does not, because not in with NULL is not
        // true.
        String[] args = (start == null) ? new String[]{"lost", "dead", "sold"} : new String[]{"lost", "dead", "sold", start, end};

        String sql = "select sum(case when delete_case = 'lost' Then 1 else 0 end) as lost,"
                + " sum(case when delete_case = 'dead' Then 1 else 0 end) as dead, "
                + " sum(case when delete_case = 'sold' Then 1 else 0 end) as sold, "
                + " sum(case when delete_case not in (?, ?, ?) Then 1 else 0 end) as others"
                + " from sheep where status ='archived' " + addDateBetween;

        return mDb.rawQuery(sql, args);
    }

    /**
     * Fetches every matching row and uses the cursor's row count; an empty result gives 0.
     */
    public int getCountByBreed(String uid) {
        Cursor c = mDb.query(mTableName, null, "breed_id = ? AND status = ?", new String[]{uid, "active"}, null, null, null);
        int count = 0;
        if (c != null && c.moveToFirst())
            count = c.getCount();
        SheepUtils.closeCursor(c);
        return count;
    }

    public int getCountByGroup(String uid) {
        Cursor c = mDb.query(mTableName, null, "group_id = ? AND status = ?", new String[]{uid, "active"}, null, null, null);
        int count = 0;
        if (c != null && c.moveToFirst())
            count = c.getCount();
        SheepUtils.closeCursor(c);
        return count;
    }

    /**
     * Returns one row of eight sums over active animals, with the same filters as fetchForPdf but
     * without excluding the 'default' row. The sums overlap: a male lamb counts in lamb_count,
     * male_lamb_count and male_count. With no rows, every sum is NULL.
     */
    public Cursor getCountByStage(String breedUid, String groupUid, String addCase) {
        String ram = "stage = 'ram'";
        String ewe = "stage = 'ewe'";
        String lamb = "stage = 'lamb'";
        String boi = "stage = 'wether'";
        String maleCount = "gender = 'MALE'";
        String femaleCount = "gender = 'FEMALE'";
        String maleLamb = "stage = 'lamb' and gender = 'MALE'";
        String femaleLamb = "stage = 'lamb' and gender = 'FEMALE'";
        List<String> args = new ArrayList<>();
        String filter = buildFilter(breedUid, groupUid, addCase, args);

        String sql = "select sum(case when " + ram + " Then 1 else 0 end) as ram_count,"
                + " sum(case when " + ewe + " Then 1 else 0 end) as ewe_count, "
                + " sum(case when " + lamb + " Then 1 else 0 end) as lamb_count, "
                + " sum(case when " + maleLamb + " Then 1 else 0 end) as male_lamb_count, "
                + " sum(case when " + femaleLamb + " Then 1 else 0 end) as female_lamb_count, "
                + " sum(case when " + boi + " Then 1 else 0 end) as wether_count, "
                + " sum(case when " + maleCount + " Then 1 else 0 end) as male_count, "
                + " sum(case when " + femaleCount + " Then 1 else 0 end) as female_count"
                + " from sheep where status ='active' "
                + filter;
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    public Cursor getForInseminationReport() {
        // AND binds tighter than OR, so the 'default' row is returned whatever its status, gender
        // or stage, and a name of 'Default' is shown as '----'.
        String sql = "select _id, uid, case when name = 'Default' Then '----' else name end as name, tag_no from sheep where status ='active' and gender ='FEMALE' and stage = 'ewe' "
                + "OR uid ='default' order by tag_no COLLATE NOCASE ASC ";

        return mDb.rawQuery(sql, null);
    }

    public Cursor getForLansaTix() {
        // Returns every active animal plus the 'default' row, using the same precedence and name
        // masking as getForInseminationReport.
        String sql = "select _id, uid, case when name = 'Default' Then '----' else name end as name, tag_no from sheep where status ='active' "
                + "OR uid ='default' order by tag_no COLLATE NOCASE ASC ";

        return mDb.rawQuery(sql, null);
    }

    /**
     * "default" means all animals. Only second_stage 'pregnant' matches, not 'lactating_pregnant'.
     * args stays null when the SQL has no marker.
     */
    public Cursor getPregnant(String uid) {
        String equalTo;
        String[] args;
        if (uid.equals("default")) {
            equalTo = "";
            args = null;
        } else {
            equalTo = " AND uid = ? ";
            args = new String[]{uid};
        }

        String sql = "select uid, tag_no, name" + " from sheep ".concat(" where status ='active' and gender ='FEMALE' and second_stage ='pregnant' ").concat(equalTo)
                + " order by tag_no COLLATE NOCASE ASC ";

        return mDb.rawQuery(sql, args);
    }

    public Cursor getRecordsForStageUpdate() {
        // Selects active animals whose stage is not ram, ewe or wether and whose dob is not empty.
        // A NULL stage fails not in and is skipped. The tag order here is case-sensitive, unlike
        // the other lists.
        String selection = "stage not in ('ram','ewe', 'wether')" + " and dob <> ''" +
                " AND uid <> 'default' AND status = 'active'";
        String orderBy = "tag_no ASC";
        return mDb.query(mTableName, null, selection, null, null, null, orderBy);
    }

    @Override
    public Animal buildModelInstance(Cursor cursor) {
        String tag = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String dob = cursor.getString(cursor.getColumnIndexOrThrow("dob"));
        String gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
        String addCase = cursor.getString(cursor.getColumnIndexOrThrow("add_case"));
        String deleteCase = cursor.getString(cursor.getColumnIndexOrThrow("delete_case"));
        String deleteDate = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
        String deleteReason = cursor.getString(cursor.getColumnIndexOrThrow("delete_reason"));
        String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
        String mother = cursor.getString(cursor.getColumnIndexOrThrow("mother_tag"));
        String father = cursor.getString(cursor.getColumnIndexOrThrow("father_tag"));
        String farmEntryDate = cursor.getString(cursor.getColumnIndexOrThrow("farm_entry_date"));
        String breedId = cursor.getString(cursor.getColumnIndexOrThrow("breed_id"));
        String stage = cursor.getString(cursor.getColumnIndexOrThrow("stage"));
        String image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String secondStage = cursor.getString(cursor.getColumnIndexOrThrow("second_stage"));
        int favorite = cursor.getInt(cursor.getColumnIndexOrThrow("is_favorite"));
        float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
        String groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
        double salePrice = cursor.getDouble(cursor.getColumnIndexOrThrow("sale_amount"));

        // Fields go through the Animal setters shown, paired with the getters setBindings reads
        // (notes through setHabitat and getHabitat, weight through setHeight and getHeight), so
        // both methods must change together.
        Animal animal = new Animal();
        animal.setNickname(tag);
        animal.setMicrochip(name);
        animal.setHeight(weight);
        animal.setCoat(dob);
        animal.setSex(gender);
        animal.setColor(addCase);
        animal.setTag(deleteCase);
        animal.setVet(deleteDate);
        animal.setClinic(deleteReason);
        animal.setOwner(status);
        animal.setPassport(farmEntryDate);
        animal.setFood(stage);
        animal.setMedication(secondStage);
        animal.setVaccine(image);
        animal.setName(syncStatus);
        animal.setId(uid);
        animal.setHabitat(notes);
        animal.setAge(favorite);
        animal.setNotes(mother);
        animal.setDiet(father);
        animal.setSaleAmount(salePrice);
        // Each non-blank breed or group id costs one extra query with its own cursor, closed here.
        // Building a list of N animals can therefore run up to 2N more queries.
        if (!SheepUtils.isBlank(breedId)) {
            BreedAdapter breedAdapter = BreedAdapter.getInstance();
            Cursor breedCursor = breedAdapter.getBreed(breedId);
            if (breedCursor != null) {
                animal.setBreed(breedAdapter.buildModelInstance(breedCursor));
            }
            SheepUtils.closeCursor(breedCursor);
        }
        if (!SheepUtils.isBlank(groupId)) {
            GroupAdapter groupAdapter = GroupAdapter.getInstance();
            Cursor groupCursor = groupAdapter.getGroup(groupId);
            if (groupCursor != null) {
                animal.setGroup(groupAdapter.buildModelInstance(groupCursor));
            }
            SheepUtils.closeCursor(groupCursor);
        }
        return animal;
    }

    /**
     * Returns a cursor already moved to the first matching row, or null when uid is null or
     * nothing matches; only a returned cursor needs closing by the caller.
     */
    public Cursor getSheep(String uid) {
        if (uid != null) {
            String where = "uid = ?";
            Cursor c = mDb.query(mTableName, null, where, new String[]{uid}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c;
            }
            SheepUtils.closeCursor(c);
        }
        return null;
    }

    public Cursor getSheepByTag(String tag) {
        if (tag != null) {
            // The tag is matched case-insensitively; when several rows match, the cursor starts at
            // the first.
            String where = "tag_no = ? COLLATE NOCASE";
            Cursor c = mDb.query(mTableName, null, where, new String[]{tag}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c;
            }
            SheepUtils.closeCursor(c);
        }
        return null;
    }

    /**
     * Only "MALE" selects father_tag; any other value, including null, searches mother_tag. Both
     * sides are lower-cased so the match ignores case. parentTag must not be null.
     */
    public Cursor getSheepChildren(String parentTag, String parentGender) {
        String matchColumn = "mother_tag";
        if ("MALE".equals(parentGender)) {
            matchColumn = "father_tag";
        }
        parentTag = parentTag.toLowerCase();
        String where = "lower(" + matchColumn + ")" + " = ?";
        String orderBy = "tag_no COLLATE NOCASE ASC";

        return mDb.query(mTableName, null, where, new String[]{parentTag}, null, null, orderBy);
    }

    /**
     * "default" counts all active animals except the 'default' row. Any other uid gives 1 if that
     * animal exists and is active, else 0, assuming one row per uid.
     */
    public int getTotalActive(String sheepUid) {
        int count = 0;
        Cursor c;
        if ("default".equals(sheepUid))
            c = mDb.query(mTableName, null, "status = ? and uid <> 'default'", new String[]{"active"}, null, null, null);
        else
            c = mDb.query(mTableName, null, "uid = ? AND status = ? and uid <> 'default'", new String[]{sheepUid, "active"}, null, null, null);
        if (c != null && c.moveToFirst())
            count = c.getCount();
        SheepUtils.closeCursor(c);
        return count;
    }

    /**
     * Updates by uid first, and inserts only when executeUpdateDelete reports zero rows, all in
     * one transaction. Both SQL strings end with uid, so one setSyncBindings call fills either
     * statement. is_favorite is in neither statement, so an update keeps the local value.
     */
    public void insertOrUpdate(List<Sheep> toInsertList) {
        String sqlField = "tag_no, name, dob, gender, weight, add_case, delete_case, delete_reason, delete_date, "
                + " status, mother_tag, father_tag, farm_entry_date, breed_id, stage, second_stage, notes, sync_status, image, "
                + " group_id, sale_amount, uid ";
        SQLiteStatement insertStatement = mDb.compileStatement("INSERT INTO " + mTableName + " (" + sqlField + ") VALUES (?,?, ? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName + " set tag_no=?, name=?, dob=?, gender=?, weight=?, add_case=?,"
                + "delete_case=?, delete_reason=?, delete_date=?,"
                + "status=?, mother_tag=?, father_tag=?,farm_entry_date=?, breed_id=?, stage=?, second_stage=?, notes=?, sync_status=?, image=?, "
                + " group_id=?, sale_amount=? where uid=?");

        try {
            mDb.beginTransaction();
            for (Sheep order : toInsertList) {
                int rows = setSyncBindings(updateStatement, order).executeUpdateDelete();
                if (rows == 0) {
                    setSyncBindings(insertStatement, order).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    /**
     * Applies the caller's values to every sheep row with this breed_id, whatever its status.
     */
    public void resetSheepBreed(String breedId, ContentValues initialValues) {
        final String where = "breed_id = ?";
        mDb.update(mTableName, initialValues, where, new String[]{breedId});
    }

    public void resetSheepGroup(String groupId, ContentValues initialValues) {
        final String where = "group_id = ?";
        mDb.update(mTableName, initialValues, where, new String[]{groupId});
    }

    /**
     * bindString rejects null, so optional text is bound as "" and breed and group are stored as
     * their ids or "". Tag, dob, gender, add case, status, farm entry date, stage and id are bound
     * directly and must be non-null.
     */
    @Override
    protected SQLiteStatement setBindings(SQLiteStatement stmt, Animal animal) {
        stmt.clearBindings();
        stmt.bindString(1, animal.getTagNo());
        stmt.bindString(2, SheepUtils.isBlank(animal.getSheepName()) ? "" : animal.getSheepName());
        stmt.bindString(3, animal.getDob());
        stmt.bindString(4, animal.getGender());
        stmt.bindString(5, animal.getAddCase());
        stmt.bindString(6, animal.getStatus());
        stmt.bindString(7, animal.getMotherTag() != null ? animal.getMotherTag() : "");
        stmt.bindString(8, animal.getFarmEntryDate());
        stmt.bindString(9, animal.getBreed() != null ? animal.getBreed().getId() : "");
        stmt.bindString(10, animal.getStage());
        stmt.bindString(11, animal.getDeleteCase() != null ? animal.getDeleteCase() : "");
        stmt.bindString(12, animal.getHabitat() != null ? animal.getHabitat() : "");
        stmt.bindLong(13, animal.getFavorite());
        stmt.bindString(14, animal.getId());
        stmt.bindString(15, animal.getSecondStage() != null ? animal.getSecondStage() : "");
        stmt.bindString(16, animal.getFatherTag() != null ? animal.getFatherTag() : "");
        stmt.bindString(17, animal.getDeleteDate() != null ? animal.getDeleteDate() : "");
        stmt.bindString(18, animal.getDeleteReason() != null ? animal.getDeleteReason() : "");
        stmt.bindDouble(19, animal.getHeight());
        stmt.bindString(20, animal.getGroup() != null ? animal.getGroup().getId() : "");
        stmt.bindDouble(21, animal.getSaleAmount());
        return stmt;
    }

    /**
     * The indexes follow the sqlField order used by both statements. sync_status is always SYNCED,
     * since these rows come from the sync.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement stmt, Sheep sheep) {
        stmt.clearBindings();

        stmt.bindString(1, sheep.getTagNo());
        stmt.bindString(2, SheepUtils.isBlank(sheep.getName()) ? "" : sheep.getName());
        stmt.bindString(3, sheep.getDob());
        stmt.bindString(4, sheep.getGender());
        stmt.bindDouble(5, sheep.getWeight());
        stmt.bindString(6, sheep.getAddCase() != null ? sheep.getAddCase() : "");
        stmt.bindString(7, sheep.getDeleteCase() != null ? sheep.getDeleteCase() : "");
        stmt.bindString(8, sheep.getDeleteReason() != null ? sheep.getDeleteReason() : "");
        stmt.bindString(9, sheep.getDeleteDate() != null ? sheep.getDeleteDate() : "");
        stmt.bindString(10, sheep.getStatus());
        stmt.bindString(11, sheep.getMotherTag() != null ? sheep.getMotherTag() : "");
        stmt.bindString(12, sheep.getFatherTag() != null ? sheep.getFatherTag() : "");
        stmt.bindString(13, sheep.getFarmEntryDate() != null ? sheep.getFarmEntryDate() : "");
        stmt.bindString(14, sheep.getBreedId() != null ? sheep.getBreedId() : "");
        stmt.bindString(15, sheep.getStage());
        stmt.bindString(16, sheep.getSecondStage() != null ? sheep.getSecondStage() : "");
        stmt.bindString(17, sheep.getNotes() != null ? sheep.getNotes() : "");
        stmt.bindString(18, SyncStatus.SYNCED.name());
        stmt.bindString(19, sheep.getImage() != null ? sheep.getImage() : "");
        stmt.bindString(20, sheep.getGroupId() != null ? sheep.getGroupId() : "");
        stmt.bindDouble(21, sheep.getSaleAmount());
        stmt.bindString(22, sheep.getUid());

        return stmt;
    }
}
