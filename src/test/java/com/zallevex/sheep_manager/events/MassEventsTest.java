/*
 * Tests the mass events tab of EventsListActivity and the CreateMassEventActivity form under
 * Robolectric. The list test stores mass events through Flock, switches the pager to its second
 * page, then searches, deletes and follows the edit and new actions. The form tests fill fields,
 * save through the options menu and read records back through MassEventAdapter. read() rebuilds
 * the Contact model, whose getters follow Flock.massEvent's mapping: getMiddleName holds the type,
 * getLastName the notes and getSuffix the product.
 */
package com.zallevex.sheep_manager.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.ui.events.CreateMassEventActivity;
import com.zallevex.sheep_manager.ui.events.EventsListActivity;
import com.zallevex.sheep_manager.ui.events.MassEventsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Contact;
import app.sheep.model.EventType2;

/** Mass events: the second tab of the events screen and the mass event form. */
@RunWith(RobolectricTestRunner.class)
public class MassEventsTest {

    /**
     * Spinners pick their item on the next layout, which the vaccination test waits for.
     */
    @Rule
    public final TestRule spinners = Flock.REAL_SPINNERS;

    /**
     * Used to check stored mass events behind the screen.
     */
    private final MassEventAdapter massEvents = MassEventAdapter.getInstance();

    /**
     * Both are set by openList(), which must run before menu or shownNotes.
     */
    private EventsListActivity list;
    private RecyclerView rows;

    /**
     * Selects the pager's second page, then finds the attached MassEventsFragment and keeps its
     * recycler in rows. Throws if the tab is not attached.
     */
    private MassEventsFragment openList() {
        list = Robolectric.buildActivity(EventsListActivity.class).setup().get();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof MassEventsFragment) {
                rows = f.getView().findViewById(R.id.item_recycler_view);
                return (MassEventsFragment) f;
            }
        }
        throw new AssertionError("no mass events tab");
    }

    /**
     * Unlike the individual events test, the notes are not sorted, so callers check the adapter's
     * display order.
     */
    private List<String> shownNotes(int expected) {
        Flock.waitFor(() -> rows.getAdapter().getItemCount() == expected);
        List<String> notes = new ArrayList<>();
        for (View row : Flock.rows(rows)) {
            notes.add(((TextView) row.findViewById(R.id.notes)).getText().toString());
        }
        return notes;
    }

    /**
     * With a null uid the form opens empty to create a mass event. Otherwise the uid is passed as
     * eventUid to edit that record.
     */
    private CreateMassEventActivity openForm(String eventUid) {
        Intent intent = new Intent();
        if (eventUid != null) intent.putExtra("eventUid", eventUid);
        return Robolectric.buildActivity(CreateMassEventActivity.class, intent).setup().get();
    }

    /**
     * Closes the cursor after building the model. Only use this for uids still stored, since
     * getMassEvent returns null for a deleted record.
     */
    private Contact read(String uid) {
        Cursor c = massEvents.getMassEvent(uid);
        Contact contact = massEvents.buildModelInstance(c);
        c.close();
        return contact;
    }

    @Test
    public void listsSearchesAndDeletesKeepingTheSearch() {
        Contact synced = Flock.massEvent("2024-03-01", "DEWORMING", "O'Neil's drench", "Ivomec");
        Flock.synced(massEvents, synced.getId());
        Contact fresh = Flock.massEvent("2024-03-02", "DEWORMING", "O'Neil's second drench", "Ivomec");
        Flock.massEvent("2024-03-03", "TAGGING", "new tags", "");
        MassEventsFragment tab = openList();
        // Only the count is checked here, covering all three records.
        assertEquals(3, shownNotes(3).size());

        tab.onQueryTextChange("O'Neil");
        // Both deworming notes match, with the 2024-03-02 record shown above the 2024-03-01 one.
        assertEquals(Arrays.asList("O'Neil's second drench", "O'Neil's drench"), shownNotes(2));

        // Row 1 is the synced record, so deleting it is refused with a toast. Row 0, the unsynced
        // one, gets the confirm dialog.
        menu(R.id.delete, 1);
        assertEquals(list.getString(R.string.deleted_not_allowed), ShadowToast.getTextOfLatestToast());
        menu(R.id.delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flock.idle();
        assertNull(massEvents.getMassEvent(fresh.getId()));
        // The search survives the reload: only the synced match remains, and the tagging event
        // stays hidden.
        assertEquals(Arrays.asList("O'Neil's drench"), shownNotes(1));

        // Edit on the remaining synced row passes its uid as eventUid.
        menu(R.id.edit, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateMassEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(synced.getId(), edit.getStringExtra("eventUid"));
        // Unlike the individual events tab, the FAB starts the form with no picker in between.
        list.findViewById(R.id.fab_new).performClick();
        assertEquals(CreateMassEventActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private void menu(int itemId, int row) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
        ((PopupMenu.OnMenuItemClickListener) holder).onMenuItemClick(new RoboMenuItem(itemId));
    }

    @Test
    public void createsAVaccinationAndRefusesOneWithoutItsProduct() {
        CreateMassEventActivity form = openForm(null);
        ((Spinner) form.findViewById(R.id.eventType)).setSelection(EventType2.VACCINATION.ordinal());
        Flock.waitFor(() -> form.findViewById(R.id.vaccinatedLayout).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.date)).setText("2024-06-01");
        // Saving without the vaccine name shows the required-fields toast and stores nothing.
        shadowOf(form).clickMenuItem(R.id.menu_save);
        assertEquals(form.getString(R.string.title_fill_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Flock.column(massEvents.fetchAllRecords(), "uid").size());

        ((EditText) form.findViewById(R.id.vaccination)).setText("Enterotoxaemia");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        // Once the product is filled in, saving finishes the form and stores exactly one record.
        assertTrue(form.isFinishing());
        List<String> uids = Flock.column(massEvents.fetchAllRecords(), "uid");
        assertEquals(1, uids.size());
        Contact saved = read(uids.get(0));
        assertEquals("VACCINATION", saved.getMiddleName());
        assertEquals("Enterotoxaemia", saved.getSuffix());
    }

    @Test
    public void editsAStoredMassEvent() {
        Contact other = Flock.massEvent("2024-03-03", "OTHER", "shearing day", "");
        CreateMassEventActivity form = openForm(other.getId());
        // Waiting until the stored notes appear shows the record has loaded before any field is
        // overwritten.
        Flock.waitFor(() -> "shearing day".equals(((EditText) form.findViewById(R.id.notes)).getText().toString()));
        // The type cannot be changed while editing.
        assertFalse(form.findViewById(R.id.eventType).isEnabled());
        ((EditText) form.findViewById(R.id.name)).setText("Shearing");
        ((EditText) form.findViewById(R.id.notes)).setText("all ewes shorn");
        shadowOf(form).clickMenuItem(R.id.menu_save);

        // The save updates the same uid, with the name read back by getNickname and the notes by
        // getLastName.
        Contact saved = read(other.getId());
        assertEquals("Shearing", saved.getNickname());
        assertEquals("all ewes shorn", saved.getLastName());
        assertTrue(form.isFinishing());
    }
}
