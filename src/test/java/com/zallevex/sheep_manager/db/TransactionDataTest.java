/*
 * Checks the income, expense and category adapters. Records are built by Rows.income, Rows.expense
 * or the local category helpers, then read back with their joined category and sheep, listed by
 * type and period, searched, totalled and deleted. Totals take a start and an end date, and null
 * for both covers every record. Incomes and income categories are deleted by id directly, while
 * expenses and expense categories go through getID first. A category is removed after its records:
 * records first, then the category itself.
 */
package com.zallevex.sheep_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.model.Animal;
import app.model.Asset;
import app.model.ExpenseCategory;
import app.model.Holding;
import app.model.Label;
import app.sheep.model.SyncStatus;

@RunWith(RobolectricTestRunner.class)
public class TransactionDataTest {

    private final IncomeAdapter incomes = IncomeAdapter.getInstance();
    private final ExpenseAdapter expenses = ExpenseAdapter.getInstance();
    private final IncomeCategoryAdapter incomeCategories = IncomeCategoryAdapter.getInstance();
    private final ExpenseCategoryAdapter expenseCategories = ExpenseCategoryAdapter.getInstance();

    @Test
    public void incomeIsStoredWithItsReceiptCategoryAndSheep() {
        Label wool = incomeCategory("Wool");
        Animal ewe = Rows.sheep("S1", "FEMALE", "ewe", "");
        Holding h = Rows.income("2024-02-01", "CATEGORY", 120, wool, ewe, "RC-9");

        // Reading the income back joins in the category's text and the sheep's tag alongside the
        // stored receipt and date.
        Holding read = incomes.buildModelInstance(incomes.getIncome(h.getId()));
        assertEquals(h.getId(), read.getId());
        assertEquals("RC-9", read.getUnit());
        assertEquals("2024-02-01", read.getNote());
        assertEquals("Wool", read.getLabel().getText());
        assertEquals("S1", read.getAnimal().getTagNo());
        assertEquals(1, Rows.count(incomes.getIncomeForSheep(ewe.getUid())));

        ContentValues values = new ContentValues();
        values.put("amount", 150);
        // The update goes through the "amount" column; with this the only income, the all-time
        // total is 150.
        incomes.updateRecord(h.getId(), values);
        assertEquals(150, incomes.getIncomeTotal(null, null), 0.001);
        incomes.deleteRecord(h.getId());
        assertNull(incomes.getIncome(h.getId()));
    }

    @Test
    public void incomeListsSearchAndTotalsFollowTypePeriodAndText() {
        Label wool = incomeCategory("Wool");
        Rows.income("2024-01-15", "CATEGORY", 100, wool, null, "");
        Rows.income("2024-02-15", "OTHER", 40, null, null, "");

        // Type OTHER with null dates ignores the period and keeps only the 15 February income.
        assertEquals(Collections.singletonList("2024-02-15"),
                Rows.column(incomes.fetchAllRecordsByTypeAndPeriod("OTHER", null, null), "date"));
        // An empty type does not filter by type, so the January window alone leaves the 15 January
        // income.
        assertEquals(Collections.singletonList("2024-01-15"),
                Rows.column(incomes.fetchAllRecordsByTypeAndPeriod("", "2024-01-01", "2024-01-31"), "date"));
        // "woo" matches the category name Wool, so the search covers category names as well.
        assertEquals(Collections.singletonList("2024-01-15"), Rows.column(incomes.fetchByFilter("woo"), "date"));
        assertEquals(100, incomes.getIncomeTotal("2024-01-01", "2024-01-31"), 0.001);
        // 100 + 40 = 140 over all dates, while January alone holds 100.
        assertEquals(140, incomes.getIncomeTotal(null, null), 0.001);
    }

    @Test
    public void expenseIsStoredListedSearchedTotalledAndDeleted() {
        ExpenseCategory feed = expenseCategory("Feed");
        Asset hay = Rows.expense("2024-03-05", "CATEGORY", 80, feed, "hay bales");
        Rows.expense("2024-04-05", "OTHER", 20, null, "fencing");

        Asset read = expenses.buildModelInstance(expenses.getExpense(hay.getId()));
        assertEquals(hay.getId(), read.getId());
        assertEquals("Feed", read.getCategory().getCategoryName());
        assertEquals("hay bales", read.getVendor());
        // Lowercase "feed" finds the expense filed under "Feed", not the one with notes "fencing".
        assertEquals(Collections.singletonList("2024-03-05"), Rows.column(expenses.fetchByFilter("feed"), "date"));
        assertEquals(Collections.singletonList("2024-04-05"),
                Rows.column(expenses.fetchAllRecordsByTypeAndPeriod("OTHER", "2024-04-01", "2024-04-30"), "date"));
        // 80 + 20 = 100 in all; March holds only the 80 hay expense.
        assertEquals(100, expenses.getExpenseTotal(null, null), 0.001);
        assertEquals(80, expenses.getExpenseTotal("2024-03-01", "2024-03-31"), 0.001);

        expenses.deleteRecord(expenses.getID(hay.getId()));
        // Only the 20 fencing expense remains.
        assertEquals(20, expenses.getExpenseTotal(null, null), 0.001);
    }

    @Test
    public void categoriesAreRenamedListedAndDeletedWithTheirRecords() {
        Label meat = incomeCategory("Meat");
        incomeCategory("Breeding stock");
        ContentValues rename = new ContentValues();
        rename.put("name", "Lamb meat");
        incomeCategories.updateRecord(meat.getId(), rename);
        // Sorted by name: "Breeding stock" comes before "Lamb meat" although it was added second.
        assertEquals(Arrays.asList("Breeding stock", "Lamb meat"), Rows.column(incomeCategories.fetchAllRecords(), "name"));

        Rows.income("2024-01-15", "CATEGORY", 100, meat, null, "");
        // A freshly inserted NOT_SYNCED income makes this false.
        assertFalse(incomes.someRecordsNotNewForCategory(meat.getId()));
        incomes.deleteAllForCategory(meat.getId());
        incomeCategories.deleteRecord(meat.getId());
        assertNull(incomeCategories.getIncomeCategory(meat.getId()));
        assertEquals(0, Rows.count(incomes.fetchAllRecords()));

        ExpenseCategory vet = expenseCategory("Vet");
        Asset visit = Rows.expense("2024-03-05", "CATEGORY", 80, vet, "");
        ContentValues synced = new ContentValues();
        synced.put("sync_status", SyncStatus.SYNCED.name());
        // Marking the expense SYNCED makes someRecordsNotNewForCategory true.
        expenses.updateRecord(visit.getId(), synced);
        assertTrue(expenses.someRecordsNotNewForCategory(vet.getId()));
        expenses.deleteAllForExpenseCategory(vet.getId());
        expenseCategories.deleteRecord(expenseCategories.getID(vet.getId()));
        assertNull(expenseCategories.getExpenseCategory(vet.getId()));
        // The vet visit was the only expense, so nothing is left to total.
        assertEquals(0, expenses.getExpenseTotal(null, null), 0.001);
    }

    /**
     * Adds an income category with the given text; later calls take ids from the returned Label.
     */
    private Label incomeCategory(String name) {
        Label label = new Label();
        label.setText(name);
        incomeCategories.addRecord(label, Rows.INSERT);
        return label;
    }

    /**
     * Does the same for expense categories.
     */
    private ExpenseCategory expenseCategory(String name) {
        ExpenseCategory category = new ExpenseCategory(name);
        expenseCategories.addRecord(category, Rows.INSERT);
        return category;
    }
}
