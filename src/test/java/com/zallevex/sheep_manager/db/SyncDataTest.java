/*
 * Covers sync bookkeeping on the adapters: listing rows whose status is not SYNCED, marking uids
 * synced, applying server copies with insertOrUpdate, and applying server deletions with
 * deleteBulk. Server deletions arrive as DeletedRecord objects carrying only a uid, and server
 * sheep come from serverSheep. The sheep table already holds a row with uid "default" and tag
 * "DEFAULT", which shows up in the unsynced listing and counts.
 */
package com.zallevex.sheep_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.model.Animal;
import app.model.Breed;
import app.model.Label;
import app.sheep.model.EventType;
import app.sheep.model.SyncStatus;
import app.sync.model.DeletedRecord;
import app.sync.model.IncomeCategory;
import app.sync.model.Sheep;
import app.util.SheepUtils;

@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    private final SheepAdapter sheep = SheepAdapter.getInstance();
    /**
     * Holds SYNCED's name; as the argument of "sync_status <> ?", it selects rows in any other
     * state.
     */
    private static final String[] NOT_SYNCED = {SyncStatus.SYNCED.name()};

    @Test
    public void unsyncedRowsAreListedThenMarkedSynced() {
        Animal a = Rows.sheep("N1", "FEMALE", "ewe", "");
        Animal b = Rows.sheep("N2", "MALE", "ram", "");
        // Ordered by tag_no: DEFAULT, N1, N2.
        assertEquals(Arrays.asList("DEFAULT", "N1", "N2"),
                Rows.column(sheep.fetchAllRecordsSync("sync_status <> ? ", NOT_SYNCED, "tag_no"), "tag_no"));
        // Two new sheep plus the default row.
        assertEquals(3, sheep.getUnSyncedCount());
        // isNotNew is false for a sheep that was only added locally.
        assertFalse(sheep.isNotNew(a.getUid()));

        // quoteAndJoin turns the three uids into one string for updateSynced; naming every
        // unsynced row is what lets allRecordsSynced report true.
        sheep.updateSynced(SheepUtils.quoteAndJoin(Arrays.asList("default", a.getUid(), b.getUid())));
        assertTrue(sheep.allRecordsSynced());
        assertTrue(sheep.isSynced(a.getUid()));
        // The where clause leaves out the default row, so only N1's and N2's uids come back, in
        // tag order.
        assertEquals(Arrays.asList(a.getUid(), b.getUid()),
                Rows.column(sheep.fetchAllSyncedRecordsIds("uid <> 'default'", null, "tag_no"), "uid"));

        ContentValues edited = new ContentValues();
        edited.put("sync_status", SyncStatus.EDITED.name());
        // An EDITED row counts as not new, yet not synced.
        sheep.updateRecord(a.getUid(), edited);
        assertTrue(sheep.isNotNew(a.getUid()));
        assertFalse(sheep.isSynced(a.getUid()));
    }

    @Test
    public void serverRecordsUpdateLocalRowsAndAddNewOnesAsSynced() {
        Animal local = Rows.sheep("L1", "FEMALE", "lamb", "");
        Sheep changed = serverSheep(local.getUid(), "L1", "ewe");
        Sheep added = serverSheep("server-uid", "S9", "ram");
        // The first record carries a local uid and updates that row; the second has an unknown uid
        // and is added.
        sheep.insertOrUpdate(Arrays.asList(changed, added));

        Animal updated = sheep.buildModelInstance(sheep.getSheep(local.getUid()));
        assertEquals("ewe", updated.getStage());
        // The updated row ends up SYNCED instead of keeping NOT_SYNCED.
        assertEquals("SYNCED", updated.getSyncStatus());
        assertEquals("S9", sheep.buildModelInstance(sheep.getSheep("server-uid")).getTagNo());

        IncomeCategoryAdapter.getInstance().insertOrUpdate(
                Collections.singletonList(new IncomeCategory("Wool", "cat-1")));
        // The category is looked up by "cat-1", the second constructor argument, and reads back
        // "Wool".
        assertEquals("Wool", IncomeCategoryAdapter.getInstance().buildModelInstance(
                IncomeCategoryAdapter.getInstance().getIncomeCategory("cat-1")).getText());
    }

    @Test
    public void serverDeletionsRemoveRowsWithTheirDependants() {
        Breed breed = new Breed("Suffolk");
        BreedAdapter.getInstance().addRecord(breed, Rows.INSERT);
        Animal gone = Rows.sheep("D1", "FEMALE", "ewe", "");
        Animal kept = Rows.sheep("D2", "FEMALE", "ewe", "");
        ContentValues values = new ContentValues();
        values.put("breed_id", breed.getId());
        sheep.updateRecord(kept.getUid(), values);
        Rows.event(gone, "2024-01-01", EventType.TREATED.name(), "");
        Rows.event(kept, "2024-01-01", EventType.TREATED.name(), "");
        Rows.income("2024-01-01", "SHEEP", 90, null, gone, "");
        Label wool = new Label();
        wool.setText("Wool");
        IncomeCategoryAdapter.getInstance().addRecord(wool, Rows.INSERT);
        Rows.income("2024-01-02", "CATEGORY", 30, wool, null, "");

        // Deleting D1 is expected to take its event and its sheep income with it, while D2's event
        // stays.
        sheep.deleteBulk(Collections.singletonList(deleted(gone.getUid())));
        // Removing the breed leaves D2 without a breed, as the last check shows.
        BreedAdapter.getInstance().deleteBulk(Collections.singletonList(deleted(breed.getId())));
        // Removing the category removes its income, so both incomes are gone when the count is
        // checked.
        IncomeCategoryAdapter.getInstance().deleteBulk(Collections.singletonList(deleted(wool.getId())));

        assertNull(sheep.getSheep(gone.getUid()));
        assertEquals(1, Rows.count(EventAdapter.getInstance().fetchAllRecords()));
        assertEquals(0, Rows.count(IncomeAdapter.getInstance().fetchAllRecords()));
        assertNull(IncomeCategoryAdapter.getInstance().getIncomeCategory(wool.getId()));
        assertNull(BreedAdapter.getInstance().getBreed(breed.getId()));
        assertNull(sheep.buildModelInstance(sheep.getSheep(kept.getUid())).getBreed());

        Animal other = Rows.sheep("D3", "MALE", "ram", "");
        String eventUid = Rows.event(other, "2024-02-01", EventType.WEIGHED.name(), "").getId();
        // deleteBulk on events removes an event by its own uid.
        EventAdapter.getInstance().deleteBulk(Collections.singletonList(deleted(eventUid)));
        assertNull(EventAdapter.getInstance().getEvent(eventUid));
    }

    /**
     * Only uid, tag and stage vary; birth date, gender, status and weight are fixed.
     */
    private static Sheep serverSheep(String uid, String tag, String stage) {
        Sheep s = new Sheep();
        s.setUid(uid);
        s.setTagNo(tag);
        s.setDob("2023-01-01");
        s.setGender("FEMALE");
        s.setStatus("active");
        s.setStage(stage);
        s.setWeight(50f);
        return s;
    }

    private static DeletedRecord deleted(String uid) {
        DeletedRecord record = new DeletedRecord();
        record.setUid(uid);
        return record;
    }
}
