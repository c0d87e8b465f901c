/*
 * Records a new event for one sheep, or edits a stored one, and then validates the form and writes
 * it through EventAdapter and SheepAdapter. onCreateView binds the views, tints the header by the
 * sheep's gender, and wires up the event-type spinner, the four date pickers and the
 * required-field watchers. onActivityCreated then fills the spinner and the suggestion lists from
 * the database. Picking a type runs showFieldsFor, which shows that type's inputs and may prefill
 * the father tag; in edit mode the same listener loads the stored event into the fields. The save
 * action runs validateAndSave, which passes valid input to persistEvent to update the event or
 * insert it along with any born kids and the sheep's new stage.
 */
package com.zallevex.sheep_manager.ui.events;

import app.sheep.model.EventType;
import app.sheep.model.Gender;
import app.sheep.model.AddCaseType;
import app.sheep.model.SyncStatus;

import app.util.SheepUtils;

import app.util.ValidatingTextWatcher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.db.cursor_adaptors.EventTypeAdapter;
import com.zallevex.sheep_manager.db.cursor_adaptors.FatherTagCursorAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.model.Transaction;
import app.model.Animal;
import app.model.BaseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Whether the screen creates or edits depends on eventUid being non-null. The host activity's
 * intent supplies the sheep through its sheepUid extra, which several methods read again instead
 * of using the field.
 */
public class CreateEventFragment extends Fragment {
    /**
     * Shared by all four date pickers as their opening day and as the scratch value each pick
     * writes into. setFormattedDate resets it to the current time after every pick, so the next
     * picker opens on today.
     */
    private final Calendar calendar = Calendar.getInstance();
    @BindView(R.id.add_field_button)
    Button addFieldButton;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.name)
    AutoCompleteTextView name;
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;
    @BindView(R.id.semenLayout)
    TextInputLayout semenLayout;
    @BindView(R.id.semen)
    AutoCompleteTextView semen;
    @BindView(R.id.nameOfTechnicianLayout)
    TextInputLayout nameOfTechnicianLayout;
    @BindView(R.id.nameOfTechnician)
    AutoCompleteTextView nameOfTechnician;
    @BindView(R.id.treatedByLayout)
    TextInputLayout treatedByLayout;
    @BindView(R.id.treatedBy)
    AutoCompleteTextView treatedBy;
    @BindView(R.id.vaccinationLayout)
    TextInputLayout vaccinationLayout;
    @BindView(R.id.vaccination)
    AutoCompleteTextView vaccination;
    @BindView(R.id.calfTagNoLayout)
    TextInputLayout calfTagNoLayout;
    @BindView(R.id.kidsTagNo)
    TextInputEditText calfTagNo;
    @BindView(R.id.kidsTotalLayout)
    TextInputLayout kidsTotalLayout;
    @BindView(R.id.kidsTotal)
    TextInputEditText kidsTotal;
    @BindView(R.id.serviceDateLayout)
    TextInputLayout serviceDateLayout;
    @BindView(R.id.deliveryDateLayout)
    TextInputLayout deliveryDateLayout;
    @BindView(R.id.symptomsLayout)
    TextInputLayout symptomsLayout;
    @BindView(R.id.symptoms)
    TextInputEditText symptoms;
    @BindView(R.id.diagnosisLayout)
    TextInputLayout diagnosisLayout;
    @BindView(R.id.diagnosis)
    TextInputEditText diagnosis;
    @BindView(R.id.fatherTagLayout)
    TextInputLayout fatherTagLayout;
    @BindView(R.id.fatherTag)
    AutoCompleteTextView fatherTag;
    @BindView(R.id.notes)
    TextInputEditText notes;
    @BindView(R.id.eventType)
    Spinner eventType;
    @BindView(R.id.weighedResultLayout)
    TextInputLayout weighedResultLayout;
    @BindView(R.id.weighedResult)
    TextInputEditText weighedResult;
    @BindView(R.id.inserminatedLayout)
    LinearLayout inserminatedLayout;
    @BindView(R.id.givesBirthLayout)
    LinearLayout givesBirthLayout;
    @BindView(R.id.pregnantLayout)
    LinearLayout pregnantLayout;
    @BindView(R.id.vaccinatedLayout)
    LinearLayout vaccinatedLayout;
    @BindView(R.id.treatedLayout)
    LinearLayout treatedLayout;
    @BindView(R.id.otherLayout)
    LinearLayout otherLayout;
    @BindView(R.id.weighedLayout)
    LinearLayout weighedLayout;
    @BindView(R.id.deliveryDate)
    TextInputEditText deliveryDate;
    @BindView(R.id.serviceDate)
    TextInputEditText serviceDate;
    /**
     * Works as the status line for the service date: the spinner listener and updateDeliveryDate
     * write latest-service, overdue or okay labels into it.
     */
    @BindView(R.id.empty_view)
    TextView textView;
    /**
     * Holds one inflated row per kid, followed by one trailing child that is not a kid row. Kid
     * counts are therefore getChildCount() - 1, and new rows go just before that last child.
     */
    @BindView(R.id.child_linear_layout)
    LinearLayout parentLinearLayout;
    @BindView(R.id.piglet_warning)
    TextView piglet_warning;
    @BindView(R.id.returnDateLayout)
    TextInputLayout returnDateLayout;
    @BindView(R.id.returnDate)
    TextInputEditText returnDate;
    @BindView(R.id.tvStage)
    TextView tvStage;
    @BindView(R.id.tvRow)
    TableRow tvRow;

    /**
     * Set in onCreateView from the intent's sheepUid extra; showFieldsFor and the spinner listener
     * use it to look up the latest service and pregnancy records.
     */
    String sheepUid;
    /**
     * When non-null, the screen edits that stored event. The spinner listener loads it, the kid
     * rows are hidden, validateKids and buildKidsList skip their row checks, and persistEvent
     * hands off to updateEvent instead of inserting.
     */
    String eventUid;

    /**
     * Singleton adapters used for all reads and writes here. The father-tag cursor obtained
     * through sheepAdapter stays open inside its list adapter until onDestroy releases it.
     */
    private EventAdapter eventAdapter = EventAdapter.getInstance();
    private SheepAdapter sheepAdapter = SheepAdapter.getInstance();

    /**
     * Handles the toolbar's home action. If the host activity was launched with
     * ACTION_INSERT_OR_EDIT, it reports RESULT_OK and finishes so the caller gets a result. Any
     * other launch only pops this fragment off the back stack and leaves the activity open.
     */
    private void goBack() {


        String calledActiviyIntentAction = requireActivity().getIntent().getAction();
        if (calledActiviyIntentAction != null && calledActiviyIntentAction.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private String typeName(EventType eventType) {
        return eventType.name();
    }

    /**
     * Turns a stored type string back into an EventType. Any string not listed falls back to OTHER
     * instead of throwing: 'TREATED' gives TREATED, while 'FOO' gives OTHER. A null name throws
     * NullPointerException because Java's string switch dereferences it.
     */
    private EventType eventTypeFromName(String eventTypeName) {
        EventType event_type;
        switch (eventTypeName) {
            case "INSEMINATED":
                event_type = EventType.INSEMINATED;
                break;

            case "WEANED":
                event_type = EventType.WEANED;
                break;

            case "GIVES_BIRTH":
                event_type = EventType.GIVES_BIRTH;
                break;

            case "CASTRATED":
                event_type = EventType.CASTRATED;
                break;

            case "TREATED":
                event_type = EventType.TREATED;
                break;

            case "VACCINATED":
                event_type = EventType.VACCINATED;
                break;

            case "WEIGHED":
                event_type = EventType.WEIGHED;
                break;

            case "DRY_OFF":
                event_type = EventType.DRY_OFF;
                break;

            case "PREGNANT":
                event_type = EventType.PREGNANT;
                break;

            case "ABORTED_PREGNANCY":
                event_type =EventType.ABORTED_PREGNANCY;
                break;

            case "NONE":
                event_type = EventType.NONE;
                break;

            default:
                event_type = EventType.OTHER;
        }
        return event_type;
    }

    /**
     * Compares every spinner item with the parsed EventType, so a match needs the items to be
     * EventType values. The last matching index wins, and 0 is returned when nothing matches. For
     * example, a stored 'WEIGHED' returns the index where WEIGHED sits in the adapter.
     */
    private int positionOfType(Spinner spinner, String eventTypeName) {
        int pos = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(eventTypeFromName(eventTypeName))) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Uses the spinner position directly as an ordinal into EventType.values(). This holds only
     * while the spinner lists every EventType in declaration order, which is the array
     * onActivityCreated hands to EventTypeAdapter.
     */
    private EventType selectedEventType() {
        int index = eventType.getSelectedItemPosition();
        return EventType.values()[index];
    }

    /**
     * Shows the layouts belonging to the chosen type and hides all the others. fatherTagLayout is
     * shown only for GIVES_BIRTH and PREGNANT, and only those two branches query the database to
     * prefill the father tag.
     */
    private void showFieldsFor(EventType eventType) {
        switch (eventType) {
            case INSEMINATED:
                showLayout(inserminatedLayout);
                hideLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(otherLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case GIVES_BIRTH:
                showLayout(givesBirthLayout);
                showLayout(fatherTagLayout);
                hideLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(otherLayout);
                hideLayout(pregnantLayout);

                // Prefills the father tag with the latest service record's semen when that service
                // is 155 days old or less: a service 100 days ago fills it, while one 200 days ago
                // leaves the field as it was. The columns are read without moving the cursor, so
                // the record getter is relied on to return it already on a row, or null.
                Cursor serviceCursor = eventAdapter.getLatestServiceRecord(sheepUid);
                if (serviceCursor != null) {
                    String lastServicedDate = serviceCursor.getString(serviceCursor.getColumnIndexOrThrow("date"));
                    String semen = serviceCursor.getString(serviceCursor.getColumnIndexOrThrow("semen"));
                    //DO AUTOFILL FOR FATHER TAG
                    long daysSinceModifiedPregnancy = SheepUtils.getDaysSinceDate(lastServicedDate);
                    if (155L >= daysSinceModifiedPregnancy) {
                        fatherTag.setText(semen);
                    }
                }
                SheepUtils.closeCursor(serviceCursor);

                // Checked after the service record, so a recent pregnancy record with a non-blank
                // father_tag overwrites the semen value just written.
                Cursor cursor2 = eventAdapter.getLatestPregnancyRecord(sheepUid);
                if (cursor2 != null) {
                    String lastModifiedPregnancy = cursor2.getString(cursor2.getColumnIndexOrThrow("date"));
                    String fatherTg = cursor2.getString(cursor2.getColumnIndexOrThrow("father_tag"));

                    long daysSyncLastModifiedPregnancy = SheepUtils.getDaysSinceDate(lastModifiedPregnancy);
                    if (155L >= daysSyncLastModifiedPregnancy
                            && !SheepUtils.isBlank(fatherTg)) {
                        fatherTag.setText(fatherTg);
                        SheepUtils.closeCursor(cursor2);
                        // Closes the cursor itself because returning skips the shared close below.
                        // Nothing follows the switch, so returning ends the method just as the
                        // break would.
                        return;
                    }
                }
                SheepUtils.closeCursor(cursor2);

                break;
            case TREATED:
                showLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(inserminatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(weighedLayout);
                hideLayout(otherLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case WEIGHED:
                showLayout(weighedLayout);
                hideLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(inserminatedLayout);
                hideLayout(otherLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case VACCINATED:
                showLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(otherLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case OTHER:
                showLayout(otherLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case PREGNANT:
                showLayout(pregnantLayout);
                showLayout(fatherTagLayout);
                hideLayout(otherLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                // Only the latest service record is consulted here. Its semen prefills the father
                // tag when the service is 155 days old or less.
                Cursor cursor = eventAdapter.getLatestServiceRecord(sheepUid);
                if (cursor != null) {
                    String lastModifiedPregnancy = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                    String semen = cursor.getString(cursor.getColumnIndexOrThrow("semen"));
                    //DO AUTOFILL FOR FATHER TAG
                    long daysSyncLastModifiedPregnancy = SheepUtils.getDaysSinceDate(lastModifiedPregnancy);
                    if (155L >= daysSyncLastModifiedPregnancy) {
                        fatherTag.setText(semen);
                        // Closed here because this return skips the close after the if block.
                        SheepUtils.closeCursor(cursor);
                        return;
                    }
                }
                SheepUtils.closeCursor(cursor);
                break;
            // Any type without its own case, such as NONE, WEANED or CASTRATED, hides every
            // type-specific layout and leaves only the shared fields.
            default:
                hideLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(pregnantLayout);
                hideLayout(otherLayout);
                hideLayout(fatherTagLayout);

        }
    }

    private void hideLayout(LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }

    /**
     * Receives the delete button, so view.getParent() is the kid row that onAddField inflated;
     * this depends on the button sitting directly inside that row. The remaining count is then
     * written back: with three children left, two are kids and kidsTotal becomes '2'. With only
     * the trailing child left, the total is cleared and the button text resets.
     */
    private void removeKidField(View view) {
        parentLinearLayout.removeView((View) view.getParent());
        if (parentLinearLayout.getChildCount() == 1) {
            addFieldButton.setText(getString(R.string.register_piglet));
            kidsTotal.setText("");
        } else {
            addFieldButton.setText(getString(R.string.add_another));
            kidsTotal.setText("" + (parentLinearLayout.getChildCount() - 1));
        }
    }

    /**
     * The DatePicker month is zero-based, like Calendar.MONTH, so it is stored unchanged.
     * setFormattedDate must run before updateReturnDate because the return date is derived from
     * the date field's text, not from the calendar.
     */
    private void onDateSelected(DatePicker datePicker, int i, int i1, int i2) {
        calendar.set(Calendar.YEAR, i);
        calendar.set(Calendar.MONTH, i1);
        calendar.set(Calendar.DAY_OF_MONTH, i2);
        setFormattedDate(date);
        updateReturnDate();
    }

    private void clearReturnDate(DialogInterface dialog, int which) {
        returnDate.setText("");
    }

    /**
     * Opens on the shared calendar's day and disables past days, because the minimum is the
     * current time. The neutral button empties only the return date field and leaves the calendar
     * untouched.
     */
    private void showReturnDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(requireContext(), onDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());

        //Should returnDate be allowed to be cleared?
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear),
                (dialogInterface, i) -> clearReturnDate(dialogInterface, i));

        datePickerDialog.show();
    }

    /**
     * The event date picker caps selection at the current time and, unlike the other three
     * pickers, offers no neutral clear button.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(requireContext(), onDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());


        datePickerDialog.show();
    }

    /**
     * After formatting the service date, it recomputes the delivery date, which reads the service
     * date field just written.
     */
    private void onServiceDateSelected(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setFormattedDate(serviceDate);
        updateDeliveryDate();
    }

    private void clearServiceDate(DialogInterface dialog, int which) {
        serviceDate.setText("");
    }

    /**
     * Caps the service date at the current time. The neutral button empties the service date field
     * only; a delivery date already derived from it stays as it was.
     */
    private void showServiceDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(requireContext(), onDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        //Should serviceDate be allowed to be cleared?
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear),
                (dialogInterface, i) -> clearServiceDate(dialogInterface, i));

        datePickerDialog.show();
    }

    /**
     * Only formats the delivery date. Unlike the event and service date handlers, it updates no
     * derived field.
     */
    private void onDeliveryDateSelected(DatePicker datePicker, int i, int i1, int i2) {
        calendar.set(Calendar.YEAR, i);
        calendar.set(Calendar.MONTH, i1);
        calendar.set(Calendar.DAY_OF_MONTH, i2);
        setFormattedDate(deliveryDate);
    }

    private void clearDeliveryDate(DialogInterface dialog, int which) {
        deliveryDate.setText("");
    }

    /**
     * Delivery dates can only be picked from the current time onward, and the neutral button
     * empties the field.
     */
    private void showDeliveryDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(requireContext(), onDateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());

        //Should deliveryDate be allowed to be cleared?
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear),
                (dialogInterface, i) -> clearDeliveryDate(dialogInterface, i));

        datePickerDialog.show();
    }

    /**
     * Stores a hand-picked return date, replacing the value updateReturnDate derived from the
     * event date.
     */
    private void onReturnDateSelected(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setFormattedDate(returnDate);
    }

    /**
     * Leaves eventUid null, so the returned fragment starts in create mode, with the sheep taken
     * from the host activity's intent.
     */
    public static CreateEventFragment newInstance() {
        return new CreateEventFragment();
    }

    /**
     * Reads every input, validates, and persists only when the checks for the selected type pass;
     * otherwise it shows the fill-required toast. All validateRequired calls run before the
     * switch, so every field updates its error state on each save, even fields the chosen type
     * ignores.
     */
    private void validateAndSave() {

        String dateStr = SheepUtils.getTrimmedText(date);
        String notesStr = SheepUtils.getTrimmedText(notes);
        String semenStr = SheepUtils.getTrimmedText(semen);
        String nameOfTechnicianStr = SheepUtils.getTrimmedText(nameOfTechnician);
        String serviceDateStr = SheepUtils.getTrimmedText(serviceDate);
        String deliveryDateStr = SheepUtils.getTrimmedText(deliveryDate);
        String returnDateStr = SheepUtils.getTrimmedText(returnDate);
        String symptomsStr = SheepUtils.getTrimmedText(symptoms);
        String diagnosisStr = SheepUtils.getTrimmedText(diagnosis);
        String treatedByStr = SheepUtils.getTrimmedText(treatedBy);
        String vaccinationStr = SheepUtils.getTrimmedText(vaccination);
        String calfTagNoStr = SheepUtils.getTrimmedText(calfTagNo);
        String kidsTotalStr = SheepUtils.getTrimmedText(kidsTotal);
        String nameStr = SheepUtils.getTrimmedText(name);
        String fatherTagStr = SheepUtils.getTrimmedText(fatherTag);
        String weighedResultStr = SheepUtils.getTrimmedText(weighedResult);
        // Takes the sheep id from the intent for this save; this local value, not the field, is
        // what persistEvent receives.
        String sheepUid = requireActivity().getIntent().getStringExtra("sheepUid");
        Context context = getContext();
        boolean fieldsOk;
        List<Map<String, String>> kidsList = (List<Map<String, String>>) null;
        EventType event = selectedEventType();
        // Checks kid rows only when saving a new GIVES_BIRTH event. For any other type, or in edit
        // mode, it returns true without looking at the rows.
        boolean kidsOk = validateKids(event.name());
        boolean dateOk = validateRequired(date, dateLayout);
        boolean semenOk = validateRequired(semen, semenLayout);
        boolean nameOfTechnicianOk = validateRequired(nameOfTechnician, nameOfTechnicianLayout);
        boolean diagnosisOk = validateRequired(diagnosis, diagnosisLayout);
        boolean treatedByOk = validateRequired(treatedBy, treatedByLayout);
        boolean vaccinationOk = validateRequired(vaccination, vaccinationLayout);
        boolean weighedResultOk = validateRequired(weighedResult, weighedResultLayout);
        boolean kidsTotalOk = validateRequired(kidsTotal, kidsTotalLayout);
        boolean nameOk = validateRequired(name, nameLayout);
        // The non-short-circuit & makes validateEventType run even when the date is blank, so the
        // spinner shows its error on the same save.
        fieldsOk = dateOk & validateEventType(event);

        // Adds the type-specific checks. PREGNANT and types without a case need only a date and a
        // type other than NONE. Example: a TREATED save with date and diagnosis filled but
        // treatedBy blank gives true & true & false, which is false.
        switch (event) {
            case INSEMINATED:
                fieldsOk = fieldsOk & semenOk
                        & nameOfTechnicianOk;
                break;
            case GIVES_BIRTH:
                fieldsOk = fieldsOk
                        & kidsTotalOk
                        & kidsOk;
                // kidsList is built only here, so it is non-null whenever persistEvent reaches its
                // GIVES_BIRTH branch.
                kidsList = buildKidsList(event.name());
                break;
            case TREATED:
                fieldsOk = fieldsOk
                        & diagnosisOk
                        & treatedByOk;
                break;
            case WEIGHED:
                fieldsOk = fieldsOk
                        & weighedResultOk;
                break;
            case VACCINATED:
                fieldsOk = fieldsOk
                        & vaccinationOk;
                break;
            case OTHER:
                // && gives the same result as & here, because nameOk was already computed above.
                fieldsOk = fieldsOk
                        && nameOk;
        }

        if (fieldsOk) {
            persistEvent(sheepUid, nameStr, dateStr, event, notesStr, semenStr, nameOfTechnicianStr, symptomsStr, diagnosisStr, treatedByStr, vaccinationStr, calfTagNoStr, weighedResultStr, context, kidsTotalStr, serviceDateStr, deliveryDateStr, kidsList, fatherTagStr, returnDateStr);
        } else {
            SheepUtils.showToast(getString(R.string.title_fill_required));
        }
    }

    /**
     * Hands off to updateEvent in edit mode; otherwise it builds and inserts a new Transaction.
     * The whole body runs inside one try block. Any exception, such as NumberFormatException from
     * a weight or kids total that does not parse, only shows the generic error toast, and writes
     * made earlier in the block, such as inserted kids, are not undone.
     */
    private void persistEvent(String sheepUid, String nameStr, String dateStr, EventType event, String notesStr, String semenStr, String nameOfTechnicianStr, String symptomsStr, String diagnosisStr, String treatedByStr, String vaccinationStr, String calfTagNoStr, String weighedResultStr, Context context, String kidsTotalStr, String serviceDateStr, String deliveryDateStr, List<Map<String, String>> kidsList, String fatherTagStr, String returnDateStr) {
        try {
            if (eventUid != null) {
                updateEvent(sheepUid, nameStr, dateStr, event, notesStr, semenStr, nameOfTechnicianStr, symptomsStr, diagnosisStr, treatedByStr, vaccinationStr, calfTagNoStr, weighedResultStr, context, kidsTotalStr, serviceDateStr, deliveryDateStr, fatherTagStr, returnDateStr);
            } else {
                // Loads the sheep so the event can carry it as its animal; the cursor is closed as
                // soon as the model is built.
                Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);
                Animal animal = sheepAdapter.buildModelInstance(sheepCursor);
                SheepUtils.closeCursor(sheepCursor);

                // Shared fields: the event date goes to title, the type name to description,
                // weight starts at 0.0, and the record starts as NOT_SYNCED.
                Transaction record = new Transaction();
                record.setAnimal(animal);
                record.setTitle(dateStr);
                record.setNotes(notesStr);
                record.setDescription(event.name());
                record.setWeight(0.0F);
                record.setSyncStatus(SyncStatus.NOT_SYNCED.name());

                // Each type stores its inputs in fixed Transaction fields that the spinner
                // listener reads back in edit mode. For example, TREATED puts symptoms in country,
                // diagnosis in region and treated-by in fax.
                switch (event) {
                    case TREATED:
                        record.setCountry(symptomsStr);
                        record.setRegion(diagnosisStr);
                        record.setFax(treatedByStr);
                        break;
                    case INSEMINATED:
                        record.setReference(semenStr);
                        record.setAddress(nameOfTechnicianStr);
                        record.setZip(returnDateStr);
                        break;
                    case WEIGHED:
                        // The weight is stored on the event and also written to the sheep row, so
                        // '12.5' becomes 12.5 in both places. The sheep is flagged EDITED only
                        // when sheepAdapter.isNotNew is true; a sheep still new keeps its own sync
                        // status.
                        record.setWeight(Float.parseFloat(weighedResultStr));
                        ContentValues cvWeight = new ContentValues();
                        cvWeight.put("weight", Float.parseFloat(weighedResultStr));
                        if (sheepAdapter.isNotNew(sheepUid)) {
                            cvWeight.put("sync_status", SyncStatus.EDITED.name());
                        }
                        sheepAdapter.updateRecord(sheepUid, cvWeight);
                        break;
                    case VACCINATED:
                        record.setCode(vaccinationStr);
                        break;
                    case OTHER:
                        record.setWebsite(nameStr);
                        break;
                    case PREGNANT:
                        record.setCity(serviceDateStr);
                        record.setState(deliveryDateStr);
                        record.setEmail(fatherTagStr);
                        break;
                    // Registers each kid row as a new Animal and builds the event's kid tag list.
                    // The mother cursor is fetched once for the loop and closed after it.
                    case GIVES_BIRTH:
                        Cursor motherCursor = sheepAdapter.getSheep(sheepUid);
                        BreedAdapter breedAdapter = BreedAdapter.getInstance();
                        StringBuilder kidTagBuilder = new StringBuilder();
                        kidTagBuilder.append("");
                        if (kidsList.size() > 0) {
                            for (Map<String, String> map : kidsList) {
                                // Tags are used as typed, untrimmed, because buildKidsList stores
                                // the raw text. Gender is upper-cased, so a spinner text of
                                // 'Female' becomes 'FEMALE', which is the value the check below
                                // compares against.
                                String theKidTagStr = map.get("tag");
                                String theGenderStr = map.get("gender");
                                theGenderStr = theGenderStr.toUpperCase();
                                // A comma follows each tag, so tags A1 and A2 give 'A1,A2,' with a
                                // trailing comma. That string is stored in phone and shown in
                                // calfTagNo when the event is edited.
                                kidTagBuilder.append(theKidTagStr);

                                // The kid's tag goes into both microchip and nickname, the birth
                                // date into coat and passport, BORN into color, the father tag
                                // into diet, and the mother's tag_no into notes.
                                Animal kid = new Animal();
                                kid.setMicrochip(theKidTagStr);
                                kid.setNickname(theKidTagStr);
                                kid.setCoat(dateStr);
                                kid.setPassport(dateStr);
                                kid.setSex(theGenderStr);
                                kid.setColor(AddCaseType.BORN.name());
                                kid.setDiet(fatherTagStr);
                                if(motherCursor!=null){
                                    kid.setNotes(motherCursor.getString(motherCursor.getColumnIndexOrThrow("tag_no")));
                                    String breedId = motherCursor.getString(motherCursor.getColumnIndexOrThrow("breed_id"));
                                    // The mother's breed is copied only when her breed_id is
                                    // non-blank and is not the literal 'default'.
                                    if (!SheepUtils.isBlank(breedId) && !"default".equals(breedId)) {
                                        Cursor breedCr = breedAdapter.getBreed(breedId);
                                        if (breedCr != null) {
                                            kid.setBreed(breedAdapter.buildModelInstance(breedCr));
                                        }
                                        SheepUtils.closeCursor(breedCr);
                                    }
                                }


                                kid.setId(BaseEntity.generateId());
                                // If getAgeLabel throws ParseException, the kid gets 'lamb', which
                                // is the getFood value onActivityCreated tests when choosing event
                                // options.
                                try {
                                    kid.setFood(SheepUtils.getAgeLabel(dateStr, theGenderStr));
                                } catch (ParseException e) {
                                    kid.setFood("lamb");
                                    e.printStackTrace();
                                }
                                kid.setOwner("active");
                                kid.setHabitat("Registered via birth event (" + dateStr+")");
                                // Female kids start with medication 'non_lactating', one of the
                                // values onActivityCreated checks for females.
                                if (theGenderStr.equals("FEMALE")) {
                                    kid.setMedication("non_lactating");
                                }
                                sheepAdapter.addRecord(kid, DatabaseAdapter.UpdateMethod.insert);

                                kidTagBuilder.append(",");
                            }
                        }
                        SheepUtils.closeCursor(motherCursor);
                        record.setPhone(kidTagBuilder.toString());
                        record.setEmail(fatherTagStr);
                        // The count is parsed from the kidsTotal field, not taken from kidsList.
                        // The two agree while kidsTotal still holds the number that onAddField and
                        // removeKidField wrote.
                        record.setCount(Integer.parseInt(kidsTotalStr));
                        break;
                }
                // The order is: generate the id, insert the event, update the sheep's stage,
                // finish the activity, then toast success. A failure at any step jumps to the
                // catch below.
                record.setId(BaseEntity.generateId());
                eventAdapter.addRecord(record, DatabaseAdapter.UpdateMethod.insert);
                updateSheepStage(sheepUid, event);
                requireActivity().finish();
                SheepUtils.showToast(getString(R.string.title_event_created));
            }
        } catch (Exception e) {
            SheepUtils.showToast(context.getString(R.string.something_wrong));
        }

    }

    private void showLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the shared calendar as yyyy-MM-dd with Locale.US, so the digits stay ASCII whatever
     * the device locale, and clears any field error. It then resets the calendar to now, so
     * callers needing the picked day must read it from the field.
     */
    private void setFormattedDate(TextInputEditText date2) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        date2.setText(simpleDateFormat.format(calendar.getTime()));
        date2.setError(null);
        calendar.setTime(new Date());
    }

    /**
     * Derives the delivery date from the service date field. If more days have passed than the
     * configured gestation period, the delivery date is cleared and the overdue label shown;
     * otherwise the period is added to the service date. Example: with a period of 150 and a
     * service 40 days ago, delivery falls 150 days after the service, 110 days from today.
     */
    private void updateDeliveryDate() {
        String sDate = SheepUtils.getTrimmedText(serviceDate);
        long daysSinceLastServiced = SheepUtils.getDaysSinceDate(sDate);
        if (daysSinceLastServiced > Integer.parseInt(WalletApplication.getGestationPeriod())) {
            deliveryDate.setText(null);
            textView.setText(getString(R.string.label_overdue_service_date));
        } else {
            textView.setText(getString(R.string.label_okay_service_date));
            String format = "yyyy-MM-dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
            try {
                Calendar cal = Calendar.getInstance();
                Date serviceDateDate = Objects.requireNonNull(simpleDateFormat.parse(sDate));
                cal.setTime(serviceDateDate);
                //Add gestation period to calculate delivery date
                cal.add(Calendar.DATE, Integer.parseInt(WalletApplication.getGestationPeriod()));
                deliveryDate.setText(simpleDateFormat.format(cal.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes the edited fields to the stored event row under column names that match the
     * Transaction fields persistEvent fills. Editing goes ahead when the event is not yet synced
     * or the user holds editRecordsPermission; otherwise nothing is written and the toast names
     * that permission. It never touches kids or the sheep's stage. Parse errors reach the catch in
     * persistEvent, which calls this method.
     */
    private void updateEvent(String sheepUid, String nameStr, String dateStr, EventType event, String notesStr, String semenStr, String nameOfTechnicianStr, String symptomsStr, String diagnosisStr, String treatedByStr, String vaccinationStr, String calfTagNoStr, String weighedResultStr, Context context, String kidsTotalStr, String serviceDateStr, String deliveryDateStr, String fatherTagStr, String returnDateStr) {

        String info;
        if (!eventAdapter.isSynced(eventUid)
                || WalletApplication.hasPermission(WalletApplication.editRecordsPermission)) {
            ContentValues values = new ContentValues();
            values.put("date", dateStr);
            values.put("type", event.name());
            values.put("notes", notesStr);
            switch (event) {
                case TREATED:
                    values.put("symptoms", symptomsStr);
                    values.put("diagnosis", diagnosisStr);
                    values.put("treated_by", treatedByStr);
                    break;
                case INSEMINATED:
                    values.put("semen", semenStr);
                    values.put("name_of_technician", nameOfTechnicianStr);
                    values.put("return_date", returnDateStr);
                    break;
                case WEIGHED:
                    values.put("weighed_result", Double.parseDouble(weighedResultStr));
                    break;
                case VACCINATED:
                    values.put("vaccination", vaccinationStr);
                    break;
                case OTHER:
                    values.put("name", nameStr);
                    break;
                case PREGNANT:
                    values.put("service_date", serviceDateStr);
                    values.put("delivery_date", deliveryDateStr);
                    values.put("father_tag", fatherTagStr);
                    break;
                case GIVES_BIRTH:
                    values.put("kid_tag_no", calfTagNoStr);
                    values.put("kids_total", Integer.parseInt(kidsTotalStr));
                    values.put("father_tag", fatherTagStr);
                    break;
            }
            // isNotNew decides whether the row is flagged EDITED; a row that is still new keeps
            // its current sync status.
            if (eventAdapter.isNotNew(eventUid)) {
                values.put("sync_status", SyncStatus.EDITED.name());
            }
            eventAdapter.updateRecord(eventUid, values);
            requireActivity().finish();
            info = getString(R.string.title_event_updated);
        } else {
            info = context.getString(R.string.not_allowed) + WalletApplication.editRecordsPermission + getString(R.string.ask_farm_owner);
        }
        SheepUtils.showToast(info);
    }

    /**
     * Derives the return date from the event date text through SheepUtils.getExpectedDueDate. It
     * runs after a new event date is picked and when an INSEMINATED event with no stored return
     * date is loaded.
     */
    private void updateReturnDate() {
        String dateString = SheepUtils.getTrimmedText(date);
        String returnDateText = SheepUtils.getExpectedDueDate(dateString);
        returnDate.setText(returnDateText);

    }

    // Updates the sheep's stage after the given event was recorded
    private void updateSheepStage(String sheepUid, EventType event) {
        // Each branch may set stage and second_stage, and adds sync_status EDITED unless the
        // model's getName() equals NOT_SYNCED. Types with no case, such as TREATED or WEIGHED,
        // leave cv empty, so nothing is written. Example: CASTRATED on a sheep whose getName() is
        // something else writes stage 'wether' and sync_status EDITED.
        Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);
        BaseEntity sheep = sheepAdapter.buildModelInstance(sheepCursor);
        ContentValues cv = new ContentValues();
        switch (event) {
            case PREGNANT:
                cv.put("stage", "ewe");
                cv.put("second_stage", "pregnant");
                if (!SyncStatus.NOT_SYNCED.name().equals(sheep.getName())) {
                    cv.put("sync_status", SyncStatus.EDITED.name());
                }
                break;
            case CASTRATED:
                cv.put("stage", "wether");
                if (!SyncStatus.NOT_SYNCED.name().equals(sheep.getName())) {
                    cv.put("sync_status", SyncStatus.EDITED.name());
                }
                break;
            case INSEMINATED:
            case ABORTED_PREGNANCY:
            case DRY_OFF:
                cv.put("stage", "ewe");
                if (!SyncStatus.NOT_SYNCED.name().equals(sheep.getName())) {
                    cv.put("sync_status", SyncStatus.EDITED.name());
                }
                break;
            // WEANED changes no stage and writes only the sync flag, so when getName() returns
            // NOT_SYNCED the update is skipped entirely.
            case WEANED:
                if (!SyncStatus.NOT_SYNCED.name().equals(sheep.getName())) {
                    cv.put("sync_status", SyncStatus.EDITED.name());
                }
                break;
            case GIVES_BIRTH:
                cv.put("stage", "ewe");
                cv.put("second_stage", "lactating");
                // The early break skips only the sync flag; stage and second_stage are still
                // written because cv is not empty.
                if (SyncStatus.NOT_SYNCED.name().equals(sheep.getName())) {
                    break;
                }
                cv.put("sync_status", SyncStatus.EDITED.name());

        }
        if (cv.size() > 0) {
            sheepAdapter.updateRecord(sheepUid, cv);
        }

        SheepUtils.closeCursor(sheepCursor);
    }

    /**
     * Walks every kid row (every child except the last). It marks a blank tag with '*', a tag that
     * getSheepByTag already finds with 'Already registered!', and a gender spinner still on its
     * 'gender *' entry with an error and the accent colour. Every row is checked even after a
     * failure, so all errors show at once. With no kid rows it returns true.
     */
    private boolean validateKids(String event) {
        if (EventType.GIVES_BIRTH.name().equals(event) && eventUid == null) {
            int ttlRows = parentLinearLayout.getChildCount();
            if (ttlRows == 1) {
                return true;
            }
            // Collects a 'false' mark per failed check. For example, rows [blank tag, valid row]
            // leave 'truefalse', and the method returns false.
            StringBuilder hasError = new StringBuilder("true");
            for (int i = 0; i < ttlRows - 1; i++) {
                View view = parentLinearLayout.getChildAt(i);
                EditText kidName = view.findViewById(R.id.name);
                Spinner gender = view.findViewById(R.id.gender);
                String tag = kidName.getText().toString();
                String type = gender.getSelectedItem().toString();
                boolean isTagRegistered;
                if (SheepUtils.isBlank(tag)) {
                    kidName.setError("*");
                    hasError.append("false");
                } else {
                    kidName.setError(null);
                    Cursor cursor = sheepAdapter.getSheepByTag(tag.trim());
                    isTagRegistered = cursor != null;
                    if (isTagRegistered) {
                        kidName.setError("Already registered!");
                        hasError.append("false");
                    } else {
                        kidName.setError(null);
                    }
                    SheepUtils.closeCursor(cursor);
                }
                // The selected view is cast to TextView, so the gender spinner's item layout must
                // be a TextView.
                TextView errorText = (TextView) gender.getSelectedView();
                if (type.equalsIgnoreCase("gender *")) {
                    errorText.setError("");
                    errorText.setTextColor(getResources().getColor(R.color.theme_accent));
                    hasError.append("false");
                } else {
                    errorText.setError(null);
                    errorText.setTextColor(getResources().getColor(R.color.theme_primary));
                }
                System.out.println("tag: " + kidName.getText().toString() + ", gender:============================= " + gender.getSelectedItem().toString());
            }
            return !hasError.toString().contains("false");
        }
        return true;
    }

    /**
     * Checks only the TextInputLayout's own visibility flag, not that of a parent layout that
     * showFieldsFor hides. A layout whose own flag is not VISIBLE counts as failing, and no error
     * is shown on it.
     */
    private boolean validateRequired(EditText editText, TextInputLayout textInputLayout) {
        if (textInputLayout.getVisibility() == View.VISIBLE) {
            if (!SheepUtils.isBlank(editText.getText().toString())) {
                textInputLayout.setError(null);
                return true;
            }
            textInputLayout.setError(getString(R.string.required_message));
        }
        return false;
    }

    /**
     * NONE counts as no choice: the spinner gets the error background and, when a selected view
     * exists, a required error. Any other type restores the normal background and clears that
     * error.
     */
    private boolean validateEventType(EventType event) {
        TextView errorText = (TextView) eventType.getSelectedView();
        boolean fieldsOk = true;
        if (typeName(event).equals("NONE")) {
            fieldsOk = false;
            eventType.setBackgroundResource(R.drawable.error_bg_spinner);
            if (null != errorText) {
                errorText.setError(getString(R.string.required_message), null);
            }
        } else {
            eventType.setBackgroundResource(R.drawable.spinner_background);
            if (null != errorText) {
                errorText.setError(null);
            }
        }
        return fieldsOk;
    }

    /**
     * Gives live feedback: every text change sets or clears the layout's required error from the
     * trimmed text, whether or not the layout is visible.
     */
    private void addRequiredWatcher(EditText editText, TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new ValidatingTextWatcher(editText) {
            @Override
            public void onTextValueChanged(EditText editText, String caption) {
                textInputLayout.setError(SheepUtils.isBlank(SheepUtils.getTrimmedText(editText)) ? getString(R.string.required_message) : null);
            }
        });
    }

    /**
     * Reads the same rows validateKids checks, in the same order, into maps keyed 'tag' (raw,
     * untrimmed text) and 'gender' (spinner text), the two keys persistEvent reads. It returns an
     * empty list for other types, in edit mode, or when there are no rows, and never returns null.
     */
    List<Map<String, String>> buildKidsList(String event) {
        List<Map<String, String>> kidsList = new ArrayList<>();
        if (EventType.GIVES_BIRTH.name().equals(event) && (eventUid == null)) {
            int ttlRows = parentLinearLayout.getChildCount();
            if (ttlRows == 1) {
                return kidsList;
            }
            for (int i = 0; i < ttlRows - 1; i++) {
                Map<String, String> map = new LinkedHashMap<>();
                View view = parentLinearLayout.getChildAt(i);
                EditText kidName = view.findViewById(R.id.name);
                Spinner gender = view.findViewById(R.id.gender);
                String tag = kidName.getText().toString();
                String type = gender.getSelectedItem().toString();
                map.put("tag", tag);
                map.put("gender", type);
                kidsList.add(map);
            }
        }
        return kidsList;
    }

    /**
     * Runs after onCreateView has bound the views. It titles the toolbar by mode, chooses the
     * event options for this sheep, and loads the suggestion lists.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = WalletApplication.getAppContext();
        //Toolbar title
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();


        actionBar.setTitle(eventUid != null ? R.string.title_activity_edit_event : R.string.title_activity_new_event);
        // The integers handed to EventTypeAdapter along with the full EventType array; the set
        // depends on sex, then on getFood and getMedication. A female with food 'lamb' gets 1, 7,
        // 9, 10, and any other female gets 6 and 7. A male with 'lamb' gets 1, 3, 5, 9, 10, a
        // 'wether' gets 1, 3, 5, 6, 7, 9, 10, and any other male gets 1, 3, 5, 6, 9, 10. If the
        // sheep is not found, the list stays empty and tvStage is not set.
        List<Integer> listVal = new ArrayList<>();
        String sheepUid = requireActivity().getIntent().getStringExtra("sheepUid");
        Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);
        Animal animal;
        if (sheepCursor != null) {
            animal = sheepAdapter.buildModelInstance(sheepCursor);
            if (animal.getSex().equals("FEMALE")) {


                if ("lamb".equals(animal.getFood())) {
                    listVal.add(1);
                    listVal.add(7);
                    listVal.add(9);
                    listVal.add(10);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_female_kid)));
                } else if ("non_lactating".equals(animal.getMedication())) {
                    listVal.add(6);
                    listVal.add(7);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_female_non_lactating_doe)));
                } else if ("pregnant".equals(animal.getMedication())) {
                    listVal.add(6);
                    listVal.add(7);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_female_pregnant)));
                } else {
                    listVal.add(6);
                    listVal.add(7);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_female_lactating_doe)));
                }
            } else {
                if ("lamb".equals(animal.getFood())) {
                    listVal.add(1);
                    listVal.add(3);
                    listVal.add(5);
                    listVal.add(9);
                    listVal.add(10);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_male_kid)));
                } else if ("wether".equals(animal.getFood())) {
                    listVal.add(1);
                    listVal.add(3);
                    listVal.add(5);
                    listVal.add(6);
                    listVal.add(7);
                    listVal.add(9);
                    listVal.add(10);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_male_castrated)));
                } else {
                    listVal.add(1);
                    listVal.add(3);
                    listVal.add(5);
                    listVal.add(6);
                    listVal.add(9);
                    listVal.add(10);
                    tvStage.setText(String.format("%s%s", SheepUtils.formatTagAndName(animal.getNickname(), animal.getMicrochip()), getResources().getString(R.string.event_male_buck)));
                }
            }
        }
        // The adapter is set only here, after onCreateView registered the selection listener, so
        // that listener first runs once this adapter is in place.
        eventType.setAdapter(new EventTypeAdapter(context, R.layout.spinner_dropdown_item, EventType.values(), listVal));
        // Each suggestion cursor is walked from its start with moveToNext, copying one column per
        // row, and closed before its ArrayAdapter is built. These cursors are not null-checked, so
        // each getter must return a cursor even when there are no rows.
        List<String> semenList = new ArrayList<>();
        Cursor cursor2 = eventAdapter.getSemen();
        while (cursor2.moveToNext()) {
            semenList.add(cursor2.getString(cursor2.getColumnIndexOrThrow("semen")));
        }
        SheepUtils.closeCursor(cursor2);
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, semenList);
        semen.setAdapter(arrayAdapter2);
        List<String> nameList = new ArrayList<>();
        Cursor cursor3 = eventAdapter.getTechnicians();
        while (cursor3.moveToNext()) {
            nameList.add(cursor3.getString(cursor3.getColumnIndexOrThrow("name_of_technician")));
        }
        SheepUtils.closeCursor(cursor3);
        ArrayAdapter<String> arrayAdapter3 = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, nameList);
        nameOfTechnician.setAdapter(arrayAdapter3);
        List<String> medList = new ArrayList<>();
        Cursor cursor4 = eventAdapter.getTreatedBy();
        while (cursor4.moveToNext()) {
            medList.add(cursor4.getString(cursor4.getColumnIndexOrThrow("treated_by")));
        }
        SheepUtils.closeCursor(cursor4);
        ArrayAdapter<String> arrayAdapter4 = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, medList);
        treatedBy.setAdapter(arrayAdapter4);
        List<String> medList2 = new ArrayList<>();
        Cursor cursor5 = eventAdapter.getVaccines();
        while (cursor5.moveToNext()) {
            medList2.add(cursor5.getString(cursor5.getColumnIndexOrThrow("vaccination")));
        }
        SheepUtils.closeCursor(cursor5);
        ArrayAdapter<String> arrayAdapter5 = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, medList2);
        vaccination.setAdapter(arrayAdapter5);
        List<String> nameList2 = new ArrayList<>();
        Cursor cursor6 = eventAdapter.getNames();
        while (cursor6.moveToNext()) {
            nameList2.add(cursor6.getString(cursor6.getColumnIndexOrThrow("name")));
        }
        SheepUtils.closeCursor(cursor6);
        ArrayAdapter<String> arrayAdapter6 = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, nameList2);
        name.setAdapter(arrayAdapter6);
        // Father candidates are male sheep with status 'active', ordered by tag_no. This cursor
        // goes to FatherTagCursorAdapter and stays open while the dropdown uses it; onDestroy
        // releases it.
        Cursor cr = sheepAdapter.fetchAllRecordsOrderByTag("tag_no", "gender = '" + Gender.MALE.name() + "' and status='active'");
        ResourceCursorAdapter cursorAdapter = new FatherTagCursorAdapter(getActivity(), R.layout.spinner_dropdown_item, cr);
        cursorAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        fatherTag.setAdapter(cursorAdapter);
    }


    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
    }

    /**
     * Inflates one kid row, wires its delete button to removeKidField and adds live checks on its
     * tag and gender. The row is inserted before parentLinearLayout's last child, so that child
     * stays last. Example: with one child, the new row goes to index 0, the count becomes 2, the
     * button gets the add_another text and kidsTotal becomes '1'.
     */
    @OnClick({R.id.add_field_button})
    public void onAddField(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) WalletApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mViewRow = layoutInflater.inflate(R.layout.add_child, null);
        mViewRow.findViewById(R.id.delete_button).setOnClickListener(view -> removeKidField(view));
        EditText kidName = mViewRow.findViewById(R.id.name);
        Spinner gender = mViewRow.findViewById(R.id.gender);

        kidName.addTextChangedListener(new ValidatingTextWatcher(kidName) {
            @Override
            public void onTextValueChanged(EditText editable, String caption) {
                kidName.setError(SheepUtils.isBlank(SheepUtils.getTrimmedText(editable)) ? "*" : null);

            }
        });

        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is lower-cased before comparing, so any capitalisation of 'Gender *'
                // counts as unselected; validateKids applies the same test with equalsIgnoreCase.
                String type = gender.getSelectedItem().toString().toLowerCase();
                TextView errorText = (TextView) gender.getSelectedView();
                if (null != errorText) {
                    if (type.equals("gender *")) {
                        errorText.setError("");
                        errorText.setTextColor(getResources().getColor(R.color.theme_accent));
                    } else {
                        errorText.setError(null);
                        errorText.setTextColor(getResources().getColor(R.color.theme_primary));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        parentLinearLayout.addView(mViewRow, parentLinearLayout.getChildCount() - 1);

        if (parentLinearLayout.getChildCount() == 1) {
            addFieldButton.setText(getString(R.string.register_piglet));
            kidsTotal.setText("");
        } else {
            addFieldButton.setText(getString(R.string.add_another));
            kidsTotal.setText("" + (parentLinearLayout.getChildCount() - 1));
        }
    }

    /**
     * Registering the options menu here is what makes onCreateOptionsMenu and
     * onOptionsItemSelected run for this fragment.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Adds the save action, whose menu_save id onOptionsItemSelected routes to validateAndSave.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.default_save_actions, menu);
    }

    /**
     * Binds the views with ButterKnife before anything touches them, then stores sheepUid and
     * tints the header row by gender. FEMALE gets the accent colour and any other value the
     * primary colour; if the sheep is not found, the row keeps its layout background.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_event, container, false);
        ButterKnife.bind(this, rootView);

        sheepUid = requireActivity().getIntent().getStringExtra("sheepUid");
        Cursor cursor = sheepAdapter.getSheep(sheepUid);
        if (cursor != null) {
            String gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
            if (Gender.FEMALE.name().equals(gender)) {
                tvRow.setBackgroundResource(R.color.theme_accent);
            } else {
                tvRow.setBackgroundResource(R.color.theme_primary);
            }
        }
        SheepUtils.closeCursor(cursor);

        // Runs on every selection, including the first one after onActivityCreated sets the
        // adapter. It validates the choice and shows its fields, then either loads the stored
        // event in edit mode or prefills the service date in create mode.
        eventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                EventType eventType1 = selectedEventType();
                validateEventType(eventType1);
                showFieldsFor(eventType1);
                if (eventUid != null) {
                    Cursor cursor = eventAdapter.getEvent(eventUid);
                    if (cursor == null) {
                        // If the event no longer exists, the whole form is hidden and a toast
                        // explains why.
                        rootView.setVisibility(View.GONE);
                        SheepUtils.showToast(getString(R.string.event_nolonger_exists));
                    } else {
                        Transaction transaction = eventAdapter.buildModelInstance(cursor);

                        name.setText(transaction.getWebsite());
                        date.setText(transaction.getTitle());
                        serviceDate.setText(transaction.getCity());
                        deliveryDate.setText(transaction.getState());
                        returnDate.setText(transaction.getZip());
                        notes.setText(transaction.getNotes());
                        semen.setText(transaction.getReference());
                        nameOfTechnician.setText(transaction.getAddress());
                        symptoms.setText(transaction.getCountry());
                        diagnosis.setText(transaction.getRegion());
                        treatedBy.setText(transaction.getFax());
                        vaccination.setText(transaction.getCode());
                        calfTagNo.setText(transaction.getPhone());
                        kidsTotal.setText("" + transaction.getCount());
                        weighedResult.setText("" + transaction.getWeight());
                        fatherTag.setText(transaction.getEmail());
                        // Selecting the stored type and disabling the spinner locks the type
                        // during an edit. positionOfType falls back to index 0 when the stored
                        // name does not match.
                        eventType.setSelection(positionOfType(eventType, transaction.getDescription()));
                        eventType.setEnabled(false);
                        // An INSEMINATED event saved without a return date gets one derived from
                        // its date.
                        if (EventType.INSEMINATED.name().equals(transaction.getDescription()) && SheepUtils.isBlank(transaction.getZip())) {
                            updateReturnDate();
                        }
                        SheepUtils.closeCursor(cursor);
                        // Edit mode shows the stored kid tag list as text and hides the per-kid
                        // rows and the add button, because persistEvent creates kids only when it
                        // inserts a new event.
                        calfTagNoLayout.setVisibility(View.VISIBLE);
                        piglet_warning.setVisibility(View.GONE);
                        parentLinearLayout.setVisibility(View.GONE);
                        addFieldButton.setVisibility(View.GONE);
                    }
                } else {
                    // In create mode, every type change replaces the service date with the latest
                    // service record's date, when one exists, and recomputes the delivery date
                    // from it.
                    Cursor cursor = eventAdapter.getLatestServiceRecord(sheepUid);
                    if (cursor != null) {
                        serviceDate.setText(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                        textView.setText(getString(R.string.label_latest_service_date));
                        updateDeliveryDate();
                    } else {
                        textView.setText(getString(R.string.label_no_latest_service_date));
                    }
                    SheepUtils.closeCursor(cursor);
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each date field opens its own picker, and every pick goes through the shared calendar
        // field before being formatted into its field.
        DatePickerDialog.OnDateSetListener onDateSetListener =
                this::onDateSelected;
        date.setOnClickListener(view -> showDatePicker(onDateSetListener, view));

        DatePickerDialog.OnDateSetListener onServiceDateSetListener =
                this::onServiceDateSelected;
        serviceDate.setOnClickListener(view -> showServiceDatePicker(onServiceDateSetListener, view));

        DatePickerDialog.OnDateSetListener onDeliveryDateSetsListener =
                this::onDeliveryDateSelected;
        deliveryDate.setOnClickListener(view -> showDeliveryDatePicker(onDeliveryDateSetsListener, view));


        DatePickerDialog.OnDateSetListener onReturnDateSetsListener =
                this::onReturnDateSelected;
        returnDate.setOnClickListener(view -> showReturnDatePicker(onReturnDateSetsListener, view));

        // The watchers show errors as the user types. validateAndSave repeats the checks on save
        // because a field that was never typed in fires no watcher.
        addRequiredWatcher(date, dateLayout);
        addRequiredWatcher(semen, semenLayout);
        addRequiredWatcher(kidsTotal, kidsTotalLayout);
        addRequiredWatcher(nameOfTechnician, nameOfTechnicianLayout);
        addRequiredWatcher(diagnosis, diagnosisLayout);
        addRequiredWatcher(treatedBy, treatedByLayout);
        addRequiredWatcher(vaccination, vaccinationLayout);
        addRequiredWatcher(weighedResult, weighedResultLayout);
        addRequiredWatcher(name, nameLayout);
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // changeCursor(null) closes the father-tag cursor held by the adapter. The null check on
        // fatherTag covers a destroy that happens before the views were bound.
        if (fatherTag != null && fatherTag.getAdapter() instanceof ResourceCursorAdapter) {
            ((ResourceCursorAdapter) fatherTag.getAdapter()).changeCursor(null);
        }
    }

    /**
     * Home goes through goBack and save through validateAndSave; any other item is passed to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.menu_save:
                validateAndSave();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
