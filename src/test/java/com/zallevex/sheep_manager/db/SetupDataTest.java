/*
 * Exercises the breed, group and note adapters; notes are Owner models stored through TipAdapter.
 * Each test adds records, changes one through ContentValues keyed by column name, lists or
 * searches them, then deletes one and checks that the lookup returns null. Breeds are deleted
 * through getID of the id, while groups and notes are deleted by id directly.
 */
package com.zallevex.sheep_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.db.adapter.TipAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.model.Animal;
import app.model.Breed;
import app.model.Group;
import app.model.Owner;

@RunWith(RobolectricTestRunner.class)
public class SetupDataTest {

    private final BreedAdapter breeds = BreedAdapter.getInstance();
    private final GroupAdapter groups = GroupAdapter.getInstance();
    private final TipAdapter tips = TipAdapter.getInstance();

    @Test
    public void breedsAreAddedRenamedSearchedAndDeleted() {
        Breed merino = new Breed("Merino");
        breeds.addRecord(merino, Rows.INSERT);
        breeds.addRecord(new Breed("Dorper"), Rows.INSERT);
        ContentValues rename = new ContentValues();
        rename.put("name", "merino fine");
        breeds.updateRecord(merino.getId(), rename);

        // Dorper was added after Merino yet comes first, so the list is ordered by name, not by
        // insertion.
        assertEquals(Arrays.asList("Dorper", "merino fine"), Rows.column(breeds.fetchAllRecordsNoDefault(), "name"));
        // The raw where clause matches only the renamed breed, which shows the rename reached the
        // stored row.
        assertEquals(Collections.singletonList("merino fine"),
                Rows.column(breeds.fetchAllRecords("name like '%fine%'", null, null), "name"));
        assertEquals("merino fine", breeds.buildModelInstance(breeds.getBreed(merino.getId())).getBreedName());
        breeds.deleteRecord(breeds.getID(merino.getId()));
        assertNull(breeds.getBreed(merino.getId()));
    }

    @Test
    public void groupsAreAddedListedAndDeleted() {
        Group flockA = new Group("Flock A");
        groups.addRecord(flockA, Rows.INSERT);
        Animal ewe = Rows.sheep("G1", "FEMALE", "ewe", "");
        ContentValues values = new ContentValues();
        // A sheep joins a group through its "group_id" column, updated by the sheep's uid.
        values.put("group_id", flockA.getId());
        SheepAdapter.getInstance().updateRecord(ewe.getUid(), values);

        assertEquals(Collections.singletonList("Flock A"), Rows.column(groups.fetchAllRecordsNoDefault(), "name"));
        // The one sheep assigned above is counted.
        assertEquals(1, SheepAdapter.getInstance().getCountByGroup(flockA.getId()));
        assertEquals("Flock A", groups.buildModelInstance(groups.getGroup(flockA.getId())).getGroupName());
        groups.deleteRecord(flockA.getId());
        assertNull(groups.getGroup(flockA.getId()));
    }

    @Test
    public void notesAreCreatedEditedSearchedAndDeleted() {
        Owner note = new Owner();
        note.setTitle("Shearing");
        // The apostrophe in the message must survive insert and read-back unchanged.
        note.setMessage("Book the shearer's team");
        note.setDate("2024-05-01");
        tips.addRecord(note, Rows.INSERT);
        Owner other = new Owner();
        other.setTitle("Fences");
        other.setMessage("Fix the gate");
        other.setDate("2024-05-02");
        tips.addRecord(other, Rows.INSERT);

        assertEquals("Book the shearer's team", tips.buildModelInstance(tips.getTip(note.getId())).getMessage());
        ContentValues values = new ContentValues();
        values.put("message", "Shearer booked");
        tips.updateRecord(note.getId(), values);
        // "booked" appears only in the updated message, so this also shows that the search covers
        // message text.
        assertEquals(Collections.singletonList("Shearing"), Rows.column(tips.fetchNotesFilter("booked"), "title"));
        // The argument is an ordering clause; "Fences" sorts before "Shearing" although it was
        // added second.
        assertEquals(Arrays.asList("Fences", "Shearing"), Rows.column(tips.fetchAllRecords("title ASC"), "title"));

        tips.deleteRecord(note.getId());
        assertNull(tips.getTip(note.getId()));
    }
}
