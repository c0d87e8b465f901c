/*
 * Lets the user record a new income or edit an existing one, choosing among sheep, category and
 * other income types. onCreateView binds the views and attaches listeners, and onActivityCreated
 * fills the income-type and category spinners. The first type selection after that decides which
 * inputs are visible and, when recordId is set, loads the stored record into the form. The save
 * menu item runs saveIncome, which validates the visible fields for the chosen type and passes to
 * insertIncome, which either builds a new Holding or hands edit mode to updateIncome. The shared
 * calendar carries the picked date between the date picker and the date field.
 */
package com.zallevex.sheep_manager.ui.transactions;

import app.model.BaseEntity;
import app.model.Holding;
import app.sheep.model.ListKind;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.ui.setup.income_categories.IncomeCategoryListActivity;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CreateIncomeFragment extends Fragment {

    /**
     * Holds the currently chosen date. It starts at the current date and time, seeds every date
     * picker and is what setTodayDate formats.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Bound fields are package-private rather than private so CreateIncomeFragment_ViewBinding can
     * assign them; each is null before onCreateView binds it.
     */
    @BindView(R.id.quantity)
    TextInputEditText quantity;

    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;

    @BindView(R.id.date)
    TextInputEditText date;

    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;

    @BindView(R.id.incomeType)
    Spinner incomeType;

    @BindView(R.id.categoryLayout)
    RelativeLayout categoryLayout;

    @BindView(R.id.categorySpinner)
    CustomSearchableSpinner categorySpinner;

    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;

    @BindView(R.id.name)
    TextInputEditText name;

    @BindView(R.id.amountLayout)
    TextInputLayout amountLayout;

    @BindView(R.id.amount)
    TextInputEditText amount;

    @BindView(R.id.receiptLayout)
    TextInputLayout receiptLayout;

    @BindView(R.id.receipt)
    TextInputEditText receipt;

    @BindView(R.id.notes)
    TextInputEditText notes;

    @BindView(R.id.addCategoryBtn)
    ImageButton addCategoryBtn;

    /**
     * Shown only when sheep income is chosen, in place of the category and name inputs.
     */
    @BindView(R.id.archive_message_view)
    TextView archive_message_view;

    private IncomeAdapter incomeAdapter;
    private IncomeCategoryAdapter incomeCategoryAdapter;

    /**
     * Filled by populateSpinnerByType in onActivityCreated. The edit path looks up a category's
     * spinner text here by category id, and getSelectedKey reads the selected category back out of
     * it.
     */
    LinkedHashMap<String, String> categoryIdsByName = new LinkedHashMap<>();
    List<String> categoryNames = new ArrayList<>();

    /**
     * Null means a new income is being entered; otherwise it names the income row to load in
     * onCreateView and to update on save.
     */
    String recordId;

    /**
     * Adapters are fetched once per fragment instance and used for all reads and writes.
     */
    public CreateIncomeFragment() {
        incomeAdapter = IncomeAdapter.getInstance();
        incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    }

    /**
     * Matches DatePickerDialog.OnDateSetListener. The month arrives zero-based, which is also what
     * Calendar.MONTH expects, so it is stored unchanged before the field is refreshed.
     */
    private void setDate(DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setTodayDate(date);
    }

    /**
     * Opens on the calendar's date and caps the selectable range at the present moment, so future
     * dates cannot be picked.
     */
    private void showDatePicker(DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = datePickerDialog.getDatePicker();
        picker.setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }

    /**
     * Same dialog as showDatePicker; it is used for taps on the surrounding layout rather than on
     * the text field.
     */
    private void showDatePickerForLayout(DatePickerDialog.OnDateSetListener onDateSetListener, View v) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = datePickerDialog.getDatePicker();
        picker.setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }

    /**
     * Opens the income category list only for users holding the farm setup permission; everyone
     * else gets a toast naming that permission.
     */
    private void openIncomeCategories(View view) {
        if (WalletApplication.hasPermission(WalletApplication.farmSetupPermission)) {
            Activity senderActivity = getActivity();
            Intent redirectActivity = new Intent(senderActivity, IncomeCategoryListActivity.class);
            redirectActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Objects.requireNonNull(senderActivity).startActivity(redirectActivity);
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) +
                    WalletApplication.farmSetupPermission 
                    + getString(R.string.ask_farm_owner));
        }
    }

    public static CreateIncomeFragment newInstance() {
        return new CreateIncomeFragment();
    }

    /**
     * Reads all inputs and validates them for the selected income type, saving only when every
     * required check passes. Otherwise a generic fill-required toast appears while each failing
     * field shows its own error.
     */
    private void saveIncome() {
        String dateString = SheepUtils.getTrimmedText(date);
        String nameString = SheepUtils.getTrimmedText(name);
        String amountString = SheepUtils.getTrimmedText(amount);
        String receiptString = SheepUtils.getTrimmedText(receipt);
        String notesString = SheepUtils.getTrimmedText(notes);
        String quantityString = SheepUtils.getTrimmedText(quantity);
        Context context = getContext();
        String incomeTypeString = getSelectedIncomeType();
        String category = getSelectedCategory();

        /**
         * User may choose to not input quantity as long as category Layout is hidden
         */
        boolean validQuantity = validateField(quantity, quantityLayout) ||
                categoryLayout.getVisibility() == View.GONE;

        // Each check runs as its own statement, so all of them execute and mark their errors
        // together instead of stopping at the first failure. For quantity: with category income
        // and a blank quantity, validateField fails while categoryLayout is visible, so
        // validQuantity is false; with other income that section is gone, so a blank quantity
        // passes. nameValidated is false whenever the name input is hidden, and it is only
        // consulted in the branch where that input is shown.
        boolean dateValidated = validateField(date, dateLayout);
        boolean nameValidated = validateField(name, nameLayout);
        boolean amountValidated = validateField(amount, amountLayout);
        boolean incomeTypeValidated = validateIncomeType();
        boolean categoryValidated = validateCategory(category);

        // Date, a real income type and amount are required for every type; the placeholder type
        // fails incomeTypeValidated, so it can never be saved.
        boolean initialCheck = dateValidated
                && incomeTypeValidated
                && amountValidated;

        // Category income additionally needs a chosen category and, through validQuantity, a
        // quantity.
        if (incomeTypeString.equals(getString(R.string.category_income))) {
            if (initialCheck && categoryValidated && validQuantity) {
                insertIncome(category, dateString, incomeTypeString, nameString, amountString,
                        receiptString, notesString, context, quantityString);
            } else {
                Toast.makeText(context, getString(R.string.title_fill_required), Toast.LENGTH_SHORT).show();
            }
        } else if (incomeTypeString.equals(getString(R.string.sheep_income))) {
            // Sheep income is never saved from this form; the user only sees a message.
            SheepUtils.showToast(getString(R.string.label_archive_income));
        } else {
            // Other income lands here and needs a name in addition to the common fields.
            if (initialCheck && nameValidated) {
                insertIncome(category, dateString, incomeTypeString, nameString, amountString,
                        receiptString, notesString, context, quantityString);
            } else {
                Toast.makeText(context, getString(R.string.title_fill_required), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every failure on this path is caught, including those inside updateIncome. A non-numeric
     * amount or quantity, or any adapter error, ends in a toast and leaves the screen open.
     */
    private void insertIncome(String category, String dateString,
                              String incomeTypeString, String nameString,
                              String amountString, String receiptString,
                              String notesString, Context context, String quantityString) {
        try {
            // Edit mode never builds a Holding; updateIncome writes columns directly.
            if (recordId != null) {
                updateIncome(category, dateString, incomeTypeString, nameString,
                        amountString, receiptString, notesString, context, quantityString);
            } else {
                // Fields go into Holding slots as follows, and onCreateView reads them back the
                // same way: note holds the date, unit the receipt number, exchange the notes,
                // quantity the amount, ratio the quantity, name the sync status, summary the
                // income kind, ticker the other-income name and label the category.
                Holding holding = new Holding();
                holding.setNote(dateString);
                holding.setUnit(receiptString);
                holding.setExchange(notesString);
                // Amount is already known to be non-blank, but a non-numeric value still throws
                // and is caught below.
                holding.setQuantity(Double.parseDouble(amountString));
                holding.setName(SyncStatus.NOT_SYNCED.name());
                // A blank quantity is stored as 0, which is the case for other income, where
                // quantity is optional.
                holding.setRatio(SheepUtils.isBlank(quantityString)
                        ? 0 : Float.parseFloat(quantityString));
                // Category income stores the category model and the marker CATEGORY; every other
                // type is marked OTHER and keeps the typed name.
                if (getString(R.string.category_income).equals(incomeTypeString)) {
                    Cursor incomeCatCursor = incomeCategoryAdapter.getIncomeCategory(category);
                    holding.setLabel(incomeCategoryAdapter.buildModelInstance(incomeCatCursor));
                    holding.setSummary("CATEGORY");
                    // The cursor is closed only after buildModelInstance has read from it.
                    SheepUtils.closeCursor(incomeCatCursor);
                } else {
                    holding.setSummary("OTHER");
                    holding.setTicker(nameString);
                }
                // A fresh id is generated here, so each save of a new income inserts a separate
                // row.
                holding.setId(BaseEntity.generateId());
                incomeAdapter.addRecord(holding, DatabaseAdapter.UpdateMethod.insert);
                // On success the hosting activity is finished and a confirmation toast is shown.
                requireActivity().finish();
                Toast.makeText(context, getString(R.string.title_created), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            SheepUtils.showToast(context.getString(R.string.something_wrong));
        }
    }

    private void showSpinner(Spinner spinner) {
        spinner.setVisibility(View.VISIBLE);
    }

    private void showLayout(TextInputLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Despite its name, it writes whatever date calendar holds, so after a pick it shows the
     * picked date. It also clears any required error left on the field.
     */
    private void setTodayDate(TextInputEditText dateView) {
        // Locale.US fixes the digits and separators, and the zero-padded pattern turns month index
        // 2 with day 5 into text ending in -03-05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateView.setText(simpleDateFormat.format(calendar.getTime()));
        dateView.setError(null);
    }

    /**
     * Updates the existing row column by column. Nothing is written when the record is already
     * synced and the user lacks the edit records permission.
     */
    private void updateIncome(String category, String dateString,
                              String incomeTypeString, String nameString,
                              String amountString, String receiptString,
                              String notesString, Context context, String quantityString) {
        if (incomeAdapter.isSynced(recordId) &&
                !WalletApplication.hasPermission(WalletApplication.editRecordsPermission)) {
            SheepUtils.showToast(context.getString(R.string.not_allowed) + 
                    WalletApplication.editRecordsPermission + getString(R.string.ask_farm_owner));
        } else {
            ContentValues values = new ContentValues();
            values.put("date", dateString);
            // The amount is parsed before any write, so a bad number aborts the update and is
            // caught in insertIncome.
            values.put("amount", Double.parseDouble(amountString));
            values.put("receipt_no", receiptString);
            values.put("notes", notesString);
            values.put("quantity", SheepUtils.isBlank(quantityString)
                    ? 0 : Float.parseFloat(quantityString));
            // Only other income writes name. Every other type reaching here, which in practice is
            // category income, writes the selected category id instead.
            if (getString(R.string.other_income).equals(incomeTypeString)) {
                values.put("name", nameString);
            } else {
                values.put("income_category_id", category);
            }
            // When isNotNew is true the row is flagged EDITED; otherwise its sync_status column is
            // left as it is.
            if (incomeAdapter.isNotNew(recordId)) {
                values.put("sync_status", SyncStatus.EDITED.name());
            }
            // As in the insert path, finish follows a successful update.
            incomeAdapter.updateRecord(recordId, values);
            requireActivity().finish();
            Toast.makeText(context, getString(R.string.title_updated), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false whenever the category spinner is hidden, so callers rely on it only in the
     * category branch. A visible spinner passes when a real category key is selected.
     */
    private boolean validateCategory(String category) {
        boolean status = false;
        if (categorySpinner.getVisibility() == View.VISIBLE) {
            TextView selectedView = (TextView) categorySpinner.getSelectedView();
            // A blank key or the literal key default counts as unselected.
            if (SheepUtils.isBlank(category) || category.equals("default")) {
                // The red background and error are shown only while creating; in edit mode the
                // check still fails, but the spinner is not marked.
                if (recordId == null) {
                    categorySpinner.setBackgroundResource(R.drawable.error_bg_spinner);
                    if (selectedView != null) {
                        selectedView.setError(getString(R.string.required_message), null);
                    }
                }
            } else {
                status = true;
                categorySpinner.setBackgroundResource(R.drawable.spinner_background);
                if (selectedView != null) {
                    selectedView.setError(null);
                }
            }
        }
        return status;
    }

    /**
     * A hidden layout always yields false and its error is left untouched. A visible one passes
     * when its text is not blank, and its error is set or cleared to match.
     */
    private boolean validateField(EditText editText, TextInputLayout layout) {
        boolean status = false;
        if (layout.getVisibility() == View.VISIBLE) {
            if (SheepUtils.isBlank(editText.getText().toString())) {
                layout.setError(getString(R.string.required_message));
            } else {
                status = true;
                layout.setError(null);
            }
        }
        return status;
    }

    private boolean validateIncomeType() {
        TextView selectedView = (TextView) incomeType.getSelectedView();
        boolean status = true;
        // Fails only for the placeholder entry, matched by its text, which onActivityCreated puts
        // at index 0.
        if (getSelectedIncomeType().equals(getResources().getString(R.string.no_income_type_selected))) {
            status = false;
            incomeType.setBackgroundResource(R.drawable.error_bg_spinner);
            if (selectedView != null) {
                selectedView.setError(getString(R.string.required_message), null);
            }
        } else {
            incomeType.setBackgroundResource(R.drawable.spinner_background);
            if (selectedView != null) {
                selectedView.setError(null);
            }
        }
        return status;
    }

    /**
     * Re-checks the field on every text change so its required error appears or clears while
     * typing. This does not decide whether saving is allowed.
     */
    private void addRequiredWatcher(EditText editText, TextInputLayout errorLayout) {
        editText.addTextChangedListener(new ValidatingTextWatcher(editText) {
            @Override
            public void onTextValueChanged(EditText editText, String text) {
                errorLayout.setError(SheepUtils.isBlank(SheepUtils.getTrimmedText(editText)) ?
                        getString(R.string.required_message) : null);
            }
        });
    }

    private void closeActivity() {
        requireActivity().finish();
    }

    /**
     * Scans linearly with equals. If several items match, the last one wins; no match returns 0,
     * which for incomeType is the placeholder.
     */
    private int findSpinnerPosition(Spinner spinner, String value) {
        int selectedPos = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                selectedPos = i;
            }
        }
        return selectedPos;
    }

    /**
     * Returns the map key matched to the category spinner's current item, as used by
     * validateCategory and the save paths.
     */
    private String getSelectedCategory() {
        return SheepUtils.getSelectedKey(categoryIdsByName, categorySpinner);
    }

    /**
     * The items are the strings from transList, so this returns the visible label that the
     * comparisons elsewhere rely on.
     */
    private String getSelectedIncomeType() {
        return incomeType.getSelectedItem().toString();
    }

    /**
     * Other income shows only the name input, category income only the category section, sheep
     * income only the archive message, and the placeholder hides all three.
     */
    private void applyIncomeTypeVisibility(String selected) {
        if (getString(R.string.other_income).equals(selected)) {
            showLayout(nameLayout);
        } else if (getString(R.string.category_income).equals(selected)) {
            showSpinner(categorySpinner);
            categoryLayout.setVisibility(View.VISIBLE);
            archive_message_view.setVisibility(View.GONE);
            hideLayout(nameLayout);
            return;
        } else if (getString(R.string.sheep_income).equals(selected)) {
            hideSpinner(categorySpinner);
            hideLayout(nameLayout);
            categoryLayout.setVisibility(View.GONE);
            archive_message_view.setVisibility(View.VISIBLE);
            return;
        } else {
            hideLayout(nameLayout);
        }
        // Reached by other income and the placeholder; hiding categoryLayout here is what lets a
        // blank quantity pass validation.
        hideSpinner(categorySpinner);
        categoryLayout.setVisibility(View.GONE);
        archive_message_view.setVisibility(View.GONE);
    }

    private void hideSpinner(Spinner categorySpinner) {
        categorySpinner.setVisibility(View.GONE);
    }

    private void hideLayout(TextInputLayout nameLayout) {
        nameLayout.setVisibility(View.GONE);
    }

    /**
     * Runs after onCreateView, so the spinners are already bound. Once the incomeType adapter is
     * set, the spinner reports its first selection to the listener attached in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = WalletApplication.getAppContext();
        ((AppCompatActivity) requireActivity()).getSupportActionBar()
                .setTitle(recordId != null? R.string.title_activity_edit_income : R.string.title_activity_new_income);
        List<String> transList = new ArrayList<>();
        // The placeholder must stay at index 0: the spinner starts there, and findSpinnerPosition
        // falls back to 0.
        transList.add(0, getResources().getString(R.string.no_income_type_selected));
        transList.add(getResources().getString(R.string.sheep_income));
        transList.add(getResources().getString(R.string.category_income));
        transList.add(getResources().getString(R.string.other_income));
        incomeType.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, transList));
        // Categories are listed by name, case-insensitively.
        Cursor incomeCategoryCursor = incomeCategoryAdapter.fetchAllRecords(
                "name COLLATE NOCASE ASC");
        // Fills categoryIdsByName, categoryNames and the spinner from the cursor, passing the
        // select category text along.
        SheepUtils.populateSpinnerByType(categoryIdsByName, categoryNames, categorySpinner,
                incomeCategoryCursor, getString(R.string.select_category), requireContext(),
                ListKind.CATEGORIES.name(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the save item
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before any listener below touches them.
        View root = inflater.inflate(R.layout.fragment_create_income, container, false);
        ButterKnife.bind(this, root);
        incomeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selected = getSelectedIncomeType();
                // Runs on every selection, including the initial placeholder, so the type spinner
                // is marked as needing a choice as soon as the form appears.
                validateIncomeType();
                applyIncomeTypeVisibility(selected);
                // In edit mode the stored record is loaded on the first selection. The type is
                // locked before the setSelection below moves the spinner, so the selection that
                // the load makes doesn't load it again.
                if (recordId != null && incomeType.isEnabled()) {
                    Cursor incomeCursor = incomeAdapter.getIncome(recordId);
                    if (incomeCursor == null) {
                        // A missing record hides the whole form so nothing can be saved against
                        // it.
                        root.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.income_doesnt_exist, Toast.LENGTH_LONG).show();
                    } else {
                        Holding holding = incomeAdapter.buildModelInstance(incomeCursor);                            
                        // The type cannot be changed while editing, so an update never switches
                        // between writing a name and a category.
                        incomeType.setEnabled(false);
                        date.setText(holding.getNote());
                        name.setText(holding.getTicker());
                        amount.setText(SheepUtils.doubleToString(holding.getQuantity()));
                        // The float is shown in its Java string form, so a stored quantity of zero
                        // reads 0.0.
                        quantity.setText("" + holding.getRatio());
                        receipt.setText(holding.getUnit());
                        notes.setText(holding.getExchange());
                        // Only the CATEGORY marker selects category income; any other summary,
                        // including OTHER, selects other income.
                        if ("CATEGORY".equals(holding.getSummary())) {
                            incomeType.setSelection(findSpinnerPosition(incomeType,
                                    getString(R.string.category_income)));
                        } else {
                            incomeType.setSelection(findSpinnerPosition(incomeType,
                                    getString(R.string.other_income)));
                        }
                        // The label's id is mapped through categoryIdsByName to its spinner text,
                        // and the index of that text is then selected.
                        if (holding.getLabel() != null) {
                            int categoryIndex = SheepUtils.indexOfSpinnerItem(categorySpinner,
                                    categoryIdsByName.get(holding.getLabel().getId()));
                            categorySpinner.setSelection(categoryIndex);
                        }
                        SheepUtils.closeCursor(incomeCursor);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Changing the category re-runs its validation so the error highlight follows the choice.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String category = SheepUtils.getSelectedKey(categoryIdsByName, categorySpinner);
                validateCategory(category);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        DatePickerDialog.OnDateSetListener onDateSetListener = this::setDate;
        
        // Both the field and its layout open the same picker, and they share the calendar through
        // setDate.
        date.setOnClickListener(v -> showDatePicker(onDateSetListener, v));
        dateLayout.setOnClickListener(v -> showDatePickerForLayout(onDateSetListener, v));
        addCategoryBtn.setOnClickListener(this::openIncomeCategories);
        // Watchers give live required errors; quantity's watcher is attached whatever the income
        // type.
        addRequiredWatcher(quantity, quantityLayout);
        addRequiredWatcher(date, dateLayout);
        addRequiredWatcher(name, nameLayout);
        addRequiredWatcher(amount, amountLayout);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without saving, while save runs the full validation in saveIncome.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                closeActivity();
                return true;
            case R.id.menu_save:
                saveIncome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
