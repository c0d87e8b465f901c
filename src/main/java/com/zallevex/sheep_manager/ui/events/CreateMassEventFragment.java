/*
 * Builds and saves a mass event, either as a new record or as an edit of the record named by
 * massEventUid. onCreateView binds the views and hooks up the type spinner, the date pickers and
 * the live required-field checks. onActivityCreated then fills the spinner with
 * EventType2.values() and fills the two autocomplete fields with stored vaccinations and names.
 * Picking a type toggles which extra inputs are shown and, in edit mode, reloads the stored event
 * into the form. The save menu item runs saveEvent, which validates according to the type and then
 * inserts a Contact through MassEventAdapter or updates the stored row with ContentValues,
 * finishing the activity.
 */
package com.zallevex.sheep_manager.ui.events;

import app.sheep.model.EventType2;
import app.sheep.model.SyncStatus;

import app.util.SheepUtils;
import app.util.ValidatingTextWatcher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.model.BaseEntity;
import app.model.Contact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateMassEventFragment extends Fragment {

    /**
     * The view fields below are package-private so the binding class in this package can assign
     * them; they stay null until onCreateView binds them.
     */
    @BindView(R.id.name)
    AutoCompleteTextView name;

    @BindView(R.id.date)
    TextInputEditText date;

    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;

    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;

    @BindView(R.id.notes)
    TextInputEditText notes;

    @BindView(R.id.eventType)
    Spinner eventType;

    @BindView(R.id.vaccinatedLayout)
    LinearLayout vaccinatedLayout;

    @BindView(R.id.vaccinationLayout)
    TextInputLayout vaccinationLayout;

    @BindView(R.id.vaccination)
    AutoCompleteTextView vaccination;

    @BindView(R.id.otherLayout)
    LinearLayout otherLayout;

    /**
     * Shared by both date pickers and updateDateField. It starts at the current moment, and
     * onDateChosen writes each picked day into it, so a reopened picker starts on the last chosen
     * date.
     */
    private final Calendar calendar = Calendar.getInstance();
    private MassEventAdapter massEventAdapter = MassEventAdapter.getInstance();

    /**
     * A non-null value means edit mode: createEvent updates instead of inserting, the title reads
     * as an edit, and selecting a type reloads this event into the form.
     */
    String massEventUid;
    //Handle when the date field is clicked
    private void showDateFieldPicker(DatePickerDialog.OnDateSetListener date, View v) {
        // Opens on the date held in calendar and routes the pick to the given listener; the view
        // argument is not read.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the present moment, so a future day cannot be chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    //Handle when the date layout is clicked
    private void showDateLayoutPicker(DatePickerDialog.OnDateSetListener date, View v) {
        // Same dialog as showDateFieldPicker, opened when the surrounding layout rather than the
        // text field is tapped.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }


    /**
     * Takes no arguments, so massEventUid stays null and the fragment starts in create mode.
     */
    public static CreateMassEventFragment newInstance() {
        return new CreateMassEventFragment();
    }


    /**
     * Reads every input and runs all four checks so each field shows its error state. It saves
     * only if the checks that the selected type needs pass; otherwise it shows a fill-required
     * toast and stores nothing.
     */
    private void saveEvent() {
        // get the entered values
        String eventDate = SheepUtils.getTrimmedText(date);
        String noteValue = SheepUtils.getTrimmedText(notes);
        String vaccinationVal = SheepUtils.getTrimmedText(vaccination);
        String eventNameVal = SheepUtils.getTrimmedText(name);
        Context context = getContext();

        EventType2 eventTypeVal = getSelectedType();

        // perform validation
        boolean e1Valid = validateRequired(date, dateLayout);
        // validateRequired returns false for a hidden layout, so e2Valid and e3Valid are true only
        // when the matching type section is on screen and filled.
        boolean e2Valid = validateRequired(vaccination, vaccinationLayout);
        boolean e3Valid = validateRequired(name, nameLayout);
        boolean e4Valid = validateEventType(eventTypeVal);

        // Date and a real type are needed for every type. For example, NONE makes e4Valid false,
        // so even the default branch ends in the toast.
        boolean hasCoreValues = e1Valid && e4Valid;

        // save record when all values are valid
        switch (eventTypeVal) {
            // Medicine types also need the vaccination field, OTHER also needs the name field, and
            // all remaining types need only the core values.
            case VACCINATION:
            case TREATMENT:
            case DEWORMING:
                if (hasCoreValues && e2Valid) {
                    createEvent(eventNameVal, eventDate, eventTypeVal, noteValue, vaccinationVal, context);
                    return;
                }
                SheepUtils.showToast(getString(R.string.title_fill_required));
                return;

            case OTHER:
                if (hasCoreValues && e3Valid) {
                    createEvent(eventNameVal, eventDate, eventTypeVal, noteValue, vaccinationVal, context);
                    return;
                }
                SheepUtils.showToast(getString(R.string.title_fill_required));
                return;
            // Covers NONE and the other types that have no extra input.
            default:
                if (hasCoreValues) {
                    createEvent(eventNameVal, eventDate, eventTypeVal, noteValue, vaccinationVal, context);
                    return;
                }
                SheepUtils.showToast(getString(R.string.title_fill_required));

        }
    }

    /**
     * Dispatches to updateEvent in edit mode; otherwise packs the values into a Contact and
     * inserts it. Any exception from either path ends in a generic error toast.
     */
    private void createEvent(String eventNameVal, String eventDate, EventType2 eventTypeVal, String noteValue, String vaccinationVal, Context context) {
        String eventTypeValue = getTypeName(eventTypeVal);
        try {
            if (massEventUid != null) {
                updateEvent(eventNameVal, eventDate, eventTypeVal, noteValue, vaccinationVal, context);
            } else {
                // The Contact fields carry the event: first name holds the date, last name the
                // notes, middle name the type name, name the sync status, nickname the OTHER name
                // and suffix the vaccination. The edit path in onCreateView reads them back from
                // the same fields.
                Contact mContact = new Contact();
                mContact.setFirstName(eventDate);
                mContact.setLastName(noteValue);
                mContact.setMiddleName(eventTypeValue);
                // New records start as NOT_SYNCED.
                mContact.setName(SyncStatus.NOT_SYNCED.name());
                // Only the field that belongs to the type is stored, so a vaccination typed before
                // switching to OTHER is dropped.
                switch (eventTypeVal) {
                    case OTHER:
                        mContact.setNickname(eventNameVal);
                        break;
                    case VACCINATION:
                    case TREATMENT:
                    case DEWORMING:
                        mContact.setSuffix(vaccinationVal);
                        break;
                    default:
                }

                // A fresh id is generated for each insert.
                mContact.setId(BaseEntity.generateId());
                massEventAdapter.addRecord(mContact, DatabaseAdapter.UpdateMethod.insert);
                // The host activity is closed right after the insert, which also ends this form.
                requireActivity().finish();
                SheepUtils.showToast(getString(R.string.title_event_created));
            }

        } catch (final Exception e) {
            SheepUtils.showToast(context.getString(R.string.something_wrong));
        }
    }


    private void showVaccinatedLayout() {
        vaccinatedLayout.setVisibility(View.VISIBLE);
    }

    private void showOtherLayout() {
        otherLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Formats calendar as year-month-day with US digits. Calendar months are zero-based, so a
     * picked monthOfYear of 0 is written as 01. Clearing the error removes any required message
     * left on the field.
     */
    private void updateDateField(TextInputEditText dateInput) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String requiredDate = format.format(calendar.getTime());
        dateInput.setText(requiredDate);
        dateInput.setError(null);
    }

    /**
     * Refuses the edit when the stored event is already synced and the user lacks the edit-records
     * permission; in that case nothing is written and the activity stays open with a message.
     * Otherwise the stored row is overwritten and the activity finishes.
     */
    private void updateEvent(String eventNameVal, String eventDate,
                             EventType2 eventTypeVal, String noteValue,
                             String vaccinationVal, Context context) {
        String message;
        if (massEventAdapter.isSynced(massEventUid) && !WalletApplication.hasPermission(WalletApplication.editRecordsPermission)) {
            // The message joins the not-allowed text, the permission name and the ask-owner text.
            message = context.getString(R.string.not_allowed) + WalletApplication.editRecordsPermission + getString(R.string.ask_farm_owner);
        } else {
            // update the record
            final ContentValues values = new ContentValues();

            // These keys are column names of the stored row, unlike the Contact fields used on
            // insert.
            values.put("date", eventDate);
            values.put("type", eventTypeVal.name());
            values.put("notes", noteValue);
            // Only records that are not new are flagged EDITED; a new record keeps its current
            // sync status.
            if (massEventAdapter.isNotNew(massEventUid)) {
                values.put("sync_status", SyncStatus.EDITED.name());
            }

            // As on insert, only the type's own extra column is written.
            switch (eventTypeVal) {
                case OTHER:
                    values.put("name", eventNameVal);
                    break;
                case VACCINATION:
                case TREATMENT:
                case DEWORMING:
                    values.put("vaccination", vaccinationVal);
                    break;
                default:
            }

            massEventAdapter.updateRecord(massEventUid, values);
            requireActivity().finish();
            message = getString(R.string.title_event_updated);

        }
        SheepUtils.showToast(message);
    }

    /**
     * Checks the field only when its layout is visible: blank text sets the required error and
     * returns false, and filled text clears the error and returns true.
     */
    private boolean validateRequired(EditText field, TextInputLayout layout) {
        /// validate data; hidden fields never count as valid
        boolean valid = true;

        if (layout.getVisibility() == View.VISIBLE) {
            if (SheepUtils.isBlank(field.getText().toString())) {
                layout.setError(getString(R.string.required_message));
                valid = false;
            } else {
                layout.setError(null);
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Treats EventType2.NONE as no choice. For NONE it paints the spinner with the error
     * background and, when a selected view exists, sets the required error on it. Any other type
     * restores the normal background and clears the error. The result is what saveEvent uses as
     * e4Valid.
     */
    private boolean validateEventType(EventType2 field) {
        boolean valid = true;
        TextView selectedView = (TextView) eventType.getSelectedView();
        String typeValue = getTypeName(field);
        if (typeValue.equals("NONE")) {
            eventType.setBackgroundResource(R.drawable.error_bg_spinner);
            if (selectedView != null) {
                selectedView.setError(getString(R.string.required_message), null);
            }
            valid = false;
        } else {
            eventType.setBackgroundResource(R.drawable.spinner_background);
            if (selectedView != null) {
                selectedView.setError(null);
            }
            valid = true;
        }

        return valid;
    }

    /**
     * Attaches a watcher that re-checks the field on each text change. It shows the required
     * message on the layout while the value from SheepUtils.getTrimmedText is blank and clears it
     * otherwise. Unlike validateRequired, it ignores visibility.
     */
    private void addRequiredValidator(EditText field, TextInputLayout layout) {
        field.addTextChangedListener(
                new ValidatingTextWatcher(field) {
                    @Override
                    public void onTextValueChanged(EditText editText, String value) {
                        String error = null;

                        String textVal = SheepUtils.getTrimmedText(editText);

                        if (SheepUtils.isBlank(textVal)) {
                            error = getString(R.string.required_message);
                        }

                        layout.setError(error);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The application context, not the activity, backs both adapters below.
        final Context context = WalletApplication.getAppContext();

        // Set toolbar title
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();

        // When updating, change the action bar title to Edit.
        if (massEventUid != null) {
            actionBar.setTitle(getResources().getString(R.string.title_activity_edit_mass_event));
        } else {
            actionBar.setTitle(getResources().getString(R.string.title_activity_new_mass_event));
        }

        // Spinner positions follow EventType2.values() order; getSelectedType depends on this to
        // map a position straight back to the enum.
        eventType.setAdapter(new ArrayAdapter<EventType2>(context,
                R.layout.spinner_dropdown_item, EventType2.values()));

        List<String> vaccines = new ArrayList<>();
        // Each row's vaccination column becomes one autocomplete suggestion, and the cursor is
        // closed once it has been read.
        Cursor vaccinesFromDB = massEventAdapter.getVaccines();

        while (vaccinesFromDB.moveToNext()) {
            vaccines.add(vaccinesFromDB.
                    getString(vaccinesFromDB.getColumnIndexOrThrow("vaccination")));
        }

        SheepUtils.closeCursor(vaccinesFromDB);

        ArrayAdapter<String> vaccinesAdapter =
                new ArrayAdapter<>(context,
                        R.layout.spinner_dropdown_item,
                        vaccines);

        vaccination.setAdapter(vaccinesAdapter);

        List<String> _names = new ArrayList<>();

        // Rows from getOtherNames feed the name field's suggestions the same way, read from the
        // name column.
        Cursor namesFromDB = massEventAdapter.getOtherNames();

        while (namesFromDB.moveToNext()) {
            _names.add(namesFromDB.
                    getString(namesFromDB.getColumnIndexOrThrow("name")));
        }

        SheepUtils.closeCursor(namesFromDB);

        ArrayAdapter<String> nameAdapter =
                new ArrayAdapter<>(context,
                        R.layout.spinner_dropdown_item,
                        _names);

        name.setAdapter(nameAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add the save action through onCreateOptionsMenu.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // inflate view and retrieve view references
        final View root = inflater.inflate(R.layout.fragment_create_mass_event, container, false);
        // Binding must happen before any field below is used, since it fills the annotated fields
        // from root.
        ButterKnife.bind(this, root);

        eventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Runs on each type change: refreshes the type error, shows the inputs for the
                // type and, in edit mode, fills the form from the stored event.
                EventType2 eventTypeVal = getSelectedType();

                validateEventType(eventTypeVal);

                applyTypeVisibility(eventTypeVal);

                if (massEventUid != null) {

                    // A null cursor means the event is gone, so the whole form is hidden and a
                    // toast is shown instead of editing.
                    Cursor event = massEventAdapter.getMassEvent(massEventUid);
                    if (event == null) {
                        root.setVisibility(View.GONE);
                        SheepUtils.showToast(getString(R.string.event_nolonger_exists));
                        return;
                    }

                    Contact eventInstance = massEventAdapter.buildModelInstance(event);

                    name.setText(eventInstance.getNickname());
                    date.setText(eventInstance.getFirstName());
                    notes.setText(eventInstance.getLastName());
                    vaccination.setText(eventInstance.getSuffix());
                    // The stored type name is turned back into a spinner position, and the spinner
                    // is then locked so an edit cannot change the event's type.
                    eventType.setSelection(
                            findSpinnerPosition(eventType,
                                    eventInstance.getMiddleName()));

                    eventType.setEnabled(false);

                    SheepUtils.closeCursor(event);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One listener serves both the field and its layout; it stores the pick in calendar and
        // rewrites the date text.
        DatePickerDialog.OnDateSetListener dateListener =
                (view, year, monthOfYear, dayOfMonth) -> {
                    onDateChosen(view, year, monthOfYear, dayOfMonth);
                };

        // display the date-picker when the corresponding field is clicked
        date.setOnClickListener(v -> {
            // create a new instance of date picker
            showDateFieldPicker(dateListener, v);
        });
        dateLayout.setOnClickListener(v -> {
            // create a new instance of date picker
            showDateLayoutPicker(dateListener, v);
        });

        // add validator for required fields
        //Mandatory fields
        addRequiredValidator(date, dateLayout);
        // These watchers only mark errors while the user types; saveEvent still runs its own
        // checks before storing.
        addRequiredValidator(vaccination, vaccinationLayout);
        addRequiredValidator(name, nameLayout);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // Home goes back without saving, while save runs the type-dependent validation and store.
        if (itemId == android.R.id.home) {
            goBack();
            return true;
        } else if (itemId == R.id.menu_save) {
            // save the record
            saveEvent();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishes with RESULT_OK when the activity was started for ACTION_INSERT_OR_EDIT; in any
     * other case it pops the fragment back stack instead of closing the activity.
     */
    private void goBack() {
        // Return to the previous screen
        final Intent intent = requireActivity().getIntent();
        final String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private String getTypeName(EventType2 type) {
        return type.name();
    }

    /**
     * Maps a stored type name to its enum. Any unlisted string, such as a free text, becomes OTHER
     * instead of failing.
     */
    private EventType2 parseEventType(String type) {
        switch (type) {
            case "NONE":
                return EventType2.NONE;
            case "HERD_SPRAYING":
                return EventType2.HERD_SPRAYING;
            case "TAGGING":
                return EventType2.TAGGING;
            case "DEWORMING":
                return EventType2.DEWORMING;
            case "VACCINATION":
                return EventType2.VACCINATION;
            case "HOOF_TRIMMING":
                return EventType2.HOOF_TRIMMING;
            case "TREATMENT":
                return EventType2.TREATMENT;
            default:
                return EventType2.OTHER;
        }
    }

    /**
     * Compares every spinner item with the parsed type and keeps the last match, returning 0 when
     * nothing matches. For example, "TAGGING" yields the position of EventType2.TAGGING in the
     * adapter.
     */
    private int findSpinnerPosition(Spinner spinner, String value) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(parseEventType(value))) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Relies on the adapter holding EventType2.values() in order, so position i is values()[i].
     */
    private EventType2 getSelectedType() {
        int pos = eventType.getSelectedItemPosition();
        EventType2[] values = EventType2.values();
        return values[pos];
    }

    /**
     * Medicine types show the vaccination section and then hide the other section. OTHER shows its
     * own section, hides the vaccination one and returns before the shared hide. Every other type
     * hides both sections.
     */
    private void applyTypeVisibility(EventType2 type) {
        switch (type) {
            case VACCINATION:
            case TREATMENT:
            case DEWORMING:
                showVaccinatedLayout();
                break;
            case OTHER:
                showOtherLayout();
                hideVaccinatedLayout();
                return;
            default:
                hideVaccinatedLayout();
        }
        hideOtherLayout();
    }

    private void hideOtherLayout() {
        otherLayout.setVisibility(View.GONE);
    }

    private void hideVaccinatedLayout() {
        vaccinatedLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the picked day in the shared calendar, leaving its time of day as it was, then writes
     * the formatted date into the field.
     */
    private void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateDateField(date);
    }
}
