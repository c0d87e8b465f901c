/*
 * Shows income against expenses for a chosen period, both as totals and as a two-slice pie chart,
 * and can export that period's income and expense rows to a PDF. The period lives in the shared
 * fields groupBy, startDate and endDate. Menu choices and the date range picker change those
 * fields and then call refreshReport, which rebuilds the title, totals and chart. Every query and
 * title takes its bounds from those fields through getDateRange, so the screen, the chart and the
 * export use the same range. Export first checks an app-level export permission, then storage
 * permissions, and may wait for onRequestPermissionsResult.
 */
package com.zallevex.sheep_manager.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.report.TransactionsReport;

import org.joda.time.LocalDate;

import app.util.TwoDecimalFormatter;
import app.util.SheepUtils;

/**
 * Acts as its own listener for both the single-date picker and the date range dialog; only the
 * range callback refreshes the report.
 */
public class TransactionsReportActivity extends PasscodeActivity implements
        DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    /**
     * These seven views are assigned by ButterKnife.bind in onCreate. mTotalAssets shows the
     * income total, mTotalLiabilities the expense total and mNetWorth their difference.
     */
    @BindView(R.id.total_assets)
    TextView mTotalAssets;

    @BindView(R.id.total_liabilities)
    TextView mTotalLiabilities;

    @BindView(R.id.net_worth)
    TextView mNetWorth;

    @BindView(R.id.btn_balance_sheet)
    Button mBalanceSheetButton;

    @BindView(R.id.btn_line_chart)
    Button mLineChartButton;

    @BindView(R.id.report_title)
    TextView reportTitle;

    @BindView(R.id.pie_chart)
    PieChart mChart;

    /**
     * Both adapters are assigned from their singletons in onCreate and stay null until then, so
     * updateSummary must not run before that point.
     */
    IncomeAdapter incomeAdapter;

    ExpenseAdapter expenseAdapter;


    /**
     * Period key that must match the string cases in getDateRange, selectGroupMenuItem and
     * getReportTitle, and the literals set in onOptionsItemSelected; a new period needs an entry
     * in all four.
     */
    String groupBy = WalletApplication.getDefaultTransactionsReportPeriod();

    /**
     * ISO date strings set by onDateRangeSelected. getDateRange reads them only for
     * group_by_custom, and every menu period choice resets them to null.
     */
    String startDate = null;
    String endDate = null;

    /**
     * Replaced with a new instance on each export, so nothing carries over between reports.
     */
    private TransactionsReport reportBuilder;


    private void openBalanceSheet(View view) {
        // Opened with FLAG_ACTIVITY_NEW_TASK, like the line chart screen below.
        final Intent intent = new Intent(this, BalanceSheetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private void openLineChart(View view) {
        final Intent intent = new Intent(this, LineChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Reached only through updateChart on the UI thread. It hides the description label, clears
     * the centre text and sets the hole radius to 8.
     */
    private void showChartData(PieChart chart, PieData chartData) {
        chart.invalidate();
        chart.setData(chartData);
        chart.getDescription().setEnabled(false);
        chart.setCenterText("");
        mChart.setHoleRadius(8f);
    }

    /**
     * Draws the single grey slice from buildEmptyChartData so the chart stays visible with nothing
     * to show; the centre text ends up empty because the second setCenterText overwrites the
     * first.
     */
    private void showEmptyChart(PieChart chart) {
        String dataLbl = getResources().getString(R.string.label_chart_no_data);
        chart.setCenterText(dataLbl);
        chart.setData(buildEmptyChartData());
        chart.setCenterText("");
        mChart.setHoleRadius(8f);
    }

    /**
     * Has the shape of a dialog button callback. Request code 200 is the value
     * onRequestPermissionsResult checks, so the two must change together.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(TransactionsReportActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    /**
     * Example: income 0 and expenses 0 give a Y sum of 0, so the placeholder is shown; income 0
     * and expenses 40 give 40, so the real chart is drawn with one visible slice.
     */
    private void updateChart(PieData chartData, PieChart chart) {
        if ((chartData == null) || (chartData.getYValueSum() == 0)) {
            runOnUiThread(() -> showEmptyChart(chart));
        } else {
            runOnUiThread(() -> showChartData(chart, chartData));
        }
    }

    /**
     * Enters the request path only when neither storage permission is granted; holding either one
     * exports at once. If a rationale is due for both, a dialog explains first and its yes button
     * sends the request; otherwise the request goes out directly. In both request paths, export
     * waits for onRequestPermissionsResult.
     */
    private void checkStoragePermissionAndExport() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    requestStoragePermission(dialog, which);
                });
                AlertDialog alert = builder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(TransactionsReportActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        200);
            }
        } else {
            exportReport();
        }
    }

    /**
     * True only when both are missing. Example: read granted and write denied gives false.
     */
    private boolean lacksStoragePermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Farm name and location fall back to prompt texts when they are not set in preferences. Order
     * matters: generatePdf comes before any content, and closeDocument comes before openReport.
     * Both cursors are fetched here, so they use the range current at export time.
     */
    private void exportReport() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String exported_farm_name = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String exported_farm_location = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String title = getReportTitle(startDate, endDate);

        reportBuilder = new TransactionsReport(getApplicationContext());

        reportBuilder.generatePdf();
        reportBuilder.addLogo();
        reportBuilder.setDocumentInfo("Transactions Report", "Transactions Report", "My Sheep Manager");
        reportBuilder.addTitle(exported_farm_name + "\n"+exported_farm_location, "Transactions Report\n" + title, SheepUtils.getCurrentDateTime());

        reportBuilder.addParagraph("Income");
        reportBuilder.addIncomeTable(new String[]{"Date", "Source", "Amount", "Notes"}, getIncomeCursor());
        reportBuilder.save();

        reportBuilder.addParagraph("Expenses");
        reportBuilder.addTransactionsTable(new String[]{"Date", "Name", "Amount", "Notes"}, getExpenseCursor());
        reportBuilder.addWebsiteLink();
        reportBuilder.closeDocument();
        reportBuilder.openReport(this);
    }

    /**
     * Maps a period key to a {from, to} pair. Each fixed period passes its own code to
     * SheepUtils.getDateRangeForPeriod. Custom returns the stored strings, which are null until a
     * range is picked. group_by_all and unknown keys give two nulls, and the adapters receive
     * those nulls unchanged. Static, it reads only its arguments.
     */
    static String[] getDateRange(String groupBy, String startDate, String endDate) {
        String[] range;

        switch (groupBy) {
            case "group_by_7_days":
                range = SheepUtils.getDateRangeForPeriod(-1);
                break;
            case "group_by_month":
                range = SheepUtils.getDateRangeForPeriod(1);
                break;
            case "group_by_last_month":
                range = SheepUtils.getDateRangeForPeriod(0);
                break;
            case "group_by_3_months":
                range = SheepUtils.getDateRangeForPeriod(3);
                break;
            case "group_by_6_months":
                range = SheepUtils.getDateRangeForPeriod(6);
                break;
            case "group_by_12_months":
                range = SheepUtils.getDateRangeForPeriod(12);
                break;
            case "group_by_last_year":
                range = SheepUtils.getDateRangeForPeriod(15);
                break;
            case "group_by_last_3_years":
                range = SheepUtils.getDateRangeForPeriod(16);
                break;
            case "group_by_last_6_years":
                range = SheepUtils.getDateRangeForPeriod(17);
                break;
            case "group_by_custom":
                range = new String[]{startDate, endDate};
                break;
            default:
                range = new String[]{null, null};
        }
        return range;
    }

    /**
     * One entry of value 1 gives the pie a non-zero total to draw. Value labels are turned off so
     * the 1 is never shown.
     */
    private PieData buildEmptyChartData() {

        PieDataSet incomeSet = new PieDataSet(null, getResources().getString(R.string.label_chart_no_data));
        incomeSet.addEntry(new PieEntry(1f, 0));
        incomeSet.setColor(Color.LTGRAY);
        incomeSet.setDrawValues(false);
        PieData lineData = new PieData(incomeSet);

        return lineData;
    }

    private Cursor getExpenseCursor() {

        // Same range as the totals and the income cursor, because all of them go through
        // getDateRange with the current fields.
        String[] range = getDateRange(groupBy, startDate, endDate);
        String fDate = range[0];
        String tDate = range[1];

        return ExpenseAdapter.getInstance().fetchExpensesByPeriod(fDate, tDate);
    }

    /**
     * The second parameter receives the expense total from updateChartTotals. Entries and colours
     * line up by index: income uses theme_primary and expenses use theme_accent, both with white
     * value text formatted by TwoDecimalFormatter. Example: income 300 and expenses 100 give
     * slices of three quarters and one quarter.
     */
    private PieData buildChartData(double income, double balance) {

        PieData lineData;
        PieDataSet incomeSet = new PieDataSet(null, "");
        List<Integer> t = new ArrayList<Integer>();
        List<Integer> t2 = new ArrayList<Integer>();

        incomeSet.addEntry(new PieEntry((float) (income), getResources().getString(R.string.income)));
        incomeSet.addEntry(new PieEntry((float) (balance), getResources().getString(R.string.Expense)));

        t.add(getResources().getColor(R.color.theme_primary));
        t.add(getResources().getColor(R.color.theme_accent));

        t2.add(getResources().getColor(R.color.bpWhite));
        t2.add(getResources().getColor(R.color.bpWhite));

        incomeSet.setColors(t);
        incomeSet.setSliceSpace(2f);
        incomeSet.setValueTextSize(14f);
        incomeSet.setValueTextColors(t2);

        TwoDecimalFormatter df = new TwoDecimalFormatter();
        incomeSet.setValueFormatter(df);

        lineData = new PieData(incomeSet);

        return lineData;
    }

    /**
     * Slice labels are off, so income and expense names appear only in the legend, as circle
     * markers with word wrap.
     */
    private void configureChartStyle(PieChart chart) {
        chart.setCenterTextSize(18f);
        chart.setDrawSliceText(false);
        Legend chartLegend = chart.getLegend();
        chartLegend.setEnabled(true);
        chartLegend.setWordWrapEnabled(true);
        chartLegend.setForm(Legend.LegendForm.CIRCLE);
        chartLegend.setTextSize(14f);
    }

    private void applyChartStyle() {
        configureChartStyle(mChart);
    }

    /**
     * The app-level export permission is checked first; without it a toast names the missing
     * permission. The storage condition holds when at least one storage permission is granted,
     * matching lacksStoragePermissions.
     */
    public void generatePdfReport() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");
            if (!lacksStoragePermissions() || !lacksStoragePermissions()) {
                exportReport();
            } else {
                //check permission & export
                checkStoragePermissionAndExport();
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Net value is income minus expenses. Example: 500 − 320 gives 180. The chart is updated
     * before the three text views.
     */
    void updateSummary() {
        String[] range = getDateRange(groupBy, startDate, endDate);
        String fDate = range[0];
        String tDate = range[1];

        double totalBalance = expenseAdapter.getExpenseTotal(
                fDate,
                tDate
        );
        double totalIncome = incomeAdapter.getIncomeTotal(
                fDate,
                tDate
        );

        updateChartTotals(totalIncome, totalBalance);
        SheepUtils.setCurrencyText(mTotalAssets, totalIncome);
        SheepUtils.setCurrencyText(mTotalLiabilities, totalBalance);
        SheepUtils.setCurrencyText(mNetWorth, totalIncome - totalBalance);
    }

    /**
     * Called from onCreateOptionsMenu so the checked item matches groupBy; any key outside the
     * listed cases checks group_by_all.
     */
    void selectGroupMenuItem(Menu menu) {
        int id;
        switch (groupBy) {
            case "group_by_7_days":
                id = R.id.group_by_7_days;
                break;
            case "group_by_month":
                id = R.id.group_by_month;
                break;
            case "group_by_last_month":
                id = R.id.group_by_last_month;
                break;
            case "group_by_3_months":
                id = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                id = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                id = R.id.group_by_12_months;
                break;
            case "group_by_last_year":
                id = R.id.group_by_last_year;
                break;
            case "group_by_last_3_years":
                id = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                id = R.id.group_by_last_6_years;
                break;
            case "group_by_custom":
                id = R.id.group_by_custom;
                break;
            default:
                id = R.id.group_by_all;
        }

        menu.findItem(id).setChecked(true);
    }


    /**
     * Argument order is income first, then expenses, matching the slice order in buildChartData.
     */
    void updateChartTotals(double totalIncome, double totalExpenses) {
        updateChart(buildChartData(totalIncome, totalExpenses), mChart);
    }

    /**
     * The title is set before the totals; both read the same fields, so they describe the same
     * range.
     */
    void refreshReport() {
        reportTitle.setText(getReportTitle(startDate, endDate));
        updateSummary();
    }

    /**
     * The end date is moved back one calendar day before formatting, so the stored end is the day
     * before the one the dialog reports. groupBy was already set to custom when the dialog was
     * opened.
     */
    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(endDate);
        //subtract a day from end date
        c.add(Calendar.DATE, -1);

        this.startDate = SheepUtils.formatIsoDate(startDate);
        this.endDate = SheepUtils.formatIsoDate(c.getTime());
        refreshReport();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * ButterKnife.bind must run before any bound field is used, and the adapters must be assigned
     * before refreshReport, because updateSummary calls them directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_report);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_transactions_report));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);


        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();

        mBalanceSheetButton.setOnClickListener(view -> openBalanceSheet(view));

        mLineChartButton.setOnClickListener(view -> openLineChart(view));

        initChart();

        refreshReport();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        selectGroupMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only records the chosen day in startDate, in Date.toString() form rather than the ISO form
     * used by onDateRangeSelected; no refresh follows.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        this.startDate = c.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each period item checks itself, stores its key, clears the custom dates and refreshes. Known
     * ids return true, including the group menu parent, which changes nothing; unknown ids return
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.menu_group_reports_by:
                break;
            case R.id.group_by_all:
                item.setChecked(true);
                this.groupBy = "group_by_all";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_7_days:
                item.setChecked(true);
                this.groupBy = "group_by_7_days";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_month:
                item.setChecked(true);
                this.groupBy = "group_by_month";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_last_month:
                item.setChecked(true);
                this.groupBy = "group_by_last_month";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_3_months:
                item.setChecked(true);
                this.groupBy = "group_by_3_months";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_6_months:
                item.setChecked(true);
                this.groupBy = "group_by_6_months";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_12_months:
                item.setChecked(true);
                this.groupBy = "group_by_12_months";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_last_year:
                item.setChecked(true);
                this.groupBy = "group_by_last_year";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                this.groupBy = "group_by_last_3_years";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                this.groupBy = "group_by_last_6_years";
                this.startDate = null;
                this.endDate = null;
                refreshReport();
                break;
            // The refresh is left to onDateRangeSelected. If the dialog is dismissed, groupBy
            // stays custom with null dates, so queries get null bounds. The latest selectable day
            // is tomorrow.
            case R.id.group_by_custom:
                item.setChecked(true);
                this.groupBy = "group_by_custom";
                this.startDate = null;
                this.endDate = null;
                //show date range picker; the earliest selectable date is a fixed timestamp
                DateRangePickerDialogFragment.newInstance(1577826000000L, new LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getSupportFragmentManager(), "range_dialog");
                break;
            case R.id.print_pdf:
                generatePdfReport();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * allgranted is true only when at least one result exists and every result is granted.
     * Example: {GRANTED, DENIED} stops at the second entry and gives false, so the activity
     * finishes. Other request codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 200) {
            boolean allgranted = false;
            if (permissions.length > 0 && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }
            }

            if (allgranted) {
                exportReport();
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
     * Used by exportReport; it uses the same getDateRange bounds as getExpenseCursor.
     */
    public Cursor getIncomeCursor() {
        String[] range = getDateRange(groupBy, startDate, endDate);
        String fDate = range[0];
        String tDate = range[1];

        return IncomeAdapter.getInstance().fetchIncomeByPeriod(fDate, tDate);
    }

    /**
     * Dates come in as parameters, but the period key comes from the groupBy field. Null range
     * ends show as empty text, group_by_all gets no range suffix, and an unknown key returns an
     * empty title.
     */
    public String getReportTitle(String startDate, String endDate) {
        String title = "";
        String[] range = getDateRange(groupBy, startDate, endDate);
        String fDate = range[0];
        String tDate = range[1];

        System.out.println("p1: " + fDate + ", p2: " + tDate);
        fDate = fDate == null ? "" : SheepUtils.formatShortDate(fDate);
        tDate = tDate == null ? "" : SheepUtils.formatShortDate(tDate);

        switch (groupBy) {
            case "group_by_7_days":
                title = String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_month":
                title = String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_last_month":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_3_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_6_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_12_months":
                title = String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_last_year":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_last_3_years":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_last_6_years":
                title = String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_custom":
                title = String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + fDate + " - " + tDate + ")";
                break;
            case "group_by_all":
                title = String.format(getString(R.string.title_data), getString(R.string.period_all));
                break;
            default:
                break;
        }
        return title;
    }


    /**
     * The style is applied only if the chart view was bound, and any exception from posting it is
     * ignored.
     */
    void initChart() {
        if (mChart != null) {
            try {
                runOnUiThread(() -> applyChartStyle());
            } catch (Exception e) {
            }
        }
    }
}
