/*
 * Runs the shared setup-list tests against expense categories. Categories are stored through
 * ExpenseCategoryAdapter, and a dependent is an expense that Records.expense files under the
 * category's uid. One extra test checks that a category with a synced expense cannot be deleted.
 */
package com.zallevex.sheep_manager.setup;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.ui.setup.expense_categories.ExpenseCategoryListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.model.BaseEntity;
import app.model.ExpenseCategory;
import app.sheep.model.SyncStatus;

public class ExpenseCategoryListTest extends SetupListTest<ExpenseCategoryListActivity> {
    @Override
    Class<ExpenseCategoryListActivity> screen() {
        return ExpenseCategoryListActivity.class;
    }

    @Override
    DatabaseAdapter<?> adapter() {
        return ExpenseCategoryAdapter.getInstance();
    }

    @Override
    String insert(String name) {
        ExpenseCategory category = new ExpenseCategory(name);
        category.setId(BaseEntity.generateId());
        ExpenseCategoryAdapter.getInstance().addRecord(category, DatabaseAdapter.UpdateMethod.insert);
        return category.getId();
    }

    @Override
    int nameId() {
        return R.id.name;
    }

    @Override
    void insertDependent(String uid, SyncStatus status) {
        Records.expense(uid, status);
    }

    @Override
    boolean hasDependents(String uid) {
        // Closes the cursor when done and reports whether any expense row still names this
        // category in expense_category_id.
        try (Cursor c = ExpenseAdapter.getInstance().fetchAllRecords("expense_category_id = ?", new String[]{uid}, null)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void refusesToDeleteACategoryWithSyncedExpenses() {
        String uid = insert("Feed");
        insertDependent(uid, SyncStatus.SYNCED);
        ListScreen<ExpenseCategoryListActivity> list = open();
        // Row 0 is the only row, since this test inserts a single category.
        list.rowMenu(0, R.id.context_menu_delete);
        assertEquals(list.activity.getString(R.string.deleted_not_allowed_some_records), ShadowToast.getTextOfLatestToast());
        assertEquals("Feed", nameOf(uid));
    }
}
