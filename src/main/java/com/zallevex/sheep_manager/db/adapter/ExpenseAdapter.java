/*
 * Reads and writes rows of the expenses table for the DatabaseAdapter base and maps each row onto
 * an Asset and back. buildModelInstance turns a row into an Asset and pulls the linked category
 * through ExpenseCategoryAdapter. setBindings fills a ten-slot statement in the same order as the
 * column list given to the constructor. The fetch methods return open cursors that the caller
 * closes; they cover plain listings, text search, per-category and per-name totals, and day, month
 * or year series for charts. Synced expenses come in through insertOrUpdate, which updates by uid
 * and falls back to an insert inside one transaction.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.SyncStatus;

import app.model.Asset;
import app.model.ExpenseCategory;

import app.util.SheepUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.sync.model.Expense;

import java.util.List;

public class ExpenseAdapter extends DatabaseAdapter<Asset> {


    private static final String TAG = "Expense Adapter";

    /**
     * Registers the table and its ten columns; this array order matches bind positions 1 to 10 in
     * setBindings.
     */
    public ExpenseAdapter(SQLiteDatabase db) {
        super(db, "expenses", new String[]{
                "amount",
                "name",
                "date",
                "notes",
                "type",
                "receipt_no",
                "expense_category_id",
                "sync_status",
                "quantity",
                "uid",
        });
    }

    /**
     * Takes the instance from WalletApplication instead of constructing one here.
     */
    public static ExpenseAdapter getInstance() {
        return WalletApplication.getExpenseAdapter();
    }

    @Override
    public void addRecord(Asset record, UpdateMethod updateMethod) {
        // Passes straight to DatabaseAdapter; nothing expense-specific happens here.
        super.addRecord(record, updateMethod);
    }

    /**
     * Builds the model object from the database row pointed at by the cursor
     *
     * @param cursor Cursor pointing to columns needed to build expense object
     * @return Asset object built from the cursor passed in
     */
    @Override
    public Asset buildModelInstance(Cursor cursor) {
        // Each column is looked up by name, so a cursor lacking any of these ten columns makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        String newType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        String item = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String newDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String newNote = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String newSubject = cursor.getString(cursor.getColumnIndexOrThrow("receipt_no"));
        String parentId = cursor.getString(cursor.getColumnIndexOrThrow("expense_category_id"));
        String id = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        float qty = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        // Mapping: uid to id, type to serial, amount to price, name to model, date to location,
        // notes to vendor, receipt_no to barcode, sync_status to name and quantity to
        // depreciation; setBindings writes the same fields back to the same columns.
        Asset asset = new Asset();
        asset.setId(uid);
        asset.setSerial(newType);
        asset.setPrice(amount);
        asset.setModel(item);
        asset.setLocation(newDate);
        asset.setVendor(newNote);
        asset.setBarcode(newSubject);
        asset.setName(id);
        asset.setDepreciation(qty);

        // A category is attached only when the row has a non-blank category id; if no category has
        // that uid, getExpenseCategory returns null and the asset is left without one.
        if (!SheepUtils.isBlank(parentId)) {
            ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();
            Cursor expenseCategoryCursor = categoryAdapter.getExpenseCategory(parentId);
            if (expenseCategoryCursor != null) {
                ExpenseCategory category = categoryAdapter.buildModelInstance(expenseCategoryCursor);
                asset.setCategory(category);
            }
            // Closing is safe here because buildModelInstance has already copied name and uid out
            // of the cursor into the category object.
            SheepUtils.closeCursor(expenseCategoryCursor);
        }

        return asset;
    }

    public void deleteAllForExpenseCategory(String categoryId) {
        // Removes every expense bound to the category but leaves the category row itself;
        // ExpenseCategoryAdapter.deleteBulk calls this before deleting each category.
        mDb.delete(mTableName, "expense_category_id = ?", new String[]{categoryId});
    }

    /**
     * Delete expenses, all of them or only those within the given period
     */
    public void deleteRecords(String startDate, String endDate) {

        // When both dates are null the clause stays empty and the DELETE clears the whole table.
        String whereClause = "";

        if (startDate != null || endDate != null) {
            whereClause = " WHERE date BETWEEN '" + startDate + "' AND '" + endDate + "'";
        }
        String queryString = "DELETE FROM expenses" + whereClause;
        mDb.execSQL(queryString);
    }

    public Cursor fetchAllExpenses() {
        // Runs the same query as fetchAllRecords(): every row, newest date first.
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    public Cursor fetchAllRecords(String sortExpression) {
        // Leaves out the row whose uid is 'default'; a null sortExpression gives no ORDER BY, so
        // SQLite decides the order.
        String clause = "uid <> 'default'";
        return mDb.query(mTableName, null, clause, null, null, null, sortExpression);
    }

    /**
     * Fetch all expenses (clause and sort order optional)
     */
    public Cursor fetchAllRecords(String sortExpression, String clause) {
        // Both arguments go straight to query, so a null clause returns every row and a null sort
        // adds no ORDER BY.
        return mDb.query(mTableName, null, clause, null, null, null, sortExpression);
    }

    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String startDate,
                                                 String endDate) {
        String clause;

        // Type and period are separate filters, and the period applies only when both dates are
        // non-blank. Example: type 'OTHER' with a start date but a blank end date gives just type
        // = 'OTHER'.
        if (SheepUtils.isBlank(type)) {
            if (SheepUtils.isBlank(startDate) || SheepUtils.isBlank(endDate)) {
                //Fetch all expenses ever
                clause = null;
            } else {
                // Filter by period
                clause = "date BETWEEN '" + startDate
                        + "' AND '" + endDate + "'";
            }
        } else {
            if (SheepUtils.isBlank(startDate) || SheepUtils.isBlank(endDate)) {
                // Filter by type only
                clause = "type = '" + type + "'";
            } else {
                // Filter by type and period
                clause = "type"
                        + " = '" + type
                        + "' AND "
                        + "date"
                        + " BETWEEN '" + startDate
                        + "' AND '" + endDate + "'";
            }
        }
        // A null clause adds no WHERE, so every expense comes back.
        return mDb.query(mTableName, null, clause, null, null, null, "date DESC");
    }

    /**
     * Fetch all filtered recent expenses
     */
    public Cursor fetchByFilter(String filterString) {
        // Wrapping in % matches the text anywhere, e.g. 'feed' becomes '%feed%', and this one
        // pattern is bound to all five placeholders.
        String pattern = "%" + filterString + "%";
        // The LEFT JOIN keeps expenses with no matching category; their c.name is NULL and fails
        // only that one LIKE. The amount is matched in its text form.
        String whereClause = " LEFT JOIN expense_categories"
                + " c ON i.expense_category_id = c.uid "
                + " WHERE c.name like ?"
                + " OR i.type like ?"
                + " OR i.name like ?"
                + " OR i.amount like ?"
                + " OR i.notes like ?"
                + " ORDER BY i.date DESC";

        String queryString = "SELECT i.* FROM expenses i" + whereClause;
        return mDb.rawQuery(queryString, new String[]{pattern, pattern, pattern, pattern, pattern});
    }

    public Cursor fetchCategoryExpenseSheet(String startDate, String endDate) {

        String queryString;

        // Sums amount and quantity per category id over CATEGORY rows only. The date range is
        // skipped only when both dates are null; each result row has total, category_id and
        // quantity.
        if (startDate == null && endDate == null) {
            queryString = "SELECT SUM (i.amount) AS total, i.expense_category_id AS category_id, "
                    + " SUM (i.quantity) AS quantity "
                    + " FROM expenses i "
                    + " WHERE type = 'CATEGORY' "
                    + " GROUP BY category_id";
        } else {
            queryString = "SELECT SUM (i.amount) AS total, i.expense_category_id AS category_id, "
                    + " SUM (i.quantity) AS quantity "
                    + " FROM expenses i "
                    + " WHERE i.date BETWEEN '"
                    + startDate + "' AND '" + endDate + "' " + "AND type = 'CATEGORY' "
                    + " GROUP BY category_id";
        }

        return mDb.rawQuery(queryString, null);
    }

    /**
     * Fetch all filtered recent expenses based on a given WHERE clause and sort order
     */
    public Cursor fetchExpenses(String where, String[] whereArgs, String sortOrder) {

        // A null sortOrder falls back to newest first; where and whereArgs pass through unchanged,
        // so each '?' in where needs a matching entry in whereArgs.
        String sort = (sortOrder == null ? "date DESC" : sortOrder);

        Log.v(LOG_TAG, "Fetching all incomes from db where " + where + " order by " + sort);

        return mDb.query("expenses", null, where, whereArgs, null, null, sort);
    }

    /**
     * Fetch expenses by period
     */
    public Cursor fetchExpensesByPeriod(String startDate, String endDate) {

        String queryString;

        // With both dates null every expense is returned; otherwise rows whose date lies in the
        // inclusive BETWEEN range are returned, newest first.
        if (startDate == null && endDate == null) { // fetch all records
            queryString = "SELECT *  FROM expenses i "
                    + " ORDER BY date desc";
        } else { // fetch records by period
            queryString = "SELECT * FROM expenses i "
                    + " WHERE i.date BETWEEN '" + startDate
                    + "' AND '" + endDate + "' "
                    + " ORDER BY date desc";
        }
        return mDb.rawQuery(queryString, null);
    }

    /**
     * Fetch all filtered recent expenses
     */
    public Cursor fetchExpensesFilter(String filterString) {
        // Unlike fetchByFilter, alias i here names the category table and e the expenses. The
        // pattern is bound three times, for expense name, notes and category name.
        String pattern = "%" + filterString + "%";
        String whereClause = " LEFT JOIN expense_categories i ON e.expense_category_id = i.uid"
                + " WHERE e.name like ?"
                + " OR e.notes like ?"
                + " OR i.name like ?"
                + " ORDER BY e.created_at DESC";

        String queryString = "SELECT e.* FROM expenses e" + whereClause;
        return mDb.rawQuery(queryString, new String[]{pattern, pattern, pattern});
    }

    public Cursor fetchOtherIExpensesSheet(String startDate, String endDate) {
        String queryString;

        // Like fetchCategoryExpenseSheet, but it totals OTHER rows grouped by expense name, with
        // no quantity.
        if (startDate == null && endDate == null) {
            queryString = "SELECT SUM (i.amount) AS total, i.name AS name "
                    + " FROM expenses i "
                    + " WHERE type = 'OTHER' "
                    + " GROUP BY name";
        } else {
            queryString = "SELECT SUM (i.amount) AS total, i.name AS name "
                    + " FROM expenses i "
                    + " WHERE i.date BETWEEN '"
                    + startDate + "' AND '" + endDate + "' " + "AND type = 'OTHER' "
                    + " GROUP BY name";
        }
        return mDb.rawQuery(queryString, null);
    }

    public Cursor getExpense(String expenseId) {
        // A null id returns null without any query. On a match the cursor is returned already on
        // the row; an empty result is closed and turned into null, so callers test for null and
        // skip moveToFirst.
        if (expenseId != null) {
            Cursor cursor = mDb.query(mTableName, null,
                    "uid = ?", new String[]{expenseId}, null, null, null);

            if ((cursor == null) || (!(cursor.moveToFirst()))) {
                SheepUtils.closeCursor(cursor);
                return null;
            }
            return cursor;
        }
        return null;
    }

    public double getExpenseTotal(String startDate, String endDate) {
        String queryString;

        if (startDate == null && endDate == null) { // fetch all records
            queryString = "SELECT SUM(amount) AS total "
                    + "FROM expenses";
        } else { // fetch records by period
            queryString = "SELECT SUM(amount) AS total "
                    + "FROM expenses"
                    + " WHERE date BETWEEN '"
                    + startDate + "' AND '" + endDate + "' ";
        }

        Cursor cursor = mDb.rawQuery(queryString, null);

        // Stays 0 when the cursor has no first row; the cursor is closed here, so callers get a
        // plain number.
        double total = 0d;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
        }
        SheepUtils.closeCursor(cursor);
        return total;
    }

    public Cursor getExpensesLineChartDaily(String strtate, String endDate) {
        // Builds an inline table t with one row per day label, joined by UNION, then LEFT JOINs
        // expenses so days with no spending still appear, with a NULL total. For labels a and b it
        // reads (select 'a' as month union select 'b' as month ) as t. The loop needs at least one
        // label.
        List<String> list = SheepUtils.listDaysBetween(strtate, endDate);
        StringBuilder query = new StringBuilder("(");
        for (int x = 0; x < list.size(); x++) {
            query.append("select '").append(list.get(x)).append("' as month  ");
            query.append(x == list.size() - 1 ? ") as t " : " union ");
        }
        // Labels join only when they equal strftime('%m-%d', e.date), which is month-day text; the
        // BETWEEN condition sits inside the ON, so rows outside the range leave a label empty
        // instead of removing it.
        String queryString = "SELECT t.month as month_a, SUM(e.amount) AS total  "
                + "FROM " + query + " LEFT JOIN expenses e  on t.month= strftime('%m-%d',e.date)  "
                + "AND e.date BETWEEN '" + strtate + "' AND '" + endDate
                + "'  group by t.month";
        return mDb.rawQuery(queryString, null);
    }

    public Cursor getExpensesLineChartMonthly(String startDate, String endDate) {
        // Same shape as the daily chart, but labels from listMonthsBetween are matched against
        // strftime('%Y-%m'), which is year-month text.
        List<String> list = SheepUtils.listMonthsBetween(startDate, endDate);
        StringBuilder query = new StringBuilder("(");
        for (int x = 0; x < list.size(); x++) {
            query.append("select '").append(list.get(x)).append("' as month  ");
            query.append(x == list.size() - 1 ? ") as t " : " union ");
        }
        String queryString = "SELECT t.month as month_a, SUM(i.amount"
                + ") AS total  " + "FROM " + query + " LEFT JOIN expenses i  "
                + "on t.month= strftime('%Y-%m',i.date)  "
                + "AND i.date BETWEEN '" + startDate + "' AND '"
                + endDate + "'  group by t.month";

        return mDb.rawQuery(queryString, null);
    }

    public Cursor getExpensesLineChartYearly(String startDate, String endDate) {
        // Year labels are matched against strftime('%Y'); the result column is still named month
        // so that all three chart queries return the same shape.
        List<String> list = SheepUtils.listYearsBetween(startDate, endDate);
        StringBuilder query = new StringBuilder("(");
        for (int year = 0; year < list.size(); year++) {
            query.append("select '").append(list.get(year)).append("' as month  ");
            query.append(year == list.size() - 1 ? ") as t " : " union ");
        }
        String queryString = "SELECT t.month as month_a, SUM(i.amount"
                + ") AS total  " + "FROM " + query + " LEFT JOIN expenses i  "
                + "on t.month= strftime('%Y',i.date)  "
                + "AND i.date BETWEEN '" + startDate + "' AND '"
                + endDate + "'  group by t.month";

        return mDb.rawQuery(queryString, null);
    }

    /**
     * Upserts by uid: each expense is bound to the UPDATE first and, only if no row changed, to
     * the INSERT. Every stored row is marked SYNCED, whatever its local state was.
     */
    public void insertOrUpdate(List<Expense> expenses) {
        // Both statements list the columns in the same type-first order, so one setSyncBindings
        // fills either.
        String insertSql = "INSERT INTO "
                + mTableName
                + " (type, name, amount, notes, date, receipt_no, expense_category_id, sync_status,  quantity, uid ) "
                + "VALUES (?, ? ,?,?,?,?,?,?,?,? )";
        SQLiteStatement insertStatement = mDb.compileStatement(insertSql);

        String updateSql = "UPDATE " + mTableName
                + " set type=?, name=?, amount=?, notes=?, date=?, receipt_no=?, "
                + "expense_category_id=?, sync_status=?, quantity=? where uid=?";
        SQLiteStatement updateStatement = mDb.compileStatement(updateSql);

        // All rows share one transaction: if an exception skips setTransactionSuccessful,
        // endTransaction rolls back the whole batch. Both statements are closed in finally.
        try {
            mDb.beginTransaction();
            for (Expense expense : expenses) {
                updateStatement = setSyncBindings(updateStatement, expense);
                // Zero affected rows means no local row has this uid yet.
                int rows = updateStatement.executeUpdateDelete();
                if (rows == 0) {
                    insertStatement = setSyncBindings(insertStatement, expense);
                    insertStatement.execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement insertStatement, Asset asset) {
        // Null model and null category become empty strings; the other string getters are bound as
        // they are, and bindString rejects null, so those fields must be set.
        insertStatement.clearBindings();
        insertStatement.bindDouble(1, asset.getPrice());
        insertStatement.bindString(2, asset.getModel() != null ? asset.getModel() : "");
        insertStatement.bindString(3, asset.getLocation());
        insertStatement.bindString(4, asset.getVendor());
        insertStatement.bindString(5, asset.getSerial());
        insertStatement.bindString(6, asset.getBarcode());
        insertStatement.bindString(7, asset.getCategory() != null ? asset.getCategory().getId() : "");
        insertStatement.bindString(8, asset.getName());
        insertStatement.bindDouble(9, asset.getDepreciation());
        insertStatement.bindString(10, asset.getId());
        return insertStatement;
    }

    /**
     * Positions follow the insertOrUpdate SQL (type first), not the constructor order. Type, date
     * and uid have no null fallback, and sync_status is always SYNCED.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement insertStatement, Expense expense) {
        insertStatement.clearBindings();
        insertStatement.bindString(1, expense.getType());
        insertStatement.bindString(2, expense.getName() != null ? expense.getName() : "");
        insertStatement.bindDouble(3, expense.getAmount());
        insertStatement.bindString(4, expense.getNotes() != null ? expense.getNotes() : "");
        insertStatement.bindString(5, expense.getDate());
        insertStatement.bindString(6, expense.getReceiptNo() != null ? expense.getReceiptNo() : "");
        insertStatement.bindString(7, expense.getExpenseCategoryId() != null ? expense.getExpenseCategoryId() : "");
        insertStatement.bindString(8, SyncStatus.SYNCED.name());
        insertStatement.bindDouble(9, expense.getQuantity());
        insertStatement.bindString(10, expense.getUid());
        return insertStatement;
    }

    public boolean someRecordsNotNewForCategory(String categoryId) {
        // Returns true once any row of the category has a sync_status other than NOT_SYNCED;
        // existence is all that is checked, and the cursor is closed on both paths.
        String clause = "sync_status <> ? AND expense_category_id = ? ";
        Cursor cursor = mDb.query(mTableName, null, clause,
                new String[]{SyncStatus.NOT_SYNCED.name(), categoryId}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            SheepUtils.closeCursor(cursor);
            return true;
        }
        SheepUtils.closeCursor(cursor);
        return false;
    }
}
