/*
 * Turns local database rows into the sync model objects sent to the server, and lists which
 * records are already synced. Each getUnsynced method queries one table for rows whose sync_status
 * differs from SyncStatus.SYNCED.name(). It copies the chosen columns into a new model object per
 * row, closes the cursor and returns the list, which is empty when nothing matches. Each
 * getSynced...Uids method selects the rows equal to that same value, collects their uid column and
 * returns SheepUtils.joinWithCommas applied to the list. All methods are static, share adapter
 * singletons fetched once when the class is initialised, and keep no state between calls.
 */
package app.sync;

import app.sheep.model.SyncStatus;

import app.util.SheepUtils;

import android.database.Cursor;

import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import app.sync.model.Breed;
import app.sync.model.EventItem;
import app.sync.model.ExpenseCategory;
import app.sync.model.Expense;
import app.sync.model.Group;
import app.sync.model.IncomeCategory;
import app.sync.model.Income;
import app.sync.model.MassEvent;
import app.sync.model.Sheep;

import java.util.ArrayList;
import java.util.List;

public class SyncDataCollector {
    
    /**
     * Fetched once at class initialisation and shared by every method; each method opens its own
     * cursor and closes it after reading.
     */
    static BreedAdapter breedAdapter = BreedAdapter.getInstance();
    static SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    static ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
    static IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    static IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    static ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    static EventAdapter eventAdapter = EventAdapter.getInstance();
    static MassEventAdapter massEventAdapter = MassEventAdapter.getInstance();
    static GroupAdapter groupAdapter = GroupAdapter.getInstance();

    /**
     * Breeds and groups are read through fetchAllRecords with modified_at as the third argument,
     * while most other tables go through fetchAllRecordsSync with null; only name and uid are
     * sent.
     */
    public static List<Breed> getUnsyncedBreeds() {
        List<Breed> list = new ArrayList<>();
        // Holds the bound argument, the text SYNCED from the enum constant, not SQL text.
        String sql = SyncStatus.SYNCED.name();

        // In SQL, NULL <> 'SYNCED' is not true, so a row whose sync_status is NULL appears neither
        // here nor in getSyncedBreedUids.
        Cursor sc = breedAdapter.fetchAllRecords("sync_status <> ? ",new String[]{sql},"modified_at");

        // moveToNext starts before the first row, so an empty cursor skips the loop and an empty
        // list comes back.
        while (sc.moveToNext()) {
            // The constructor takes name first and uid second; swapping the two reads would send
            // each breed's uid as its name.
            Breed breed = new Breed(
                    sc.getString(sc.getColumnIndexOrThrow("name")),
                    sc.getString(sc.getColumnIndexOrThrow("uid")));
            // Rows are appended in cursor order, so the list follows whatever order the adapter
            // applies.
            list.add(breed);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * All nineteen columns are copied for every row, whatever its type value, so the columns a row
     * leaves empty are sent as stored.
     */
    public static List<EventItem> getUnsyncedEvents() {
        List<EventItem> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = eventAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{sql}, null );

        while (sc.moveToNext()) {
            // Each name read here must exist in the cursor's columns, or getColumnIndexOrThrow
            // throws IllegalArgumentException and no list is returned.
            String sheepId = sc.getString(sc.getColumnIndexOrThrow("sheep_id"));
            String date = sc.getString(sc.getColumnIndexOrThrow("date"));
            String type = sc.getString(sc.getColumnIndexOrThrow("type"));
            String notes = sc.getString(sc.getColumnIndexOrThrow("notes"));
            String semen = sc.getString(sc.getColumnIndexOrThrow("semen"));
            String name_of_technician = sc.getString(sc.getColumnIndexOrThrow("name_of_technician"));
            String symptoms = sc.getString(sc.getColumnIndexOrThrow("symptoms"));
            String diagnosis = sc.getString(sc.getColumnIndexOrThrow("diagnosis"));
            String treated_by = sc.getString(sc.getColumnIndexOrThrow("treated_by"));
            String vaccination = sc.getString(sc.getColumnIndexOrThrow("vaccination"));
            // On a SQLite cursor, getFloat and getInt give 0 for NULL, so a row with no
            // weighed_result or kids_total is sent as 0.0 or 0, not as missing.
            float weighed_result = sc.getFloat(sc.getColumnIndexOrThrow("weighed_result"));
            String kid_tag_no = sc.getString(sc.getColumnIndexOrThrow("kid_tag_no"));
            int kids_total = sc.getInt(sc.getColumnIndexOrThrow("kids_total"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));
            String service_date = sc.getString(sc.getColumnIndexOrThrow("service_date"));
            String delivery_date = sc.getString(sc.getColumnIndexOrThrow("delivery_date"));
            String father_tag = sc.getString(sc.getColumnIndexOrThrow("father_tag"));
            String return_date = sc.getString(sc.getColumnIndexOrThrow("return_date"));

            // A fresh EventItem per row, filled only through setters; any EventItem field not set
            // here keeps its default.
            EventItem item = new EventItem();
            item.setDate(date);
            item.setType(type);
            item.setKidTagNo(kid_tag_no);
            item.setKidsTotal(kids_total);
            item.setName(name);
            item.setNotes(notes);
            item.setSemen(semen);
            item.setNameOfTechnician(name_of_technician);
            item.setSymptoms(symptoms);
            item.setDiagnosis(diagnosis);
            item.setTreatedBy(treated_by);
            item.setWeighedResult(weighed_result);
            item.setUid(uid);
            item.setSheepId(sheepId);
            item.setVaccination(vaccination);
            item.setServiceDate(service_date);
            item.setDeliveryDate(delivery_date);
            item.setFatherTag(father_tag);
            item.setReturnDate(return_date);

            list.add(item);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * Categories carry only name and uid; getUnsyncedIncomeCategories builds the same shape for
     * income categories.
     */
    public static List<ExpenseCategory> getUnsyncedExpenseCategories() {
        List<ExpenseCategory> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = expenseCategoryAdapter.fetchAllRecordsSync("sync_status <> ? ",new String[]{sql}, null);

        while (sc.moveToNext()) {
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));

            ExpenseCategory c = new ExpenseCategory();
            c.setName(name);
            c.setUid(uid);

            list.add(c);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * amount is read as a double but quantity as a float, so quantity keeps only float precision:
     * a stored 0.1 becomes the nearest float, about 0.10000000149.
     */
    public static List<Expense> getUnsyncedExpenses() {
        List<Expense> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = expenseAdapter.fetchAllRecordsSync("sync_status <> ? ",new String[]{sql}, null);

        while (sc.moveToNext()) {
            String type = sc.getString(sc.getColumnIndexOrThrow("type"));
            double amount = sc.getDouble(sc.getColumnIndexOrThrow("amount"));
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));
            String date = sc.getString(sc.getColumnIndexOrThrow("date"));
            String notes = sc.getString(sc.getColumnIndexOrThrow("notes"));
            String receipt_no = sc.getString(sc.getColumnIndexOrThrow("receipt_no"));
            // Copied as stored text; nothing here checks that the category exists or is itself
            // synced.
            String expenseCategoryId = sc.getString(sc.getColumnIndexOrThrow("expense_category_id"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));
            float quantity = sc.getFloat(sc.getColumnIndexOrThrow("quantity"));

            // One Expense per row; on a SQLite cursor, text columns holding NULL come through
            // getString as null and are passed on unchanged.
            Expense e = new Expense();
            e.setName(name);
            e.setUid(uid);
            e.setType(type);
            e.setAmount(amount);
            e.setDate(date);
            e.setReceiptNo(receipt_no);
            e.setNotes(notes);
            e.setExpenseCategoryId(expenseCategoryId);
            e.setQuantity(quantity);

            list.add(e);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * Same reading path as breeds, fetchAllRecords with modified_at, and the same two-argument
     * constructor taking name before uid.
     */
    public static List<Group> getUnsyncedGroups() {
        List<Group> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = groupAdapter.fetchAllRecords("sync_status <> ? ",new String[]{sql}, "modified_at");

        while (sc.moveToNext()) {
            Group group = new Group(
                    sc.getString(sc.getColumnIndexOrThrow("name")),
                    sc.getString(sc.getColumnIndexOrThrow("uid")));
            list.add(group);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * Mirrors getUnsyncedExpenseCategories on the income category table, with the same name and
     * uid shape.
     */
    public static List<IncomeCategory> getUnsyncedIncomeCategories() {
        List<IncomeCategory> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = incomeCategoryAdapter.fetchAllRecordsSync("sync_status <> ? ",new String[]{sql}, null);

        while (sc.moveToNext()) {
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));

            IncomeCategory c = new IncomeCategory();
            c.setName(name);
            c.setUid(uid);

            list.add(c);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * Maps the same columns as getUnsyncedExpenses plus sheep_id, with amount as a double and
     * quantity as a float.
     */
    public static List<Income> getUnsyncedIncomes() {
        List<Income> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = incomeAdapter.fetchAllRecordsSync("sync_status <> ? ",new String[]{sql}, null);

        while (sc.moveToNext()) {
            String type = sc.getString(sc.getColumnIndexOrThrow("type"));
            double amount = sc.getDouble(sc.getColumnIndexOrThrow("amount"));
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));
            String date = sc.getString(sc.getColumnIndexOrThrow("date"));
            String notes = sc.getString(sc.getColumnIndexOrThrow("notes"));
            String receipt_no = sc.getString(sc.getColumnIndexOrThrow("receipt_no"));
            String incomeCategoryId = sc.getString(sc.getColumnIndexOrThrow("income_category_id"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));
            // Copied as stored text, like income_category_id; no lookup is made against the sheep
            // table.
            String sheepId = sc.getString(sc.getColumnIndexOrThrow("sheep_id"));
            float quantity = sc.getFloat(sc.getColumnIndexOrThrow("quantity"));

            Income in = new Income();
            in.setName(name);
            in.setUid(uid);
            in.setType(type);
            in.setAmount(amount);
            in.setDate(date);
            in.setReceiptNo(receipt_no);
            in.setNotes(notes);
            in.setIncomeCategoryId(incomeCategoryId);
            in.setSheepId(sheepId);
            in.setQuantity(quantity);

            list.add(in);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * Reads six columns, date, type, name, notes, vaccination and uid; unlike getUnsyncedEvents,
     * no sheep_id is read.
     */
    public static List<MassEvent> getUnsyncedMassEvents() {
        List<MassEvent> list = new ArrayList<>();
        String sql = SyncStatus.SYNCED.name();

        Cursor sc = massEventAdapter.fetchAllRecordsSync("sync_status <> ? ",new String[]{sql}, null);

        while (sc.moveToNext()) {
            String date = sc.getString(sc.getColumnIndexOrThrow("date"));
            String type = sc.getString(sc.getColumnIndexOrThrow("type"));
            String notes = sc.getString(sc.getColumnIndexOrThrow("notes"));
            String vaccination = sc.getString(sc.getColumnIndexOrThrow("vaccination"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));

            MassEvent me = new MassEvent();
            me.setDate(date);
            me.setType(type);
            me.setName(name);
            me.setNotes(notes);
            me.setUid(uid);
            me.setVaccination(vaccination);

            list.add(me);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * The one getUnsynced method that passes modified_at to fetchAllRecordsSync; breeds and groups
     * pass it to fetchAllRecords, and the rest pass null.
     */
    public static List<Sheep> getUnsyncedSheep() {
        List<Sheep> list = new ArrayList<>();
        String syncStatus = SyncStatus.SYNCED.name();

        Cursor sc = sheepAdapter.fetchAllRecordsSync("sync_status <> ? ",new String[]{syncStatus}, "modified_at");

        while (sc.moveToNext()) {
            String tagNo = sc.getString(sc.getColumnIndexOrThrow("tag_no"));
            String name = sc.getString(sc.getColumnIndexOrThrow("name"));
            String dob = sc.getString(sc.getColumnIndexOrThrow("dob"));
            String gender = sc.getString(sc.getColumnIndexOrThrow("gender"));
            String add_case = sc.getString(sc.getColumnIndexOrThrow("add_case"));
            String delete_case = sc.getString(sc.getColumnIndexOrThrow("delete_case"));
            String delete_date = sc.getString(sc.getColumnIndexOrThrow("delete_date"));
            String delete_reason = sc.getString(sc.getColumnIndexOrThrow("delete_reason"));
            String status = sc.getString(sc.getColumnIndexOrThrow("status"));
            String mother_tag = sc.getString(sc.getColumnIndexOrThrow("mother_tag"));
            String father_tag = sc.getString(sc.getColumnIndexOrThrow("father_tag"));
            String farm_entry_date = sc.getString(sc.getColumnIndexOrThrow("farm_entry_date"));
            // breed_id and, below it, group_id are copied as stored text; nothing here checks them
            // against the breeds or groups being sent.
            String breedId = sc.getString(sc.getColumnIndexOrThrow("breed_id"));
            String stage = sc.getString(sc.getColumnIndexOrThrow("stage"));
            String uid = sc.getString(sc.getColumnIndexOrThrow("uid"));
            String notes = sc.getString(sc.getColumnIndexOrThrow("notes"));
            String second_stage = sc.getString(sc.getColumnIndexOrThrow("second_stage"));
            // As with events, a NULL weight or sale_amount on a SQLite cursor comes through as 0
            // rather than as missing.
            float weight = sc.getFloat(sc.getColumnIndexOrThrow("weight"));
            String groupId = sc.getString(sc.getColumnIndexOrThrow("group_id"));
            double amount = sc.getDouble(sc.getColumnIndexOrThrow("sale_amount"));

            // The uid set here is the same value that getSyncedSheepUids returns once the row is
            // marked SYNCED.
            Sheep s = new Sheep();
            s.setUid(uid);
            s.setTagNo(tagNo);
            s.setName(name);
            s.setDob(dob);
            s.setGender(gender);
            s.setAddCase(add_case);
            s.setDeleteCase(delete_case);
            s.setDeleteDate(delete_date);
            s.setDeleteReason(delete_reason);
            s.setStatus(status);
            s.setMotherTag(mother_tag);
            s.setFatherTag(father_tag);
            s.setBreedId(breedId);
            s.setStage(stage);
            s.setFarmEntryDate(farm_entry_date);
            s.setNotes(notes);
            s.setSecondStage(second_stage);
            s.setWeight(weight);
            s.setSaleAmount(amount);
            s.setGroupId(groupId);

            list.add(s);
        }
        SheepUtils.closeCursor(sc);

        return list;
    }

    /**
     * The uid column is the only one read, so fetchAllSyncedRecordsIds must return a cursor that
     * includes uid. The = test is the complement of the <> filter in getUnsyncedBreeds.
     */
    public static String getSyncedBreedUids() {
        Cursor cursor = breedAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The list keeps cursor order, and any duplicate uids are kept as they come.
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        // Called even when no row matched, with an empty list.
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Same loop as getSyncedBreedUids, on the event table; it pairs with getUnsyncedEvents, which
     * reads the rows this query leaves out.
     */
    public static String getSyncedEventUids() {
        Cursor cursor = eventAdapter.fetchAllSyncedRecordsIds("sync_status = ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Expense categories marked SYNCED; uids are collected in cursor order and passed to
     * SheepUtils.joinWithCommas.
     */
    public static String getSyncedExpenseCategoryUids() {
        Cursor cursor = expenseCategoryAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Same pattern for expenses; every getSynced method passes null as the third argument,
     * including those whose getUnsynced counterpart passes modified_at.
     */
    public static String getSyncedExpenseUids() {
        Cursor cursor = expenseAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Groups are read through fetchAllSyncedRecordsIds, while getUnsyncedGroups uses
     * fetchAllRecords.
     */
    public static String getSyncedGroupUids() {
        Cursor cursor = groupAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Income categories marked SYNCED, one uid per row in cursor order.
     */
    public static String getSyncedIncomeCategoryUids() {
        Cursor cursor = incomeCategoryAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Incomes marked SYNCED; this class only reads sync_status and never changes it, so repeated
     * calls with no other writes give the same result.
     */
    public static String getSyncedIncomeUids() {
        Cursor cursor = incomeAdapter.fetchAllSyncedRecordsIds("sync_status = ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Mass events marked SYNCED; their uids come from a different table and are returned in a
     * different string from single event uids.
     */
    public static String getSyncedMassEventUids() {
        Cursor cursor = massEventAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

    /**
     * Sheep marked SYNCED; like the other getSynced methods, it reads only uid, not tag_no.
     */
    public static String getSyncedSheepUids() {
        Cursor cursor = sheepAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        }
        SheepUtils.closeCursor(cursor);
        return SheepUtils.joinWithCommas(ids);
    }

}
