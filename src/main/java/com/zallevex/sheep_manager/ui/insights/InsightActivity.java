/*
 * Builds a farm insights screen with four tables: upcoming deliveries, heat returns, lambs due for
 * weaning, and a breeding record per ewe. onCreate calls reload, which runs loadAllTables.
 * loadAllTables queries SheepAdapter and EventAdapter and passes each cursor or date range to a
 * fill method. Each fill method clears its TableLayout, adds a header row, then adds one clickable
 * row per record, or a single message row from showEmptyMessage when nothing matches. The
 * pregnancy table is built whether or not there is an account; the other three show an
 * account-required message instead. Tapping a row opens ShowSheepActivity for that sheep's uid.
 */
package com.zallevex.sheep_manager.ui.insights;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.sheep.ShowSheepActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sheep.model.EventType;
import app.util.SheepUtils;

/**
 * The four TableLayout fields are assigned by the binding in onCreate, so no fill method may run
 * before ButterKnife.bind.
 */
public class InsightActivity extends PasscodeActivity {

    @BindView(R.id.table_records)
    TableLayout tableRecordsContainer;

    @BindView(R.id.table_records_heat)
    TableLayout tableRecordsHeatContainer;

    @BindView(R.id.table_records_weaning)
    TableLayout tableRecordsWeaningContainer;

    @BindView(R.id.table_records_breeding)
    TableLayout tableRecordsBreedingContainer;

    /**
     * Both adapters are fetched once through getInstance when the activity object is created, and
     * every query below goes through them.
     */
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    EventAdapter eventAdapter = EventAdapter.getInstance();

    /**
     * Orders pregnancy rows by comparing their delivery-date entries as plain text with
     * String.compareTo, so no date is parsed. A missing entry counts as "-". Because '-' has a
     * lower character code than any digit, a row showing "-" sorts ahead of a date that starts
     * with a digit.
     */
    private int compareByDeliveryDate(Map<String, String> first, Map<String, String> second) {
        String firstDate = first.get(getString(R.string.label_delivery_date));
        String secondDate = second.get(getString(R.string.label_delivery_date));
        if (firstDate == null) {
            firstDate = "-";
        }
        if (secondDate == null) {
            secondDate = "-";
        }
        return firstDate.compareTo(secondDate);
    }

    /**
     * Opens the sheep detail screen with the id under the "sheepUid" extra. The pregnancy, heat
     * and weaning variants build the same intent.
     */
    private void openBreedingSheet(String uid, View v) {
        Intent intent = new Intent(InsightActivity.this, ShowSheepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sheepUid", uid);
        startActivity(intent);
    }

    /**
     * Reads the id from the row map's plain "uid" key, which buildPregnancyRows stores next to its
     * resource-labelled keys.
     */
    private void openPregnancySheet(Map<String, String> item, View v) {
        Intent intent = new Intent(InsightActivity.this, ShowSheepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sheepUid", item.get("uid"));
        startActivity(intent);
    }

    private void openHeatSheet(String uid, View v) {
        Intent intent = new Intent(InsightActivity.this, ShowSheepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sheepUid", uid);
        startActivity(intent);
    }

    private void openWeaningSheet(String uid, View v) {
        Intent intent = new Intent(InsightActivity.this, ShowSheepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sheepUid", uid);
        startActivity(intent);
    }

    /**
     * Lists active lactating or non-lactating ewes with their insemination and abortion counts
     * between yearDates[0] and yearDates[1], plus advice from SheepUtils.getBreedingAdvice. The
     * header and data rows share the row_breeding_sheet layout, so the columns line up.
     */
    private void fillBreedingTable(TableLayout tableLayout, String[] yearDates) {
        tableLayout.removeAllViews();

        // An empty result shows the "not enough data" message in place of the header. The cursor
        // is closed on that early return too.
        Cursor cursor = sheepAdapter.fetchAllRecords("status = 'active' and stage = 'ewe' and second_stage in ('lactating', 'non_lactating') and gender ='FEMALE'");
        if (cursor.getCount() == 0) {
            SheepUtils.closeCursor(cursor);
            showEmptyMessage(tableLayout, getResources().getString(R.string.not_enough_data));
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        // Header
        View headerRow = inflater.inflate(R.layout.row_breeding_sheet, tableLayout, false);
        TextView tagNo_hdr = (TextView) headerRow.findViewById(R.id.tag);
        TextView inseminated_hdr = (TextView) headerRow.findViewById(R.id.insemination);
        TextView remaining_hdr = (TextView) headerRow.findViewById(R.id.abortion);
        TextView remark_hdr = (TextView) headerRow.findViewById(R.id.remark);

// Set the color on the value
        remark_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        inseminated_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        remaining_hdr.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNo_hdr.setText("Tag No.");
        inseminated_hdr.setText("#. Breeding");
        remaining_hdr.setText("#. Abortions");
        remark_hdr.setText("Remark");

        remark_hdr.setTypeface(Typeface.DEFAULT_BOLD);
        inseminated_hdr.setTypeface(Typeface.DEFAULT_BOLD);
        remaining_hdr.setTypeface(Typeface.DEFAULT_BOLD);

        tableLayout.addView(headerRow);

        while (cursor.moveToNext()) {

            // Fetch lactating data
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

            // only ewes whose latest birth was at least 60 days ago
            if ((SheepUtils.getDaysSinceDate(eventAdapter.getLatestBirthDate(uid)) >= 60)) {
                // The tag number comes from a second lookup by uid. When getSheep returns null,
                // the row shows an empty tag.
                Cursor sheepCursor = sheepAdapter.getSheep(uid);
                String tagNo = "";
                if (sheepCursor != null) {
                    tagNo = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("tag_no"));

                }
                SheepUtils.closeCursor(sheepCursor);

                // Both counts use the same date window, so the advice weighs figures from one
                // period.
                int inseminationCount = eventAdapter.getAllByCattleCount(uid, EventType.INSEMINATED.name(), yearDates[0], yearDates[1]);
                int abortionCount = eventAdapter.getAllByCattleCount(uid, EventType.ABORTED_PREGNANCY.name(), yearDates[0], yearDates[1]);

                // Row layout
                View row = inflater.inflate(R.layout.row_breeding_sheet, tableLayout, false);
                TextView id = (TextView) row.findViewById(R.id.tag);
                id.setText(tagNo); // Display ID

                TextView insemination = (TextView) row.findViewById(R.id.insemination);
                insemination.setText(inseminationCount + ""); // Number of inseminations

                TextView abortion = (TextView) row.findViewById(R.id.abortion);
                abortion.setText(abortionCount + ""); // Number of abortions

                // Calculate Remark
                String remark = SheepUtils.getBreedingAdvice(inseminationCount, abortionCount);

                TextView remarkView = (TextView) row.findViewById(R.id.remark);
                remarkView.setText(remark); // Set remark

                //make row a button
                TableRow rowBtn = row.findViewById(R.id.row);
                // uid is captured fresh in each loop pass, so each row opens its own sheep.
                rowBtn.setOnClickListener((v) -> {
                    openBreedingSheet(uid, v);
                });

                // Add row to table
                tableLayout.addView(row);
            }
        }
        // Reached only after the loop has read every row, including ewes skipped by the 60-day
        // test.
        SheepUtils.closeCursor(cursor);
    }

    /**
     * Replaces whatever the table holds with a single row_empty_sheet row whose remark view shows
     * the message in bold. It is used both for empty query results and for the account-required
     * notice.
     */
    private void showEmptyMessage(TableLayout tableLayout, String message) {
        tableLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View headerRow = inflater.inflate(R.layout.row_empty_sheet, tableLayout, false);
        TextView messageText = (TextView) headerRow.findViewById(R.id.remark);
        messageText.setText(message);
        messageText.setTypeface(Typeface.DEFAULT_BOLD);
        tableLayout.addView(headerRow);
    }

    /**
     * On the non-empty path this method does not close the cursor itself, because
     * buildPregnancyRows reads it to the end and closes it.
     */
    private void fillPregnancyTable(TableLayout tableLayout, Cursor cursor) {
        tableLayout.removeAllViews();
        if (cursor.getCount() == 0) {
            SheepUtils.closeCursor(cursor);
            showEmptyMessage(tableLayout, getResources().getString(R.string.not_enough_data));
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        // Header
        View headerRow = inflater.inflate(R.layout.row_pregnancy_sheet, tableLayout, false);
        TextView tagNo_hdr = (TextView) headerRow.findViewById(R.id.tag_no);
        TextView inseminated_hdr = (TextView) headerRow.findViewById(R.id.inseminated_date);
        TextView remaining_hdr = (TextView) headerRow.findViewById(R.id.return_date);

// Set the color on the value
        inseminated_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNo_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        remaining_hdr.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNo_hdr.setText("Tag No.");
        inseminated_hdr.setText("Delivery");
        remaining_hdr.setText("Remaining");

        tableLayout.addView(headerRow);

        remaining_hdr.setTypeface(Typeface.DEFAULT_BOLD);
        inseminated_hdr.setTypeface(Typeface.DEFAULT_BOLD);

        // The returned rows are already limited to deliveries due within 31 days and sorted by
        // delivery date.
        List<Map<String, String>> rows = buildPregnancyRows(cursor);

        for (Map<String, String> item : rows) {
            String deliveryDate = item.get(getString(R.string.label_delivery_date));
            // The day count was stored as text and is parsed back here. For example, 12 is
            // formatted by formatAgeFromDays, while 0 or the -1 stored for sheep with no usable
            // date shows "-".
            int daysRemaining = Integer.parseInt(item.get(getString(R.string.label_return_date)));
            String remaining;
            if (daysRemaining > 0) {
                remaining = "" + SheepUtils.formatAgeFromDays(daysRemaining);
            } else {
                remaining = "-";
            }

            View row = inflater.inflate(R.layout.row_pregnancy_sheet, tableLayout, false);
            TextView id = (TextView) row.findViewById(R.id.tag_no);
            id.setText(item.get(getString(R.string.label_tag_no))); // Display ID

            TextView returnDate = (TextView) row.findViewById(R.id.inseminated_date);
            String displayDate = deliveryDate;
            // "-" and blank values are shown as they are, so formatShortDate only ever receives an
            // actual date.
            if (!"-".equals(deliveryDate) && !SheepUtils.isBlank(deliveryDate)) {
                displayDate = SheepUtils.formatShortDate(deliveryDate);
            }
            returnDate.setText(displayDate); // Expected delivery date

            TextView remainingDays = (TextView) row.findViewById(R.id.return_date);
            remainingDays.setText(remaining); // Days until delivery

            TextView inseminationDateText = (TextView) row.findViewById(R.id.inseminated_date);
            inseminationDateText.setTextColor(getResources().getColor(R.color.theme_primary));

            TextView daysLeft = (TextView) row.findViewById(R.id.return_date);
            daysLeft.setTextColor(getResources().getColor(R.color.theme_accent));
            daysLeft.setTypeface(Typeface.DEFAULT_BOLD);

            //make row a button
            TableRow rowBtn = row.findViewById(R.id.row);
            rowBtn.setOnClickListener((v) -> {
                openPregnancySheet(item, v);
            });

            // Add row to table
            tableLayout.addView(row);
        }
    }

    /**
     * Lists inseminated sheep from the cursor with their expected heat return date. The cursor is
     * closed after the loop and on the empty early return.
     */
    private void fillHeatTable(TableLayout tableLayout, Cursor cursor) {
        tableLayout.removeAllViews();
        if (cursor.getCount() == 0) {
            SheepUtils.closeCursor(cursor);
            showEmptyMessage(tableLayout, getResources().getString(R.string.not_enough_data));
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        // Header
        View headerRow = inflater.inflate(R.layout.row_insemination_sheet, tableLayout, false);
        TextView tagNo_hdr = (TextView) headerRow.findViewById(R.id.tag_no);
        TextView inseminated_hdr = (TextView) headerRow.findViewById(R.id.inseminated_date);
        TextView remaining_hdr = (TextView) headerRow.findViewById(R.id.return_date);

// Set the color on the value
        inseminated_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNo_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        remaining_hdr.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNo_hdr.setText("Tag No.");
        inseminated_hdr.setText("Return");
        remaining_hdr.setText("Remaining");
        tableLayout.addView(headerRow);

        remaining_hdr.setTypeface(Typeface.DEFAULT_BOLD);
        inseminated_hdr.setTypeface(Typeface.DEFAULT_BOLD);

        while (cursor.moveToNext()) {
            String tag_no = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
            String heatDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String returnDate = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

            // When the record has no return date, one is derived from the heat date through
            // getExpectedDueDate.
            if (SheepUtils.isBlank(returnDate)) {
                returnDate = SheepUtils.getExpectedDueDate(heatDate);
            }

            // Only a positive count is shown: 5 gives "5 days", and 0 or a negative value gives
            // "-".
            long daysRemaining = SheepUtils.getDaysRemaining(returnDate, false);
            String remaining;
            if (daysRemaining > 0) {
                remaining = daysRemaining + " days"; // Adds "days" if valid
            } else {
                remaining = "-"; // Shows just "-" if not valid
            }

            View row = inflater.inflate(R.layout.row_insemination_sheet, tableLayout, false);
            TextView id = (TextView) row.findViewById(R.id.tag_no);
            id.setText(tag_no); // Display ID

            TextView inseminationDate = (TextView) row.findViewById(R.id.inseminated_date);
            // returnDate is reformatted for display only after getDaysRemaining has used the raw
            // value.
            returnDate = SheepUtils.formatShortDate(returnDate);
            inseminationDate.setText(returnDate); // Expected return date

            TextView remainingDays = (TextView) row.findViewById(R.id.return_date);
            remainingDays.setText(remaining); // Days until return

            TextView inseminationDateText = (TextView) row.findViewById(R.id.inseminated_date);
            inseminationDateText.setTextColor(getResources().getColor(R.color.theme_primary));

            TextView daysLeft = (TextView) row.findViewById(R.id.return_date);
            daysLeft.setTextColor(getResources().getColor(R.color.theme_accent));
            daysLeft.setTypeface(Typeface.DEFAULT_BOLD);

            //make row a button
            TableRow rowBtn = row.findViewById(R.id.row);
            rowBtn.setOnClickListener((v) -> {
                openHeatSheet(uid, v);
            });

            // Add row to table
            tableLayout.addView(row);
        }
        SheepUtils.closeCursor(cursor);
    }

    /**
     * Lists lambs with a weaning date derived from dob and the days left until it. The cursor is
     * closed in every case.
     */
    private void fillWeaningTable(TableLayout tableLayout, Cursor cursor) {
        tableLayout.removeAllViews();
        if (cursor.getCount() == 0) {
            SheepUtils.closeCursor(cursor);
            showEmptyMessage(tableLayout, getResources().getString(R.string.not_enough_data));
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        // Header
        View headerRow = inflater.inflate(R.layout.row_insemination_sheet, tableLayout, false);
        TextView tagNo_hdr = (TextView) headerRow.findViewById(R.id.tag_no);
        TextView inseminated_hdr = (TextView) headerRow.findViewById(R.id.inseminated_date);
        TextView remaining_hdr = (TextView) headerRow.findViewById(R.id.return_date);

// Set the color on the value
        inseminated_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNo_hdr.setTextColor(getResources().getColor(R.color.theme_primary));
        remaining_hdr.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNo_hdr.setText("Tag No.");
        inseminated_hdr.setText("Weaning Date");
        remaining_hdr.setText("Remaining");

        tableLayout.addView(headerRow);

        remaining_hdr.setTypeface(Typeface.DEFAULT_BOLD);
        inseminated_hdr.setTypeface(Typeface.DEFAULT_BOLD);

        while (cursor.moveToNext()) {
            String tag_no = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
            String dob = cursor.getString(cursor.getColumnIndexOrThrow("dob"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

            // The weaning date is derived from dob alone. The day count uses this raw value, and
            // only the displayed text is reformatted.
            String wdate = SheepUtils.getWeaningDate(dob);

            long daysRemaining = SheepUtils.getDaysRemaining(wdate, false);
            String remaining;
            if (daysRemaining > 0) {
                remaining = daysRemaining + " days"; // Adds "days" if valid
            } else {
                remaining = "-"; // Shows just "-" if not valid
            }

            View row = inflater.inflate(R.layout.row_insemination_sheet, tableLayout, false);
            TextView id = (TextView) row.findViewById(R.id.tag_no);
            id.setText(tag_no); // Display ID

            TextView inseminationDate = (TextView) row.findViewById(R.id.inseminated_date);
            inseminationDate.setText(SheepUtils.formatShortDate(wdate)); // Weaning date

            TextView remainingDays = (TextView) row.findViewById(R.id.return_date);
            remainingDays.setText(remaining); // Days until weaning

            TextView inseminationDateText = (TextView) row.findViewById(R.id.inseminated_date);
            inseminationDateText.setTextColor(getResources().getColor(R.color.theme_primary));

            TextView daysLeft = (TextView) row.findViewById(R.id.return_date);
            daysLeft.setTextColor(getResources().getColor(R.color.theme_accent));
            daysLeft.setTypeface(Typeface.DEFAULT_BOLD);

            //make row a button
            TableRow rowBtn = row.findViewById(R.id.row);
            rowBtn.setOnClickListener((v) -> {
                openWeaningSheet(uid, v);
            });

            // Add row to table
            tableLayout.addView(row);
        }
        SheepUtils.closeCursor(cursor);
    }

    /**
     * Rebuilds all four tables in a fixed order. Each table is independent, so an empty result in
     * one does not affect the others.
     */
    void loadAllTables() {
        //pregnancy sheet
        Cursor pregnancySheetCursor = sheepAdapter.getPregnant("default");
        fillPregnancyTable(tableRecordsContainer, pregnancySheetCursor);

        // Heat Table
        if (WalletApplication.hasAccount()) {
            // The heat window comes from getDateRangeForPeriod(-7), and both ends go to the query
            // together with "default" and true.
            String[] range = SheepUtils.getDateRangeForPeriod(-7);
            String leftDate = range[0];
            String rightDate = range[1];
            Cursor cursor = sheepAdapter.getByInseminatedInPeriod(leftDate, rightDate, "default", true);
            fillHeatTable(tableRecordsHeatContainer, cursor);
        } else {
            showEmptyMessage(tableRecordsHeatContainer, getResources().getString(R.string.you_need_an_account));
        }

        //weaning to do
        if (WalletApplication.hasAccount()) {
            // The weaning-age setting must be integer text; otherwise Integer.parseInt throws
            // NumberFormatException and the tables after this point are not built.
            String weaningAgeText = WalletApplication.getWeaningAge();
            int weaningAge = Integer.parseInt(weaningAgeText);
            // One day less than the weaning age is passed; for example, a setting of 90 asks for
            // the range from 89 days ago. Only the first element of the range is used.
            String[] weaningRange = SheepUtils.getDateRangeFromDaysAgo(weaningAge - 1);
            String fromDate = weaningRange[0];
            Cursor weaningCursor = sheepAdapter.getCalvesToWean(fromDate);
            fillWeaningTable(tableRecordsWeaningContainer, weaningCursor);
        } else {
            showEmptyMessage(tableRecordsWeaningContainer, getResources().getString(R.string.you_need_an_account));
        }

        //breeding sheet
        if (WalletApplication.hasAccount()) {
            // The breeding window comes from getDateRangeForPeriod(12) and is passed whole, so
            // fillBreedingTable can read both ends.
            String[] breedingSheetYearDates = SheepUtils.getDateRangeForPeriod(12);
            fillBreedingTable(tableRecordsBreedingContainer, breedingSheetYearDates);
        } else {
            showEmptyMessage(tableRecordsBreedingContainer, getResources().getString(R.string.you_need_an_account));
        }
    }

    /**
     * Reruns every query. Each fill method and showEmptyMessage clears its table first, so
     * repeated calls replace rows rather than adding to them.
     */
    void reload() {
        loadAllTables();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insights);
        // Must follow setContentView so the four table views exist when they are looked up.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.farm_insights));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230900);

        // Runs last because the fill methods need the bound table fields and the inflated layout.
        reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.insights_only, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button sets RESULT_CANCELED and finishes the screen. Any other item returns
        // false without reaching super.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Turns each sheep in the cursor into a map holding its tag, name, sire, delivery date and
     * days remaining, then closes the cursor and returns the list sorted by delivery date. Sheep
     * due more than 31 days ahead are left out.
     */
    List<Map<String, String>> buildPregnancyRows(Cursor originalCursor) {
        List<Map<String, String>> dataRows = new ArrayList<>();

        while (originalCursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            String tagNo = originalCursor.getString(originalCursor.getColumnIndexOrThrow("tag_no"));
            String name = originalCursor.getString(originalCursor.getColumnIndexOrThrow("name"));
            String femaleTag = originalCursor.getString(originalCursor.getColumnIndexOrThrow("uid"));
            String returnDate = "-";
            String maleTag = "-";
            long daysRemaining = -1;

            // The latest pregnancy record is preferred. The latest service record is consulted
            // only when getLatestPregnancyRecord returns null.
            Cursor pregnantCursor = eventAdapter.getLatestPregnancyRecord(femaleTag);
            if (pregnantCursor != null) {
                String deliveryDate = pregnantCursor.getString(pregnantCursor.getColumnIndexOrThrow("delivery_date"));
                String fatherTag = pregnantCursor.getString(pregnantCursor.getColumnIndexOrThrow("father_tag"));
                returnDate = deliveryDate;
                maleTag = fatherTag;
                if (!SheepUtils.isBlank(deliveryDate)) {
                    daysRemaining = SheepUtils.getDaysRemaining(deliveryDate, false);
                }
            } else {
                //inseminated date
                Cursor serviceCursor = eventAdapter.getLatestServiceRecord(femaleTag);
                if (serviceCursor != null) {
                    String serviceDate = serviceCursor.getString(serviceCursor.getColumnIndexOrThrow("date"));
                    String semenTag = serviceCursor.getString(serviceCursor.getColumnIndexOrThrow("semen"));
                    maleTag = semenTag;

                    if (!SheepUtils.isBlank(serviceDate)) {
                        // Unlike the other calls, this one passes true to getDaysRemaining. A
                        // delivery date is added through addGestationPeriod only when the result
                        // is positive; otherwise returnDate stays "-".
                        daysRemaining = SheepUtils.getDaysRemaining(serviceDate, true);
                        if (daysRemaining > 0) {
                            returnDate = SheepUtils.addGestationPeriod(serviceDate);
                        }
                    }
                }
                SheepUtils.closeCursor(serviceCursor);
            }
            SheepUtils.closeCursor(pregnantCursor);
            // Keeps rows with 31 or fewer days left. This includes the default -1 for sheep with
            // no usable date: a count of 20 is kept, 45 is dropped.
            if (daysRemaining <= 31) {
                map.put("uid", femaleTag);
                // The values are concatenated with "", so a null tag, name or sire is stored as
                // the text "null".
                map.put(getString(R.string.label_tag_no), tagNo + "");
                map.put(getString(R.string.label_name), name + "");
                map.put(getString(R.string.label_father), maleTag + "");
                map.put(getString(R.string.label_delivery_date), returnDate);
                map.put(getString(R.string.label_return_date), daysRemaining + "");
                dataRows.add(map);
            }
        }
        SheepUtils.closeCursor(originalCursor);
        // The sort runs after the cursor is closed, since it works only on the copied maps.
        Collections.sort(dataRows, (map1, map2) -> compareByDeliveryDate(map1, map2));
        return dataRows;
    }
}
