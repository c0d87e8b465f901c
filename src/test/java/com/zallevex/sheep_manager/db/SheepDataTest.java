/*
 * Checks that a sheep built by Rows.sheep reads back with the values set on it, that tag and
 * mother-tag matching ignore case, and that updates, deletes, breed links, stage counts and
 * archive counts follow the rows. Sheep are addressed by uid for update and delete and by tag for
 * lookup. The exact counts hold only if no other test's sheep remain in the database.
 */
package com.zallevex.sheep_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.model.Animal;
import app.model.Breed;

@RunWith(RobolectricTestRunner.class)
public class SheepDataTest {

    private final SheepAdapter sheep = SheepAdapter.getInstance();

    @Test
    public void newSheepIsStoredWithEveryFieldTheFormSets() {
        Rows.sheep("T1", "FEMALE", "ewe", "M0");
        // Lowercase "t1" finds the sheep stored as "T1".
        Animal saved = sheep.buildModelInstance(sheep.getSheepByTag("t1"));

        assertEquals("ewe", saved.getStage());
        assertEquals("active", saved.getStatus());
        assertEquals("notes T1", saved.getHabitat());
        assertEquals("M0", saved.getMotherTag());
        assertEquals(1, saved.getFavorite());
        assertEquals(40.5f, saved.getHeight(), 0.001);
        // A new sheep has an empty delete case; its sync status comes from Rows.sheep.
        assertEquals("", saved.getDeleteCase());
        assertEquals("NOT_SYNCED", saved.getSyncStatus());
    }

    @Test
    public void tagLookupMatchesApostrophesAndIgnoresCase() {
        Rows.sheep("O'Brien", "MALE", "ram", "");
        // The apostrophe is matched as part of the tag, and "Obrien" without it finds nothing.
        assertNotNull(sheep.getSheepByTag("o'brien"));
        assertNull(sheep.getSheepByTag("Obrien"));
    }

    @Test
    public void updatesAndDeletesBySheepUid() {
        Animal a = Rows.sheep("U1", "FEMALE", "lamb", "");
        ContentValues values = new ContentValues();
        values.put("stage", "ewe");
        sheep.updateRecord(a.getUid(), values);
        assertEquals("ewe", sheep.buildModelInstance(sheep.getSheep(a.getUid())).getStage());

        // deleteRecord is expected to return true when it removed the row.
        assertTrue(sheep.deleteRecord(a.getUid()));
        assertNull(sheep.getSheep(a.getUid()));
    }

    @Test
    public void listsChildrenAndFiltersTheFlock() {
        Rows.sheep("EWE1", "FEMALE", "ewe", "");
        // The mother tags differ in case from "EWE1" and from the query's "Ewe1", and both lambs
        // are still found.
        Rows.sheep("L1", "MALE", "lamb", "ewe1");
        Rows.sheep("L2", "FEMALE", "lamb", "EWE1");

        assertEquals(Arrays.asList("L1", "L2"), Rows.column(sheep.getSheepChildren("Ewe1", "FEMALE"), "tag_no"));
        assertEquals(Arrays.asList("L1", "L2"),
                Rows.column(sheep.fetchAllRecords("stage = 'lamb'"), "tag_no"));
        // All three sheep above count as active.
        assertEquals(3, sheep.getTotalActive("default"));

        // One row of counts: one ewe and two lambs, of which L1 is the male, giving 1, 2 and 1.
        Cursor c = sheep.getCountByStage("default", "default", "");
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("ewe_count")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("lamb_count")));
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("male_lamb_count")));
        c.close();
    }

    @Test
    public void countsArchivedSheepByCase() {
        // Archives A1 as sold and A2 and A3 as other, all on 1 May.
        for (String[] archive : new String[][]{{"A1", "sold"}, {"A2", "other"}, {"A3", "other"}}) {
            Animal a = Rows.sheep(archive[0], "FEMALE", "ewe", "");
            ContentValues values = new ContentValues();
            values.put("status", "archived");
            values.put("delete_case", archive[1]);
            values.put("delete_date", "2024-05-01");
            sheep.updateRecord(a.getUid(), values);
        }
        // The "other" cases are counted under the column "others": 2 here, beside 1 sold.
        Cursor c = sheep.getCountByArchive("2024-05-01", "2024-05-31");
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("sold")));
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("others")));
        c.close();
        // Nothing was archived in June, so the cursor is empty and moveToFirst returns false.
        assertFalse(sheep.getArchivedByPeriod("2024-06-01", "2024-06-30").moveToFirst());
    }

    @Test
    public void breedCountsAndResetFollowTheSheep() {
        Breed breed = new Breed("Dorper");
        BreedAdapter.getInstance().addRecord(breed, Rows.INSERT);
        Animal a = Rows.sheep("B1", "MALE", "ram", "");
        ContentValues values = new ContentValues();
        values.put("breed_id", breed.getId());
        sheep.updateRecord(a.getUid(), values);
        assertEquals(1, sheep.getCountByBreed(breed.getId()));
        // buildModelInstance brings the linked breed's name along with the sheep.
        assertEquals("Dorper", sheep.buildModelInstance(sheep.getSheep(a.getUid())).getBreed().getBreedName());

        ContentValues reset = new ContentValues();
        reset.put("breed_id", "");
        // Applies the given values to the sheep of that breed; an empty breed_id leaves none
        // counted.
        sheep.resetSheepBreed(breed.getId(), reset);
        assertEquals(0, sheep.getCountByBreed(breed.getId()));
    }
}
