/*
 * Checks the flock list screen. Tests seed sheep with Flock, open the activity, and use shows to
 * wait until the RecyclerView rows carry exactly the expected tags in order. The hosted fragment
 * takes search text and the options menu applies filters; a row tap, the row's popup menu and the
 * floating button start other screens, checked through the next started intent. The PDF export
 * runs after the permission answer and writes to a Downloads stream captured by Flock.
 */
package com.zallevex.sheep_manager.sheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.sheep.CreateSheepActivity;
import com.zallevex.sheep_manager.ui.sheep.SheepListActivity;
import com.zallevex.sheep_manager.ui.sheep.SheepListFragment;
import com.zallevex.sheep_manager.ui.sheep.ShowSheepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.model.Animal;

/** The flock list (SheepListActivity) as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SheepListTest {

    /**
     * Set by open; rows, fragment and tags read from it, so open must be called first.
     */
    private SheepListActivity list;

    private SheepListActivity open() {
        list = Robolectric.buildActivity(SheepListActivity.class).setup().get();
        return list;
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.item_recycler_view);
    }

    private SheepListFragment fragment() {
        // The list itself lives in a SheepListFragment placed in fragment_container.
        return (SheepListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The tags on the rows, laid out as the screen shows them. */
    private List<String> tags() {
        // Idling delivers pending loader results to the adapter.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows().measure(0, 0);
        // A manual measure and a 1000x4000 layout create the row holders, so
        // findViewHolderForAdapterPosition can return bound rows.
        rows().layout(0, 0, 1000, 4000);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < rows().getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows().findViewHolderForAdapterPosition(i);
            // Positions without a holder are skipped, so the result can be shorter than
            // getItemCount.
            if (row != null) tags.add(((TextView) row.itemView.findViewById(R.id.primary_text)).getText().toString());
        }
        return tags;
    }

    /** Waits for the list's loader to answer with these rows. */
    private void shows(String... expected) {
        try {
            Flock.await(() -> tags().equals(List.of(expected)));
        } catch (AssertionError e) {
            // If the wait times out, this assertion reports the expected tags against the last
            // shown ones instead of a bare "condition not met".
            assertEquals(List.of(expected), tags());
        }
    }

    @Test
    public void listsSearchesAndFiltersTheFlock() {
        Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        Flock.sheep("R1", "MALE", "ram", "", "");
        Flock.sheep("L1", "FEMALE", "lamb", "non_lactating", "E1");
        Animal sold = Flock.sheep("S1", "MALE", "wether", "", "");
        // S1 is archived by a raw column write, so the default list must hide it.
        Flock.set(sold, "status", "archived");
        open();
        // The expected order E1, L1, R1 follows the tags, not the insertion order E1, R1, L1.
        shows("E1", "L1", "R1");

        // Search ignores case: r1 finds R1.
        fragment().onQueryTextChange("r1");
        shows("R1");
        // Clearing the query before the menu filters lets them act on the whole flock.
        fragment().onQueryTextChange("");

        shadowOf(list).clickMenuItem(R.id.rams);
        shows("R1");
        // Each filter replaces the one before: lactating shows E1 although rams matched only R1,
        // and the non_lactating L1 is left out.
        shadowOf(list).clickMenuItem(R.id.lactating);
        shows("E1");
        shadowOf(list).clickMenuItem(R.id.archived);
        // The archived filter brings back only the archived S1.
        shows("S1");
    }

    @Test
    public void opensEditsAndAddsSheep() {
        Animal ewe = Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        open();
        shows("E1");

        // Tapping a row opens the details screen for that sheep's uid.
        rows().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowSheepActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(ewe.getUid(), shown.getStringExtra("sheepUid"));

        ((PopupMenu.OnMenuItemClickListener) rows().findViewHolderForAdapterPosition(0))
                .onMenuItemClick(new RoboMenuItem(R.id.context_menu_edit_income));
        // The row's view holder handles its own popup menu; its edit item starts the form with the
        // same uid.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateSheepActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ewe.getUid(), edit.getStringExtra("sheepUid"));

        list.findViewById(R.id.fab_new_farm_item).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateSheepActivity.class.getName(), create.getComponent().getClassName());
        // The new-sheep button starts the form without a sheepUid, the create case.
        assertFalse(create.hasExtra("sheepUid"));
    }

    @Test
    public void exportsTheFilteredListAsAPdf() throws Exception {
        Flock.sheep("E1", "FEMALE", "ewe", "lactating", "");
        Flock.sheep("R1", "MALE", "ram", "", "");
        open();
        // The rams filter is applied first, so the export must honour it: the PDF has R1 but not
        // E1.
        shadowOf(list).clickMenuItem(R.id.rams);
        shows("R1");

        // The capture is registered before the print click so that the report's insert lands on
        // the watched URI.
        ByteArrayOutputStream pdf = Flock.captureNextPdf();
        shadowOf(list).clickMenuItem(R.id.print_pdf);
        // The user allows what Print asks for; Android hands the answer to the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        shadowOf(list.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is handed straight to the activity's callback; {0, 0} marks both requested
        // permissions as granted, since PERMISSION_GRANTED is 0.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});

        String text = Flock.text(pdf);
        assertTrue(text, text.contains("R1") && text.contains("Stage: ram"));
        assertFalse(text, text.contains("E1"));
        // After writing, the activity starts a viewer intent typed application/pdf.
        assertEquals("application/pdf", shadowOf(list).getNextStartedActivity().getType());
    }
}
