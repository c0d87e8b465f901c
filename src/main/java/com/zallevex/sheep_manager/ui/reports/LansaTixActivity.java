/*
 * Builds a sheep weight report screen and can export the same data as a document. A spinner picks
 * one animal or all of them ("default"), and the options menu picks a period key. Each change
 * calls refreshReport, which rebuilds the title and three counts. resolvePeriodDates turns the
 * shared fields periodKey, startDate and endDate into a from/to pair, which both the on-screen
 * counts and the exported document use. Export goes through startExport, which checks the
 * app-level export permission, then storage permissions, then calls generateReport. Request code
 * 200 ties the storage request to onRequestPermissionsResult, which either generates the report or
 * finishes the activity.
 */
package com.zallevex.sheep_manager.ui.reports;

import app.util.SheepUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;

import app.sheep.model.EventType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

import app.lansatix.LansaTixGenerator;

/**
 * Implementing DateRangeListener lets the custom-range picker opened from the menu report back
 * through onDateRangeSelected.
 */
public class LansaTixActivity extends PasscodeActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner cattleSpinner;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.number_of_active_cattle)
    TextView number_of_active_cattle;
    @BindView(R.id.btn_export_weight_report)
    TextView btn_export_weight_report;

    @BindView(R.id.number_of_active_cattle_with_weight_records)
    TextView number_of_active_cattle_with_weight_records;
    @BindView(R.id.number_of_active_cattle_with_no_weight_records)
    TextView number_of_active_cattle_with_no_weight_records;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    /**
     * Replaced by a new generator on each generateReport call, so nothing carries over between
     * exports.
     */
    private LansaTixGenerator reportWriter;
    EventAdapter eventAdapter = EventAdapter.getInstance();
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    /**
     * Holds one of the "group_by_*" keys. Any key that resolvePeriodDates does not list yields
     * null dates, and a key buildPeriodTitle does not list yields an empty title.
     */
    String periodKey = WalletApplication.getDefaultLansaTixPeriod();
    /**
     * startDate and endDate matter only for "group_by_custom". Every menu period choice resets
     * them to null, and onDateRangeSelected fills them as formatted date strings.
     */
    String startDate = null;
    String endDate = null;
    /**
     * "default" stands for all animals; the value is passed unchanged to every adapter query
     * below.
     */
    String selectedSheepUid = "default";
    /**
     * Filled by populateSpinnerWithTags and keyed by uid, so get("default") gives the label of the
     * all-animals entry.
     */
    LinkedHashMap<String, String> cattleLabels = new LinkedHashMap<>();
    List<String> cattleUids = new ArrayList<>();

    private boolean isStoragePermissionMissing() {
        // True only when neither write nor read storage permission is granted; if one of them is
        // granted, this returns false.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes and opens the export document. It resolves farm details and the animal label, adds a
     * table per weighed animal, and adds, for the all-animal report, a table of active animals
     * with no weighing. Calls on reportWriter run in this order: label, generate, content,
     * closeDocument, then openReport.
     */
    private void generateReport() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LansaTixActivity.this);
        // The fallback texts go into the document when the farm name or location preference has
        // never been set.
        String farmName = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String sheepName = "All";
        // A single animal is looked up only when one is selected; otherwise the label stays "All".
        if (!"default".equals(selectedSheepUid)) {
            Cursor cAnimal = sheepAdapter.getSheep(selectedSheepUid);
            if (cAnimal != null) {
                // Produces a label such as "tag (name)" from the tag_no and name columns. If the
                // cursor is null the label stays "All".
                sheepName = cAnimal.getString(cAnimal.getColumnIndexOrThrow("tag_no")) + " (" + cAnimal.getString(cAnimal.getColumnIndexOrThrow("name")) + ")";
            }
            SheepUtils.closeCursor(cAnimal);
        }

        // The title comes from the same fields as the query dates below, so the header and the
        // data describe the same period.
        String periodTitle = buildPeriodTitle(startDate, endDate);

        reportWriter = new LansaTixGenerator(getApplicationContext());
        reportWriter.setReportLabel(sheepName);
        reportWriter.generate();
        reportWriter.addLogo();
        reportWriter.setDocumentInfo("Weight Report", "Weight Report", "My Sheep Manager");
        reportWriter.addTitle(farmName + "\n" + farmLocation, "Weight Report\n Sheep: " + sheepName + "\n" + periodTitle, SheepUtils.getCurrentDateTime());

        // This local list shadows the spinner's cattleUids field. It collects only uids that have
        // weighing events in the period, so the second table can leave them out.
        List<String> cattleUids = new ArrayList<>();

        String[] period = resolvePeriodDates(periodKey, startDate, endDate);

        String d1 = period[0];
        String d2 = period[1];

        // Returns distinct sheep_id values with WEIGHED events between d1 and d2, narrowed to
        // selectedSheepUid unless it is "default". Each id gets its own weight table for the same
        // period.
        Cursor cCattle = eventAdapter.getDistinctCattleUidByTypeAndPeriod(d1, d2, EventType.WEIGHED.name(), selectedSheepUid);
        // The section heading is added only when at least one animal matched, so an empty period
        // produces no heading.
        if (cCattle.getCount() > 0) {
            reportWriter.addParagraph(getString(R.string.performance_by_cattle));
            while (cCattle.moveToNext()) {
                String sheepUid = cCattle.getString(cCattle.getColumnIndexOrThrow("sheep_id"));
                cattleUids.add(sheepUid);
                reportWriter.addSheepWeightTable(sheepUid, d1, d2);
            }
        }
        SheepUtils.closeCursor(cCattle);


        String notIn = SheepUtils.quoteAndJoin(cattleUids);
        // Selects active animals, excluding the "default" row and every uid that already got a
        // weight table.
        String where = "uid<> 'default' and status = 'active' and uid not in (" + notIn + ")";
        Cursor cAnimal = sheepAdapter.fetchAllRecords(where);
        // The no-weighing table appears only in the all-animal report; with one animal selected it
        // is skipped even when rows match.
        if (cAnimal.getCount() > 0 && "default".equals(selectedSheepUid)) {
            // The run of empty paragraphs puts vertical space between the weight tables and the
            // following section.
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph("");
            reportWriter.addParagraph(getString(R.string.cattle_with_no_weighed_events_in_this_period));
            // The header names four columns; the rows come from the cursor.
            reportWriter.addSimpleTable(new String[]{"Tag.", "Name", "Gender", "Stage"}, cAnimal);
        }
        SheepUtils.closeCursor(cAnimal);
        reportWriter.addWebsiteLink();
        reportWriter.closeDocument();
        reportWriter.openReport(LansaTixActivity.this);
    }

    /**
     * Maps a period key to a two-element {from, to} array. Fixed periods are computed by
     * SheepUtils from the key's integer argument. "group_by_custom" returns the given dates
     * unchanged, null if none were picked. Any other key, "group_by_all" included, gives {null,
     * null}.
     */
    static String[] resolvePeriodDates(String periodKey, String startDate, String endDate) {
        switch (periodKey) {
            case "group_by_7_days":
                return SheepUtils.getDateRangeForPeriod(-1);
            case "group_by_month":
                return SheepUtils.getDateRangeForPeriod(1);
            case "group_by_3_months":
                return SheepUtils.getDateRangeForPeriod(3);
            case "group_by_6_months":
                return SheepUtils.getDateRangeForPeriod(6);
            case "group_by_12_months":
                return SheepUtils.getDateRangeForPeriod(12);
            case "group_by_last_month":
                return SheepUtils.getDateRangeForPeriod(0);
            case "group_by_last_year":
                return SheepUtils.getDateRangeForPeriod(15);
            case "group_by_last_3_years":
                return SheepUtils.getDateRangeForPeriod(16);
            case "group_by_last_6_years":
                return SheepUtils.getDateRangeForPeriod(17);
            case "group_by_custom":
                return new String[]{startDate, endDate};
            default:
                return new String[]{null, null};
        }
    }

    /**
     * Handler for the export button; the view argument is not used.
     */
    private void onExportClicked(View v) {
        startExport();
    }

    /**
     * Positive action of the rationale dialog: asks for both storage permissions under request
     * code 200, which onRequestPermissionsResult handles.
     */
    private void onPermissionRationaleConfirmed(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(LansaTixActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    private void checkPermissionsAndGenerate() {
        // Asks for permissions only when both storage permissions are ungranted; if either is
        // granted, the report is generated at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog appears only when the system wants a rationale for both
            // permissions; otherwise the request goes straight out.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LansaTixActivity.this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> onPermissionRationaleConfirmed(dialog, which));
                builder.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(LansaTixActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
        } else {
            generateReport();
        }
    }

    /**
     * Receives the custom range. The end is moved back one day before formatting, so an end of day
     * N+1 from the picker is stored as day N. Then the screen is refreshed with the new range.
     */
    @Override
    public void onDateRangeSelected(final Date startDateT, final Date endDateT) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDateT);
        calendar.add(Calendar.DATE, -1);

        startDate = SheepUtils.formatIsoDate(startDateT);
        endDate = SheepUtils.formatIsoDate(calendar.getTime());
        refreshReport();
    }

    /**
     * Builds the title from the periodKey field and the dates passed in. Each known key gives the
     * localized period name, formatted into title_data, followed on a new line by "(from - to)".
     * "group_by_all" has no range part, and an unknown key gives "".
     */
    public String buildPeriodTitle(String startDate, String endDate) {
        // Resolve dates
        String[] period = resolvePeriodDates(periodKey, startDate, endDate);
        String d1 = period[0];
        String d2 = period[1];

        // Writes the resolved dates to standard output each time a title is built.
        System.out.println("p1: " + d1 + ", p2: " + d2);

        // Formatted dates, empty when no date is set
        String fromDate = d1 == null ? "" : SheepUtils.formatShortDate(d1);
        String toDate = d2 == null ? "" : SheepUtils.formatShortDate(d2);

        // Period label string
        String periodText;

        switch (periodKey) {
            case "group_by_7_days":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_month":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_3_months":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_6_months":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_12_months":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_last_month":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_last_year":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_last_3_years":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_last_6_years":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_custom":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + fromDate + " - " + toDate + ")";
                break;

            case "group_by_all":
                periodText = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;

            default:
                periodText = "";
        }

        return periodText;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished after the default back handling, so it does not stay on the
        // back stack.
        finish();
    }

    /**
     * Views are bound before any field is used. The spinner is then filled from getForLansaTix,
     * given its listener, moved to the all-animals entry, and the screen is refreshed once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_report);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        Cursor cursor1 = sheepAdapter.getForLansaTix();
        SheepUtils.populateSpinnerWithTags(cattleLabels, cattleUids, cattleSpinner, cursor1, getString(R.string.search_for_record), this, 1);
        cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id1) {
                // Skips the callback while the spinner has no first child view, so no key is read
                // before the item view exists. Otherwise it whitens the text, reads the chosen uid
                // and refreshes.
                if ((TextView) parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                    selectedSheepUid = SheepUtils.getSelectedKey(cattleLabels, cattleSpinner);
                    refreshReport();
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Finds the position of the all-animals label so the screen opens on the "default"
        // selection.
        int position = SheepUtils.indexOfSpinnerItem(cattleSpinner, cattleLabels.get("default"));
        cattleSpinner.setSelection(position);
        btn_export_weight_report.setOnClickListener((v) -> onExportClicked(v));
        // The initial refresh fills the title and counts even if no selection event fires.
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        // Checks the menu item matching the current periodKey, including the default key from the
        // application.
        selectPeriodMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home sets RESULT_CANCELED and finishes; its break leads to the super call at the
                // end.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.group_by_custom: {
                item.setChecked(true);
                periodKey = "group_by_custom";
                // Both dates are cleared before the picker opens, so until a range comes back, the
                // custom period resolves to nulls.
                startDate = null;
                endDate = null;
                // Earliest selectable date of the range picker
                long minDate = 1577826000000L;
                // Upper bound is the start of tomorrow in the device's time zone, in epoch
                // milliseconds, so today can be picked.
                long maxDate = new LocalDate().plusDays(1).toDate().getTime();
                DateRangePickerDialogFragment.newInstance(minDate, maxDate, this).show(getSupportFragmentManager(), "range_dialog");
                return true;
            }
            case R.id.group_by_7_days: {
                item.setChecked(true);
                periodKey = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_month: {
                item.setChecked(true);
                periodKey = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_3_months: {
                item.setChecked(true);
                periodKey = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_6_months: {
                item.setChecked(true);
                periodKey = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_12_months: {
                item.setChecked(true);
                periodKey = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_month: {
                item.setChecked(true);
                periodKey = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_year: {
                item.setChecked(true);
                periodKey = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_3_years: {
                item.setChecked(true);
                periodKey = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_6_years: {
                item.setChecked(true);
                periodKey = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_all: {
                item.setChecked(true);
                periodKey = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.print_pdf: {
                startExport();
                return true;
            }
            // The group header only opens its submenu; returning true marks the event as handled.
            case R.id.menu_group_reports_by:// do nothing
                return true;
            default:
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 200 is the code used by both permission requests in this class; other codes go to the
        // superclass.
        if (requestCode == 200) {
            // Empty arrays, as when the request is interrupted, count as a denial, so the activity
            // finishes instead of generating.
            boolean allGranted = permissions.length > 0 && grantResults.length > 0;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                generateReport();
            } else {
                finish();
            }
        } else {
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
     * The export requires the app-level export permission. Without it, a toast names the missing
     * permission and nothing is written.
     */
    public void startExport() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");
            // Storage permissions are requested only when both are missing; otherwise the report
            // is generated directly.
            if (isStoragePermissionMissing() && isStoragePermissionMissing()) {
                checkPermissionsAndGenerate();
            } else {
                generateReport();
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Fields are cleared first, then filled from the adapters using the same period and animal
     * filters as the report. Animals without weighing = total active minus weighed, so 12 active
     * and 5 weighed show 7.
     */
    void updateSummaryCounts() {
        number_of_active_cattle_with_weight_records.setText("");
        number_of_active_cattle_with_no_weight_records.setText("");
        number_of_active_cattle.setText("");

        String[] period = resolvePeriodDates(periodKey, startDate, endDate);

        String d1 = period[0];
        String d2 = period[1];

        int totalActiveCattle = sheepAdapter.getTotalActive(selectedSheepUid);
        number_of_active_cattle.setText(totalActiveCattle + "");

        int countedWeightedCattle = eventAdapter.getDistinctCattleCountByTypeAndPeriod(d1, d2, EventType.WEIGHED.name(), selectedSheepUid);
        number_of_active_cattle_with_weight_records.setText(countedWeightedCattle + "");
        number_of_active_cattle_with_no_weight_records.setText((totalActiveCattle - countedWeightedCattle) + "");
    }

    /**
     * Maps periodKey to its menu id. "group_by_all" and any unlisted key both select the "all"
     * item.
     */
    void selectPeriodMenuItem(Menu menu) {
        int menuItemId;

        switch (periodKey) {
            case "group_by_custom":
                menuItemId = R.id.group_by_custom;
                break;

            case "group_by_7_days":
                menuItemId = R.id.group_by_7_days;
                break;

            case "group_by_month":
                menuItemId = R.id.group_by_month;
                break;

            case "group_by_3_months":
                menuItemId = R.id.group_by_3_months;
                break;

            case "group_by_6_months":
                menuItemId = R.id.group_by_6_months;
                break;

            case "group_by_12_months":
                menuItemId = R.id.group_by_12_months;
                break;

            case "group_by_last_month":
                menuItemId = R.id.group_by_last_month;
                break;

            case "group_by_last_year":
                menuItemId = R.id.group_by_last_year;
                break;

            case "group_by_last_3_years":
                menuItemId = R.id.group_by_last_3_years;
                break;

            case "group_by_last_6_years":
                menuItemId = R.id.group_by_last_6_years;
                break;

            default:
                menuItemId = R.id.group_by_all;
                break;
        }

        // Check it
        menu.findItem(menuItemId).setChecked(true);
    }

    /**
     * Title and counts read the same fields, so calling this after any change to periodKey, the
     * dates or selectedSheepUid keeps them in step.
     */
    void refreshReport() {
        reportTitle.setText(buildPeriodTitle(startDate, endDate));
        updateSummaryCounts();
    }


}
