/*
 * Lets the user record a new expense or edit an existing one, of the category or other kind. It
 * works as CreateIncomeFragment does: the first type selection decides which inputs show and,
 * when recordId is set, loads the stored expense into the form; the save menu item validates the
 * visible fields and inserts an Asset or updates the row's columns.
 */
package com.zallevex.sheep_manager.ui.transactions;

import app.model.Asset;
import app.model.BaseEntity;
import app.sheep.model.ListKind;
import app.sheep.model.SyncStatus;
import app.util.SheepUtils;
import app.util.ValidatingTextWatcher;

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
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.ui.setup.expense_categories.ExpenseCategoryListActivity;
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

/**
 * Lifecycle order matters here. onCreate turns on the menu, and onCreateView binds the views and
 * wires their listeners. onActivityCreated then fills both spinners. Filling the type spinner
 * leads to its first selection callback, and in edit mode that callback loads the stored record.
 */
public class CreateExpenseFragment extends Fragment {

    /**
     * Holds the last picked date. It starts at the current time, the picker opens on it, and
     * setDate moves it, so reopening the picker shows the previous choice.
     */
    private final Calendar calendar = Calendar.getInstance();

    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    /**
     * The expense type spinner; the binding names it incomeType, as in the income form.
     */
    @BindView(R.id.incomeType)
    Spinner incomeType;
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
    @BindView(R.id.receipt)
    TextInputEditText receipt;
    @BindView(R.id.notes)
    TextInputEditText notes;
    @BindView(R.id.categoryLayout)
    RelativeLayout categoryLayout;
    @BindView(R.id.addCategoryBtn)
    ImageButton addCategoryBtn;

    private final ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    private final ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();

    /**
     * Despite the name, this map is keyed by category id, with the shown name as the value.
     * getSelectedKey turns the chosen spinner entry back into its id, and loadRecord looks up a
     * name by id. populateSpinnerByType fills it.
     */
    LinkedHashMap<String, String> categoryIdsByName = new LinkedHashMap<>();
    List<String> categoryNames = new ArrayList<>();

    /**
     * Null for a new expense; otherwise the uid of the expense to load and update.
     */
    String recordId;

    /**
     * Takes no arguments; the host sets recordId on the instance before committing it.
     */
    public static CreateExpenseFragment newInstance() {
        return new CreateExpenseFragment();
    }

    /**
     * The DatePicker gives a zero-based month, as Calendar expects, so month index 0 prints as
     * "01". Locale.US keeps the digits ASCII for the stored date text.
     */
    private void setDate(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
        // Clears any required error directly, because the date field is filled by the picker and
        // not by typing.
        date.setError(null);
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current time, so no future date can be chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void openExpenseCategories(View view) {
        // Without the farm setup permission, the category list is not opened; the toast names the
        // missing permission instead.
        if (WalletApplication.hasPermission(WalletApplication.farmSetupPermission)) {
            Intent intent = new Intent(getActivity(), ExpenseCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requireActivity().startActivity(intent);
        } else {
            SheepUtils.showToast(getString(R.string.not_allowed) +
                    WalletApplication.farmSetupPermission + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Category expenses need a category and a quantity, other expenses a name; date, a real type
     * and amount are needed for both.
     */
    private void saveExpense() {
        // Captured before saving, because a successful save finishes the activity before the toast
        // is shown.
        Context context = getContext();
        String type = incomeType.getSelectedItem().toString();
        String category = SheepUtils.getSelectedKey(categoryIdsByName, categorySpinner);

        // Every check runs before the results are combined. This marks all the empty visible
        // fields in one pass, instead of stopping at the first failure.
        boolean dateValidated = validateField(date, dateLayout);
        boolean nameValidated = validateField(name, nameLayout);
        boolean amountValidated = validateField(amount, amountLayout);
        // Hidden inputs return false. The combination below ignores the inputs the chosen type
        // hides, so their false results do no harm.
        boolean quantityValidated = validateField(quantity, quantityLayout);
        boolean typeValidated = validateType();
        boolean categoryValidated = validateCategory(category);
        boolean initialCheck = dateValidated && typeValidated && amountValidated;

        // Example: the category type with date, amount, category and quantity filled. The name
        // input is hidden, so nameValidated is false, but the category branch does not use it, and
        // the expense is valid.
        boolean valid = getString(R.string.category_expense).equals(type)
                ? initialCheck && categoryValidated && quantityValidated
                : initialCheck && nameValidated;
        if (valid) {
            insertExpense(category, type, context);
        } else {
            Toast.makeText(context, getString(R.string.title_fill_required), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses an update when recordId is set and an insert otherwise. Both branches run inside one
     * try.
     */
    private void insertExpense(String category, String type, Context context) {
        String quantityString = SheepUtils.getTrimmedText(quantity);
        boolean isCategory = getString(R.string.category_expense).equals(type);
        try {
            if (recordId != null) {
                updateExpense(category, isCategory, quantityString, context);
            } else {
                // Asset slots as ExpenseAdapter stores them: serial the type, price the amount,
                // model the name, location the date, vendor the notes, barcode the receipt number,
                // name the sync status and depreciation the quantity.
                Asset asset = new Asset();
                asset.setLocation(SheepUtils.getTrimmedText(date));
                asset.setBarcode(SheepUtils.getTrimmedText(receipt));
                asset.setVendor(SheepUtils.getTrimmedText(notes));
                // A number Double.parseDouble rejects throws here. The catch below handles it, so
                // nothing is stored and the screen stays open.
                asset.setPrice(Double.parseDouble(SheepUtils.getTrimmedText(amount)));
                asset.setName(SyncStatus.NOT_SYNCED.name());
                // Quantity is only kept for category expenses. Other expenses, or a blank
                // quantity, store 0.
                asset.setDepreciation(SheepUtils.isBlank(quantityString) || !isCategory
                        ? 0 : Float.parseFloat(quantityString));
                if (isCategory) {
                    // The category row is read by its id and turned into a model attached to the
                    // asset. The cursor is closed right after.
                    Cursor categoryCursor = expenseCategoryAdapter.getExpenseCategory(category);
                    asset.setCategory(expenseCategoryAdapter.buildModelInstance(categoryCursor));
                    SheepUtils.closeCursor(categoryCursor);
                    asset.setSerial("CATEGORY");
                } else {
                    asset.setSerial("OTHER");
                    asset.setModel(SheepUtils.getTrimmedText(name));
                }
                // A fresh id is given only to new records; an update keeps recordId.
                asset.setId(BaseEntity.generateId());
                expenseAdapter.addRecord(asset, DatabaseAdapter.UpdateMethod.insert);
                requireActivity().finish();
                Toast.makeText(context, getString(R.string.title_created), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            // Any failure in either branch, such as parsing or the database, ends in this generic
            // toast, and the form stays open for another try.
            SheepUtils.showToast(context.getString(R.string.something_wrong));
        }
    }

    /**
     * A synced expense is updated only for users with the edit records permission.
     */
    private void updateExpense(String category, boolean isCategory, String quantityString, Context context) {
        // The adapter's isSynced check decides whether the permission is needed; an expense it
        // does not report as synced can be edited by anyone.
        if (expenseAdapter.isSynced(recordId) &&
                !WalletApplication.hasPermission(WalletApplication.editRecordsPermission)) {
            SheepUtils.showToast(context.getString(R.string.not_allowed) +
                    WalletApplication.editRecordsPermission + getString(R.string.ask_farm_owner));
            return;
        }
        // Only columns for the form's inputs are written. The type is not among them, because the
        // type spinner is locked while editing.
        ContentValues values = new ContentValues();
        values.put("date", SheepUtils.getTrimmedText(date));
        values.put("amount", Double.parseDouble(SheepUtils.getTrimmedText(amount)));
        values.put("receipt_no", SheepUtils.getTrimmedText(receipt));
        values.put("notes", SheepUtils.getTrimmedText(notes));
        if (isCategory) {
            // A blank quantity is stored as 0. Category and quantity are only written for category
            // expenses, and the name only for other expenses.
            values.put("quantity", SheepUtils.isBlank(quantityString) ? 0 : Float.parseFloat(quantityString));
            values.put("expense_category_id", category);
        } else {
            values.put("name", SheepUtils.getTrimmedText(name));
        }
        // The sync status is set to EDITED only when isNotNew reports true; otherwise the row
        // keeps its current status.
        if (expenseAdapter.isNotNew(recordId)) {
            values.put("sync_status", SyncStatus.EDITED.name());
        }
        expenseAdapter.updateRecord(recordId, values);
        requireActivity().finish();
        Toast.makeText(context, getString(R.string.title_updated), Toast.LENGTH_LONG).show();
    }

    private boolean validateCategory(String category) {
        boolean status = false;
        // A hidden category spinner returns false, which saveExpense ignores for other expenses.
        if (categorySpinner.getVisibility() == View.VISIBLE) {
            TextView selectedView = (TextView) categorySpinner.getSelectedView();
            // A blank key or "default" is taken as the placeholder entry. The error marking is
            // only shown when creating; in edit mode the check still fails, but the spinner is not
            // marked.
            if (SheepUtils.isBlank(category) || category.equals("default")) {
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
     * A field counts only while it and its section are shown; a hidden one yields false.
     */
    private boolean validateField(EditText editText, TextInputLayout layout) {
        // Checked first so hidden inputs are not marked with errors the user cannot see.
        if (layout.getVisibility() != View.VISIBLE) return false;
        boolean status = !SheepUtils.isBlank(editText.getText().toString());
        layout.setError(status ? null : getString(R.string.required_message));
        return status;
    }

    private boolean validateType() {
        TextView selectedView = (TextView) incomeType.getSelectedView();
        // Position 0 is the "no type selected" placeholder added in onActivityCreated, so only
        // positions 1 and up are real types.
        boolean status = incomeType.getSelectedItemPosition() > 0;
        incomeType.setBackgroundResource(status ? R.drawable.spinner_background : R.drawable.error_bg_spinner);
        if (selectedView != null) {
            selectedView.setError(status ? null : getString(R.string.required_message), null);
        }
        return status;
    }

    private void addRequiredWatcher(EditText editText, TextInputLayout errorLayout) {
        // Updates the layout's error on each text change, using the trimmed text, so the message
        // clears as soon as something is typed.
        editText.addTextChangedListener(new ValidatingTextWatcher(editText) {
            @Override
            public void onTextValueChanged(EditText editText, String text) {
                errorLayout.setError(SheepUtils.isBlank(SheepUtils.getTrimmedText(editText)) ?
                        getString(R.string.required_message) : null);
            }
        });
    }

    /**
     * Other expenses show the name input, category expenses the category section (with the
     * quantity), and the placeholder neither.
     */
    private void applyTypeVisibility(String selected) {
        boolean isCategory = getString(R.string.category_expense).equals(selected);
        boolean isOther = getString(R.string.other_expense).equals(selected);
        nameLayout.setVisibility(isOther ? View.VISIBLE : View.GONE);
        categorySpinner.setVisibility(isCategory ? View.VISIBLE : View.GONE);
        categoryLayout.setVisibility(isCategory ? View.VISIBLE : View.GONE);
        quantityLayout.setVisibility(isCategory ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the last matching position, or 0 (the placeholder) when nothing matches.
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
     * Loads the stored expense into the form, selects its type and category and locks the type.
     */
    private void loadRecord(View root) {
        // A null cursor means no such expense. The whole form is hidden, so nothing can be saved
        // against a missing uid.
        Cursor cursor = expenseAdapter.getExpense(recordId);
        if (cursor == null) {
            root.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.expense_doesnt_exist, Toast.LENGTH_LONG).show();
            return;
        }
        Asset asset = expenseAdapter.buildModelInstance(cursor);
        SheepUtils.closeCursor(cursor);
        // Reads back the same Asset slots insertExpense fills: location is the date, model is the
        // name, price is the amount, depreciation is the quantity, barcode is the receipt and
        // vendor is the notes.
        date.setText(asset.getLocation());
        name.setText(asset.getModel());
        amount.setText(SheepUtils.doubleToString(asset.getPrice()));
        // The float is turned into text directly, so a stored 0 shows as "0.0" and 2.5 as "2.5".
        quantity.setText("" + asset.getDepreciation());
        receipt.setText(asset.getBarcode());
        notes.setText(asset.getVendor());
        // Locked first, so the selection made here doesn't load the record again.
        incomeType.setEnabled(false);
        incomeType.setSelection(findSpinnerPosition(incomeType, getString(
                "CATEGORY".equals(asset.getSerial()) ? R.string.category_expense : R.string.other_expense)));
        if (asset.getCategory() != null) {
            // The stored category id is turned into its name through the map. A negative index,
            // for a category missing from the list, leaves the spinner on its current entry.
            int categoryIndex = SheepUtils.indexOfSpinnerItem(categorySpinner,
                    categoryIdsByName.get(asset.getCategory().getId()));
            if (categoryIndex >= 0) categorySpinner.setSelection(categoryIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = WalletApplication.getAppContext();
        ((AppCompatActivity) requireActivity()).getSupportActionBar()
                .setTitle(recordId != null ? R.string.title_activity_edit_expense : R.string.title_activity_new_expense);
        // The order is fixed. The placeholder must stay at position 0 for validateType, and the
        // other two strings are matched against the same resources by applyTypeVisibility and
        // saveExpense.
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.no_expense_type_selected));
        types.add(getString(R.string.category_expense));
        types.add(getString(R.string.other_expense));
        // Setting the adapter leads to the first selection callback in onCreateView's listener. In
        // edit mode, that callback calls loadRecord.
        incomeType.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, types));
        // Categories are sorted by name, ignoring case, behind a "select category" placeholder.
        SheepUtils.populateSpinnerByType(categoryIdsByName, categoryNames, categorySpinner,
                expenseCategoryAdapter.fetchAllRecords("name COLLATE NOCASE ASC"),
                getString(R.string.select_category), requireContext(),
                ListKind.CATEGORIES.name(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_expense, container, false);
        // Fills the @BindView fields from root; every listener set below depends on them.
        ButterKnife.bind(this, root);
        incomeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Also runs on the first selection, so the placeholder is marked as an error from
                // the start.
                validateType();
                // Updates which inputs are shown on every type change, before any record loads, so
                // loadRecord fills inputs whose visibility already matches the stored type.
                applyTypeVisibility(incomeType.getSelectedItem().toString());
                // The record is loaded once, on the first selection, while the type is unlocked.
                if (recordId != null && incomeType.isEnabled()) {
                    loadRecord(root);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Re-checks the category on each pick, clearing the error once a real category is
                // chosen.
                validateCategory(SheepUtils.getSelectedKey(categoryIdsByName, categorySpinner));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        DatePickerDialog.OnDateSetListener onDateSetListener = this::setDate;
        // Both the field and its surrounding layout open the picker, so a tap anywhere on the date
        // input works.
        date.setOnClickListener(v -> showDatePicker(onDateSetListener));
        dateLayout.setOnClickListener(v -> showDatePicker(onDateSetListener));
        addCategoryBtn.setOnClickListener(this::openExpenseCategories);
        // Live required-field hints; the saving checks still run through validateField on save.
        addRequiredWatcher(quantity, quantityLayout);
        addRequiredWatcher(date, dateLayout);
        addRequiredWatcher(name, nameLayout);
        addRequiredWatcher(amount, amountLayout);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            requireActivity().finish();
            return true;
        } else if (id == R.id.menu_save) {
            // Validation, the insert or update, and finishing the screen all happen inside
            // saveExpense.
            saveExpense();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
