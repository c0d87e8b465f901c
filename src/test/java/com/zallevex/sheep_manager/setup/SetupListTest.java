/*
 * Defines the tests every farm setup list must pass, with each subclass supplying the hooks: its
 * screen, its adapter, how to insert a record and a dependent, where the row shows the name, and
 * whether dependents remain. The tests add through the floating button and its dialog, edit
 * through a row tap, search, delete through the row menu, and check that a synced record is
 * refused. Records are read back through the adapter by uid to confirm what was stored, and
 * sync_status is set directly to imitate a record already on the server. Because each add restarts
 * the activity, a test reopens the screen with open() before reading it.
 */
package com.zallevex.sheep_manager.setup;

import static com.zallevex.sheep_manager.setup.ListScreen.answer;
import static com.zallevex.sheep_manager.setup.ListScreen.dialog;
import static com.zallevex.sheep_manager.setup.ListScreen.editText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.sheep.model.SyncStatus;

/** The jobs every farm setup list has: add, edit, search, delete, and a refused delete. */
@RunWith(RobolectricTestRunner.class)
public abstract class SetupListTest<A extends Activity> {
    abstract Class<A> screen();

    abstract DatabaseAdapter<?> adapter();

    /** Adds a record as the app's add dialog does; returns its uid. */
    abstract String insert(String name);

    /** The id of the row's name view. */
    abstract int nameId();

    /** Adds a record that hangs on the given one (a sheep, an income or an expense). */
    abstract void insertDependent(String uid, SyncStatus status);

    /** Whether any record still hangs on the given one. */
    abstract boolean hasDependents(String uid);

    /**
     * Each call builds a fresh activity, which is needed after the screen restarts itself.
     */
    ListScreen<A> open() {
        return new ListScreen<>(screen(), R.id.item_recycler_view);
    }

    String nameOf(String uid) {
        try (Cursor c = adapter().fetchAllRecords("uid = ?", new String[]{uid}, null)) {
            // Returns null when no row has this uid, which the delete tests use to confirm
            // removal.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("name")) : null;
        }
    }

    /**
     * Writes SYNCED straight through the adapter, as if the record had come back from the server.
     */
    void markSynced(String uid) {
        ContentValues values = new ContentValues();
        values.put("sync_status", SyncStatus.SYNCED.name());
        adapter().updateRecord(uid, values);
    }

    @Test
    public void addsEditsAndSearches() {
        ListScreen<A> list = open();
        list.activity.findViewById(R.id.fab_new).performClick();
        answer("Merino");
        // After saving, the screen finishes and starts itself again. The list shown so far is
        // stale, so the screen is reopened.
        assertTrue(list.activity.isFinishing());
        assertEquals(screen().getName(), shadowOf(list.activity).getNextStartedActivity().getComponent().getClassName());

        list = open();
        assertEquals(Collections.singletonList("Merino"), list.rows(nameId()));
        list.row(0).performClick();
        // A row tap opens the edit dialog already filled with the current name.
        assertEquals("Merino", editText(dialog().getWindow().getDecorView()).getText().toString());
        answer("Dorper's");

        String uid = insert("Texel");
        markSynced(uid);
        list = open();
        assertEquals(2, list.rows(nameId()).size());
        // The search term includes an apostrophe and must still match "Dorper's" and nothing else,
        // leaving one row out of the two.
        list.search("per's");
        assertEquals(Collections.singletonList("Dorper's"), list.rows(nameId()));

        // An edit of a record that is on the server marks it for the next sync.
        list.search("Tex");
        // After the "Tex" search the only shown row is Texel, so row 0 is the synced record.
        list.row(0).performClick();
        answer("Texel X");
        try (Cursor c = adapter().fetchAllRecords("uid = ?", new String[]{uid}, null)) {
            c.moveToFirst();
            // Saving an edit to a SYNCED record must change its status to EDITED as well as its
            // name.
            assertEquals(SyncStatus.EDITED.name(), c.getString(c.getColumnIndexOrThrow("sync_status")));
            assertEquals("Texel X", c.getString(c.getColumnIndexOrThrow("name")));
        }
    }

    @Test
    public void deletesARecordAndDetachesOrDeletesWhatHangsOnIt() {
        String uid = insert("Hampshire");
        // The dependent is NOT_SYNCED, so the delete is allowed.
        insertDependent(uid, SyncStatus.NOT_SYNCED);
        assertTrue(hasDependents(uid));
        ListScreen<A> list = open();
        list.rowMenu(0, R.id.context_menu_delete);
        // The confirm dialog has no field, so only its positive button is pressed.
        answer(null);
        assertNull(nameOf(uid));
        // Deleting the record must also remove or detach each dependent, so none still points at
        // the uid.
        assertTrue(!hasDependents(uid));
        // The list reloads off the main thread, so it is settled again before its rows are read.
        list.settle();
        assertEquals(Collections.emptyList(), list.rows(nameId()));
    }

    @Test
    public void refusesToDeleteASyncedRecord() {
        String uid = insert("Suffolk");
        markSynced(uid);
        ListScreen<A> list = open();
        list.rowMenu(0, R.id.context_menu_delete);
        // A record already on the server is refused with a toast, and the record stays both in the
        // table and on screen.
        assertEquals(list.activity.getString(R.string.deleted_not_allowed), ShadowToast.getTextOfLatestToast());
        assertEquals("Suffolk", nameOf(uid));
        assertEquals(Arrays.asList("Suffolk"), list.rows(nameId()));
    }
}
