/*
 * Exercises the event and mass-event adapters against the app's database. Rows are inserted
 * through Rows.event or the local massEvent helper, read back as cursors that buildModelInstance
 * turns into models, changed with ContentValues keyed by column name, and removed. For both
 * adapters, deleteRecord takes what getID returns for a record's id, not the id itself. An event's
 * date goes in as the model's title and is listed under the "date" column.
 */
package com.zallevex.sheep_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.model.Animal;
import app.model.Contact;
import app.model.Transaction;
import app.sheep.model.EventType;
import app.sheep.model.SyncStatus;

@RunWith(RobolectricTestRunner.class)
public class EventDataTest {

    private final EventAdapter events = EventAdapter.getInstance();
    private final MassEventAdapter massEvents = MassEventAdapter.getInstance();

    @Test
    public void eventIsStoredReadUpdatedAndDeleted() {
        Animal ewe = Rows.sheep("E1", "FEMALE", "ewe", "");
        Transaction t = Rows.event(ewe, "2024-03-01", EventType.WEIGHED.name(), "first weighing");

        // getEvent finds the row by the id the returned model carries.
        Transaction read = events.buildModelInstance(events.getEvent(t.getId()));
        assertEquals("2024-03-01", read.getTitle());
        assertEquals("E1", read.getAnimal().getTagNo());
        // 12.5 is the fixed weight that Rows.event gives every event.
        assertEquals(12.5f, read.getWeight(), 0.001);

        ContentValues values = new ContentValues();
        values.put("notes", "reweighed");
        events.updateRecord(t.getId(), values);
        assertEquals("reweighed", events.buildModelInstance(events.getEvent(t.getId())).getNotes());

        events.deleteRecord(events.getID(t.getId()));
        assertNull(events.getEvent(t.getId()));
    }

    @Test
    public void eventListsFilterBySheepTypePeriodAndSearch() {
        Animal ewe = Rows.sheep("Dolly", "FEMALE", "ewe", "");
        Animal ram = Rows.sheep("R1", "MALE", "ram", "");
        Transaction served = Rows.event(ewe, "2024-01-10", EventType.INSEMINATED.name(), "");
        Rows.event(ewe, "2024-02-10", EventType.TREATED.name(), "foot rot");
        Rows.event(ram, "2024-03-10", EventType.TREATED.name(), "");

        // The ewe has two events and the ram one, so the per-sheep list must not include the
        // ram's.
        assertEquals(2, Rows.count(events.getAllBySheep(ewe.getUid())));
        // Of the two treatments, only the one on February 10 lies within 1 to 28 February; the
        // ram's March treatment falls outside.
        assertEquals(Arrays.asList("2024-02-10"), Rows.column(events.fetchAllRecordsByTypeAndPeriod(
                EventType.TREATED.name(), "2024-02-01", "2024-02-28"), "date"));
        assertEquals(1, events.getAllByCattleCount(ewe.getUid(), EventType.INSEMINATED.name(), "2024-01-01", "2024-12-31"));
        // "doll" matches the ewe's tag "Dolly" despite the case difference, so both her events
        // come back, newest first: 2024-02-10, then 2024-01-10.
        assertEquals(Arrays.asList("2024-02-10", served.getTitle()), Rows.column(events.fetchByFilter("doll"), "date"));
        // "rot" matches only the notes "foot rot".
        assertEquals(Collections.singletonList("2024-02-10"), Rows.column(events.fetchByFilter("rot"), "date"));
    }

    @Test
    public void massEventIsStoredSearchedCountedAndDeleted() {
        Contact vaccination = massEvent("2024-04-01", "VACCINATION", "clostridial");
        massEvent("2024-05-01", "DEWORMING", "");

        assertEquals("clostridial", massEvents.buildModelInstance(massEvents.getMassEvent(vaccination.getId())).getLastName());
        assertEquals(Collections.singletonList("2024-04-01"), Rows.column(massEvents.fetchByFilter("clostr"), "date"));
        // One row with a count column per mass-event type: the April window holds the vaccination
        // but not the May deworming, giving 1 and 0.
        Cursor counts = massEvents.getCountByPeriod("2024-04-01", "2024-04-30");
        counts.moveToFirst();
        assertEquals(1, counts.getInt(counts.getColumnIndexOrThrow("VACCINATION")));
        assertEquals(0, counts.getInt(counts.getColumnIndexOrThrow("DEWORMING")));
        counts.close();

        massEvents.deleteRecord(massEvents.getID(vaccination.getId()));
        // Only the deworming remains.
        assertEquals(1, Rows.count(massEvents.fetchAllRecords()));
    }

    /**
     * Puts the date, type and notes in the Contact's first, middle and last name and the
     * NOT_SYNCED status in its name; later lookups use the returned Contact's getId.
     */
    private Contact massEvent(String date, String type, String notes) {
        Contact c = new Contact();
        c.setFirstName(date);
        c.setMiddleName(type);
        c.setLastName(notes);
        c.setName(SyncStatus.NOT_SYNCED.name());
        massEvents.addRecord(c, Rows.INSERT);
        return c;
    }
}
