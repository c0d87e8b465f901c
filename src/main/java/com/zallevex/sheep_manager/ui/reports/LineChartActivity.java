/*
 * Shows a line chart of income and expense totals per period, with a title that names the chosen
 * period and its date bounds. The groupBy key starts at the app's default report period and is
 * changed from the options menu. It decides both the date range (through dateRangeFor) and whether
 * rows are queried yearly, monthly or daily. refreshChart sets the title, then calls
 * buildChartData, which reads both cursors into entries and fills xLabels and entryCount, and then
 * sets up the axes from those fields. The two adapters must be assigned in onCreate before the
 * first refresh, and a custom range arrives through onDateRangeSelected, which stores fromDate and
 * toDate and refreshes.
 */
package com.zallevex.sheep_manager.ui.reports;

import app.util.SheepUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class LineChartActivity extends PasscodeActivity
        implements DatePickerDialog.OnDateSetListener,
                DateRangePickerDialogFragment.DateRangeListener {
    ExpenseAdapter expenseAdapter;
    /**
     * Period key shared by the title, the date range, the query choice and the menu check; it
     * starts at the app default and is replaced by each menu pick.
     */
    String groupBy = WalletApplication.getDefaultTransactionsReportPeriod();
    /**
     * Set only from the custom range picker and cleared on every grouping menu pick.
     */
    String fromDate = null;
    String toDate = null;
    IncomeAdapter incomeAdapter;
    /**
     * X-axis labels, one per expense row, rebuilt by each buildChartData call and handed to the
     * axis formatter in refreshChart.
     */
    List<String> xLabels = new ArrayList<String>();
    /**
     * Overwritten with the expense row count on every build, so the starting 3 only holds until
     * the first refresh.
     */
    int entryCount = 3;

    @BindView(R.id.report_title)
    TextView reportTitle;

    @BindView(R.id.line_chart)
    LineChart mChart;

    /**
     * Returns [from, to] date strings based on the groupBy key.
     */
    static String[] dateRangeFor(String groupBy, String fromDate, String toDate) {
        // Each known key maps to a fixed argument for SheepUtils.getAlignedDateRangeForPeriod, passed
        // through unchanged. Any other key, including group_by_all and group_by_custom, yields two
        // nulls, which the title prints as empty strings and the queries receive as both bounds.
        switch (groupBy) {
            case "group_by_3_months":
                return SheepUtils.getAlignedDateRangeForPeriod(3);
            case "group_by_6_months":
                return SheepUtils.getAlignedDateRangeForPeriod(6);
            case "group_by_12_months":
                return SheepUtils.getAlignedDateRangeForPeriod(12);
            case "group_by_last_year":
                return SheepUtils.getAlignedDateRangeForPeriod(15);
            case "group_by_month":
                return SheepUtils.getAlignedDateRangeForPeriod(1);
            case "group_by_7_days": // last 7 days
                return SheepUtils.getAlignedDateRangeForPeriod(-1);
            case "group_by_last_6_years":
                return SheepUtils.getAlignedDateRangeForPeriod(17);
            case "group_by_last_3_years":
                return SheepUtils.getAlignedDateRangeForPeriod(16);
            case "group_by_last_month":
                return SheepUtils.getAlignedDateRangeForPeriod(0);
            default:
                // group_by_all / group_by_custom
                return new String[] { null, null };
        }
    }

    private LineData buildChartData() {
        // Cleared first so a repeated refresh doesn't append the new period's labels after the old
        // ones.
        if (!xLabels.isEmpty()) {
            xLabels.clear();
        }
        String[] dataRange = dateRangeFor(groupBy, fromDate, toDate);
        // Row size follows groupBy: the two multi-year keys query yearly rows, the current month,
        // last 7 days and last month query daily rows, and every other key queries monthly rows;
        // both cursors always get the same bounds.
        Cursor expenseCursor;
        Cursor incomeCursor;

        // Chart the yearlies
        if ("group_by_last_3_years".equals(groupBy) || "group_by_last_6_years".equals(groupBy)) {
            expenseCursor =
                    expenseAdapter.getExpensesLineChartYearly(
                            dataRange[0],
                            dataRange[1]);
            incomeCursor =
                    incomeAdapter.getIncomesLineChartYearly(
                            dataRange[0],
                            dataRange[1]);
        } else if ("group_by_month".equals(groupBy)
                || "group_by_7_days".equals(groupBy)
                || "group_by_last_month".equals(groupBy)) {

            expenseCursor =
                    expenseAdapter.getExpensesLineChartDaily(
                            dataRange[0],
                            dataRange[1]);
            incomeCursor =
                    incomeAdapter.getIncomesLineChartDaily(
                            dataRange[0],
                            dataRange[1]);

        } else {

            expenseCursor =
                    expenseAdapter.getExpensesLineChartMonthly(
                            dataRange[0],
                            dataRange[1]);
            incomeCursor =
                    incomeAdapter.getIncomesLineChartMonthly(
                            dataRange[0],
                            dataRange[1]);
        }
        List<Entry> entries1 = new ArrayList<Entry>();
        List<Entry> entries2 = new ArrayList<Entry>();

        // The expense cursor sets the row count, the labels and every x index; the income cursor
        // is read at the same position, so it must have at least as many rows and its rows must
        // line up with the expense periods.
        entryCount = expenseCursor.getCount();
        for (int i = 0; i < expenseCursor.getCount(); i++) {

            expenseCursor.moveToPosition(i);
            incomeCursor.moveToPosition(i);

            // The label always comes from the expense row's month_a column, whatever the row size.
            String header =
                    expenseCursor.getString(
                            expenseCursor.getColumnIndexOrThrow(
                                    "month_a"));
            String value =
                    expenseCursor.getString(
                            expenseCursor.getColumnIndexOrThrow("total")); // expense amount

            xLabels.add(header);

            // A null total is charted as 0, so every period keeps a point and both series stay the
            // same length; rows (Jan, "120.5") and (Feb, null) give labels [Jan, Feb] and entries
            // (0, 120.5) and (1, 0). A non-numeric string would make Float.valueOf throw.
            if (value != null) {

                entries1.add(
                        new Entry(
                                i,
                                Float.valueOf(
                                        value)));

            } else {
                entries1.add(
                        new Entry(
                                i,
                                (Float.valueOf("0.0"))));
            }

            // The income total follows the same null-to-zero rule at the same x index, so points
            // of the two series line up per period.
            String value2 =
                    incomeCursor.getString(
                            expenseCursor.getColumnIndexOrThrow("total")); // income amount
            if (value2 != null) {
                entries2.add(
                        new Entry(
                                i,
                                Float.valueOf(
                                        value2)));
            } else {
                entries2.add(
                        new Entry(
                                i,
                                (Float.valueOf("0.0"))));
            }
        }
        // Note the crossover: the Incomes set is built from entries2 and the Expenses set from
        // entries1, matching which cursor filled each list.
        LineDataSet dataSet1 =
                new LineDataSet(
                        entries2,
                        "Incomes");
        // Incomes get the theme_primary colour resource and Expenses get theme_accent; the other
        // two calls pass the same 2 and 14 to both sets.
        dataSet1.setColors(getResources().getColor(R.color.theme_primary));
        dataSet1.setLineWidth(2f);
        dataSet1.setValueTextSize(14f);

        LineDataSet dataSet2 = new LineDataSet(entries1, "Expenses");
        dataSet2.setColors(getResources().getColor(R.color.theme_accent));
        dataSet2.setLineWidth(2f);
        dataSet2.setValueTextSize(14f);

        // Closed only after every value has been copied into Entry objects; the returned LineData
        // holds no cursor.
        SheepUtils.closeCursor(expenseCursor);
        SheepUtils.closeCursor(incomeCursor);

        // The income set is added first and the expense set second.
        return new LineData(
                dataSet1,
                dataSet2);
    }

    /** Applies the legend styling to the given chart. */
    private void applyLegendStyle(LineChart chart) {
        // Called from onCreate through styleLegendOnUiThread. refreshChart later makes its own h
        // and g calls on the same legend object, so its values are the ones applied last.
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(14f);
    }

    /**
     * Applies the legend styling to this activity's own chart field.
     */
    private void styleLegend() {
        applyLegendStyle(mChart);
    }

    @Override
    public void onDateRangeSelected(Date start, Date end) {
        // The picker's end date is treated as exclusive: one day is subtracted, so an end on the
        // 11th is stored as the 10th. Both bounds are then ISO-formatted, and the chart is redrawn
        // at once.
        Calendar endExclusive = Calendar.getInstance();
        endExclusive.setTime(end);
        endExclusive.add(Calendar.DATE, -1);

        fromDate = SheepUtils.formatIsoDate(start);
        toDate = SheepUtils.formatIsoDate(endExclusive.getTime());

        refreshChart();
    }

    public String buildChartTitle(String fromDate, String toDate) {
        // The bounds come from dateRangeFor using this.groupBy. Null bounds become empty strings,
        // so the text never shows "null".
        String[] range = dateRangeFor(this.groupBy, fromDate, toDate);

        String p1 = range[0];
        String p2 = range[1];

        System.out.println("p1: " + p1 + ", p2: " + p2);

        String formattedP1 = (p1 == null) ? "" : SheepUtils.formatShortDate(p1);
        String formattedP2 = (p2 == null) ? "" : SheepUtils.formatShortDate(p2);

        // Each case fills the title_data format with the period name; every case except
        // group_by_all adds the bounds in parentheses on a new line, and an unknown key gives an
        // empty title.
        switch (this.groupBy) {
            case "group_by_month":
                return String.format(
                                getString(R.string.title_data),
                                getString(R.string.period_current_month))
                        + " \n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";

            case "group_by_3_months":
                return String.format(
                                getString(R.string.title_data), getString(R.string.period_3_months))
                        + " \n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_6_months":
                return String.format(
                                getString(R.string.title_data), getString(R.string.period_6_months))
                        + "\n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_7_days":
                return String.format(
                                getString(R.string.title_data), getString(R.string.period_7_days))
                        + " \n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_12_months":
                return String.format(
                                getString(R.string.title_data),
                                getString(R.string.period_12_months))
                        + "\n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_last_3_years":
                return String.format(
                                getString(R.string.title_data),
                                getString(R.string.period_last_3_years))
                        + "\n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_last_year":
                return String.format(
                                getString(R.string.title_data), getString(R.string.period_last_year))
                        + "\n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_last_6_years":
                return String.format(
                                getString(R.string.title_data),
                                getString(R.string.period_last_6_years))
                        + "\n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_last_month":
                return String.format(
                                getString(R.string.title_data),
                                getString(R.string.period_last_month))
                        + " \n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            case "group_by_all":
                // The all-time view shows no bounds.
                return String.format(getString(R.string.title_data), getString(R.string.period_all));
            case "group_by_custom":
                return String.format(
                                getString(R.string.title_data),
                                getString(R.string.period_custom_date_range))
                        + "\n("
                        + formattedP1
                        + " - "
                        + formattedP2
                        + ")";
            default:
                return "";
        }
    }

    // Runs styleLegend() on the UI thread
    void styleLegendOnUiThread() {
        // Skipped when the chart view isn't bound. Activity.runOnUiThread runs the action at once
        // when already on the UI thread, so from onCreate the legend is styled before refreshChart
        // runs; any exception is swallowed.
        if (mChart != null) {
            try {
                runOnUiThread(
                        () -> {
                            styleLegend();
                        });
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                R.layout
                        .activity_line_chart);
        // Binding must come before any use of reportTitle or mChart; both styleLegendOnUiThread
        // and refreshChart rely on it.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_transactions_report));
        setSupportActionBar(toolbar);
        // Used without a null check, relying on setSupportActionBar just above.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // Both adapters must be assigned before refreshChart, which queries them in
        // buildChartData.
        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();

        // Style the legend on the UI thread
        styleLegendOnUiThread();

        // "All" and custom, hidden in this screen's menu, give no dates to chart: start on 12 months
        if (dateRangeFor(groupBy, fromDate, toDate)[0] == null) {
            groupBy = "group_by_12_months";
        }

        // Build and draw the chart
        refreshChart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.report_actions_detailed, menu);
        // Runs after inflation so the grouping items exist when findItem looks them up.
        checkSelectedGroup(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        fromDate = date.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every grouping item follows the same steps: check the item, store its key, clear custom
        // bounds so they don't carry into the new period, then redraw; returning true marks the
        // event handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reports RESULT_CANCELED to the caller before closing.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);

            case R.id.group_by_7_days:
                item.setChecked(true);
                groupBy = "group_by_7_days";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;

            case R.id.group_by_month:
                item.setChecked(true);
                groupBy = "group_by_month";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;

            case R.id.group_by_3_months:
                item.setChecked(true);
                groupBy = "group_by_3_months";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                groupBy = "group_by_6_months";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;

            case R.id.group_by_12_months:
                item.setChecked(true);
                groupBy = "group_by_12_months";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                groupBy = "group_by_last_month";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                groupBy = "group_by_last_year";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                groupBy = "group_by_last_3_years";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                groupBy = "group_by_last_6_years";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                groupBy = "group_by_all";
                fromDate = null;
                toDate = null;
                refreshChart();
                return true;
            // Bounds are cleared here and filled later by onDateRangeSelected once a range is
            // picked; this branch does not redraw by itself.
            case R.id.group_by_custom:
                item.setChecked(true);
                groupBy = "group_by_custom";
                fromDate = null;
                toDate = null;

                long minYear = 1577826000000L; // Jan 1, 2020, 00:00 UTC+3
                long maxYear = new LocalDate().plusDays(1).toDate().getTime();

                // This activity is passed as the DateRangeListener that receives the chosen range.
                DateRangePickerDialogFragment.newInstance(minYear, maxYear, this)
                        .show(getSupportFragmentManager(), "range_dialog");

                return true;

            case R.id.print_pdf:
                saveChartImage();
                return true;

            // The submenu parent is consumed without changing any state.
            case R.id.menu_group_reports_by:
                return true;
        }
        // Unhandled items return false without calling super.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hide the following with the line chart
        MenuItem yearly_reports = menu.findItem(R.id.group_by_all);
        // All three items are hidden every time the menu is prepared, so the all-time, save-image
        // and custom-range choices are not offered on this chart.
        if (yearly_reports != null) {
            yearly_reports.setVisible(false);
        }

        MenuItem print_pdf = menu.findItem(R.id.print_pdf);
        if (print_pdf != null) {
            print_pdf.setVisible(false);
        }

        MenuItem customDateRange = menu.findItem(R.id.group_by_custom);
        if (customDateRange != null) {
            customDateRange.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void saveChartImage() {
        String res;
        // The current period title becomes part of the name passed to mChart.u. Only a true result
        // shows a toast; a false result is silent.
        String reportTitle = buildChartTitle(this.fromDate, this.toDate);
        boolean status = mChart.saveToGallery("Transactions " + reportTitle);

        if (status == true) {
            res = "Saved to Gallery! Check your Gallery for the saved image.";
            SheepUtils.showToast(res);
        }
    }

    void checkSelectedGroup(Menu menu) {
        int selected;
        // Maps groupBy back to its menu id so the checked item matches the chart; an unknown key
        // falls back to group_by_all.
        switch (groupBy) {

            case "group_by_7_days":
                selected = R.id.group_by_7_days;
                break;
            case "group_by_month":
                selected = R.id.group_by_month;
                break;
            case "group_by_3_months":
                selected = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                selected = R.id.group_by_6_months;
                break;

            case "group_by_12_months":
                selected = R.id.group_by_12_months;
                break;

            case "group_by_last_month":
                selected = R.id.group_by_last_month;
                break;
            case "group_by_last_year":
                selected = R.id.group_by_last_year;
                break;
            case "group_by_last_3_years":
                selected = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                selected = R.id.group_by_last_6_years;
                break;
            case "group_by_all":
                selected = R.id.group_by_all;
                break;
            case "group_by_custom":
                selected = R.id.group_by_custom;
                break;
            default:
                selected = R.id.group_by_all;
        }
        menu.findItem(selected).setChecked(true);
    }

    /** Recompute data, title and axes and redraw the chart. */
    void refreshChart() {
        // Update report title
        this.reportTitle.setText(buildChartTitle(this.fromDate, this.toDate));

        // Build data
        LineData data = buildChartData();

        // Hide the chart description
        mChart.getDescription().setEnabled(false);

        mChart.setPinchZoom(false);

        mChart.setExtraOffsets(5, 5, 40, 40);

        // The x-axis formatter and the G call below read xLabels and entryCount from this same
        // build, so buildChartData must run before them.
        mChart.setData(data);

        XAxis xAxis = mChart.getXAxis();

        AxisBase leftAxis = mChart.getAxisLeft();
        // The legend is reached through its ComponentBase type here; these calls run on every
        // refresh, after those in applyLegendStyle.
        ComponentBase legend = mChart.getLegend();
        legend.setTextSize(15f);
        legend.setEnabled(true);
        legend.setYOffset(20f);

        // Label the x axis with the period names
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelRotationAngle(-45f);

        // entryCount, the expense row count from the last build, is passed to xAxis.G, so the
        // value follows the current period's rows.
        xAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(entryCount);
        mChart.getAxisRight().setEnabled(false);

        mChart.animateX(1000);
    }
}
