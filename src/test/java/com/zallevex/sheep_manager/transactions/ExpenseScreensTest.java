/*
 * Exercises the expense list (TransactionsListActivity opened through openList with 1) and
 * CreateExpenseActivity under Robolectric, using the Screens helpers to seed rows, read list
 * labels, pick menu items and type into fields. Results are checked through the list's row labels,
 * toasts and dialogs, and through the rows ExpenseAdapter stores, which count and only read
 * directly.
 */
package com.zallevex.sheep_manager.transactions;

import static com.zallevex.sheep_manager.transactions.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.ui.transactions.CreateExpenseActivity;
import com.zallevex.sheep_manager.ui.transactions.TransactionsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.model.Asset;
import app.model.ExpenseCategory;
import app.sheep.model.SyncStatus;

@RunWith(RobolectricTestRunner.class)
public class ExpenseScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The date is formatted with Locale.US, so the digits match the yyyy-MM-dd strings used for
     * seeding and typing whatever the default locale is.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private final ExpenseAdapter expenses = ExpenseAdapter.getInstance();
    private static final String NEW = SyncStatus.NOT_SYNCED.name();

    @Test
    public void listShowsCategoryNamesFiltersSearchesAndDeletesOnlyNewExpenses() {
        // Three rows are seeded: a category expense shown as Feed (2), an OTHER expense from
        // today, and a SYNCED OTHER expense from 2019 that falls outside a 7-day period.
        ExpenseCategory feed = expenseCategory("Feed");
        expense("CATEGORY", today, 30, feed, 2, null, NEW);
        expense("OTHER", today, 40, null, 0, "Vet's visit", NEW);
        expense("OTHER", "2019-05-10", 10, null, 0, "Fuel", SyncStatus.SYNCED.name());

        TransactionsListActivity activity = openList(1);
        assertTrue(rows(activity, 3).contains("Feed (2)"));
        SearchView search = searchView(activity);
        // The apostrophe in the query must not break the search, and it narrows the list to the
        // one matching row.
        search.setQuery("Vet's", false);
        assertEquals(Collections.singletonList("Vet's visit"), rows(activity, 1));
        search.setQuery("", false);

        menu(activity, R.id.other_expense);
        assertEquals(Arrays.asList("Vet's visit", "Fuel"), rows(activity, 2));
        // The 7-day period drops the 2019 Fuel row while keeping the OTHER type filter.
        menu(activity, R.id.group_by_7_days);
        assertEquals(Collections.singletonList("Vet's visit"), rows(activity, 1));
        menu(activity, R.id.group_by_all);
        rows(activity, 2);
        // Row 1 is Fuel, which is synced, so delete is refused with a toast and nothing is
        // removed.
        rowMenu(activity, 1, R.id.context_menu_delete);
        assertEquals(app.getString(R.string.deleted_not_allowed), ShadowToast.getTextOfLatestToast());

        // Row 0 is Vet's visit, which is new. Confirming the dialog deletes it, leaving Feed and
        // Fuel, so count is 2.
        rowMenu(activity, 0, R.id.context_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The list keeps its type filter: the category expense stays out of it.
        assertEquals(Collections.singletonList("Fuel"), rows(activity, 1));
        assertEquals(2, count());
    }

    @Test
    public void createsAnExpenseOnceTheAmountIsGivenAndEditsItFromItsRow() {
        expenseCategory("Feed");
        TransactionsListActivity list = openList(1);
        list.findViewById(R.id.fab_new).performClick();
        Intent intent = nextStarted(list);
        assertEquals(CreateExpenseActivity.class.getName(), intent.getComponent().getClassName());

        CreateExpenseActivity form = Robolectric.buildActivity(CreateExpenseActivity.class, intent).setup().get();
        select(form, R.id.incomeType, app.getString(R.string.category_expense));
        select(form, R.id.categorySpinner, "Feed");
        type(form, R.id.date, today);
        type(form, R.id.quantity, "4");
        // Saving without an amount sets the required error on amountLayout and stores nothing.
        menu(form, R.id.menu_save);
        assertEquals(app.getString(R.string.required_message),
                ((TextInputLayout) form.findViewById(R.id.amountLayout)).getError());
        assertEquals(0, count());
        type(form, R.id.amount, "60");
        menu(form, R.id.menu_save);
        assertTrue(form.isFinishing());
        // The test expects the stored row's getSerial to return CATEGORY and getDepreciation to
        // return the quantity typed, 4.
        Asset saved = only();
        assertEquals("CATEGORY", saved.getSerial());
        assertEquals("Feed", saved.getCategory().getCategoryName());
        assertEquals(4, saved.getDepreciation(), 0.001);

        list = openList(1);
        // The list label shows the category with the quantity 4.
        assertEquals(Collections.singletonList("Feed (4)"), rows(list, 1));
        rowMenu(list, 0, R.id.context_menu_edit_income);
        intent = nextStarted(list);
        Cursor c = expenses.fetchAllRecords();
        // The edit intent's expenseUid must be the uid of the one stored expense.
        assertEquals(Collections.singletonList(intent.getStringExtra("expenseUid")), column(c, "uid"));
        form = Robolectric.buildActivity(CreateExpenseActivity.class, intent).setup().get();
        // The main looper is idled so the form finishes loading the stored expense before the date
        // field is read.
        idle();
        assertEquals(today, ((android.widget.EditText) form.findViewById(R.id.date)).getText().toString());
        type(form, R.id.amount, "65");
        menu(form, R.id.menu_save);
        // After editing, the single row holds the new amount, 65, through getPrice and still keeps
        // the Feed category.
        assertEquals(65, only().getPrice(), 0.001);
        assertEquals("Feed", only().getCategory().getCategoryName());
    }

    @Test
    public void printsTheListedExpensesOnceStorageIsAllowed() throws Exception {
        expense("CATEGORY", today, 30, expenseCategory("Feed"), 2, null, NEW);
        TransactionsListActivity list = openList(1);
        // The list is read first so its row is shown before print is called.
        rows(list, 1);
        assertTrue(print(list).contains("Feed (2)"));
    }

    private int count() {
        Cursor c = expenses.fetchAllRecords();
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Asserts that at least one expense exists and builds the model from the first row of
     * fetchAllRecords.
     */
    private Asset only() {
        Cursor c = expenses.fetchAllRecords();
        assertTrue(c.moveToFirst());
        Asset a = expenses.buildModelInstance(c);
        c.close();
        return a;
    }
}
