/*
 * Drives the individual events tab of EventsListActivity under Robolectric, using the singleton
 * adapters underneath it. Each test stores sheep and events through Flock, then calls open() and
 * waits for the tab's RecyclerView to reach an expected row count. It then acts through the
 * options menu, a row's popup menu, the FAB or a dialog, and checks the rows, the stored records
 * or the started intents. open() must run after the data is stored and before any helper that
 * reads activity or list. shownNotes both waits and lays the list out, so rows read after an
 * action reflect the reloaded list.
 */
package com.zallevex.sheep_manager.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.ui.events.CreateEventActivity;
import com.zallevex.sheep_manager.ui.events.EventsListActivity;
import com.zallevex.sheep_manager.ui.events.GeneralEventsFragment;
import com.zallevex.sheep_manager.ui.sheep.ShowSheepActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model.Animal;
import app.model.Transaction;
import widget.SelectableListView;

/** The individual events tab of the events screen: list, filters, search, delete and copy. */
@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

    /**
     * The rule sets a system property before each test and clears it after, so spinners on the
     * screen report their selection on the next layout instead of at once.
     */
    @Rule
    public final TestRule spinners = Flock.REAL_SPINNERS;

    /**
     * Reads stored events directly, behind the screen, for example to confirm that a delete
     * removed the record and not just the row.
     */
    private final EventAdapter events = EventAdapter.getInstance();

    /**
     * Both are set only by open(), so the helpers below fail with a NullPointerException if they
     * are called before it.
     */
    private EventsListActivity activity;
    private RecyclerView list;

    /**
     * setup() runs the whole create, start and resume sequence, so the events tab is attached by
     * the time fragment() looks for it.
     */
    private void open() {
        activity = Robolectric.buildActivity(EventsListActivity.class).setup().get();
        list = fragment().getView().findViewById(R.id.item_recycler_view);
    }

    /**
     * Looks the tab up again on each call instead of caching it, and returns the first
     * GeneralEventsFragment attached to the support fragment manager.
     */
    private GeneralEventsFragment fragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GeneralEventsFragment) return (GeneralEventsFragment) f;
        }
        throw new AssertionError("no events tab");
    }

    /**
     * Polls through Flock.waitFor (up to 500 rounds of idling plus a 10 ms sleep) until the
     * adapter holds exactly expected items, then lays out and reads each row's notes. Sorting
     * makes the check independent of display order, and String order is case-sensitive, so
     * "O'Neil's remedy" sorts before "foot rot". Callers that only need the wait ignore the
     * result.
     */
    private List<String> shownNotes(int expected) {
        Flock.waitFor(() -> list.getAdapter().getItemCount() == expected);
        List<String> notes = new ArrayList<>();
        for (View row : Flock.rows(list)) {
            notes.add(((TextView) row.findViewById(R.id.notes)).getText().toString());
        }
        Collections.sort(notes);
        return notes;
    }

    /**
     * Calls the row's view holder as the popup's click listener with a fake menu item, skipping
     * the popup itself. The row must already be laid out (shownNotes does this), because
     * findViewHolderForAdapterPosition returns null for unbound positions.
     */
    private void menu(int itemId, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ((PopupMenu.OnMenuItemClickListener) holder).onMenuItemClick(new RoboMenuItem(itemId));
    }

    @Test
    public void listsFiltersByTypeAndPeriodAndSearchesWithApostrophes() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        Animal ram = Flock.sheep("R1", "MALE", "ram");
        Flock.event(ewe, "2024-02-10", "TREATED", "foot rot");
        Flock.event(ram, "2024-03-10", "TREATED", "O'Neil's remedy");
        Flock.event(ram, "2024-03-12", "VACCINATED", "spring jab");
        open();
        // With no filter, the three events across both sheep are shown.
        assertEquals(Arrays.asList("O'Neil's remedy", "foot rot", "spring jab"), shownNotes(3));

        // The treated filter drops the VACCINATED event.
        shadowOf(activity).clickMenuItem(R.id.treated);
        assertEquals(Arrays.asList("O'Neil's remedy", "foot rot"), shownNotes(2));

        shadowOf(activity).clickMenuItem(R.id.group_by_custom);
        // GregorianCalendar months count from zero, so this range runs from 1 March to 1 April
        // 2024. It keeps the 2024-03-10 treatment and drops the 2024-02-10 one, while the treated
        // filter still hides the vaccination.
        fragment().onDateRangeSelected(new java.util.GregorianCalendar(2024, 2, 1).getTime(),
                new java.util.GregorianCalendar(2024, 3, 1).getTime());
        assertEquals(Collections.singletonList("O'Neil's remedy"), shownNotes(1));

        // Dates go back to all but the type filter stays. The apostrophe in the search text has to
        // reach the query intact for the match to come back.
        shadowOf(activity).clickMenuItem(R.id.group_by_all);
        fragment().onQueryTextChange("O'Neil");
        assertEquals(Collections.singletonList("O'Neil's remedy"), shownNotes(1));
    }

    @Test
    public void deletesAnUnsyncedEventKeepingTheFilterAndRefusesASyncedOne() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        Transaction synced = Flock.event(ewe, "2024-02-10", "TREATED", "synced");
        // Writing sync_status directly makes the screen treat this event as already sent.
        Flock.synced(events, synced.getId());
        Transaction fresh = Flock.event(ewe, "2024-02-11", "TREATED", "fresh");
        Flock.event(ewe, "2024-02-12", "WEIGHED", "weighing");
        open();
        shadowOf(activity).clickMenuItem(R.id.treated);
        // The WEIGHED event is filtered out, leaving the two treatments.
        shownNotes(2);

        menu(R.id.delete, 0); // newest first: "fresh"
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the reload posted after the delete run before the checks.
        Flock.idle();
        assertNull(events.getEvent(fresh.getId()));
        // One row and not the weighing, so the treated filter survived the reload.
        assertEquals(Collections.singletonList("synced"), shownNotes(1));

        // Row 0 is now the synced event, and deleting it is refused with a toast while the record
        // stays stored.
        menu(R.id.delete, 0);
        assertEquals(activity.getString(R.string.deleted_not_allowed), ShadowToast.getTextOfLatestToast());
        assertTrue(events.getEvent(synced.getId()) != null);
    }

    @Test
    public void copiesAWeaningToAnotherLambKeepingTheFilter() {
        Animal lamb = Flock.sheep("L1", "FEMALE", "lamb");
        Animal other = Flock.sheep("L2", "MALE", "lamb");
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        Flock.event(lamb, "2024-04-01", "WEANED", "weaned");
        // The ewe's TREATED event is hidden by the weaned filter, so a single row is shown.
        Flock.event(ewe, "2024-04-01", "TREATED", "treated");
        open();
        shadowOf(activity).clickMenuItem(R.id.weaned);
        shownNotes(1);

        menu(R.id.copy_event, 0);
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is searched depth-first for the SelectableListView and then for the
        // ListView inside it.
        SelectableListView sheepList = findIn((ViewGroup) shadowOf(copy).getView(), SelectableListView.class);
        ListView rows = findIn(sheepList, ListView.class);
        assertEquals(2, rows.getAdapter().getCount()); // the two lambs, not the ewe
        rows.performItemClick(null, 0, 0); // un-select L1, picked first
        rows.performItemClick(null, 1, 0); // select L2
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flock.idle();

        // The copy gives L2 exactly one event, carrying the original's date.
        assertEquals(Arrays.asList("2024-04-01"), Flock.column(events.getAllBySheep(other.getUid()), "date"));
        // Two rows with the filter kept: the original on L1 and the copy on L2. A copy back onto
        // L1 would make three.
        assertEquals(Arrays.asList("weaned", "weaned"), shownNotes(2));
    }

    @Test
    public void cardMenuOpensTheSheepAndTheEditForm() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        Transaction treated = Flock.event(ewe, "2024-02-10", "TREATED", "foot rot");
        open();
        shownNotes(1);

        // view_cattle opens the sheep screen with the event's sheep uid as sheepUid.
        menu(R.id.view_cattle, 0);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowSheepActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(ewe.getUid(), show.getStringExtra("sheepUid"));
        // getNextStartedActivity takes the intent off the queue, so the next call returns the edit
        // intent.
        menu(R.id.edit, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(treated.getId(), edit.getStringExtra("eventUid"));
    }

    @Test
    public void newEventAsksForTheSheepFirst() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe");
        open();
        // The FAB opens a sheep picker rather than the form. With only E1 stored, confirming it
        // starts the form with E1's uid.
        activity.findViewById(R.id.fab_new).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flock.idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ewe.getUid(), next.getStringExtra("sheepUid"));
    }

    @Test
    public void eventsPdfNeedsTheSubscription() {
        Flock.event(Flock.sheep("E1", "FEMALE", "ewe"), "2024-02-10", "TREATED", "foot rot");
        open();
        // Without the subscription, printing shows the subscription dialog and starts no activity.
        shadowOf(activity).clickMenuItem(R.id.print_pdf);
        assertEquals(activity.getString(R.string.data_subscription_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        WalletApplication.setSubscriptionActive(true);
        // With the subscription active, the same menu item asks for permissions instead.
        shadowOf(activity).clickMenuItem(R.id.print_pdf);
        // The user allows what Print asks for; Android hands the answer to the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Two grant results of 0, which is PackageManager.PERMISSION_GRANTED, are handed back the
        // way Android would deliver them.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // Once the permissions are granted, a view intent for a PDF is started.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    /**
     * Depth-first search over the group's descendants that returns the first view of the given
     * type in child order, without testing the group itself. Returns null when nothing matches, so
     * chaining a second findIn on that result throws a NullPointerException.
     */
    private static <T extends View> T findIn(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = findIn((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
