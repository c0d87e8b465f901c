/*
 * Builds the records that depend on a setup entry: a sheep, an income or an expense. Each is
 * filled with fixed values and linked by uid alone to the category or entry under test. The income
 * and expense are stored at once and also carry the given sync status's name. The sheep is only
 * returned, so the caller links it and stores it.
 */
package com.zallevex.sheep_manager.setup;

import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;

import app.model.Animal;
import app.model.Asset;
import app.model.BaseEntity;
import app.model.ExpenseCategory;
import app.model.Holding;
import app.model.Label;
import app.sheep.model.SyncStatus;

/** Records that hang on a setup entry, filled as the app's own forms fill them. */
final class Records {
    /**
     * Returns an unsaved Animal with a new id; the caller sets its breed or group and adds it.
     */
    static Animal sheep(String tag) {
        Animal a = new Animal();
        a.setId(BaseEntity.generateId());
        a.setNickname(tag);
        a.setCoat("2024-01-01");
        a.setSex("FEMALE");
        a.setColor("BORN");
        a.setOwner("active");
        a.setPassport("2024-01-01");
        a.setFood("ewe");
        return a;
    }

    static void income(String categoryUid, SyncStatus status) {
        Label category = new Label();
        // Only the uid is set on this Label, which is enough for the income to point at the
        // category under test.
        category.setId(categoryUid);
        Holding income = new Holding();
        income.setId(BaseEntity.generateId());
        income.setNote("2024-01-01");
        income.setUnit("R1");
        income.setExchange("");
        income.setQuantity(10);
        income.setRatio(1);
        // The sync status's name is stored as the income's name.
        income.setName(status.name());
        income.setSummary("CATEGORY");
        income.setLabel(category);
        IncomeAdapter.getInstance().addRecord(income, DatabaseAdapter.UpdateMethod.insert);
    }

    static void expense(String categoryUid, SyncStatus status) {
        // The "x" is just a name for the constructor; the uid set next is what ties the expense to
        // its category.
        ExpenseCategory category = new ExpenseCategory("x");
        category.setId(categoryUid);
        Asset expense = new Asset();
        expense.setId(BaseEntity.generateId());
        expense.setLocation("2024-01-01");
        expense.setVendor("");
        expense.setBarcode("R1");
        expense.setPrice(10);
        expense.setDepreciation(1);
        // The sync status's name is stored as the expense's name.
        expense.setName(status.name());
        expense.setSerial("CATEGORY");
        expense.setCategory(category);
        ExpenseAdapter.getInstance().addRecord(expense, DatabaseAdapter.UpdateMethod.insert);
    }
}
