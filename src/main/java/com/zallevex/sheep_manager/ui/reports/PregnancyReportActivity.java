/*
 * Shows a pregnancy table for the sheep returned by SheepAdapter.getPregnant for the sheep chosen
 * in the toolbar spinner, and can export the same data as a PDF. The on-screen table and the PDF
 * both come from buildRecords. It turns each sheep row into a map keyed by string-resource labels,
 * using the latest pregnancy record or, failing that, the latest service record to work out a
 * delivery date and the days remaining. selectedCattleTag is the shared state: the spinner
 * listener sets it and calls refresh, and exportPdf reads it. Export checks the app-level export
 * permission, then storage permissions, and may resume in onRequestPermissionsResult under request
 * code 200.
 */
package com.zallevex.sheep_manager.ui.reports;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import app.util.SheepUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.report.PdfReportBuilder;

public class PregnancyReportActivity extends PasscodeActivity {

    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner cattleSpinner;
    /**
     * Replaced with a new builder on every export.
     */
    private PdfReportBuilder pdfReport;

    @BindView(R.id.table_records)
    TableLayout tableRecordsContainer;

    SheepAdapter sheepAdapter = SheepAdapter.getInstance();

    EventAdapter eventAdapter = EventAdapter.getInstance();

    /**
     * Key of the sheep picked in the spinner. The "default" key belongs to the spinner's default
     * entry, and with it exportPdf leaves the sheep details in the header empty.
     */
    String selectedCattleTag = "default";

    /**
     * Spinner key to display label, kept in insertion order and filled by
     * populateSpinnerWithLabels. getSelectedKey uses it to map the chosen item back to a key, and
     * onCreate uses it to find the "default" label.
     */
    LinkedHashMap<String, String> cattleLabels = new LinkedHashMap<>();

    /**
     * Filled together with cattleLabels by populateSpinnerWithLabels.
     */
    List<String> cattleKeys = new ArrayList<>();

    // True only when neither storage permission has been granted
    private boolean hasStoragePermissions() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);

        return (result != PackageManager.PERMISSION_GRANTED) && (result1 != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads the farm name and location from default shared preferences, falling back to reminder
     * text, and resolves the selected sheep's tag and name for the header. It then builds one page
     * with a single table. The builder calls run in a fixed order: init, page, metadata, header,
     * section title, table, finish page, close, output.
     */
    private void exportPdf() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String name = sharedPref.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String location = sharedPref.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        String cattleDetails = "";
        // Only a specific sheep gets a details line; with "default" the header ends in "Sheep: "
        // followed by nothing.
        if (!"default".equals(selectedCattleTag)) {
            Cursor sheepCursor = sheepAdapter.getSheep(selectedCattleTag);
            if (sheepCursor != null) {
                String tag_no = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("tag_no"));
                String cname = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("name"));
                cattleDetails = tag_no + " (" + cname + ")";
            }
            SheepUtils.closeCursor(sheepCursor);
        }

        pdfReport = new PdfReportBuilder(getApplicationContext());
        pdfReport.createFile("Pregnancy_Report");
        pdfReport.openDocument();
        pdfReport.addMetaData("Pregnancy Report", "Pregnancy Report", "My Sheep Manager");
        pdfReport.addHeader(name + "\n" + location, "Pregnancy Report" + "\n Sheep: " + cattleDetails, SheepUtils.getCurrentDateTime());
        pdfReport.setSectionTitle(getString(R.string.pregnancies));

        // PDF column headings; each record map holds five entries: tag, name, father, delivery
        // date and return date.
        String[] cols = new String[]{"Tag No", "Name", "Delivery Date", "Time Remaining", "Semen Used"};

        // buildRecords consumes and closes the cursor it is given, so a new getPregnant cursor is
        // fetched here instead of reusing the one loadTable used.
        pdfReport.addTable(cols, buildRecords(sheepAdapter.getPregnant(selectedCattleTag)));

        pdfReport.addFooter();
        pdfReport.closeDocument();
        pdfReport.showReport(this);
    }

    /**
     * Orders records by the text of their delivery-date entry, treating a missing entry as "-".
     * This is plain String.compareTo, so the order is chronological only when the stored date text
     * sorts the same way as time. "-" sorts before any value starting with a digit, because '-'
     * comes before '0' in character order.
     */
    private int compareByDeliveryDate(Map<String, String> r1, Map<String, String> r2) {
        String _r1 = r1.get(getString(R.string.label_delivery_date));
        _r1 = _r1 == null ? "-" : _r1;
        String _r2 = r2.get(getString(R.string.label_delivery_date));
        _r2 = _r2 == null ? "-" : _r2;
        return _r1.compareTo(_r2);
    }

    /**
     * Its signature fits DialogInterface.OnClickListener so it can serve the rationale dialog's
     * positive button; both arguments are ignored. Request code 200 must match the case handled in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Clears the table, adds a header row, then adds one row per record from buildRecords, which
     * consumes and closes the cursor. The header reuses the record row layout, with its
     * inseminated_date and return_date cells relabelled "Delivery" and "Remaining".
     */
    private void populateTable(TableLayout tableLayout, Cursor cursor) {
        tableLayout.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        View headerRow = layoutInflater.inflate(R.layout.row_pregnancy_sheet, tableLayout, false);

        TextView tag_no = headerRow.findViewById(R.id.tag_no);
        TextView delivery = headerRow.findViewById(R.id.inseminated_date);
        TextView remaining = headerRow.findViewById(R.id.return_date);
        delivery.setTextColor(getResources().getColor(R.color.theme_primary));
        tag_no.setTextColor(getResources().getColor(R.color.theme_primary));
        remaining.setTextColor(getResources().getColor(R.color.theme_accent));
        tag_no.setText("Tag No.");
        delivery.setText("Delivery");
        remaining.setText("Remaining");
        tableLayout.addView(headerRow);

        remaining.setTypeface(Typeface.DEFAULT_BOLD);
        delivery.setTypeface(Typeface.DEFAULT_BOLD);
        for (Map<String, String> record : buildRecords(cursor)) {
            String delivery_date = record.get(getString(R.string.label_delivery_date));
            // The return-date entry is always the decimal text of a long produced by buildRecords,
            // with -1 when no date could be worked out.
            int days_remaining = Integer.parseInt(record.get(getString(R.string.label_return_date)));
            // Zero or negative values, including the -1 no-date value, display as "-". Positive
            // day counts are formatted by SheepUtils.formatAgeFromDays.
            String show_days_remaining = days_remaining > 0 ? ("" + SheepUtils.formatAgeFromDays(days_remaining)) : "-";
            View recordRow = layoutInflater.inflate(R.layout.row_pregnancy_sheet, tableLayout, false);
            ((TextView) recordRow.findViewById(R.id.tag_no)).setText(record.get(getString(R.string.label_tag_no)));

            ((TextView) recordRow.findViewById(R.id.inseminated_date)).setText("-".equals(delivery_date) || SheepUtils.isBlank(delivery_date) ? delivery_date : SheepUtils.formatShortDate(delivery_date));
            ((TextView) recordRow.findViewById(R.id.return_date)).setText(show_days_remaining);
            ((TextView) recordRow.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) recordRow.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));
            ((TextView) recordRow.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);

            // Each record row is appended in the sorted order buildRecords returned.
            tableLayout.addView(recordRow);
        }
    }

    /**
     * Requests both storage permissions when neither is granted, or exports at once otherwise. The
     * explanation dialog is shown first only when the system asks for a rationale for both
     * permissions. After a request, the export continues in onRequestPermissionsResult.
     */
    private void checkPermissionsAndExport() {
        // Ask for storage permissions when neither has been granted
        int writePermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {

            // The dialog has only a positive button; cancelling it makes no request, so nothing is
            // exported.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, (dialogInterface, i) -> requestStoragePermissions(dialogInterface, i));
                AlertDialog alert = builder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                // Uses the same request code 200 as requestStoragePermissions, so both paths end
                // in the same result case.
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
            }
        } else {
            exportPdf();
        }
    }

    /**
     * Walks the cursor from its current position to the end, building one map per sheep. It then
     * closes the cursor and sorts by delivery date. Callers must pass a fresh cursor each time
     * because it is closed here. An empty cursor gives an empty list.
     */
    List<Map<String, String>> buildRecords(Cursor sheepCursor) {
        List<Map<String, String>> records = new ArrayList<>();
        while (sheepCursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            String delivery_date;
            String father_tag;
            // Stays -1 when no usable date is found; populateTable shows that as "-".
            long return_date = -1;
            String cattle_number = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("tag_no"));
            String cattle_name = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("name"));
            String sheep_uid = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("uid"));

            // A pregnancy record takes precedence. Its stored delivery_date is used as is, and the
            // days remaining count towards it using getDaysRemaining with false.
            Cursor pregnant = eventAdapter.getLatestPregnancyRecord(sheep_uid);
            if (pregnant != null) {
                delivery_date = pregnant.getString(pregnant.getColumnIndexOrThrow("delivery_date"));
                father_tag = pregnant.getString(pregnant.getColumnIndexOrThrow("father_tag"));

                if (!SheepUtils.isBlank(delivery_date)) {
                    return_date = SheepUtils.getDaysRemaining(delivery_date, false);
                }
            } else {
                // Without a pregnancy record, delivery shows "-". The exception is a service
                // record whose date still leaves a positive number of days; then the delivery date
                // is that service date passed through addGestationPeriod.
                delivery_date = "-";
                Cursor serviceCursor = eventAdapter.getLatestServiceRecord(sheep_uid);
                if (serviceCursor != null) {
                    String service_date = serviceCursor.getString(serviceCursor.getColumnIndexOrThrow("date"));
                    father_tag = serviceCursor.getString(serviceCursor.getColumnIndexOrThrow("semen"));

                    if (!SheepUtils.isBlank(service_date)) {
                        // Called with true here and with false in the pregnancy branch; only a
                        // result above zero produces a delivery date.
                        return_date = SheepUtils.getDaysRemaining(service_date, true);
                        if (return_date > 0) {
                            delivery_date = SheepUtils.addGestationPeriod(service_date);
                        }
                    }
                } else {
                    father_tag = "-";
                }

                // The service cursor is closed inside the loop, per sheep, so cursors do not pile
                // up across iterations.
                SheepUtils.closeCursor(serviceCursor);
            }

            // The pregnancy cursor is closed per sheep in both branches.
            SheepUtils.closeCursor(pregnant);
            // The "" + prefix turns a null tag, name or father into the text "null" instead of
            // storing null.
            row.put(getString(R.string.label_tag_no), "" + cattle_number);
            row.put(getString(R.string.label_name), "" + cattle_name);
            row.put(getString(R.string.label_father), "" + father_tag);
            // Stored without the "" + prefix, so a null delivery_date from a pregnancy record
            // stays null; compareByDeliveryDate treats that as "-".
            row.put(getString(R.string.label_delivery_date), delivery_date);
            row.put(getString(R.string.label_return_date), "" + return_date);

            records.add(row);
        }

        SheepUtils.closeCursor(sheepCursor);
        // Collections.sort is stable, so sheep with equal delivery text keep their cursor order.
        Collections.sort(records, (r1, r2) -> compareByDeliveryDate(r1, r2));
        return records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancy_report);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // The uid = 'default' clause brings in the row whose label is looked up below to preselect
        // it. SQL gives AND precedence over OR, so that row is included whatever its other columns
        // hold.
        Cursor cattle = sheepAdapter.fetchAllRecords("status<> 'archived' AND gender = 'FEMALE' and second_stage ='pregnant' or uid = 'default'");
        SheepUtils.populateSpinnerWithLabels(cattleLabels, cattleKeys, cattleSpinner, cattle, getString(R.string.search_for_record), this, true, true);
        cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the spinner's displayed view. Its text is turned white, and the
                // selection is applied only when that view exists.
                TextView v = (TextView) parent.getChildAt(0);
                if (v != null) {
                    v.setTextColor(Color.WHITE);
                    selectedCattleTag = SheepUtils.getSelectedKey(cattleLabels, cattleSpinner);
                    refresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Finds the position of the default entry's label among the spinner items.
        int default_item_position = SheepUtils.indexOfSpinnerItem(cattleSpinner, cattleLabels.get("default"));
        cattleSpinner.setSelection(default_item_position);
        // Loads the table directly so the first display does not depend on the selection listener
        // firing.
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The print_only menu supplies the print_pdf item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.print_only, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation ends the screen with RESULT_CANCELED.
        if (id == android.R.id.home) {
            this.setResult(RESULT_CANCELED);
            this.finish();
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.print_pdf) {
            printReport();
            return true;
        } else if (id == R.id.menu_group_reports_by) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 200, used by both storage requests here, is handled. An empty result
        // or any denial closes the activity instead of exporting.
        switch (requestCode) {
            case 200: {
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean allGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                    if (allGranted) {
                        exportPdf();
                        return;
                    }
                }
                finish();
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
     * Requires the app-level export-reports permission first. hasStoragePermissions is true only
     * when both storage permissions are missing. So the negated check exports directly whenever at
     * least one is granted, and otherwise goes through checkPermissionsAndExport.
     */
    public void printReport() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");
            if (!(hasStoragePermissions()) || !hasStoragePermissions()) {
                exportPdf();
            } else
                checkPermissionsAndExport();
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Fetches pregnant sheep for the current selection and renders them; the cursor is closed
     * inside buildRecords.
     */
    void loadTable() {
        Cursor weights = sheepAdapter.getPregnant(selectedCattleTag);
        populateTable(tableRecordsContainer, weights);
    }

    /**
     * Called on every spinner selection and once at the end of onCreate.
     */
    void refresh() {
        loadTable();
    }
}
