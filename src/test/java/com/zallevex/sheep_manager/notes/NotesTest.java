/*
 * Tests the notes list and the note form through ListScreen and TipAdapter. Notes are created from
 * the list's FAB intent, reopened from a row click, edited, searched and deleted. Storage is
 * checked by counting the rows TipAdapter returns.
 */
package com.zallevex.sheep_manager.notes;

import static com.zallevex.sheep_manager.setup.ListScreen.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.TipAdapter;
import com.zallevex.sheep_manager.setup.ListScreen;
import com.zallevex.sheep_manager.ui.notes.CreateNoteActivity;
import com.zallevex.sheep_manager.ui.notes.NoteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Each call builds a fresh list activity, so reopening shows notes saved since the last one.
     */
    private static ListScreen<NoteListActivity> openList() {
        return new ListScreen<>(NoteListActivity.class, R.id.name_recycler_view);
    }

    /** Fills the note form that the intent opens and saves it; returns the form screen. */
    private static CreateNoteActivity save(Intent intent, String title, String message) {
        CreateNoteActivity form = Robolectric.buildActivity(CreateNoteActivity.class, intent).setup().get();
        // Lets the form finish loading any note named by the intent before its fields are
        // overwritten.
        shadowOf(Looper.getMainLooper()).idle();
        if (title != null) ((EditText) form.findViewById(R.id.title)).setText(title);
        if (message != null) ((EditText) form.findViewById(R.id.message)).setText(message);
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // The caller checks isFinishing() on the returned form to see whether the save was
        // accepted.
        return form;
    }

    private static String onlyNoteUid() {
        // Asserts that exactly one note is stored and returns its uid.
        try (Cursor c = TipAdapter.getInstance().fetchAllRecords("created_at DESC")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("uid"));
        }
    }

    @Test
    public void createsEditsAndSearchesNotes() {
        ListScreen<NoteListActivity> list = openList();
        list.activity.findViewById(R.id.fab_create_expense_name).performClick();
        Intent create = shadowOf(list.activity).getNextStartedActivity();

        // A title without a message is not saved and the form stays open. With both filled in, the
        // form finishes.
        assertTrue(!save(create, "Shearing", null).isFinishing());
        assertTrue(save(create, "Shearing", "Book the shearer").isFinishing());
        String uid = onlyNoteUid();

        list = openList();
        list.row(0).performClick();
        // The row click starts the form through the application context, so the intent is read
        // from the application's shadow.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(uid, edit.getStringExtra("noteUid"));
        CreateNoteActivity form = Robolectric.buildActivity(CreateNoteActivity.class, edit).setup().get();
        assertEquals("Shearing", ((EditText) form.findViewById(R.id.title)).getText().toString());
        assertTrue(save(edit, "O'Neil's ram", "Borrow him in May").isFinishing());
        // Saving through the edit intent updates the existing note, keeping its uid and the count
        // at one.
        assertEquals(uid, onlyNoteUid());

        // Reusing the create intent adds a second, separate note.
        save(create, "Vet", "Call on Monday");
        list = openList();
        assertEquals(2, list.rows(R.id.title).size());
        list.search("O'Neil");
        // The search with an apostrophe leaves only the edited note, and its message matches too.
        assertEquals(Collections.singletonList("O'Neil's ram"), list.rows(R.id.title));
        assertEquals(Arrays.asList("Borrow him in May"), list.rows(R.id.message));
    }

    @Test
    public void deletesANoteFromItsRow() {
        ListScreen<NoteListActivity> list = openList();
        list.activity.findViewById(R.id.fab_create_expense_name).performClick();
        save(shadowOf(list.activity).getNextStartedActivity(), "Fence", "Fix the north fence");
        list = openList();
        list.rowMenu(0, R.id.delete);
        answer(null);
        // The delete removes the note from storage, not just from the list.
        try (Cursor c = TipAdapter.getInstance().fetchAllRecords("created_at DESC")) {
            assertEquals(0, c.getCount());
        }
    }
}
