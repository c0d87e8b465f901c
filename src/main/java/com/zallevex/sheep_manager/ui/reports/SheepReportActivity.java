/*
 * Shows flock counts for the chosen breed, group and source filters as text views and two pie
 * charts, and can export the same data as a PDF. The spinners and option-menu items set the filter
 * fields and then call updateCounts. It queries the counts by stage, fills the text views and
 * passes the numbers to updateCharts. That builds PieData and hands it to showChart, which draws
 * on the UI thread. For a PDF, printPdf checks the app permission, then storage permission, and
 * calls exportPdf, which reads farm details from default preferences and uses the same filters.
 * Request code 200 links the storage requests to onRequestPermissionsResult.
 */
package com.zallevex.sheep_manager.ui.reports;

import app.report.PdfReportBuilder;
import app.util.IntegerFormatter;
import app.util.SheepUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.sheep.model.AddCaseType;
import app.sheep.model.ListKind;

/**
 * Inherits from PasscodeActivity. The three database adapters are shared instances taken once,
 * when the activity is created.
 */
public class SheepReportActivity extends PasscodeActivity {
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    BreedAdapter breedAdapter = BreedAdapter.getInstance();
    GroupAdapter groupAdapter = GroupAdapter.getInstance();
    @BindView(R.id.ram_count) TextView ramCount;
    @BindView(R.id.ewe_count) TextView eweCount;
    @BindView(R.id.lamb_count) TextView lambCount;
    @BindView(R.id.kids_tv) TextView lambs_tv;
    @BindView(R.id.wether_count) TextView wetherCount;
    @BindView(R.id.cattleTotal) TextView cattleTotal;
    @BindView(R.id.pie_chart) PieChart mChart;
    @BindView(R.id.gender_chart) PieChart genderChart;
    @BindView(R.id.toolbar_spinner) CustomSearchableSpinner breedSpinner;
    @BindView(R.id.groupSpinner) CustomSearchableSpinner groupSpinner;
    /**
     * The "default" value is the key of the "All" entry in breedMap and groupMap, so queries and
     * exportPdf read it as no filter on breed or group.
     */
    String selectedBreed = "default";
    String selectedGroup = "default";
    /**
     * An empty string means every source. Otherwise it holds an AddCaseType name set from the
     * options menu.
     */
    String selectedSource = "";
    /**
     * Maps a record key to its spinner label, in insertion order. get("default") gives the label
     * of the "All" entry, which onCreate uses to preselect it.
     */
    LinkedHashMap<String, String> groupMap = new LinkedHashMap<>();
    List<String> groupLabels = new ArrayList<>();
    LinkedHashMap<String, String> breedMap = new LinkedHashMap<>();
    List<String> breedLabels = new ArrayList<>();
    /**
     * A new builder is created on each export, so this only holds the most recent report.
     */
    private PdfReportBuilder pdfReport;


    /**
     * A null data set or a zero sum of values takes the no-data path. For example, a filter that
     * matches no sheep gives four zero entries, which sum to 0. Both branches post to the UI
     * thread, because chart views must not be changed from another thread.
     */
    private void showChart(PieData data, PieChart chart) {
        if (data == null || data.getYValueSum() == 0) {
            runOnUiThread(() -> showNoData(chart));
        } else {
            runOnUiThread(() -> setChartData(chart, data));
        }
    }

    /**
     * If either storage permission is already granted, the export runs at once. If the system says
     * to explain both permissions, a dialog asks first, and its positive button makes the request.
     * Otherwise both are requested directly with code 200.
     */
    private void requestStoragePermission() {
        // If write or read external storage is granted do event
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            exportPdf();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.permission_necessary));
            builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            builder.setPositiveButton(android.R.string.yes, this::onPermissionDialogConfirmed);
            AlertDialog alert = builder.create();
            alert.show();
            Log.e("", "permission denied, show dialog");
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs every step of the export in order: create the file, open the document, add metadata,
     * header, summary table, spacing, data table and footer, close it, and then show it. The
     * document has to be opened before any content is added and closed before showReport.
     */
    private void exportPdf() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The placeholder text appears in the PDF header until the farm name and location are
        // saved in settings.
        String farm_name = sharedPreferences.getString(getString(R.string.exported_farm_name),
                "Set farm name under app settings!");
        String farm_location = sharedPreferences.getString(getString(R.string.exported_farm_location),
                "Set farm location under app settings!");
        // The rows come from the same three filters as the on-screen counts, so the table matches
        // the summary.
        Cursor listToPrint = sheepAdapter.fetchForPdf(selectedBreed, selectedGroup, selectedSource);
        Cursor breedCursor;
        String selectedBreedName = "All";
        // The breed and group names are looked up only for a real key. "All" stays when the filter
        // is the default sentinel or the lookup returns null. The cursor is closed in both cases.
        if (!"default".equals(selectedBreed)) {
            breedCursor = breedAdapter.getBreed(selectedBreed);
            if (breedCursor != null)
                selectedBreedName = breedCursor.getString(breedCursor.getColumnIndexOrThrow("name"));
            SheepUtils.closeCursor(breedCursor);
        }
        String selectedGroupName = "All";
        if (!"default".equals(selectedGroup)) {
            breedCursor = groupAdapter.getGroup(selectedGroup);
            if (breedCursor != null)
                selectedGroupName = breedCursor.getString(breedCursor.getColumnIndexOrThrow("name"));
            SheepUtils.closeCursor(breedCursor);
        }
        String selectedSourceName = "";
        if (!"".equals(selectedSource)) {
            selectedSourceName = selectedSource;
        } else {
            selectedSourceName = "All";
        }
        pdfReport = new PdfReportBuilder(getApplicationContext());
        pdfReport.createFile("Sheep_Report");
        pdfReport.openDocument();
        pdfReport.addMetaData("Sheep Report", "Sheep Report", "My Sheep Manager");
        pdfReport.addHeader(farm_name + "\n" + farm_location,
                "Sheep Report\nBreed: " + selectedBreedName + "\nGroup: " + selectedGroupName + "\nSource: " + selectedSourceName,
                SheepUtils.getCurrentDateTime());

        // The summary rows are built from a second count query, not from the text views, so they
        // reflect the filters at export time.
        pdfReport.addSummaryTable(new String[]{"Sheep Summary", ""}, buildSummaryMap());
        pdfReport.addSpacing();
        pdfReport.addCursorTable(new String[]{"Tag.", "Name", "Gender", "Stage", "D.O.B", "Breed", "Group", "Source", "Weight"}, listToPrint);
        pdfReport.addFooter();
        pdfReport.closeDocument();
        pdfReport.showReport(this);
    }

    /**
     * Builds label-to-count pairs for the PDF summary. LinkedHashMap keeps the order in which they
     * are inserted, so the rows print as ewes, rams, wethers, lambs by sex, totals by sex, then
     * the overall count. If the query returns no row, the map is empty.
     */
    private Map<String, String> buildSummaryMap() {
        Map<String, String> summary = new LinkedHashMap<>();
        Cursor countCursor = sheepAdapter.getCountByStage(selectedBreed, selectedGroup, selectedSource);
        if (countCursor.moveToFirst()) {
            int rams = countCursor.getInt(countCursor.getColumnIndexOrThrow("ram_count"));
            int ewes = countCursor.getInt(countCursor.getColumnIndexOrThrow("ewe_count"));
            int lambs = countCursor.getInt(countCursor.getColumnIndexOrThrow("lamb_count"));
            int wethers = countCursor.getInt(countCursor.getColumnIndexOrThrow("wether_count"));
            int maleLambs = countCursor.getInt(countCursor.getColumnIndexOrThrow("male_lamb_count"));
            int femaleLambs = countCursor.getInt(countCursor.getColumnIndexOrThrow("female_lamb_count"));
            int maleTotal = countCursor.getInt(countCursor.getColumnIndexOrThrow("male_count"));
            int femaleTotal = countCursor.getInt(countCursor.getColumnIndexOrThrow("female_count"));
            summary.put(getString(R.string.ewes), ewes + "");
            summary.put(getString(R.string.rams), rams + "");
            summary.put(getString(R.string.wethers), wethers + "");
            summary.put(getString(R.string.male_lambs), maleLambs + "");
            summary.put(getString(R.string.female_lambs), femaleLambs + "");
            summary.put(getString(R.string.male_total), maleTotal + "");
            summary.put(getString(R.string.female_total), femaleTotal + "");
            // The overall figure adds the four stage counts. For example, 4 rams + 10 ewes + 6
            // lambs + 2 wethers gives 22.
            summary.put(getString(R.string.sheep_summary), (rams + ewes + lambs + wethers) + "");
        }
        SheepUtils.closeCursor(countCursor);
        return summary;
    }

    /**
     * The entries and the colors are matched by index, so the first color goes to rams, the second
     * to ewes, and so on. Adding a slice means adding a color and a value-text color in the same
     * position.
     */
    private PieData createSheepChart(int rams, int ewes, int kids, int wethers) {
        PieDataSet mPieDataSet = new PieDataSet(null, "");
        List<Integer> colors = new ArrayList<>();
        List<Integer> valuesColors = new ArrayList<>();
        mPieDataSet.addEntry(new PieEntry(rams, getResources().getString(R.string.rams)));
        mPieDataSet.addEntry(new PieEntry(ewes, getResources().getString(R.string.ewes)));
        mPieDataSet.addEntry(new PieEntry(kids, getResources().getString(R.string.lambs)));
        mPieDataSet.addEntry(new PieEntry(wethers, getResources().getString(R.string.wethers)));
        colors.add(getResources().getColor(R.color.theme_primary));
        colors.add(getResources().getColor(R.color.account_gold));
        colors.add(getResources().getColor(R.color.timestamp));
        colors.add(getResources().getColor(R.color.color_chat_2));
        valuesColors.add(getResources().getColor(R.color.bpWhite));
        valuesColors.add(getResources().getColor(R.color.bpWhite));
        valuesColors.add(getResources().getColor(R.color.bpWhite));
        valuesColors.add(getResources().getColor(R.color.bpWhite));
        mPieDataSet.setColors(colors);
        mPieDataSet.setSliceSpace(2f);
        mPieDataSet.setValueTextSize(14);
        mPieDataSet.setValueTextColors(valuesColors);
        mPieDataSet.setValueFormatter(new IntegerFormatter());
        return new PieData(mPieDataSet);
    }

    /**
     * A single entry of value 1 in light gray, with values hidden, draws a full gray ring that
     * stands in for the empty chart.
     */
    private PieData createNoDataChart() {
        PieDataSet mPieDataSet = new PieDataSet(null, getResources().getString(R.string.label_chart_no_data));
        mPieDataSet.addEntry(new PieEntry(1, 0));
        mPieDataSet.setColor(Color.LTGRAY);
        mPieDataSet.setDrawValues(false);
        return new PieData(mPieDataSet);
    }

    /**
     * Like the sheep chart, this relies on the same index order for the male and female entries
     * and their two colors.
     */
    private PieData createGenderChart(int male, int female) {
        PieDataSet mPieDataSet = new PieDataSet(null, "");
        List<Integer> colors = new ArrayList<>();
        List<Integer> valueColors = new ArrayList<>();
        mPieDataSet.addEntry(new PieEntry(male, getResources().getString(R.string.male)));
        mPieDataSet.addEntry(new PieEntry(female, getResources().getString(R.string.female)));
        colors.add(getResources().getColor(R.color.theme_primary));
        colors.add(getResources().getColor(R.color.account_gold));
        valueColors.add(getResources().getColor(R.color.bpWhite));
        valueColors.add(getResources().getColor(R.color.bpWhite));
        mPieDataSet.setColors(colors);
        mPieDataSet.setSliceSpace(2f);
        mPieDataSet.setValueTextSize(14);
        mPieDataSet.setValueTextColors(valueColors);
        mPieDataSet.setValueFormatter(new IntegerFormatter());
        return new PieData(mPieDataSet);
    }

    /**
     * Slice labels are turned off, so names appear only in the legend, while values are drawn
     * inside the slices.
     */
    private void styleChart(PieChart chart) {
        chart.setCenterTextSize(18);
        chart.setDrawSliceText(false);
        Legend mLegend = chart.getLegend();
        mLegend.setEnabled(true);
        mLegend.setWordWrapEnabled(true);
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        mLegend.setTextSize(14f);
    }

    /**
     * Runs on the UI thread from invalidateCharts. It redraws both charts and reapplies the style
     * before new data arrives.
     */
    private void refreshChartsUi() {
        mChart.invalidate();
        genderChart.invalidate();
        styleChart(mChart);
        styleChart(genderChart);
    }

    /**
     * The center text shows the total label, a line break and the sum of the values with no
     * decimals. For example, 3 rams, 5 ewes, 2 lambs and 0 wethers give a sum of 10. The
     * percentage string is empty, so a trailing space follows the number.
     */
    private void setChartData(PieChart chart, PieData data) {
        chart.invalidate();
        chart.setData(data);
        chart.notifyDataSetChanged();
        chart.getDescription().setEnabled(false);
        float total = chart.getData().getYValueSum();
        String percentage = "";
        chart.setCenterText(String.format("%s\n%.0f %s", getResources().getString(R.string.label_chart_total), total, percentage));
    }

    private void showNoData(PieChart chart) {
        chart.setCenterText(getResources().getString(R.string.label_chart_no_data));
        chart.setData(createNoDataChart());
    }

    /**
     * Positive-button handler of the rationale dialog. It asks for the same two permissions with
     * code 200, so the result reaches onRequestPermissionsResult.
     */
    private void onPermissionDialogConfirmed(DialogInterface d, int w) {
        ActivityCompat.requestPermissions(SheepReportActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheep_report);
        // Binding has to happen after setContentView, because the views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        //populate breed spinner
        Cursor breedCursor = breedAdapter.fetchAllRecords("uid <> 'other' ", null, "name COLLATE NOCASE ASC");
        SheepUtils.populateSpinnerByType(breedMap, breedLabels, breedSpinner, breedCursor,
                getString(R.string.select_breed_report), this, ListKind.BREEDS.name(), true);
        breedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The text color is set on the spinner's first child, and the filter changes only
                // when that child exists.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.WHITE);
                    selectedBreed = SheepUtils.getSelectedKey(breedMap, breedSpinner);
                    updateCounts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Looks up the label of the "All" entry and selects it, so the screen starts unfiltered.
        String allBreedsLabel = breedMap.get("default");
        int selectedBreedPosition = SheepUtils.indexOfSpinnerItem(breedSpinner, allBreedsLabel);
        breedSpinner.setSelection(selectedBreedPosition);

        //populate group spinner
        Cursor groupCursor = groupAdapter.fetchAllRecords("uid <> 'other' ", null, "name COLLATE NOCASE ASC");
        SheepUtils.populateSpinnerByType(groupMap, groupLabels, groupSpinner, groupCursor,
                getString(R.string.select_group_report), SheepReportActivity.this, ListKind.GROUPS.name(), true);
        groupSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Unlike the breed spinner, this listener updates on every selection, whatever the
                // child view.
                selectedGroup = SheepUtils.getSelectedKey(groupMap, groupSpinner);
                updateCounts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        String allGroupsLabel = groupMap.get("default");
        int selectedGroupPosition = SheepUtils.indexOfSpinnerItem(groupSpinner, allGroupsLabel);
        groupSpinner.setSelection(selectedGroupPosition);
        // Draws the counts once for the initial filters, whatever the spinner callbacks have done.
        updateCounts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sheep_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The four source items each set selectedSource and recount. "all" resets it to an empty
        // string, and the other three use AddCaseType names. Ids that are not matched return
        // false, so the menu event is not consumed.
        switch (item.getItemId()) {
            case R.id.all:
                item.setChecked(true);
                selectedSource = "";
                updateCounts();
                return true;
            case R.id.purchased:
                item.setChecked(true);
                selectedSource = AddCaseType.PURCHASED.name();
                updateCounts();
                return true;
            case R.id.born:
                item.setChecked(true);
                selectedSource = AddCaseType.BORN.name();
                updateCounts();
                return true;
            case R.id.other:
                item.setChecked(true);
                selectedSource = AddCaseType.OTHER.name();
                updateCounts();
                return true;
            case R.id.print_pdf:
                printPdf();
                return true;
            // The up button closes the screen with RESULT_CANCELED.
            case android.R.id.home:
                // finish this activity
                this.setResult(Activity.RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 200 is handled here; any other code goes to the superclass. The export runs
        // only when every returned result is granted. A denial, or an empty result such as a
        // cancelled dialog, closes the activity.
        if (requestCode == 200) {
            if (permissions.length > 0 && grantResults.length > 0) {
                boolean permissionGranted = true;
                // loop through all permissions and check callback result
                for (int i = 0; i < grantResults.length; i++)
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        permissionGranted = false;

                if (permissionGranted) {
                    exportPdf();
                    return;
                }
            }
            finish();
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
     * Reloads counts and charts for the current filters. If the query returns no row, the text
     * views and charts keep their previous values. The counts cursor is closed before returning.
     */
    void updateCounts() {
        // Posts the redraw before the query, so the charts refresh even when the cursor has no
        // row.
        invalidateCharts();
        Cursor counts = sheepAdapter.getCountByStage(selectedBreed, selectedGroup, selectedSource);
        if (counts.moveToFirst()) {

            // Get the number of sheep in each category
            int ram_count = counts.getInt(counts.getColumnIndexOrThrow("ram_count"));
            ramCount.setText(ram_count + "");

            int ewe_count = counts.getInt(counts.getColumnIndexOrThrow("ewe_count"));
            eweCount.setText(ewe_count + "");

            int lamb_count = counts.getInt(counts.getColumnIndexOrThrow("lamb_count"));
            lambCount.setText(lamb_count + "");

            // Display the number of male and female lambs
            int male_lambs = counts.getInt(counts.getColumnIndexOrThrow("male_lamb_count"));
            int female_lambs = counts.getInt(counts.getColumnIndexOrThrow("female_lamb_count"));
            // Lambs are also split by sex in the query, and both figures are shown in this one
            // label.
            lambs_tv.setText("Lambs \n(Male = " + male_lambs + ",  Female = " + female_lambs + ")");

            int wether_count = counts.getInt(counts.getColumnIndexOrThrow("wether_count"));
            wetherCount.setText(wether_count + "");

            // The total is the sum of the four stage counts. For example, 4 + 10 + 6 + 2 gives 22.
            int total_sheep = ram_count + ewe_count + lamb_count + wether_count;
            cattleTotal.setText(total_sheep + "");

            //draw sheep chart
            updateCharts(ram_count, ewe_count, lamb_count, counts.getInt(counts.getColumnIndexOrThrow("male_count")), counts.getInt(counts.getColumnIndexOrThrow("female_count")), wether_count);
        }
        SheepUtils.closeCursor(counts);
    }
    /**
     * Builds both data sets first, then hands each to showChart, which decides between drawing the
     * data and the no-data ring.
     */
    void updateCharts(int rams, int ewes, int lambs, int males, int females, int wethers) {
        PieData sheepData = createSheepChart(rams, ewes, lambs, wethers);
        PieData genderData = createGenderChart(males, females);
        showChart(sheepData, mChart);
        showChart(genderData, genderChart);
    }

    /**
     * The null check skips the redraw while the views are not bound. Any exception from posting
     * the work is caught here, so it does not stop updateCounts.
     */
    void invalidateCharts() {
        // Refresh chart on the ui thread
        if (mChart != null) {
            try {
                runOnUiThread(() ->
                {
                    refreshChartsUi();
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requires the exportReports permission from WalletApplication. Without it, a toast names the
     * missing permission and nothing is exported.
     */
    public void printPdf() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");
            if (!hasStoragePermission() || !hasStoragePermission())
                exportPdf();
            else
                requestStoragePermission();
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }
}
