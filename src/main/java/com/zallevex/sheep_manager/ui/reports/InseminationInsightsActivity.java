/*
 * Shows a breeding table for active female ewes whose second_stage is lactating or non_lactating
 * and whose SheepUtils.getDaysSinceDate value for the latest birth date is at least 60. Each row
 * gives the ewe's insemination and aborted-pregnancy counts within the range from
 * SheepUtils.getDateRangeForPeriod(12), plus a remark from SheepUtils.getBreedingAdvice. onCreate
 * binds the views, sets up the toolbar and calls loadRecords, which fills the table once. The
 * print menu item goes through printReport, which checks the app's export right and then either
 * builds the PDF at once or asks for storage permissions. The permission answer arrives in
 * onRequestPermissionsResult under request code 200, which exports or closes the screen.
 */
package com.zallevex.sheep_manager.ui.reports;

import app.report.InseminationReport;
import app.sheep.model.EventType;
import app.util.SheepUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class InseminationInsightsActivity extends PasscodeActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so populateTable must not run
     * earlier.
     */
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    /**
     * Shared adapter instances come from getInstance. This class closes only the cursors they
     * return, never the adapters.
     */
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    EventAdapter eventAdapter = EventAdapter.getInstance();
    /**
     * Computed once when the activity is created. Element 0 and element 1 serve as the start and
     * end bounds for every event count.
     */
    String[] dateRange = SheepUtils.getDateRangeForPeriod(12);
    /**
     * Holds the report built by the latest exportPdf call; each export replaces it.
     */
    private InseminationReport pdfBuilder;

    // True when neither storage permission has been granted
    private boolean storagePermissionsDenied() {
        int permissionState = ContextCompat.checkSelfPermission(InseminationInsightsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionState2 = ContextCompat.checkSelfPermission(InseminationInsightsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both results must be non-granted for true. If only one permission is granted, the method
        // returns false and printReport exports directly.
        return permissionState != PackageManager.PERMISSION_GRANTED
                && permissionState2 != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The steps run in a fixed order: start the document with generatePdf, add content from top to
     * bottom, close it, then open it. New content belongs between generatePdf and closeDocument.
     */
    private void exportPdf() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(InseminationInsightsActivity.this);
        // The preference keys come from string resources. When nothing is saved, reminder text
        // appears in the PDF title instead of a farm name or location.
        String farmName = sp.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sp.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        pdfBuilder = new InseminationReport(getApplicationContext());
        pdfBuilder.generatePdf();
        pdfBuilder.addLogo();
        pdfBuilder.setDocumentInfo("Insemination Report", "Insemination Report", "My Sheep Manager");
        // Joins name and location on two lines. For example, name "Hill Farm" and location "North"
        // give "Hill Farm\nNorth".
        String reportTitle = farmName + "\n" + farmLocation;
        pdfBuilder.addTitle(reportTitle, getResources().getString(R.string.breeding_summary_non_pregnant), SheepUtils.getCurrentDateTime());
        pdfBuilder.addParagraph("Records");
        // These five labels are the PDF table headings: tag, name, insemination count, abortion
        // count and remark, in the same order as the screen columns.
        pdfBuilder.addInseminationTable(new String[]{"Tag", "Name", "#. Insemination", "#. Abortions", "Remark"});
        pdfBuilder.addWebsiteLink();
        pdfBuilder.closeDocument();
        pdfBuilder.openReport(InseminationInsightsActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView because its lookups search the layout just
        // set. In the reverse order, the required lookup for the table would throw.
        setContentView(R.layout.activity_insemination_insights);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.insights));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // The table loads only here. onStart and onResume do not reload, so records changed while
        // the screen is open appear only after the activity is recreated.
        loadRecords();
    }

    /**
     * Asks for both storage permissions under request code 200, which onRequestPermissionsResult
     * handles. The parameters let it serve as the rationale dialog's button listener.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(InseminationInsightsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Rebuilds the table from scratch, and clearing first means a repeat call adds no duplicate
     * rows. The header is added even when no ewe qualifies, so an empty result shows only the
     * headings.
     */
    private void populateTable(TableLayout tableLayout, String[] period) {
        tableLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();

        // This selection text is passed to the adapter as a filter. It admits only active FEMALE
        // records at stage 'ewe' whose second_stage is lactating or non_lactating.
        Cursor cursor = sheepAdapter.fetchAllRecords("status = 'active' and stage = 'ewe' and second_stage in ('lactating', 'non_lactating') and gender ='FEMALE'");


        // The header reuses the data-row layout so its columns line up with the rows. Passing
        // false for attach leaves the adding to addView below.
        View headerRow = inflater.inflate(R.layout.row_breeding_insight_sheet, tableLayout, false);
        TextView tagNo = headerRow.findViewById(R.id.tag);
        tagNo.setText("Tag No.");
        TextView name = headerRow.findViewById(R.id.name);
        TextView insemination = headerRow.findViewById(R.id.insemination);
        TextView abortion = headerRow.findViewById(R.id.abortion);
        TextView remark = headerRow.findViewById(R.id.remark);

        remark.setTextColor(getResources().getColor(R.color.theme_primary));
        insemination.setTextColor(getResources().getColor(R.color.theme_primary));
        abortion.setTextColor(getResources().getColor(R.color.theme_primary));

        name.setText("Name");
        name.setTypeface(Typeface.DEFAULT_BOLD);
        insemination.setText("#. Insemination");
        abortion.setText("#. Abortion");
        remark.setText("Remark");
        remark.setTypeface(Typeface.DEFAULT_BOLD);
        insemination.setTypeface(Typeface.DEFAULT_BOLD);
        abortion.setTypeface(Typeface.DEFAULT_BOLD);

        tableLayout.addView(headerRow);

        // Each candidate costs one query for the latest birth date. Each ewe that qualifies costs
        // three more: one sheep lookup and two event counts.
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            // A ewe is listed only when this value is at least 60. For example, 45 skips her and
            // 60 includes her.
            long daysInMilk = SheepUtils.getDaysSinceDate(eventAdapter.getLatestBirthDate(uid));

            Cursor sheepCursor = null;
            if (daysInMilk >= 60) {
                // If getSheep returns null these empty strings stay, so the row still shows counts
                // and a remark without tag or name.
                String tNo = "";
                String nm = "";
                sheepCursor = sheepAdapter.getSheep(uid);
                if (sheepCursor != null) {
                    tNo = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("tag_no"));
                    nm = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("name"));
                }
                // The per-sheep cursor is closed before the next ewe is read, while the outer
                // cursor stays open until the loop ends.
                SheepUtils.closeCursor(sheepCursor);
                // Both counts use the same start and end from period, so inseminations and
                // abortions cover the same window.
                int totalInsemination = eventAdapter.getAllByCattleCount(uid, EventType.INSEMINATED.name(), period[0], period[1]);
                int totalAbortions = eventAdapter.getAllByCattleCount(uid, EventType.ABORTED_PREGNANCY.name(), period[0], period[1]);

                View row = inflater.inflate(R.layout.row_breeding_insight_sheet, tableLayout, false);
                TextView tag = row.findViewById(R.id.tag);
                tag.setText(tNo);
                TextView rName = row.findViewById(R.id.name);

                rName.setText(nm);
                TextView rInsemination = row.findViewById(R.id.insemination);
                rInsemination.setText(totalInsemination + "");
                TextView rAbortion = row.findViewById(R.id.abortion);
                rAbortion.setText(totalAbortions + "");
                TextView rRemark = row.findViewById(R.id.remark);
                // The remark depends only on the two counts, so ewes with equal counts always get
                // the same advice.
                rRemark.setText(SheepUtils.getBreedingAdvice(totalInsemination, totalAbortions));

                tableLayout.addView(row);
            }
        }
        SheepUtils.closeCursor(cursor);
    }

    /**
     * Reached from printReport when both storage permissions are missing. If the system asks for a
     * rationale for both, a dialog explains and its yes button sends the request; otherwise the
     * request goes out at once. Either way, the export then waits for onRequestPermissionsResult.
     */
    private void checkPermissionsAndExport() {
        int permissionState = ContextCompat.checkSelfPermission(InseminationInsightsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionState2 = ContextCompat.checkSelfPermission(InseminationInsightsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED
                && permissionState2 != PackageManager.PERMISSION_GRANTED) {
            // We do not have access so ask for it
            if (ActivityCompat.shouldShowRequestPermissionRationale(InseminationInsightsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(InseminationInsightsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // provide an additional rationale to the user.
                AlertDialog.Builder builder = new AlertDialog.Builder(InseminationInsightsActivity.this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                // Cancelling the dialog requests nothing, so no export happens until print is
                // chosen again.
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermissions(dialog, which));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Log.e("", "permission denied, show dialog");
            } else {
                // Request for permissions
                ActivityCompat.requestPermissions(InseminationInsightsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
        } else {
            //Permission has been granted, just export
            exportPdf();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items of the print_only menu resource before the default handling.
        getMenuInflater().inflate(R.menu.print_only, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home cancels and closes the screen, and print_pdf starts printReport.
        // menu_group_reports_by is consumed with no action. Any other id returns false so other
        // handlers may take it.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.menu_group_reports_by:
                break;
            case R.id.print_pdf:
                printReport();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Generate and export PDF
     */
    public void printReport() {
        // The app-level export right is checked first. Without it, the user only sees a message
        // naming that right, and no storage permission is requested.
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");

            if (storagePermissionsDenied() && storagePermissionsDenied()) {
                checkPermissionsAndExport();
            } else {
                exportPdf();
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void loadRecords() {
        populateTable(tableLayout, dateRange);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only request code 200, the code used by both request paths here, is handled. Other codes
        // go to the parent.
        switch (requestCode) {
            case 200: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0
                        && grantResults.length > 0) {

                    // Every entry must be granted. A single denial, for example write granted and
                    // read denied, closes the screen instead of exporting.
                    boolean allGranted = true;

                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }

                    if (allGranted) {
                        // permission was granted, export
                        exportPdf();
                    } else {
                        // permission denied
                        finish();
                    }
                } else {
                    // An empty result also closes the screen without exporting.
                    finish();
                }

            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
