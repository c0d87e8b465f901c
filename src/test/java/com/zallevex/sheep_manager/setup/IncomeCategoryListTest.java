/*
 * Runs the shared setup-list tests against income categories. These are stored as a Label with its
 * text set to the name, and a dependent is an income filed under the category's uid. The extra
 * tests check that a synced income blocks the delete and that the delete dialog names income
 * categories.
 */
package com.zallevex.sheep_manager.setup;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.ui.setup.income_categories.IncomeCategoryListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.model.BaseEntity;
import app.model.Label;
import app.sheep.model.SyncStatus;

public class IncomeCategoryListTest extends SetupListTest<IncomeCategoryListActivity> {
    @Override
    Class<IncomeCategoryListActivity> screen() {
        return IncomeCategoryListActivity.class;
    }

    @Override
    DatabaseAdapter<?> adapter() {
        return IncomeCategoryAdapter.getInstance();
    }

    @Override
    String insert(String name) {
        // Label has no name constructor, so the name is set through setText.
        Label category = new Label();
        category.setText(name);
        category.setId(BaseEntity.generateId());
        IncomeCategoryAdapter.getInstance().addRecord(category, DatabaseAdapter.UpdateMethod.insert);
        return category.getId();
    }

    @Override
    int nameId() {
        return R.id.name;
    }

    @Override
    void insertDependent(String uid, SyncStatus status) {
        Records.income(uid, status);
    }

    @Override
    boolean hasDependents(String uid) {
        // Closes the cursor when done and reports whether any income row still names this category
        // in income_category_id.
        try (Cursor c = IncomeAdapter.getInstance().fetchAllRecords("income_category_id = ?", new String[]{uid}, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void refusesToDeleteACategoryWithSyncedIncomes() {
        String uid = insert("Wool");
        insertDependent(uid, SyncStatus.SYNCED);
        ListScreen<IncomeCategoryListActivity> list = open();
        list.rowMenu(0, R.id.context_menu_delete);
        assertEquals(list.activity.getString(R.string.deleted_not_allowed_some_records), ShadowToast.getTextOfLatestToast());
        assertEquals("Wool", nameOf(uid));
    }

    @Test
    public void deleteDialogNamesIncomeCategories() {
        insert("Milk");
        open().rowMenu(0, R.id.context_menu_delete);
        // The title is read from the dialog's shadow, so the delete dialog must already be showing
        // after the row-menu pick.
        assertEquals("Delete income category", org.robolectric.Shadows.shadowOf(ListScreen.dialog()).getTitle().toString());
    }
}
