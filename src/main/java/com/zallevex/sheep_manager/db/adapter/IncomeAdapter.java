/*
 * Maps rows of the incomes table to Holding objects and back, and runs the queries that listings,
 * searches and reports need over that table. buildModelInstance reads one row and, when the row
 * carries a category or sheep id, looks those up through the category and sheep adapters to attach
 * full objects. setBindings writes a Holding back in the column order given to the constructor.
 * insertOrUpdate stores incoming synced Income records by trying an update on uid first and
 * inserting only when nothing matched, all inside one transaction. The remaining methods return
 * open cursors for listing, filtering, per-period totals and chart series, and the caller must
 * close each one.
 */
package com.zallevex.sheep_manager.db.adapter;

import app.sheep.model.SyncStatus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zallevex.sheep_manager.app.WalletApplication;

import app.model.Holding;

import app.sync.model.Income;

import app.util.SheepUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends DatabaseAdapter<Holding> {
    private static final String TAG = "Income Adapter";

    public IncomeAdapter(SQLiteDatabase db) {
        // The column order here matches the parameter positions used in setBindings: amount is 1,
        // date 2, notes 3, type 4, receipt_no 5, income_category_id 6, sync_status 7, name 8, uid
        // 9, sheep_id 10 and quantity 11.
        super(db, "incomes", new String[]{"amount", "date", "notes", "type", "receipt_no",
                "income_category_id", "sync_status", "name","uid","sheep_id","quantity"});
    }

    public static IncomeAdapter getInstance(){
        return WalletApplication.getIncomeAdapter();
    }

    @Override
    public void addRecord(Holding record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    public Holding buildModelInstance(Cursor cursor) {
        // Every column is looked up with getColumnIndexOrThrow, so a cursor lacking any of these
        // eleven columns makes this throw; cursors from the sheet and chart queries below, for
        // example, have only a few aggregate columns.
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        String otherType = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String receiptNo = cursor.getString(cursor.getColumnIndexOrThrow("receipt_no"));
        String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("income_category_id"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String sheepId = cursor.getString(cursor.getColumnIndexOrThrow("sheep_id"));
        float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        // Holding fields are reused for income columns: summary holds type, quantity holds amount,
        // ticker holds the other-income name, note holds date, exchange holds notes, unit holds
        // the receipt number, name holds sync status and ratio holds the quantity column;
        // setBindings reads them back with the same mapping.
        Holding holding = new Holding();
        holding.setId(uid);
        holding.setSummary(type);
        holding.setQuantity(amount);
        holding.setTicker(otherType);
        holding.setNote(date);
        holding.setExchange(notes);
        holding.setUnit(receiptNo);
        holding.setName(syncStatus);
        holding.setRatio(quantity);
        // setBindings stores an empty string when there is no category, so a blank id here means
        // none and skips the lookup. Otherwise one extra query runs for each row, and closeCursor
        // is called on the looked-up cursor whether or not a row was found.
        if(!SheepUtils.isBlank(categoryId)){
            IncomeCategoryAdapter categoryAdapter = IncomeCategoryAdapter.getInstance();
            Cursor incomeCategory = categoryAdapter.getIncomeCategory(categoryId);
            if (incomeCategory != null) {
                holding.setLabel(categoryAdapter.buildModelInstance(incomeCategory));
            }
            SheepUtils.closeCursor(incomeCategory);
        }

        // Same pattern as the category: a non-blank sheep id costs one query against the sheep
        // adapter for each income row.
        if(!SheepUtils.isBlank(sheepId)){
            SheepAdapter sheepAdapter = SheepAdapter.getInstance();
            Cursor sheep = sheepAdapter.getSheep(sheepId);
            if (sheep != null) {
                holding.setAnimal(sheepAdapter.buildModelInstance(sheep));
            }
            SheepUtils.closeCursor(sheep);
        }
        return holding;
    }

    public void deleteAllForCategory(String categoryId) {
        // Removes every income of that category; IncomeCategoryAdapter.deleteBulk calls this
        // before deleting the category row itself.
        mDb.delete(mTableName, "income_category_id" + "=?", new String[]{String.valueOf(categoryId)});
    }

    public void deleteAllForSheep(String sheepId) {
        mDb.delete(mTableName, "sheep_id" + "=?", new String[]{String.valueOf(sheepId)});
    }

    public void deleteRecords(String date1, String date2) {
        String query = "DELETE FROM " + "incomes";
        Object[] args = new Object[0];
        // With both bounds null the statement deletes every row in the table; otherwise the
        // BETWEEN range is inclusive at both ends.
        if (date1!=null || date2!=null) {
            query = query + " WHERE " +"date"+ " BETWEEN ? AND ?";
            args = new Object[]{String.valueOf(date1), String.valueOf(date2)};
        }
        mDb.execSQL(query, args);
    }

    @Override
    public Cursor fetchAllRecords() {
        // Newest first by the date column.
        Cursor cursor = mDb.query(mTableName, null, null, null, null, null, "date DESC");
        return cursor;
    }

    public Cursor fetchAllRecords(String sortBy) {
        Cursor cursor = mDb.query(mTableName, null, null, null, null, null, sortBy);
        return cursor;
    }

    /**
     * selection is inserted as raw SQL with no bound arguments, so any values in it must already
     * be written into the string.
     */
    public Cursor fetchAllRecords(String sortBy, String selection) {
        Cursor cursor = mDb.query(mTableName, null, selection, null, null, null, sortBy);
        return cursor;
    }

    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String date1, String date2) {
        Cursor cursor;
        String selection;
        // Picks one of four queries: no type and a missing bound returns everything, no type with
        // both bounds filters by date, a type with a missing bound filters by type only, and
        // otherwise both filters apply. For example type SHEEP with date1 blank runs "type = ?"
        // with ["SHEEP"]. All four sort newest first.
        if(SheepUtils.isBlank(type)){
            if(SheepUtils.isBlank(date1) || SheepUtils.isBlank(date2)){
                cursor = mDb.query(mTableName, null, null, null, null, null, "date DESC");
                return cursor;
            }else{
                selection = "date BETWEEN ? AND ?";
                cursor = mDb.query(mTableName, null, selection, new String[]{date1, date2}, null, null, "date DESC");
                return cursor;
            }

        }else if(SheepUtils.isBlank(date1) || SheepUtils.isBlank(date2)){
            selection = "type = ?";
            cursor = mDb.query(mTableName, null, selection, new String[]{type}, null, null, "date DESC");
            return cursor;
        }

        selection = "type = ? AND date BETWEEN ? AND ?";
        cursor = mDb.query(mTableName, null, selection, new String[]{type, date1, date2}, null, null, "date DESC");
        return cursor;
    }

    public Cursor fetchByFilter(String query) {
        // The search text is wrapped for a substring match, so "wool" becomes "%wool%"; any % or _
        // typed by the user acts as a LIKE wildcard rather than a literal character.
        String pattern = "%" + query + "%";
        // LEFT JOINs keep incomes with no category or sheep in the result, with their joined
        // columns NULL. The same pattern is bound to all seven placeholders, so adding a condition
        // means adding another pattern to the array.
        String rawQuery = "SELECT i.* " +
                "FROM incomes i " +
                "LEFT JOIN income_categories c ON i.income_category_id = c.uid " +
                "LEFT JOIN sheep ct ON i.sheep_id = ct.uid " +
                " WHERE "+
                "c.name like ? "+
                "OR i.type like ? " +
                "OR i.name like ? " +
                "OR i.amount like ? " +
                "OR i.notes like ? " +
                "OR ct.name like ? " +
                "OR ct.tag_no like ? " +
                "ORDER BY i.date DESC";
        return mDb.rawQuery(rawQuery, new String[]{pattern, pattern, pattern, pattern, pattern, pattern, pattern});
    }

    public Cursor fetchCategoryIncomesSheet(String date1, String date2) {
        // Sums amount and quantity per category over CATEGORY-type incomes only, giving one row
        // per income_category_id with the columns total, category_id and quantity.
        String query = "SELECT SUM (i.amount) AS total, i.income_category_id AS category_id, " +
                " SUM (i.quantity) AS quantity "+
                " FROM incomes i " +
                " WHERE " + "i.date BETWEEN ? AND ? AND type = 'CATEGORY' " +
                " GROUP BY category_id";
        String[] args = new String[]{String.valueOf(date1), String.valueOf(date2)};

        // The date filter is dropped only when both bounds are null, and args must become null
        // along with it because the replacement query has no placeholders.
        if (date1 == null && date2 == null) {
            args = null;
            query = "SELECT SUM (i.amount) AS total, i.income_category_id AS category_id, " +
                    " SUM (i.quantity) AS quantity "+
                    " FROM incomes i " +
                    " WHERE type = 'CATEGORY' " +
                    " GROUP BY category_id";
        }
        return mDb.rawQuery(query, args);
    }

    public Cursor fetchIncomeByPeriod(String date1, String date2) {
        String query = "SELECT * " +
                "FROM incomes i " +
                " WHERE " + "i.date BETWEEN ? AND ? " +
                " ORDER BY date desc";
        String[] args = new String[]{String.valueOf(date1), String.valueOf(date2)};

        // As in the sheet queries, both bounds must be null to list every income.
        if (date1 == null && date2 == null) {
            args = null;
            query = "SELECT * " +
                    " FROM incomes i " +
                    " ORDER BY date desc";
        }
        return mDb.rawQuery(query, args);
    }

    public Cursor fetchIncomes(String selection, String[] selectionArgs, String orderBy) {
        // A null orderBy falls back to newest first; selection and selectionArgs are passed
        // through unchanged.
        String sortOrder = orderBy;
        if (sortOrder == null) {
            sortOrder = "date DESC";
        }
        Log.v(LOG_TAG, "Fetching all incomes from db where " + selection + " order by " + sortOrder);
        Cursor cursor = mDb.query(
                "incomes",                  //The table to query
                null,                       //The columns to return from the query
                selection,                   //The columns for the where clause
                selectionArgs,                    //The values for the where clause
                null,              //group the rows
                null,               //filter by row groups
                sortOrder                   //The sort order
        );
        return cursor;
    }

    public Cursor fetchIncomesFilter(String query) {
        // Searches only the income name, the notes and the category name, unlike fetchByFilter,
        // which also matches type, amount and sheep fields.
        String pattern = "%" + query + "%";
        String rawQuery = "SELECT e.* " +
                "FROM incomes e " +
                "LEFT JOIN income_categories p ON e.income_category_id = p.uid "+
                "WHERE e.name like ? OR e.notes like ? " +
                "OR p.name like ? " +
                "ORDER BY e.created_at DESC";
        return mDb.rawQuery(rawQuery, new String[]{pattern, pattern, pattern});
    }

    public Cursor fetchOtherIncomesSheet(String date1, String date2) {
        // One row per other-income name with its summed amount, counting only OTHER-type incomes.
        String query = "SELECT SUM (i.amount) AS total, i.name AS name " +
                " FROM incomes i " +
                " WHERE " + "i.date BETWEEN ? AND ? AND type = 'OTHER' " +
                " GROUP BY name";
        String[] args = new String[]{String.valueOf(date1), String.valueOf(date2)};

        if (date1 == null && date2 == null) {
            args = null;
            query = "SELECT SUM (i.amount) AS total, i.name AS name " +
                    " FROM incomes i " +
                    " WHERE type = 'OTHER' " +
                    " GROUP BY name";
        }

        return mDb.rawQuery(query, args);
    }

    public Cursor fetchSheepIncomesSheet(String date1, String date2) {
        // Unlike the other sheets this does not aggregate: each SHEEP-type income gives its own
        // row, with amount as total and the sheep's name and tag number, which are NULL when no
        // sheep row matches.
        String query = "SELECT amount AS total, sheep.name, sheep.tag_no " +
                " FROM " + "incomes i " +
                " LEFT JOIN sheep ON i.sheep_id = sheep.uid" +
                " WHERE " + "i.date BETWEEN ? AND ? "+"AND type = 'SHEEP'";
        String[] args = new String[]{String.valueOf(date1), String.valueOf(date2)};

        if (date1 == null && date2 == null) {
            args = null;
            query = "SELECT amount AS total, sheep.name, sheep.tag_no " +
                    " FROM " + "incomes i " +
                    " LEFT JOIN sheep ON i.sheep_id = sheep.uid" +
                    " WHERE type = 'SHEEP'";
        }
        return mDb.rawQuery(query, args);
    }

    /**
     * Returns a cursor already moved to the matching row, or null when the id is null or nothing
     * matches; the caller closes a non-null result.
     */
    public Cursor getIncome(String incomeId) {
        Cursor cursor;
        if (incomeId != null) {
            cursor = mDb.query(mTableName,
                    null,
                    "uid" + " = ?",
                    new String[]{incomeId},
                    null,
                    null,
                    null);

            // When no row matches, the opened cursor is closed before returning null.
            if (cursor != null && cursor.moveToFirst())
                return cursor;
            SheepUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Returns a cursor positioned on the first income of the sheep, or null; any further rows are
     * still reached by moving the cursor.
     */
    public Cursor getIncomeForSheep(String sheepId) {
        Cursor cursor;
        if (sheepId != null) {
            cursor = mDb.query(mTableName,
                    null,
                    "sheep_id" + " = ?",
                    new String[]{sheepId},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst())
                return cursor;
            SheepUtils.closeCursor(cursor);
        }
        return null;
    }

    public double getIncomeTotal(String date1, String date2) {
        Cursor cursor;
        // SUM runs over the whole table unless either bound is given, in which case the inclusive
        // date range applies.
        String query = "SELECT SUM(amount) AS total FROM incomes";
        String[] args = null;

        if (date1 != null || date2 != null) {
            query = query + " WHERE date BETWEEN ? AND ?";
            args = new String[]{String.valueOf(date1), String.valueOf(date2)};
        }

        cursor = mDb.rawQuery(query, args);
        // The cursor is closed on both return paths.
        if (cursor.moveToFirst()) {
            double total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
            SheepUtils.closeCursor(cursor);
            return total;
        }
        SheepUtils.closeCursor(cursor);
        return 0.0;
    }

    public Cursor getIncomesLineChartDaily(String date1, String date2) {
        List<String> days = SheepUtils.listDaysBetween(date1, date2);
        List<String> args = new ArrayList<>();
        // Builds a one-column derived table t from the listed days, one bound value per day joined
        // with UNION, and left-joins incomes onto it so that days without income still appear with
        // a NULL total. For three days the FROM clause reads "(select ? as month union select ? as
        // month union select ? as month ) as t", and the arguments are the three days followed by
        // date1 and date2.
        String days_1 = "(";
        for (int i = 0; i < days.size(); i++) {
            days_1 += "select ? as month  ";
            args.add(String.valueOf(days.get(i)));
            if (i == days.size() - 1)
                days_1 += ") as t ";
            else
                days_1 += " union ";
        }

        // The two range bounds are appended after the day values because their placeholders come
        // after the derived table in the final SQL text; args must follow the order of the ?
        // marks.
        args.add(String.valueOf(date1));
        args.add(String.valueOf(date2));

        // Incomes match a day by the month-day text from strftime('%m-%d'), so the listed days
        // must use that same form to join. The BETWEEN condition limits matches to the requested
        // range, since month-day alone repeats every year.
        String query = "SELECT t.month as month_a, SUM(e.amount) AS total " +
                " FROM " + days_1 +
                " LEFT JOIN incomes e "+
                " on t.month= strftime('%m-%d',e.date) AND e.date BETWEEN ? AND ? "+
                " group by t.month";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Same construction as the daily chart but joined on strftime('%Y-%m'), so the listed months
     * need year-month form; the derived column is still named month.
     */
    public Cursor getIncomesLineChartMonthly(String date1, String date2) {
        List<String> months = SheepUtils.listMonthsBetween(date1, date2);
        List<String> args = new ArrayList<>();
        String months_1 = "(";
        for (int i = 0; i < months.size(); i++) {
            months_1 += "select ? as month  ";
            args.add(String.valueOf(months.get(i)));
            if (i == months.size() - 1)
                months_1 += ") as t ";
            else
                months_1 += " union ";
        }

        args.add(String.valueOf(date1));
        args.add(String.valueOf(date2));

        String query = "SELECT t.month as month_a, SUM(e.amount) AS total " +
                " FROM " + months_1 +
                " LEFT JOIN incomes e "+
                " on t.month= strftime('%Y-%m',e.date) AND e.date BETWEEN ? AND ? "+
                " group by t.month";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Same again per year, joined on strftime('%Y'); the derived column keeps the name month and
     * comes back as month_a.
     */
    public Cursor getIncomesLineChartYearly(String date1, String date2) {
        List<String> years = SheepUtils.listYearsBetween(date1, date2);
        List<String> args = new ArrayList<>();
        String years_1 = "(";
        for (int i = 0; i < years.size(); i++) {
            years_1 += "select ? as month  ";
            args.add(String.valueOf(years.get(i)));
            if (i == years.size() - 1)
                years_1 += ") as t ";
            else
                years_1 += " union ";
        }

        args.add(String.valueOf(date1));
        args.add(String.valueOf(date2));

        String query = "SELECT t.month as month_a, SUM(e.amount) AS total " +
                " FROM " + years_1 +
                " LEFT JOIN incomes e "+
                " on t.month= strftime('%Y',e.date) AND e.date BETWEEN ? AND ? "+
                " group by t.month";
        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Each Income is first applied as an UPDATE by uid, and only when that touches no row is it
     * inserted, so repeated syncs of the same uid overwrite instead of duplicating. Both
     * statements are compiled once and reused, and everything runs in one transaction that commits
     * only if the loop finishes without throwing.
     */
    public void insertOrUpdate(List<Income> incomes) {
        String SQL = "INSERT INTO " +
                mTableName + " (type, name, amount, notes, date, receipt_no, income_category_id, sync_status, sheep_id, quantity, uid ) VALUES (?,?,?,?,?,?,?,?,?,?,? )";
        SQLiteStatement insertStatement = mDb.compileStatement(SQL);
        // The UPDATE lists the same ten columns in the same order as the INSERT and puts uid in
        // its WHERE as the eleventh parameter, which is what lets one setSyncBindings call fill
        // either statement.
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName
                + " set type=?, name=?, amount=?, notes=?, date=?, receipt_no=?, income_category_id=?, sync_status=?, sheep_id=?, quantity=? where uid=?");

        try {
            mDb.beginTransaction();
            for (Income income : incomes) {
                setSyncBindings(updateStatement, income);
                int rowsUpdated = updateStatement.executeUpdateDelete();
                if (rowsUpdated == 0) {
                    setSyncBindings(insertStatement, income);
                    insertStatement.execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back when setTransactionSuccessful was not reached, so a
            // failure partway leaves none of the batch applied; the compiled statements are
            // released afterwards either way.
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Holding contact) {
        // Clearing first stops values from a previous row staying bound when the statement is
        // reused.
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindDouble(1, contact.getQuantity());
        sqLiteStatement.bindString(2, contact.getNote());
        sqLiteStatement.bindString(3, contact.getExchange()); //Notes
        sqLiteStatement.bindString(4, contact.getSummary()); //Type
        sqLiteStatement.bindString(5, contact.getUnit());
        // A missing category or sheep is stored as an empty string rather than NULL, which
        // buildModelInstance reads back as blank and then skips the lookup.
        sqLiteStatement.bindString(6,
                contact.getLabel() != null
                        ? contact.getLabel().getId()
                        : "");
        sqLiteStatement.bindString(7, contact.getName()); //Sync status
        sqLiteStatement.bindString(8, contact.getTicker()!=null ? contact.getTicker() : ""); //Other income name
        sqLiteStatement.bindString(9, contact.getId());
        sqLiteStatement.bindString(10,
                contact.getAnimal() != null
                        ? contact.getAnimal().getId()
                        : "");//sheep id
        sqLiteStatement.bindDouble(11, contact.getRatio());
        return sqLiteStatement;
    }

    /**
     * Positions follow the column list of the INSERT and UPDATE in insertOrUpdate, not the
     * constructor order used by setBindings. Sync status is written as SYNCED regardless of the
     * incoming record, and a null name, category id or sheep id becomes an empty string.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement sqLiteStatement, Income income) {
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, income.getType());
        sqLiteStatement.bindString(2, income.getName() != null ? income.getName() : ""); //other income
        sqLiteStatement.bindDouble(3, income.getAmount());
        sqLiteStatement.bindString(4, income.getNotes());
        sqLiteStatement.bindString(5, income.getDate());
        sqLiteStatement.bindString(6, income.getReceiptNo());
        sqLiteStatement.bindString(7, income.getIncomeCategoryId() != null ? income.getIncomeCategoryId() : ""); //Category id
        sqLiteStatement.bindString(8, SyncStatus.SYNCED.name()); //Sync status
        sqLiteStatement.bindString(9, income.getSheepId() != null ? income.getSheepId() : ""); //sheep id
        sqLiteStatement.bindDouble(10, income.getQuantity()); //quantity
        sqLiteStatement.bindString(11, income.getUid());
        return sqLiteStatement;
    }

    /**
     * Returns true if any income in the category has a sync status other than NOT_SYNCED. The
     * cursor is closed on both return paths.
     */
    public boolean someRecordsNotNewForCategory(String categoryId) {
        // Rows whose sync_status is NULL do not match either, because <> against NULL is never
        // true.
        String selection = "sync_status <> ? " +
                "AND " + "income_category_id" + " = ? ";
        Cursor cursor = mDb.query(mTableName, null, selection,
                new String[]{SyncStatus.NOT_SYNCED.name(), categoryId}, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            SheepUtils.closeCursor(cursor);
            return true;
        }
        SheepUtils.closeCursor(cursor);
        return false;
    }

}
