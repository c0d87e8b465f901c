/*
 * Shows one sheep's record, looked up by the "sheepUid" intent extra, as a header image, a two-tab
 * pager and an options menu whose actions edit, delete, archive, unarchive, change stage or
 * status, add events and export PDF reports. onCreate reads the animal once and copies gender,
 * stage, status and second stage into fields that the dialogs and the menu read later. Each dialog
 * that changes the record writes ContentValues through SheepAdapter, then finishes and restarts
 * this activity with the same uid, so the cached fields and views are rebuilt from the database.
 * Report export goes through generateReport, which checks the app's export permission, farm access
 * and storage permission before it builds a DetailsReportPdf or a LansaTixGenerator. A storage
 * permission request comes back through onRequestPermissionsResult under request code 200.
 */
package com.zallevex.sheep_manager.ui.sheep;

import app.model.Animal;
import app.model.BaseEntity;
import app.model.Holding;
import app.model.Transaction;
import app.sheep.model.EventType;
import app.sheep.model.Gender;
import app.sheep.model.SyncStatus;
import app.util.SheepUtils;
import app.report.DetailsReportPdf;
import app.lansatix.ShowPagerAdapter;
import app.lansatix.LansaTixGenerator;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.events.CreateEventActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state of its own that outlives a refresh. Every change restarts a new instance that
 * reloads the sheep from the database using the uid extra.
 */
public class ShowSheepActivity extends PasscodeActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so it is null until that call runs. setTabColors and
     * setTabIcons both depend on it.
     */
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Header image. onCreate fills it either with SheepUtils.setSheepImage or with a Glide load
     * that falls back to the same placeholder when it fails.
     */
    @BindView(R.id.cattleHead)
    ImageView cattleHead;

    /**
     * Replaced by a new instance on every details export. Only exportDetailsPdf reads or writes
     * it.
     */
    private DetailsReportPdf detailsReport;
    /**
     * Singleton adapters are fetched once, when the field is initialised. Every database read and
     * write in this activity goes through them or through EventAdapter.getInstance().
     */
    private SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    private IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();

    /**
     * Shared by the archive dialog's date picker and fillTodayDate. A picked date lives here only
     * until fillTodayDate formats it and resets the calendar to now, so each new picker opens on
     * today.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Replaced by a new instance on every weight export. Only exportWeightPdf uses it.
     */
    private LansaTixGenerator lansaTix;

    /**
     * Taken from the intent in onCreate and passed under the same "sheepUid" key in every refresh
     * intent, so all queries and updates target one row.
     */
    String sheepUid;
    /**
     * gender, stage, status and secondStage hold the animal's sex, food, owner and medication
     * values as read in onCreate. They go stale after an update until the restart that every
     * mutating action performs.
     */
    String gender;
    String stage;
    String status;
    String secondStage;
    /**
     * Chooses the export in generateReport. "DETAILS" builds the details PDF, and any other value
     * builds the weight report. The menu sets it just before calling generateReport.
     */
    String reportType = "DETAILS";

    /**
     * Entry i goes to tab i in setTabIcons, so the pager adapter must supply at least as many tabs
     * as there are entries here.
     */
    private int[] tabIcons = {
            R.drawable.ic_info,
            R.drawable.ic_event
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True only when neither storage permission has been granted.
     */
    private boolean isMissingStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Uses && so that either permission alone counts as not missing. generateReport relies on
        // this to choose between exporting at once and going through checkStorageAndExport.
        return writePermission != PackageManager.PERMISSION_GRANTED &&
                readPermission != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before ButterKnife.bind so the bound views
        // exist, and the toolbar must be installed before getSupportActionBar returns a bar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sheep);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        // Null when the extra is absent. It is passed on to getSheep unchanged.
        sheepUid = getIntent().getStringExtra("sheepUid");

        // A null cursor means no matching sheep. The title, tab colours and image setup are then
        // skipped, but the pager below is still built.
        Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);
        if (sheepCursor != null) {

            // The model is built from the cursor exactly as getSheep returns it, without moving
            // it, so that call must hand back a cursor already positioned on the row.
            final Animal animal = sheepAdapter.buildModelInstance(sheepCursor);
            // Tab colours depend only on the sex. "MALE" gets the primary colour and any other
            // value gets the accent colour.
            setTabColors(animal.getSex());

            toolbar.setTitle(animal.getNickname());

            // These cached copies are what showChangeStageDialog, showChangeStatusDialog, the
            // reset listeners and onPrepareOptionsMenu read. They are never re-read from the
            // database while this instance lives.
            gender = animal.getSex();
            stage = animal.getFood();
            status = animal.getOwner();
            secondStage = animal.getMedication();

            // A blank vaccine field means there is no stored photo, so the generated placeholder
            // chosen from sex, food and owner is shown. Otherwise the field is appended to the
            // picture host (SheepUtils.pictureUrl) and loaded with Glide.
            if (SheepUtils.isBlank(animal.getVaccine())) {
                SheepUtils.setSheepImage(animal.getSex(), animal.getFood(), cattleHead, animal.getOwner());
            } else {
                String url = SheepUtils.pictureUrl("https://farm-photos.example/", animal.getVaccine());
                Glide.with(this).load(url)
                        .error(ContextCompat.getDrawable(this, R.drawable.no_internet))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false tells Glide the listener did not handle the result,
                            // so Glide still puts the loaded image into cattleHead itself.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            // On a failed load, the same placeholder as the blank-field case is
                            // set on cattleHead. Returning false leaves Glide's own failure
                            // handling in place as well.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                SheepUtils.setSheepImage(animal.getSex(), animal.getFood(), cattleHead, animal.getOwner());
                                return false;
                            }
                        })
                        .into(cattleHead);
            }

            // Closed only in the non-null branch, after every read from the cursor and from the
            // model built from it.
            SheepUtils.closeCursor(sheepCursor);
        }

        // The tabs and their fragments come from ShowPagerAdapter. The tabs only exist once
        // setupWithViewPager links the TabLayout to the pager.
        final ShowPagerAdapter adapter = new ShowPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, because getTabAt returns null until that call has
        // created the tabs.
        setTabIcons();
    }

    /**
     * Re-reads the animal from the database instead of using the cached fields, so the PDF
     * reflects the latest saved row. The report calls run in a fixed order: generate, logo,
     * document info, title, details table, events, offspring for females, link, close, then open.
     * Unset farm name and location fall back to visible reminder text.
     */
    private void exportDetailsPdf(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String farmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        final String farmLocation = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);

        if (sheepCursor != null) {
            final Animal animal = sheepAdapter.buildModelInstance(sheepCursor);
            // Offspring are looked up by the mother's tag (nickname) and sex. The cursor is handed
            // to addOffspringTable only in the female branch below.
            final Cursor childCursor =sheepAdapter.getSheepChildren(animal.getNickname(), animal.getSex());

            detailsReport = new DetailsReportPdf(getApplicationContext());
            detailsReport.setReportLabel(animal.getNickname());
            detailsReport.generate();
            detailsReport.addLogo();

            detailsReport.setDocumentInfo("Sheep Details", "Sheep Details", "My Sheep Manager");
            // The title's first line is the farm name and the second the location. The subtitle
            // shows the tag followed by the microchip value in brackets, so tag A12 with name
            // Dolly gives "Tag:  A12 (Dolly)".
            detailsReport.addTitle(farmName + "\n" + farmLocation,
                    "Sheep Details" +
                            "  \nTag:  " + animal.getNickname() +
                            " (" + animal.getMicrochip() + ")",
                    SheepUtils.getCurrentDateTime()
            );

            // A two-column header for the general details table, with the second header cell left
            // empty.
            String[] headerArray = new String[]{"General Details", ""};
            // buildSheepDetails supplies label-to-value pairs in insertion order, and that order
            // is the row order in the table.
            detailsReport.addDetailsTable(headerArray, buildSheepDetails(animal));

            detailsReport.addSeparator();
            detailsReport.addParagraph("Events");

            // One map per event, each built by buildEventRows from the events stored under the
            // animal's id.
            detailsReport.addEventsTable(buildEventRows(animal));

            //kids
            if (animal.getSex().equals("FEMALE")) {
                // The offspring section appears only when the stored sex is exactly "FEMALE", in
                // upper case.
                detailsReport.addSeparator();
                detailsReport.addParagraph("Sheep's Offspring");

                String[] childHeader = new String[]{"Tag", "Name", "Gender", "Stage", "D.O.B"};
                detailsReport.addOffspringTable(childHeader, childCursor);
            }

            detailsReport.addWebsiteLink();
            // The document must be closed before openReport hands it to a viewer, so these two
            // calls cannot swap.
            detailsReport.closeDocument();
            detailsReport.openReport(ShowSheepActivity.this);

            // With a null cursor nothing is exported and no message is shown. The user only sees
            // the "Generating report" toast from generateReport.
            SheepUtils.closeCursor(childCursor);
            SheepUtils.closeCursor(sheepCursor);
        }
    }

    /**
     * Builds the weight PDF the same way: preferences for the farm heading, a fresh read of the
     * animal, then generate, logo, info, title, growth table, link, close and open.
     */
    private void exportWeightPdf() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        String farmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);

        if (sheepCursor != null) {
            final Animal animal = sheepAdapter.buildModelInstance(sheepCursor);

            // Weighing events are queried by the uid from the intent, while buildEventRows queries
            // events by the model's id.
            Cursor weighCursor = EventAdapter.getInstance().getAllWeighedBySheep(sheepUid);

            lansaTix = new LansaTixGenerator(getApplicationContext());
            // The label combines the tag and the microchip value, e.g. "A12 (Dolly)".
            lansaTix.setReportLabel(animal.getNickname() + " (" + animal.getMicrochip() + ")");

            lansaTix.generate();
            lansaTix.addLogo();
            lansaTix.setDocumentInfo("Weight Report",
                    "Weight Report",
                    "Sheep Manager");

            lansaTix.addTitle(farmName + "\n" + farmLocation,
                    "Weight Report" +
                            "  \nSheep:  " + animal.getNickname() +
                            " (" + animal.getMicrochip() + ")",
                    SheepUtils.getCurrentDateTime());

            lansaTix.addParagraph("Growth Table");

            String[] headerArray = new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"};
            // The growth table receives the animal as well as the weighing cursor, together with
            // the six column labels above.
            lansaTix.addGrowthTable(headerArray, weighCursor, animal);

            lansaTix.addWebsiteLink();
            lansaTix.closeDocument();

            lansaTix.openReport(ShowSheepActivity.this);

            SheepUtils.closeCursor(sheepCursor);
        }
    }

    /**
     * Inserts a new income row for a sold sheep. Only saveArchiveRecords calls it, and only when
     * no income row for this sheep exists yet. The amount must parse as a double, or
     * Double.parseDouble throws NumberFormatException; archiveSheep replaces a blank amount with
     * "0" when Sold is chosen.
     */
    private void addSaleIncome(String amount, String date, String notes) {

        Holding income = new Holding();
        Cursor cursor = sheepAdapter.getSheep(sheepUid);
        // The animal is read from the cursor exactly as getSheep returns it, as in onCreate.
        Animal animal = sheepAdapter.buildModelInstance(cursor);

        income.setAnimal(animal);
        income.setSummary("SHEEP");
        // The Holding setters carry the sale fields: note holds the date, quantity the amount,
        // name the sync status, and exchange the notes.
        income.setNote(date);
        income.setQuantity(Double.parseDouble(amount));
        // A freshly inserted row has never been synced, so it starts as NOT_SYNCED rather than
        // EDITED.
        income.setName(SyncStatus.NOT_SYNCED.name());
        income.setTicker("");
        income.setUnit("");
        income.setExchange(notes);
        // A new id is generated for every call, so calling this twice for one sale would insert
        // two rows.
        income.setId(BaseEntity.generateId());

        // save income
        incomeAdapter.addRecord(income, DatabaseAdapter.UpdateMethod.insert);
        // Closed only after the insert, because the model built from this cursor is attached to
        // the income record.
        SheepUtils.closeCursor(cursor);
    }

    /**
     * Entry 0 is a prompt, not a reason. archiveSheep refuses to save while it is selected by
     * comparing its lower-cased text. The other entries lower-case to "lost", "dead", "sold" and
     * "other", the values that archiveSheep and the spinner listener compare against.
     */
    private ArrayList<String> reasonsForArchiving() {
        ArrayList<String> list = new ArrayList<>();
        list.add(0, "- Reason for archiving -");
        list.add("Lost");
        list.add("Dead");
        list.add("Sold");
        list.add("Other");

        return list;
    }

    /**
     * Males get Lamb, Wether and Ram, and every other gender gets Lamb and Ewe. changeStage
     * lower-cases the chosen label before storing it, so "Ram" is saved as "ram".
     * findSpinnerPosition matches stored values back against the lower-cased labels.
     */
    private ArrayList<String> stageOptions(String gender, String stage) {
        ArrayList<String> list = new ArrayList<>();

        boolean isMale = gender.equals("MALE");

        list.add("Lamb");
        if (isMale) {
            list.add("Wether");
            list.add("Ram");
        } else {
            list.add("Ewe");
        }

        return list;
    }

    /**
     * Only the exact string "MALE" gets Castrated; every other value gets the three female states.
     * "Non Lactating" lower-cases to "non lactating", which changeSecondStage stores as
     * "non_lactating" and showChangeStatusDialog converts back before selecting.
     */
    private ArrayList<String> statusOptions(String gender) {
        ArrayList<String> list = new ArrayList<>();

        if (gender.equals("MALE")) {
            list.add("Castrated");
        } else {
            list.add("Pregnant");
            list.add("Lactating");
            list.add("Non Lactating");
        }

        return list;
    }

    /**
     * Builds one LinkedHashMap per event so the PDF prints labels in insertion order: type, date,
     * the type's own fields, then notes. An event description must be "OTHER" or the name of an
     * EventType constant. Any other text makes EventType.valueOf throw IllegalArgumentException
     * and aborts the export.
     */
    private List<Map<String, String>> buildEventRows(Animal animal) {

        List<Map<String, String>> rowList = new ArrayList<>();
        EventAdapter eventAdapter = EventAdapter.getInstance();

        Cursor eventCursor = eventAdapter.getAllBySheep(animal.getId());

        // The cursor starts before the first row, so moveToNext visits every row exactly once. An
        // empty result yields an empty list.
        while (eventCursor.moveToNext()) {
            Transaction event = eventAdapter.buildModelInstance(eventCursor);
            Map<String, String> mapRow = new LinkedHashMap<>();

            // A description of "OTHER" uses the free-text type stored in the website field as the
            // label, in place of an enum name.
            if ("OTHER".equals(event.getDescription())) {
                mapRow.put(getString(R.string.label_event_type), event.getWebsite());
            } else {
                mapRow.put(getString(R.string.label_event_type), EventType.valueOf(event.getDescription()).toString());
            }

            // The event's date is kept in its title field and formatted the short way.
            mapRow.put(getString(R.string.label_date), SheepUtils.formatShortDate(event.getTitle()));

            // Event types without a case here, including OTHER, get only the type, date and notes
            // entries.
            switch (event.getDescription()) {

                case "INSEMINATED":
                    mapRow.put(getString(R.string.card_semen), event.getReference());
                    mapRow.put(getString(R.string.card_technician), event.getAddress());

                    // The stored return date (zip field) wins when present. Otherwise
                    // SheepUtils.getExpectedDueDate derives one from the event date, and either
                    // way the result is short-formatted.
                    String expectedDate = SheepUtils.isBlank(event.getZip()) ? SheepUtils.getExpectedDueDate(event.getTitle()) : event.getZip();
                    mapRow.put(getString(R.string.card_return_date), SheepUtils.formatShortDate(expectedDate));
                    break;

                case "PREGNANT":
                    // For pregnancies, the service date comes from city, the delivery date from
                    // state and the father's tag from email.
                    mapRow.put(getString(R.string.card_service_date), SheepUtils.formatShortDate(event.getCity()));
                    mapRow.put(getString(R.string.card_delivery_date), SheepUtils.formatShortDate(event.getState()));
                    mapRow.put(getString(R.string.card_father_tag), event.getEmail());
                    break;

                case "GIVES_BIRTH":
                    // Concatenating with "" turns numeric fields into text. A null value would
                    // appear as the word null in the report.
                    mapRow.put(getString(R.string.card_kid_tag_no), "" + event.getPhone());
                    mapRow.put(getString(R.string.card_kids_total), "" + event.getCount());
                    mapRow.put(getString(R.string.card_father_tag), event.getEmail());
                    break;

                case "WEIGHED":
                    mapRow.put(getString(R.string.card_weighed_result), "" + event.getWeight());
                    break;

                case "VACCINATED":
                    mapRow.put(getString(R.string.card_vaccination_name), "" + event.getCode());
                    break;

                case "TREATED":
                    // For treatments, symptoms come from country, diagnosis from region and the
                    // person who treated from fax.
                    mapRow.put(getString(R.string.card_symptoms), event.getCountry());
                    mapRow.put(getString(R.string.card_diagnosis), event.getRegion());
                    mapRow.put(getString(R.string.card_treated_by), event.getFax());
                    break;
            }
            // Notes are added last for every event type, so they are always the final entry in the
            // row.
            mapRow.put(getString(R.string.card_notes), event.getNotes());
            rowList.add(mapRow);
        }

        // Closed only after the loop has read every row.
        SheepUtils.closeCursor(eventCursor);
        return rowList;
    }

    /**
     * Lower-cases each item's text and compares it exactly to filter, so filter must already be
     * lower case. Returns the last matching index, or 0 when nothing matches, including a null
     * filter. For items Lamb, Wether, Ram, the filter "ram" gives 2 and "ewe" gives 0.
     */
    private int findSpinnerPosition(Spinner spinner, String filter) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().toLowerCase().equals(filter)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Row order in the details table is the insertion order here. The tag comes from nickname and
     * the name from microchip, and the date of birth and age both come from coat.
     */
    private Map<String, String> buildSheepDetails(Animal animal) {
        Map<String, String> mapRow = new LinkedHashMap<>();

        mapRow.put(getString(R.string.label_tag_no), "" + animal.getNickname());
        mapRow.put(getString(R.string.label_name), "" + animal.getMicrochip());
        mapRow.put(getString(R.string.label_dob), "" + SheepUtils.formatLongDate(animal.getCoat()));
        mapRow.put(getString(R.string.label_age), "" + SheepUtils.getTimeSince(animal.getCoat()));

        // Capitalises the stored sex, so "FEMALE" becomes "Female". Sex and food must be
        // non-empty, or substring(0, 1) throws StringIndexOutOfBoundsException.
        mapRow.put(getString(R.string.label_gender), animal.getSex().substring(0, 1).toUpperCase() + animal.getSex().substring(1).toLowerCase());
        // The weight is read from the height field. Exactly 0.0 is shown as N/A.
        mapRow.put(getString(R.string.label_weight), "" + (animal.getHeight() != 0.0F ? "" + animal.getHeight() : "N/A"));

        mapRow.put(getString(R.string.label_stage), animal.getFood().substring(0, 1).toUpperCase() + animal.getFood().substring(1).toLowerCase());
        // The status row appears only for females whose stage is "ewe" or whose second stage is
        // "pregnant". Underscores become spaces, so "non_lactating" prints as "non lactating".
        if (animal.getSex().equals("FEMALE") && (animal.getFood().equals("ewe") || animal.getMedication().equals("pregnant"))) {
            mapRow.put(getString(R.string.label_status), "" + animal.getMedication().replaceAll("_", " "));
        }

        // A breed is listed only when one is set and its id is not "default".
        if (animal.getBreed() != null && !animal.getBreed().getId().equals("default")) {
            mapRow.put(getString(R.string.label_breed), "" + animal.getBreed().getBreedName());
        }

        // Archived means the owner field holds "archived", the value archiveSheep writes into the
        // status column.
        String isArchived = "archived".equals(animal.getOwner()) ? "Yes" : "No";
        mapRow.put(getString(R.string.label_farm_entry_date), "" + SheepUtils.formatLongDate(animal.getPassport()));
        mapRow.put(getString(R.string.label_source), "" + getSourceLabel(animal));

        mapRow.put(getString(R.string.label_sire), "" + animal.getNotes());
        mapRow.put(getString(R.string.label_father), "" + animal.getDiet());
        mapRow.put(getString(R.string.card_notes), "" + animal.getHabitat());
        mapRow.put(getString(R.string.archived), "" + isArchived);

        // The archive rows appear only for archived sheep: the date from vet, the reason from tag,
        // the sale amount only when the reason is "sold", and the archive notes from clinic.
        if ("Yes".equals(isArchived)) {
            mapRow.put(getString(R.string.label_archive_date), "" + SheepUtils.formatShortDate(animal.getVet()));
            mapRow.put(getString(R.string.archive_reason), "" + animal.getTag());

            if ("sold".equals(animal.getTag())) {
                mapRow.put(getString(R.string.archive_amount), "" + SheepUtils.formatCurrency(animal.getSaleAmount()));
            }
            mapRow.put(getString(R.string.archive_notes_pdf), animal.getClinic());
        }
        return mapRow;
    }

    /**
     * Request the missing storage permissions
     *
     * @param dialog dialog that prompted the required permissions to the user
     * @param which the clicked button
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        // Request code 200 is the code onRequestPermissionsResult checks before exporting.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    private void showDatePicker(Context context, DatePickerDialog.OnDateSetListener dateListener, View view) {
        // Opens on whatever the shared calendar holds, which is today after fillTodayDate's reset.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current time blocks future dates for the archive date.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Builds the update first and saves it only after validation. The stored case is the typed
     * reason when Other is chosen, and the lower-cased spinner value otherwise. Choosing Other and
     * typing "Stolen" stores "Stolen". Choosing Sold with a blank amount stores no sale_amount and
     * records an income of 0.
     */
    private void archiveSheep(Spinner spinnerReason, EditText editTextDate, EditText editTextNotes,
                              EditText editTextReason, EditText editTextAmount, DialogInterface dialog, int which) {
        String spinnerValue = spinnerReason.getSelectedItem().toString().toLowerCase();

        String date = editTextDate.getText().toString();
        String notes = editTextNotes.getText().toString();
        String reason = editTextReason.getText().toString();
        String amount = editTextAmount.getText().toString();

        String archiveCase = "other".equals(spinnerValue) ? reason : spinnerValue;

        ContentValues values = new ContentValues();
        values.put("status", "archived");
        values.put("delete_date", date);
        // The delete_reason column receives the free-text notes, while the chosen reason goes into
        // delete_case.
        values.put("delete_reason", notes);

        if ("sold".equals(spinnerValue) && !SheepUtils.isBlank(amount)) {
            try {
                values.put("sale_amount", Double.valueOf(amount));
            } catch (NumberFormatException e) {
                SheepUtils.showToast("Please enter a valid amount!");
                return;
            }
        }

        values.put("delete_case", archiveCase);

        // Only records that isNotNew reports as already known are marked EDITED. Newer records
        // keep their current sync status.
        if (sheepAdapter.isNotNew(sheepUid)) {
            values.put("sync_status", SyncStatus.EDITED.name());
        }

        String validationMessage;

        // A missing date or the untouched prompt item saves nothing and only shows a toast.
        if (spinnerValue.equals("- reason for archiving -") || "".equals(date)) {
            validationMessage = "Please fill date and reason!";
            SheepUtils.showToast(validationMessage);
        } else if (!spinnerValue.equals("other")) {
            // A blank amount becomes "0" so that Double.valueOf in saveArchiveRecords and
            // parseDouble in addSaleIncome receive a number.
            if (spinnerValue.equals("sold") && SheepUtils.isBlank(amount)) {
                amount = "0";
            }
            saveArchiveRecords(values, archiveCase, amount, date, notes);
            dialog.dismiss();
        } else {
            // With Other chosen, a blank typed reason saves nothing.
            if (!SheepUtils.isBlank(reason)) {
                saveArchiveRecords(values, archiveCase, amount, date, notes);
                dialog.dismiss();
            } else {
                SheepUtils.showToast("No reason specified. Sheep not archived!");
            }
        }
    }

    private static void onCancelArchive(DialogInterface dialog, int which) {
        // cancel(), unlike dismiss(), also fires the dialog's OnCancelListener, which resets the
        // reason spinner.
        dialog.cancel();
    }

    /**
     * Runs from the OnShowListener because AlertDialog.getButton returns the buttons only once the
     * dialog has been shown. Only the negative button gets the 20-pixel side margins.
     */
    private void styleArchiveButtons(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        alertDialog.getWindow();

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        negativeButton.setLayoutParams(layoutParams);
    }

    private void resetArchiveSpinner(Spinner spinnerReason, DialogInterface dialog) {
        // The dialog only opens for an active sheep, which has no archive reason, so a cancel
        // goes back to index 0, the prompt.
        spinnerReason.setSelection(0);
    }

    /**
     * The month is zero-based, as DatePicker passes it and Calendar.MONTH expects. fillTodayDate
     * then formats the picked date and resets the calendar.
     */
    private void setPickedDate(EditText editTextDate, DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        fillTodayDate(editTextDate);
    }

    /**
     * Does nothing when the lower-cased selection equals the cached stage. Otherwise it reads the
     * row's sync_status directly and marks it EDITED unless it is still NOT_SYNCED, then updates
     * the stage column.
     */
    private void changeStage(Spinner spinnerStage, DialogInterface dialog, int which) {
        String sheepStage = spinnerStage.getSelectedItem().toString().toLowerCase();

        if (!sheepStage.equals(stage)) {

            Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);

            ContentValues values = new ContentValues();
            values.put("stage", sheepStage);

            if (sheepCursor != null) {
                // Reads the column from the cursor as returned, so getSheep must hand back a
                // cursor already positioned on the row.
                String syncStatusValue = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("sync_status"));

                if (!SyncStatus.NOT_SYNCED.name().equals(syncStatusValue)) {
                    values.put("sync_status", SyncStatus.EDITED.name());
                }
            }

            SheepUtils.closeCursor(sheepCursor);

            sheepAdapter.updateRecord(sheepUid, values);
            dialog.dismiss();

            //refresh page
            finish();
            // Finishing and starting a fresh instance with the same uid makes onCreate reload the
            // sheep, so the cached fields, title and image show the new values.
            Intent refresh = new Intent(this, ShowSheepActivity.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            refresh.putExtra("sheepUid", sheepUid);
            startActivity(refresh);
        }
    }

    private static void onCancelStageChange(DialogInterface dialog, int which) {
        // cancel() fires the OnCancelListener, which restores the spinner to the cached stage.
        dialog.cancel();
    }

    /**
     * Same styling as the archive dialog. It also depends on the dialog already being shown so
     * that getButton returns the buttons.
     */
    private void styleStageButtons(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        alertDialog.getWindow();

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        negativeButton.setLayoutParams(layoutParams);
    }

    private void resetStageSpinner(Spinner spinnerStage, DialogInterface dialog) {
        // Moves the selection back to the item matching the cached stage, or to index 0 when none
        // matches.
        spinnerStage.setSelection(findSpinnerPosition(spinnerStage, stage));
    }

    /**
     * The label "Non Lactating" becomes "non lactating" and then "non_lactating" before it is
     * written to second_stage. Nothing is written when it equals the cached second stage. A record
     * that isNotNew reports as known is marked EDITED.
     */
    private void changeSecondStage(Spinner spinnerStatus, DialogInterface dialog, int which) {
        String sheepStatus = spinnerStatus.getSelectedItem().toString().toLowerCase();

        if ("non lactating".equals(sheepStatus)) {
            sheepStatus = "non_lactating";
        }

        if (!sheepStatus.equals(secondStage)) {
            ContentValues values = new ContentValues();
            values.put("second_stage", sheepStatus);
            if (sheepAdapter.isNotNew(sheepUid)) {
                values.put("sync_status", SyncStatus.EDITED.name());
            }
            sheepAdapter.updateRecord(sheepUid, values);
            dialog.dismiss();

            //refresh page
            finish();
            Intent refresh = new Intent(this, ShowSheepActivity.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            refresh.putExtra("sheepUid", sheepUid);
            startActivity(refresh);
        }
    }

    private static void onCancelStatusChange(DialogInterface dialog, int which) {
        // cancel() fires the OnCancelListener, which resets the status spinner selection.
        dialog.cancel();
    }

    /**
     * Styles the status dialog's buttons after show, when getButton can return them.
     */
    private void styleStatusButtons(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        alertDialog.getWindow();

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        negativeButton.setLayoutParams(layoutParams);
    }

    private void resetStatusSpinner(Spinner spinnerStatus, DialogInterface dialog) {
        // Back to the cached second stage, with "non_lactating" matched against its label.
        spinnerStatus.setSelection(findSpinnerPosition(spinnerStatus,
                "non_lactating".equals(secondStage) ? "non lactating" : secondStage));
    }

    /**
     * Only records that isNotNew reports as new can be deleted. Known records get a refusal toast
     * and are kept. On deletion the events and income rows go first, then the sheep row. The
     * activity finishes in both cases.
     */
    private void deleteSheep(DialogInterface dialog, int which) {
        String toastMessage;

        if (sheepAdapter.isNotNew(sheepUid)) {
            toastMessage = getString(R.string.deleted_not_allowed);

        } else {
            EventAdapter.getInstance().deleteAllForCattle(sheepUid);
            IncomeAdapter.getInstance().deleteAllForSheep(sheepUid);
            sheepAdapter.deleteRecord(sheepUid);
            toastMessage = "Sheep permanently deleted from app!";
        }

        SheepUtils.showToast(toastMessage);
        // Finishing even when the delete was refused returns the user to the previous screen.
        finish();
    }

    private static void onCancelDelete(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Static, so it takes the context for resources. The positive Delete button is coloured
     * account_red.
     */
    private static void styleDeleteButtons(Context context, DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));

        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * Restores the status to "active" and clears the delete case, date and reason columns. It then
     * marks the row EDITED when isNotNew reports it as known, and restarts the activity so the
     * menu shows Archive again.
     */
    private void unarchiveSheep(DialogInterface dialog, int which) {
        ContentValues values = new ContentValues();
        values.put("status", "active");
        values.put("delete_case", "");
        values.put("delete_date", "");
        values.put("delete_reason", "");
        if (sheepAdapter.isNotNew(sheepUid)) {
            values.put("sync_status", SyncStatus.EDITED.name());
        }
        sheepAdapter.updateRecord(sheepUid, values);

        //refresh page
        finish();
        Intent refresh = new Intent(this, ShowSheepActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refresh.putExtra("sheepUid", sheepUid);
        startActivity(refresh);
    }

    private static void onCancelUnarchive(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The same styling as the other dialogs, except that both button colours are taken from the
     * context passed in.
     */
    private static void styleUnarchiveButtons(Context context, DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));

        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * Runs only when both storage permissions are missing. A rationale dialog appears when the
     * system says to explain both permissions; otherwise they are requested directly. Either way,
     * the export resumes in onRequestPermissionsResult. When the check finds a permission granted,
     * the report that reportType asks for is exported at once.
     */
    private void checkStorageAndExport() {
        if (ContextCompat.checkSelfPermission(ShowSheepActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ShowSheepActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this);

                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getString(R.string.permission_necessary));
                alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                // Yes on the rationale dialog only asks for the permissions. The export itself
                // waits for the permission result.
                alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    requestStoragePermissions(dialog, which);
                });
                android.app.AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");

            } else {
                ActivityCompat.requestPermissions(ShowSheepActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
        } else {
            exportReport();
        }
    }

    /**
     * Exports the report the menu asked for: "DETAILS" builds the details PDF, and any other
     * reportType the weight report.
     */
    private void exportReport() {
        if ("DETAILS".equals(reportType)) {
            exportDetailsPdf();
        } else {
            exportWeightPdf();
        }
    }

    /**
     * The selected tab's indicator, text and icon tint use the primary colour for "MALE" and the
     * accent colour for any other value. Unselected tab text stays dark grey.
     */
    private void setTabColors(String sheepSex) {
        int color;
        if (sheepSex.equals("MALE")) {
            color = R.color.theme_primary;
        } else {
            color = R.color.theme_accent;
        }
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, color));
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.bpDark_gray),
                ContextCompat.getColor(this, color));
        tabLayout.setTabIconTint(ContextCompat.getColorStateList(this, color));
    }

    private void setTabIcons() {
        // Passes tabIcons[i] to the tab at index i. getTabAt returns null past the last tab, so
        // the pager must supply at least two tabs.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /**
     * Builds the archive form in code: a reason spinner, a hidden free-text reason, a date field
     * that opens a picker, a hidden decimal amount and multi-line notes. The spinner listener
     * shows the reason field for Other and the amount field for Sold. Save passes all of the views
     * to archiveSheep.
     */
    private void showArchiveDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams sizes are raw pixels, so the fixed height of 150 and the margins of 50 and
        // 30 do not scale with screen density.
        LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150);

        smallParams.setMargins(50, 30, 50, 30);
        bigParams.setMargins(50, 30, 50, 30);

        final Spinner spinnerReason = new Spinner(this);
        final EditText editTextReason = new EditText(this);
        final EditText editTextDate = new EditText(this);
        final EditText editTextNotes = new EditText(this);
        final EditText editTextAmount = new EditText(this);

        spinnerReason.setLayoutParams(smallParams);
        spinnerReason.setBackgroundResource(R.drawable.spinner_background);
        editTextReason.setPadding(20, 20, 20, 20);
        editTextDate.setPadding(20, 20, 20, 20);
        editTextNotes.setPadding(20, 20, 20, 20);
        editTextAmount.setPadding(20, 20, 20, 20);

        editTextReason.setLayoutParams(bigParams);
        editTextReason.setBackgroundResource(R.drawable.my_edit_text);
        editTextReason.setHint("Enter reason ... *");
        editTextReason.setVisibility(View.GONE);

        editTextAmount.setLayoutParams(bigParams);
        editTextAmount.setBackgroundResource(R.drawable.my_edit_text);
        editTextAmount.setHint("Amount sold ...");
        editTextAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editTextAmount.setVisibility(View.GONE);

        editTextDate.setLayoutParams(bigParams);
        editTextDate.setBackgroundResource(R.drawable.my_edit_text);
        // Not focusable, so a tap reaches the click listener and opens the picker instead of the
        // keyboard. The field's text can only come from setPickedDate.
        editTextDate.setFocusable(false);
        editTextDate.setHint("Date of event ... *");

        editTextNotes.setLayoutParams(smallParams);
        editTextNotes.setBackgroundResource(R.drawable.my_edit_text);
        editTextNotes.setHint("Notes ...");
        editTextNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editTextNotes.setMinLines(3);

        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            setPickedDate(editTextDate, view, year, monthOfYear, dayOfMonth);
        };

        editTextDate.setOnClickListener(view -> {
            showDatePicker(ShowSheepActivity.this, date, view);
        });

        // The prompt is at index 0, so an untouched spinner still shows the prompt, and
        // archiveSheep rejects it.
        spinnerReason.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, reasonsForArchiving()));
        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int selectedItemPosition, long selectItemId) {
                String spinnerValue = spinnerReason.getSelectedItem().toString().toLowerCase();
                if (spinnerValue.equals("other")) {
                    editTextReason.setVisibility(View.VISIBLE);
                } else {
                    editTextReason.setVisibility(View.GONE);
                    if (spinnerValue.equals("sold")) {
                        editTextAmount.setVisibility(View.VISIBLE);
                    } else {
                        editTextAmount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The order of the addView calls is the on-screen order from top to bottom.
        linearLayout.addView(spinnerReason);
        linearLayout.addView(editTextReason);
        linearLayout.addView(editTextDate);
        linearLayout.addView(editTextAmount);
        linearLayout.addView(editTextNotes);

        builder.setView(linearLayout);
        builder.setTitle(getString(R.string.title_archive_sheep));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.archive, (dialog, which) -> {
            archiveSheep(spinnerReason, editTextDate, editTextNotes, editTextReason, editTextAmount, dialog, which);
        });

        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> {
            onCancelArchive(dialog, which);
        });

        // Listeners are attached to the created dialog before show. The show listener styles the
        // buttons once they exist. The cancel listener resets the spinner on Cancel, on back or on
        // an outside touch, since the dialog is cancelable.
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            styleArchiveButtons(dialogInterface);
        });
        dialog.setOnCancelListener(dialogInterface -> {
            resetArchiveSpinner(spinnerReason, dialogInterface);
        });
        dialog.show();
    }

    /**
     * A single spinner of stages for the cached gender, preselected on the cached stage. Save goes
     * to changeStage, which writes only when the choice differs.
     */
    private void showChangeStageDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(50, 30, 50, 30);

        final Spinner spinnerStage = new Spinner(this);

        spinnerStage.setLayoutParams(params);
        spinnerStage.setBackgroundResource(R.drawable.spinner_background);

        spinnerStage.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, stageOptions(gender, stage)));
        spinnerStage.setSelection(findSpinnerPosition(spinnerStage, stage));

        linearLayout.addView(spinnerStage);

        builder.setView(linearLayout);
        builder.setTitle(getString(R.string.title_change_stage));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            changeStage(spinnerStage, dialog, which);
        });

        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> {
            onCancelStageChange(dialog, which);
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            styleStageButtons(dialogInterface);
        });
        dialog.setOnCancelListener(dialogInterface -> {
            resetStageSpinner(spinnerStage, dialogInterface);
        });

        dialog.show();
    }

    /**
     * A single spinner of states for the cached gender, preselected on the cached second stage. A
     * warning line appears when Pregnant is picked while the current second stage is something
     * else, asking for the pregnancy to be recorded first.
     */
    private void showChangeStatusDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(50, 30, 50, 30);

        final Spinner spinnerStatus = new Spinner(this);
        final TextView textAlert = new TextView(this);

        spinnerStatus.setLayoutParams(params);
        spinnerStatus.setBackgroundResource(R.drawable.spinner_background);

        spinnerStatus.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, statusOptions(gender)));
        // The stored "non_lactating" has to become "non lactating" to match the lower-cased
        // spinner label; otherwise findSpinnerPosition would fall back to index 0.
        String tempStatus = secondStage;
        if ("non_lactating".equals(secondStage)) {
            tempStatus = "non lactating";
        }
        spinnerStatus.setSelection(findSpinnerPosition(spinnerStatus, tempStatus));
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int selectedItemPosition, long selectItemId) {
                String spinnerValue = spinnerStatus.getSelectedItem().toString().toLowerCase();
                // Also runs once when the initial selection is applied, so a sheep already marked
                // pregnant never shows the warning.
                if ("pregnant".equals(spinnerValue) && !spinnerValue.equals(secondStage)) {
                    textAlert.setVisibility(View.VISIBLE);
                } else {
                    textAlert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        textAlert.setLayoutParams(params);
        textAlert.setTextColor(getResources().getColor(R.color.theme_accent));
        textAlert.setText(R.string.record_pregnancy_before_status);
        textAlert.setVisibility(View.GONE);

        linearLayout.addView(spinnerStatus);
        linearLayout.addView(textAlert);

        builder.setView(linearLayout);
        builder.setTitle(getString(R.string.action_change_status));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            changeSecondStage(spinnerStatus, dialog, which);
        });

        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> {
            onCancelStatusChange(dialog, which);
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            styleStatusButtons(dialogInterface);
        });
        dialog.setOnCancelListener(dialogInterface -> {
            resetStatusSpinner(spinnerStatus, dialogInterface);
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for deletion. The Delete button goes to deleteSheep, which decides
     * whether deletion is allowed.
     */
    private void showDeleteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.title_delete_sheep));
        builder.setMessage(getString(R.string.message_delete_sheep));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            deleteSheep(dialog, which);
        });

        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> {
            onCancelDelete(dialog, which);
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            styleDeleteButtons(this, dialogInterface);
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for unarchiving. The Okay button goes to unarchiveSheep.
     */
    private void showUnarchiveDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.title_unarchive_sheep));
        builder.setMessage(getString(R.string.message_unarchive_sheep));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.okay, (dialog, which) -> {
            unarchiveSheep(dialog, which);
        });

        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> {
            onCancelUnarchive(dialog, which);
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            styleUnarchiveButtons(this, dialogInterface);
        });
        dialog.show();
    }

    /**
     * The sheep row is always updated first. For the case "sold", an existing income row for this
     * sheep is updated with the date, amount and notes; when the lookup returns null, a new row is
     * inserted through addSaleIncome. The activity then restarts to show the archived state.
     */
    private void saveArchiveRecords(ContentValues values, String archiveCase, String amount, String date, String notes) {
        sheepAdapter.updateRecord(sheepUid, values);
        if ("sold".equals(archiveCase)) {
            Cursor incomeCursor = incomeAdapter.getIncomeForSheep(sheepUid);
            if (incomeCursor != null) {
                // Takes the uid from the cursor as returned, so with several income rows only the
                // one it is positioned on is updated.
                String incomeId = incomeCursor.getString(incomeCursor.getColumnIndexOrThrow("uid"));

                ContentValues incomeValues = new ContentValues();
                incomeValues.put("sheep_id", sheepUid);
                incomeValues.put("date", date);
                // The amount must parse as a double here, or Double.valueOf throws
                // NumberFormatException.
                incomeValues.put("amount", Double.valueOf(amount));
                incomeValues.put("notes", notes);

                // The income row is marked EDITED only when isNotNew reports it as known. A row
                // still waiting to sync keeps its status.
                if (incomeAdapter.isNotNew(incomeId)) {
                    incomeValues.put("sync_status", SyncStatus.EDITED.name());
                }

                incomeAdapter.updateRecord(incomeId, incomeValues);
            } else {
                addSaleIncome(amount, date, notes);
            }

            SheepUtils.closeCursor(incomeCursor);
        }

        //refresh page
        finish();
        Intent refresh = new Intent(ShowSheepActivity.this, ShowSheepActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refresh.putExtra("sheepUid", sheepUid);
        startActivity(refresh);
    }

    /**
     * Despite its name, writes whatever date the shared calendar holds, formatted as yyyy-MM-dd.
     * Locale.US keeps the digits ASCII on any device, and month index 0 prints as 01. The error is
     * cleared and the calendar reset to now, so the next picker opens on today.
     */
    private void fillTodayDate(EditText editTextDate) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

        editTextDate.setText(sdf.format(calendar.getTime()));
        editTextDate.setError(null);
        calendar.setTime(new Date());
    }

    /**
     * Reads the uid from the intent again and checks that the row still exists before opening
     * CreateSheepActivity with it. A missing sheep only shows a toast.
     */
    public void editSheep() {
        String uid = getIntent().getStringExtra("sheepUid");
        Cursor cursor = SheepAdapter.getInstance().getSheep(uid);

        if (cursor == null) {
            SheepUtils.showToast(getString(R.string.sheep_doesnt_exist));
        } else {
            Intent editIntent = new Intent(ShowSheepActivity.this, CreateSheepActivity.class);
            editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            editIntent.putExtra("sheepUid", uid);

            // Closed before startActivity because only its null check was needed.
            SheepUtils.closeCursor(cursor);
            startActivity(editIntent);
        }
    }

    /**
     * Source values PURCHASED and BORN map to their labels, and any other value is printed as
     * stored. The value must not be null, since switching on a null string throws
     * NullPointerException.
     */
    String getSourceLabel(Animal animal) {
        switch (animal.getColor()) {
            case "PURCHASED":
                return getString(R.string.purchased);

            case "BORN":
                return getString(R.string.born_of_farm);

            default:
                return animal.getColor();
        }
    }

    /**
     * Same existence check as editSheep, then opens CreateEventActivity for this uid so the new
     * event is stored under this sheep.
     */
    public void newEvent() {
        String uid = getIntent().getStringExtra("sheepUid");
        Cursor cursor = SheepAdapter.getInstance().getSheep(uid);

        if (cursor == null) {
            SheepUtils.showToast(getString(R.string.sheep_doesnt_exist));
        } else {
            Intent eventIntent = new Intent(ShowSheepActivity.this, CreateEventActivity.class);
            eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            eventIntent.putExtra("sheepUid", uid);

            SheepUtils.closeCursor(cursor);
            startActivity(eventIntent);
        }
    }

    /**
     * Checks the app's export permission first, and a denial shows a toast naming it. For the
     * details report, a true hasFarmAccess shows the subscription dialog instead of exporting.
     * With storage permission present, reportType picks the export; otherwise
     * checkStorageAndExport takes over.
     */
    public void generateReport() {
        if (WalletApplication.hasPermission(WalletApplication.exportReportsPermission)) {
            SheepUtils.showToast("Generating report ....");

            if (WalletApplication.hasFarmAccess() && "DETAILS".equals(reportType)) {

                WalletApplication.showSubscriptionDialog(this);

            } else if (!isMissingStoragePermissions()) {

                // "DETAILS" exports the details PDF and any other reportType exports the weight
                // report.
                if ("DETAILS".equals(reportType)) {
                    exportDetailsPdf();
                } else {
                    exportWeightPdf();
                }

            } else if (isMissingStoragePermissions()) {
                checkStorageAndExport();

            } else {
                if ("DETAILS".equals(reportType)) {
                    exportDetailsPdf();
                } else {
                    exportWeightPdf();
                }
            }
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) + WalletApplication.exportReportsPermission + getString(R.string.ask_farm_owner));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cattle, menu);

        // Reads the gender column fresh from the database, not from the cached field. A male gets
        // the change-status item hidden, since statusOptions offers males only Castrated.
        Cursor cursor = sheepAdapter.getSheep(sheepUid);
        if (cursor != null && Gender.MALE.name().equals(cursor.getString(cursor.getColumnIndexOrThrow("gender")))) {
            MenuItem menuItem = menu.findItem(R.id.action_change_status);
            menuItem.setVisible(false);
        }
        SheepUtils.closeCursor(cursor);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns RESULT_CANCELED and closes. The two report items set reportType before
        // calling generateReport, and any value other than "DETAILS" selects the weight report.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;

            case R.id.action_edit:
                editSheep();
                return true;

            case R.id.action_delete_cattle:
                showDeleteDialog();
                return true;

            case R.id.action_new_event:
                newEvent();
                return true;

            case R.id.action_change_stage:
                showChangeStageDialog();
                return true;

            case R.id.action_change_status:
                showChangeStatusDialog();
                return true;

            case R.id.action_remove_from_dairy:
                showArchiveDialog();
                return true;

            case R.id.action_unarchive:
                showUnarchiveDialog();
                return true;

            case R.id.print_pdf:
                reportType = "DETAILS";
                generateReport();
                return true;

            case R.id.weight_tracker:
                reportType = "WEIGht";
                generateReport();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses the cached status: "active" shows Archive and hides Unarchive, and any other value,
     * including null, does the reverse. The restart after each archive or unarchive keeps this in
     * step.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem archiveItem = menu.findItem(R.id.action_remove_from_dairy);
        MenuItem unarchiveItem = menu.findItem(R.id.action_unarchive);

        if ("active".equals(status)) {
            unarchiveItem.setVisible(false);
            archiveItem.setVisible(true);
        } else {
            unarchiveItem.setVisible(true);
            archiveItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only request code 200, the storage request, is handled here. Every result granted resumes
     * with the export that reportType asks for. Any denial, or empty arrays, finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 200) {
            {
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean ok = true;
                    // The loop checks every entry, so one denial among several grants still makes
                    // ok false.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ok = false;
                        }
                    }
                    if (ok) {
                        exportReport();
                        return;
                    }
                }
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
