/*
 * Shows a form for one sheep and either inserts a new record or, when sheepUid is set, loads that
 * record into the form and updates it. onActivityCreated fills the spinners: gender and add case
 * from their enum values, breed and group from their tables, and the parent tag fields from sheep
 * filtered by gender and stage. updateStageOptions swaps the stage list whenever the gender
 * changes. Saving runs every validator, then createSheep builds an Animal to insert, or hands off
 * to updateSheep, which writes column values and renames parent tags on offspring when the tag
 * number changed.
 */
package com.zallevex.sheep_manager.ui.sheep;

import app.sheep.model.AddCaseType;
import app.sheep.model.Gender;
import app.sheep.model.ListKind;
import app.sheep.model.SyncStatus;

import app.model.Animal;
import app.model.BaseEntity;
import app.model.Breed;
import app.model.Group;

import app.util.SheepUtils;
import app.util.ValidatingTextWatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.db.cursor_adaptors.FatherTagCursorAdapter;
import com.zallevex.sheep_manager.db.cursor_adaptors.MotherTagCursorAdapter;
import com.zallevex.sheep_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Mode is decided by sheepUid alone: null means a new record and non-null means editing that
 * record, and every branch on mode tests it directly.
 */
public class CreateSheepFragment extends Fragment
{
    @BindView(R.id.name)
    TextInputEditText name;

    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;

    @BindView(R.id.tagNo)
    TextInputEditText tagNo;

    @BindView(R.id.tagNoLayout)
    TextInputLayout tagNoLayout;

    /**
     * Items are Gender.values() in declared order, so getSelectedGender can turn a position
     * straight back into the enum.
     */
    @BindView(R.id.gender)
    Spinner gender;

    /**
     * Items are AddCaseType.values() in declared order, so getSelectedAddCase turns a position
     * back into the enum the same way.
     */
    @BindView(R.id.addCase)
    Spinner addCase;

    @BindView(R.id.motherTag)
    AutoCompleteTextView motherTag;

    @BindView(R.id.motherTagLayout)
    TextInputLayout motherTagLayout;

    @BindView(R.id.fatherTag)
    AutoCompleteTextView fatherTag;

    @BindView(R.id.fatherTagLayout)
    TextInputLayout fatherTagLayout;

    /**
     * Labels come from breedIdsByName; choosing the entry whose key is "other" opens the new-breed
     * dialog.
     */
    @BindView(R.id.breed)
    CustomSearchableSpinner breed;

    @BindView(R.id.group)
    CustomSearchableSpinner group;

    /**
     * Holds a different list for MALE and FEMALE and is hidden for any other gender, all through
     * updateStageOptions.
     */
    @BindView(R.id.stage)
    Spinner stage;


    @BindView(R.id.dob)
    TextInputEditText dob;

    @BindView(R.id.dobLayout)
    TextInputLayout dobLayout;

    @BindView(R.id.farmEntryDate)
    TextInputEditText farmEntryDate;

    @BindView(R.id.farmEntryDateLayout)
    TextInputLayout farmEntryDateLayout;

    @BindView(R.id.weight)
    TextInputEditText weight;

    @BindView(R.id.weightLayout)
    TextInputLayout weightLayout;

    @BindView(R.id.otherCattleSource)
    TextInputEditText otherCattleSource;

    @BindView(R.id.otherCattleSourceLayout)
    TextInputLayout otherCattleSourceLayout;

    @BindView(R.id.notes)
    TextInputEditText notes;

    /**
     * Uid of the record being edited; null for a new sheep. newInstance sets no arguments, so on
     * that path it stays null.
     */
    String sheepUid;
    /**
     * Tag number as stored before editing; empty in new mode. validateTagNo and updateSheep
     * compare the typed tag against it.
     */
    String savedTagNo = "";
    /**
     * Stage choices used when the gender is FEMALE.
     */
    ArrayList<String> newStageOptions;
    /**
     * Stage choices used when the gender is MALE.
     */
    ArrayList<String> editStageOptions;
    /**
     * Gender the stage list was last built for, so the gender listener can skip rebuilding when
     * nothing changed.
     */
    private Gender stageGender;

    /**
     * Shared by both date pickers; setDateText resets it to now after each pick, so every picker
     * opens at today.
     */
    private final Calendar calendar = Calendar.getInstance();

    ArrayAdapter<String> stageAdapter;
    private SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    private GroupAdapter groupAdapter = GroupAdapter.getInstance();

    /**
     * True until the stored record has been copied into the form once in edit mode.
     */
    boolean firstSelection = true;

    /**
     * Keyed by group id plus the special keys "default" and "other"; the values are the labels
     * that indexOfSpinnerItem searches for.
     */
    LinkedHashMap<String, String> groupIdsByName = new LinkedHashMap<>();
    List<String> groupNames = new ArrayList<>();
    /**
     * Keyed by breed id plus "default" and "other"; the values are the spinner labels, so a stored
     * breed id maps to the position to select.
     */
    LinkedHashMap<String, String> breedIdsByName = new LinkedHashMap<>();
    List<String> breedNames = new ArrayList<>();

    /**
     * Creates the fragment with no arguments.
     */
    public static CreateSheepFragment newInstance()
    {
        return new CreateSheepFragment();
    }

    void loadBreeds()
    {
        // Case-insensitive ordering, so "merino" and "Merino" sort together.
        String orderBy = "name COLLATE NOCASE ASC";
        // New collections on each call, so the reload after saveNewBreed starts from empty ones
        // rather than the previous entries.
        breedIdsByName = new LinkedHashMap<>();
        breedNames = new ArrayList<>();

        Cursor breedCursor = BreedAdapter.getInstance().fetchAllRecords(orderBy);
        // The select_breed string is the placeholder label, and ListKind.BREEDS tells the helper
        // which kind of list it is filling.
        SheepUtils.populateSpinnerByType(breedIdsByName, breedNames, breed, breedCursor, getString(R.string.select_breed), requireContext(), ListKind.BREEDS.name(), false);
    }

    void loadFatherTags()
    {
        // Only rams can be chosen as fathers. Stage is stored in lower case by saveSheep, so the
        // "Ram" option is saved as "ram" and matches this filter.
        String genderMalein = "gender = '" + Gender.MALE.name() + "' AND stage = 'ram'";

        // Candidates are sorted by tag number for the autocomplete dropdown.
        Cursor fatherTagCursor = sheepAdapter.fetchAllRecordsOrderByTag("tag_no", genderMalein);
        FatherTagCursorAdapter fatherTagAdapter = new FatherTagCursorAdapter(getActivity(), R.layout.spinner_dropdown_item, fatherTagCursor);
        fatherTag.setAdapter(fatherTagAdapter);
    }

    void loadGroups()
    {
        String orderBy = "name COLLATE NOCASE ASC";
        groupIdsByName = new LinkedHashMap<>();
        groupNames = new ArrayList<>();

        Cursor groupCursor = groupAdapter.fetchAllRecords(orderBy);
        SheepUtils.populateSpinnerByType(groupIdsByName, groupNames, group, groupCursor, getString(R.string.select_group), requireContext(), ListKind.GROUPS.name(), false);
    }

    void loadMotherTags()
    {
        // Only ewes can be chosen as mothers; this matches the lower-cased "ewe" that saveSheep
        // stores for the FEMALE "Ewe" option.
        String genderFemalein = "gender = '" + Gender.FEMALE.name() + "' AND stage = 'ewe'";

        Cursor motherTagCursor = sheepAdapter.fetchAllRecordsOrderByTag("tag_no", genderFemalein);
        MotherTagCursorAdapter motherTagAdapter = new MotherTagCursorAdapter(getActivity(), R.layout.spinner_dropdown_item, motherTagCursor);
        motherTag.setAdapter(motherTagAdapter);
    }
    /**
     * Must run before edit-mode population, which looks up stored breed and group ids in the maps
     * these loaders fill.
     */
    void loadSpinners()
    {
        loadBreeds();
        loadMotherTags();
        loadFatherTags();
        loadGroups();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // In edit mode the stored tag number is read once here so that later validation and tag
        // renaming can compare against it.
        if (sheepUid != null)
        {
            Cursor cursor = sheepAdapter.getSheep(sheepUid);
            // The column is read without moving the cursor, so getSheep is expected to return a
            // cursor already on the row.
            if (cursor != null)
                savedTagNo = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));

            SheepUtils.closeCursor(cursor);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Supplies the menu_save item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_create_sheep, container, false);
        // Binds the @BindView fields to the inflated layout; every listener below uses them, so
        // nothing may touch them before this line.
        ButterKnife.bind(this, view);

        // Fires on each add-case selection, including the first callback after the adapter is set,
        // and that first callback is where edit mode fills the form.
        addCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long l)
            {
                AddCaseType selectedAddCase = getSelectedAddCase();
                // Marks NONE as an error as soon as it is selected, not only on save.
                validateAddCase();
                // Shows the free-text source field for OTHER and hides it for BORN.
                onAddCaseChanged(selectedAddCase);
                // In edit mode the fields are loaded from the stored record on the first pass
                // only. Later add-case changes keep unsaved edits in other fields.
                if (sheepUid != null && firstSelection)
                {
                    Cursor cursor = sheepAdapter.getSheep(sheepUid);
                    if (cursor == null)
                    {
                        // A missing record hides the whole form, so nothing can be saved against
                        // an unknown uid.
                        view.setVisibility(View.GONE);
                        SheepUtils.showToast(getString(R.string.sheep_doesnt_exist));
                    }
                    else
                    {
                        // Each field is read back from the same Animal getter that createSheep
                        // writes it through: name from microchip, tag from nickname, dob from
                        // coat, farm entry date from passport, notes from habitat, mother tag from
                        // notes, father tag from diet and stage from food.
                        Animal sheep = sheepAdapter.buildModelInstance(cursor);

                        name.setText(sheep.getMicrochip());
                        tagNo.setText(sheep.getNickname());
                        dob.setText(sheep.getCoat());
                        farmEntryDate.setText(sheep.getPassport());
                        // Color holds either an add-case name or the free text typed for OTHER.
                        // Only the free text goes back into the source field; for example,
                        // "neighbour flock" is restored there, while "BORN" is not.
                        if (!sheep.getColor().equals("BORN") && !sheep.getColor()
                                .equals("PURCHASED")) otherCattleSource.setText(sheep.getColor());
                        // A weight of 0 is treated as absent and left blank instead of showing
                        // "0.0".
                        if (sheep.getHeight() != 0f) weight.setText(sheep.getHeight() + "");
                        notes.setText(sheep.getHabitat());
                        motherTag.setText(sheep.getNotes());
                        fatherTag.setText(sheep.getDiet());

                        gender.setSelection(findGenderIndex(gender, sheep.getSex()));
                        // Builds the stage list for the stored gender so findStageIndex searches
                        // the right options. It also sets stageGender, so the gender listener's
                        // later callback sees no change and keeps the loaded stage.
                        updateStageOptions(parseGender(sheep.getSex()));

                        if (sheep.getBreed() != null)
                        {
                            // The stored breed id is mapped to its label, then to the spinner
                            // position.
                            breed.setSelection(SheepUtils.indexOfSpinnerItem(breed, breedIdsByName.get(sheep.getBreed().getId())));
                        }
                        if (sheep.getGroup() != null)
                        {
                            group.setSelection(SheepUtils.indexOfSpinnerItem(group, groupIdsByName.get(sheep.getGroup().getId())));
                        }
                        // Stages are stored in lower case, and findStageIndex lower-cases each
                        // option before comparing; for example, "ram" matches "Ram".
                        stage.setSelection(findStageIndex(stage, sheep.getFood().toLowerCase()));
                        // Calling setSelection fires this listener again (at once on some
                        // hosts). The flag, cleared before that call, makes the stored add case
                        // apply only on the first pass, so a later choice by the user is not
                        // overwritten.
                        boolean firstPass = firstSelection;
                        firstSelection = false;
                        if (firstPass) addCase.setSelection(findAddCaseIndex(addCase, sheep.getColor()));

                        SheepUtils.closeCursor(cursor);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Gender selectedGender = getSelectedGender();
                validateGender();
                // Rebuilding calls showStage, which resets the selection to the placeholder.
                // Skipping the rebuild when the gender has not changed keeps the stage the user
                // chose, or the one loaded in edit mode.
                if (selectedGender != stageGender) updateStageOptions(selectedGender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        stage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Clears the error as soon as a real stage replaces the placeholder.
                validateStage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        breed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the "other" key opens the dialog. After a save the spinner moves to the new
                // breed's id, so this listener does not reopen it.
                if ("other".equals(SheepUtils.getSelectedKey(breedIdsByName, breed))) showNewBreedDialog();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Same as for breeds: the "other" key opens the dialog, and the newly selected
                // group id does not trigger it again.
                if ("other".equals(SheepUtils.getSelectedKey(groupIdsByName, group))) showNewGroupDialog();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Both listeners write through the shared calendar and differ only in which text field
        // receives the date.
        DatePickerDialog.OnDateSetListener dobDate = (view1, year, month, dayOfMonth) -> onDobSet(view1, year, month, dayOfMonth);
        DatePickerDialog.OnDateSetListener farmEntryDateDate = (view1, year, month, dayOfMonth) -> onFarmEntryDateSet(view1, year, month, dayOfMonth);

        // The field and its surrounding layout both open the picker, so a tap on either area
        // works.
        dob.setOnClickListener(view1 -> showDobPicker(dobDate, view1));
        dobLayout.setOnClickListener(view1 -> showDobPickerFromLayout(dobDate, view1));
        farmEntryDate.setOnClickListener(view12 -> showFarmEntryDatePicker(farmEntryDateDate, view12));
        farmEntryDateLayout.setOnClickListener(view13 -> showFarmEntryDatePickerFromLayout(farmEntryDateDate, view13));
        // Gives a live blank-field error while typing; tag uniqueness is checked only on save in
        // validateTagNo.
        addRequiredWatcher(tagNo, tagNoLayout);
        addRequiredWatcher(otherCattleSource, otherCattleSourceLayout);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The application context is used for the spinner adapters below.
        Context context = WalletApplication.getAppContext();
        ((AppCompatActivity) requireActivity()).getSupportActionBar()
                .setTitle(sheepUid != null ? R.string.title_activity_edit_sheep : R.string.title_activity_new_sheep);

        // Index 0 is the no_stage placeholder, which validateStage rejects.
        newStageOptions = new ArrayList<>();
        newStageOptions.add(0, getResources().getString(R.string.no_stage));
        newStageOptions.add("Lamb");
        newStageOptions.add("Ewe");

        // Index 0 is the same placeholder, followed by the three stages offered for MALE.
        editStageOptions = new ArrayList<>();
        editStageOptions.add(0, getResources().getString(R.string.no_stage));
        editStageOptions.add("Lamb");
        editStageOptions.add("Wether");
        editStageOptions.add("Ram");

        // Starts empty; updateStageOptions fills it once a gender is known.
        stageAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, new ArrayList<>());
        gender.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, Gender.values()));
        addCase.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, AddCaseType.values()));
        stage.setAdapter(stageAdapter);

        // Runs last, after every adapter above has been set.
        loadSpinners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // menu_save validates and stores; the home button leaves through exitScreen without
        // saving.
        switch (item.getItemId())
        {
            case R.id.menu_save:
                try
                {
                    saveSheep();
                }
                catch (ParseException e)
                {
                    // A ParseException is only printed, and the screen stays open with no message.
                    e.printStackTrace();
                }
                return true;
            case android.R.id.home:
                exitScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves sheep details
     */
    private void saveSheep() throws ParseException
    {
        // Every text input is trimmed before it is checked or stored.
        String sheepName = SheepUtils.getTrimmedText(name);
        String sheepTagNo = SheepUtils.getTrimmedText(tagNo);
        String sheepDob = SheepUtils.getTrimmedText(dob);
        String sheepNotes = SheepUtils.getTrimmedText(notes);
        String sheepOtherCattleSource = SheepUtils.getTrimmedText(otherCattleSource);
        String sheepFarmEntryDate = SheepUtils.getTrimmedText(farmEntryDate);
        String sheepWeight = SheepUtils.getTrimmedText(weight);
        String sheepMotherTag = SheepUtils.getTrimmedText(motherTag);
        String sheepFatherTag = SheepUtils.getTrimmedText(fatherTag);
        String sheepBreedKey = getBreedKey();
        String groupId = getGroupKey();
        AddCaseType selectedAddCase = getSelectedAddCase();
        Gender sheepGender = getSelectedGender();
        String sheepStage = getStageText();
        Context context = getContext();

        // Each validator runs before the results are combined, so every invalid field shows its
        // error at once; chaining them with && would stop marking fields after the first failure.
        boolean tagNoValid = validateTagNo(tagNo, tagNoLayout);
        // This returns false whenever the source field is hidden, which is why it is counted only
        // for OTHER below.
        boolean otherValid = validateOtherCattleSource(otherCattleSource, otherCattleSourceLayout);
        boolean addCaseValid = validateAddCase();
        boolean genderValid = validateGender();
        boolean stageValid = validateStage();

        // The free-text source is required only when the add case is OTHER.
        boolean allValid = tagNoValid && addCaseValid && genderValid && stageValid;

        if (selectedAddCase == AddCaseType.OTHER)
        {
            if (!allValid || !otherValid)
            {
                SheepUtils.showToast(getString(R.string.title_fill_required));
                return;
            }
        } else if (!allValid)
        {
            SheepUtils.showToast(getString(R.string.title_fill_required));
            return;
        }

        // The stage is lower-cased before storing, which the parent tag filters and findStageIndex
        // rely on.
        createSheep(sheepName, sheepTagNo, sheepDob, sheepFarmEntryDate, genderName(sheepGender), addCaseName(selectedAddCase), sheepMotherTag, sheepFatherTag, sheepStage.toLowerCase(), sheepBreedKey, sheepOtherCattleSource, sheepNotes, context, sheepWeight, groupId);
    }

    private String addCaseName(AddCaseType addCase)
    {
        return addCase.name();
    }

    /**
     * Runs from the OnShowListener because the dialog's buttons can be fetched and styled only
     * once the dialog is shown.
     */
    private void styleBreedDialog(DialogInterface dialogInterface)
    {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        dialog.getWindow();
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        Context context = getContext();

        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        btnPositive.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp.
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    /**
     * Moves the spinner back to the "default" entry so "other" does not stay selected after the
     * dialog is cancelled.
     */
    private void resetBreedSelection(DialogInterface dialogInterface)
    {
        breed.setSelection(SheepUtils.indexOfSpinnerItem(breed, breedIdsByName.get("default")));
    }
    /**
     * Same styling as styleBreedDialog, applied to the new-group dialog when it is shown.
     */
    private void styleGroupDialog(DialogInterface dialogInterface)
    {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        dialog.getWindow();
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        Context context = requireContext();

        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        btnPositive.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));

        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    /**
     * Moves the group spinner back to its "default" entry when the dialog is cancelled.
     */
    private void resetGroupSelection(DialogInterface dialogInterface)
    {
        group.setSelection(SheepUtils.indexOfSpinnerItem(group, groupIdsByName.get("default")));
    }

    private String genderName(Gender gender)
    {
        return gender.name();
    }

    /**
     * NONE counts as missing. The spinner background shows the error, and the selected item's view
     * gets an error too when it exists, which it may not before layout.
     */
    private boolean validateGender()
    {
        Gender selectedGender = getSelectedGender();
        TextView selectedView = (TextView) gender.getSelectedView();

        if (genderName(selectedGender).equals("NONE"))
        {
            gender.setBackgroundResource(R.drawable.error_bg_spinner);
            if (selectedView != null)
            {
                selectedView.setError(getString(R.string.required_message), null);
            }
            return false;
        }
        else
        {
            gender.setBackgroundResource(R.drawable.spinner_background);
            if (selectedView != null)
            {
                selectedView.setError(null);
            }
            return true;
        }
    }

    /**
     * Same pattern as validateGender, applied to the add-case spinner.
     */
    private boolean validateAddCase()
    {
        AddCaseType addCase = getSelectedAddCase();
        TextView selectedView = (TextView) this.addCase.getSelectedView();
        if (addCaseName(addCase).equals("NONE"))
        {
            this.addCase.setBackgroundResource(R.drawable.error_bg_spinner);
            if (selectedView != null)
            {
                selectedView.setError(getString(R.string.required_message), null);
            }
            return false;
        }
        else
        {
            this.addCase.setBackgroundResource(R.drawable.spinner_background);
            if (selectedView != null)
            {
                selectedView.setError(null);
            }
            return true;
        }
    }

    /**
     * When the stage list is empty, for example when the gender is NONE, getStageText returns the
     * placeholder, so this also fails.
     */
    private boolean validateStage()
    {
        TextView selectedView = (TextView) stage.getSelectedView();
        if (getStageText().equals(getResources().getString(R.string.no_stage)))
        {
            stage.setBackgroundResource(R.drawable.error_bg_spinner);
            if (selectedView != null)
            {
                selectedView.setError(getString(R.string.required_message), null);
            }
            return false;
        }
        else
        {
            stage.setBackgroundResource(R.drawable.spinner_background);
            if (selectedView != null)
            {
                selectedView.setError(null);
            }
            return true;
        }
    }

    /**
     * Leaves the screen the way it was entered.
     */
    private void exitScreen()
    {
        String intentAction = requireActivity().getIntent().getAction();
        // A launch with ACTION_INSERT_OR_EDIT returns RESULT_OK to the caller; otherwise the
        // fragment is popped off the back stack.
        if (intentAction != null && intentAction.equals(Intent.ACTION_INSERT_OR_EDIT))
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        else
        {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns false when the field is hidden. Callers use the result only when the add case is
     * OTHER, which is when the field is shown.
     */
    private boolean validateOtherCattleSource(EditText requiredField, TextInputLayout outerLayout)
    {
        if (outerLayout.getVisibility() == View.VISIBLE)
            if (SheepUtils.isBlank(requiredField.getText().toString()))
            {
                outerLayout.setError(getString(R.string.required_message));
                return false;
            } else
            {
                outerLayout.setError(null);
                return true;
            }

        return false;
    }

    /**
     * For example, when editing a record saved as "A12", typing " a12 " is accepted without a
     * lookup. A new or changed tag must be non-blank and must not be returned by getSheepByTag.
     */
    private boolean validateTagNo(EditText requiredField, TextInputLayout outerLayout)
    {
        String tagNo = requiredField.getText().toString();

        // When editing an existing record, an unchanged tag number is accepted as is.
        if (sheepUid != null && savedTagNo.toLowerCase().trim().equals(tagNo.toLowerCase().trim()))
        {
            return true;
        }

        // A hidden tag field is treated as invalid.
        if (outerLayout.getVisibility() == View.VISIBLE)
        {
            if (SheepUtils.isBlank(requiredField.getText().toString()))
            {
                outerLayout.setError(getString(R.string.required_message));
                return false;
            }
            else
            {
                // The lookup uses the trimmed text but keeps its case.
                if (sheepAdapter.getSheepByTag(tagNo.trim()) != null)
                {
                    outerLayout.setError(getString(R.string.tag_no_exists));
                    return false;
                }
                else
                {
                    outerLayout.setError(null);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a one-field dialog in code. Saving inserts the breed, and cancelling resets the
     * spinner to "default".
     */
    private void showNewBreedDialog()
    {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(30, 30, 30, 30);

        final EditText breedEditText = new EditText(context);
        breedEditText.setLayoutParams(llParams);
        breedEditText.setHint(context.getString(R.string.type_breed_name));
        breedEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(breedEditText);

        builder.setView(layout);
        builder.setTitle(context.getString(R.string.title_new_breed));
        // Back presses and outside taps cancel the dialog, which runs the cancel listener and
        // resets the selection.
        builder.setCancelable(true);

        // Blank input shows a toast and resets the spinner to "default".
        builder.setPositiveButton(R.string.save, (dialog, whichButton) -> saveNewBreed(breedEditText, context, dialog, whichButton));

        // cancel() rather than dismiss() is used so the OnCancelListener runs and resets the
        // spinner.
        builder.setNegativeButton(R.string.cancel_add, (dialog, whichButton) -> cancelBreedDialog(dialog, whichButton));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleBreedDialog(dialogInterface));

        // Resets the spinner on every cancel path.
        dialog.setOnCancelListener(dialogInterface -> resetBreedSelection(dialogInterface));
        dialog.show();
    }

    /**
     * Mirrors showNewBreedDialog for groups, with the same save, cancel and reset behaviour.
     */
    private void showNewGroupDialog()
    {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(30, 30, 30, 30);

        final EditText groupEditText = new EditText(context);
        groupEditText.setLayoutParams(llParams);
        groupEditText.setHint(context.getString(R.string.type_group_name));
        groupEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(groupEditText);

        builder.setView(layout);
        builder.setTitle(context.getString(R.string.title_new_group));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.save, (dialog, whichButton) -> saveNewGroup(groupEditText, context, dialog, whichButton));

        builder.setNegativeButton(R.string.cancel_add, (dialog, whichButton) -> cancelGroupDialog(dialog, whichButton));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleGroupDialog(dialogInterface));

        dialog.setOnCancelListener(dialogInterface -> resetGroupSelection(dialogInterface));
        dialog.show();
    }

    /**
     * Writes the picked day into the shared calendar; setDateText then formats it and resets the
     * calendar.
     */
    private void onDobSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        setDateText(dob);
    }

    private void onFarmEntryDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        setDateText(farmEntryDate);
    }

    /**
     * For example, typing "Dorper" inserts a breed with a new id, rebuilds the maps, and selects
     * that id so the spinner shows "Dorper".
     */
    private void saveNewBreed(EditText breedEditText, Context context, DialogInterface dialog, int whichButton)
    {
        String otherBreed = breedEditText.getText().toString();

        if (SheepUtils.isBlank(otherBreed))
        {
            SheepUtils.showToast(context.getString(R.string.title_breed_name_required));
            breed.setSelection(SheepUtils.indexOfSpinnerItem(breed, breedIdsByName.get("default")));
        }
        else
        {
            Breed addedBreed = new Breed(otherBreed);
            addedBreed.setId(BaseEntity.generateId());
            saveBreed(addedBreed);
            // The adapter is detached before loadBreeds installs a list built from the rebuilt
            // maps.
            breed.setAdapter(null);
            loadBreeds();
            // Looks the new id up in the rebuilt map.
            breed.setSelection(SheepUtils.indexOfSpinnerItem(breed, breedIdsByName.get(addedBreed.getId())));
            dialog.dismiss();
        }
    }

    private void saveNewGroup(EditText groupEditText, Context context, DialogInterface dialog, int whichButton)
    {
        String otherGroup = groupEditText.getText().toString();

        if (SheepUtils.isBlank(otherGroup))
        {
            SheepUtils.showToast(context.getString(R.string.title_group_name_required));
            group.setSelection(SheepUtils.indexOfSpinnerItem(group, groupIdsByName.get("default")));
        }
        else
        {
            Group addedGroup = new Group(otherGroup);
            addedGroup.setId(BaseEntity.generateId());
            // Inserted directly through GroupAdapter, unlike breeds, which go through saveBreed.
            GroupAdapter.getInstance().addRecord(addedGroup, DatabaseAdapter.UpdateMethod.insert);
            group.setAdapter(null);
            loadGroups();
            group.setSelection(SheepUtils.indexOfSpinnerItem(group, groupIdsByName.get(addedGroup.getId())));
            dialog.dismiss();
        }
    }

    /**
     * Cancelling rather than dismissing triggers the OnCancelListener that resets the group
     * spinner.
     */
    private static void cancelBreedDialog(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }

    private static void cancelGroupDialog(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }

    private void clearDobFromButton(DialogInterface dialogInterface, int which)
    {
        dob.setText("");
    }

    /**
     * Opens at the calendar's day, which is today after any earlier pick.
     */
    private void showDobPicker(DatePickerDialog.OnDateSetListener dobDate, View view1)
    {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), dobDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        // The neutral Clear button empties the field.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear), (dialogInterface, i) -> clearDobFromButton(dialogInterface, i));
        dialog.show();
    }

    private void clearDobFromDialog(DialogInterface dialogInterface, int which)
    {
        dob.setText("");
    }

    /**
     * Same picker as showDobPicker, opened from a tap on the layout.
     */
    private void showDobPickerFromLayout(DatePickerDialog.OnDateSetListener dobDate, View view1)
    {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), dobDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear), (dialogInterface, i) -> clearDobFromDialog(dialogInterface, i));
        dialog.show();
    }

    private void clearFarmEntryDateFromButton(DialogInterface dialogInterface, int which)
    {
        farmEntryDate.setText("");
    }

    /**
     * Same picker setup as for the dob, writing into the farm entry date field.
     */
    private void showFarmEntryDatePicker(DatePickerDialog.OnDateSetListener farmEntryDateDate, View view1)
    {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), farmEntryDateDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear), (dialogInterface, i) -> clearFarmEntryDateFromButton(dialogInterface, i));
        dialog.show();
    }

    private void clearFarmEntryDateFromDialog(DialogInterface dialogInterface, int which)
    {
        farmEntryDate.setText("");
    }

    private void showFarmEntryDatePickerFromLayout(DatePickerDialog.OnDateSetListener farmEntryDateDate, View view1)
    {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), farmEntryDateDate, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear), (dialogInterface, i) -> clearFarmEntryDateFromDialog(dialogInterface, i));
        dialog.show();
    }

    /**
     * Formats as yyyy-MM-dd with Locale.US so the digits and separators do not depend on the
     * device locale. Clears the field's error, then resets the calendar to now.
     */
    private void setDateText(TextInputEditText editText)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        editText.setText(dateFormat.format(calendar.getTime()));
        editText.setError(null);
        calendar.setTime(new Date());
    }

    /**
     * Any exception thrown inside, including a malformed weight or a database failure, ends in the
     * something_wrong toast.
     */
    private void createSheep(String sheepName, String sheepTagNo, String sheepDob, String sheepFarmEntryDate, String sheepGender, String sheepAddCase, String sheepMotherTag, String sheepFatherTag, String sheepStage, String sheepBreedKey, String sheepOtherCattleSource, String sheepNotes, Context context, String sheepWeight, String sheepGroupId)
    {
        try
        {
            if (sheepUid != null)
            {
                updateSheep(sheepName, sheepTagNo, sheepDob, sheepFarmEntryDate, sheepGender, sheepAddCase, sheepMotherTag, sheepFatherTag, sheepStage, sheepBreedKey, sheepOtherCattleSource, sheepNotes, context, sheepWeight, sheepGroupId);
                // exitScreen runs even when updateSheep returned early for lack of permission.
                exitScreen();
                return;
            }
            else
            {
                // Looks up the selected breed and group by key; a null cursor leaves that relation
                // unset on the Animal.
                Cursor breedCursor = BreedAdapter.getInstance().getBreed(sheepBreedKey);
                Cursor groupCursor = groupAdapter.getGroup(sheepGroupId);

                Animal sheep = new Animal();

                // A blank name is stored as an empty string.
                sheep.setMicrochip(SheepUtils.isBlank(sheepName) ? "" : sheepName);
                sheep.setNickname(sheepTagNo);
                sheep.setCoat(sheepDob);
                sheep.setPassport(sheepFarmEntryDate);
                sheep.setSex(sheepGender);

                // A non-numeric weight throws NumberFormatException, which the catch below turns
                // into a toast.
                if (!SheepUtils.isBlank(sheepWeight)) sheep.setHeight(Float.parseFloat(sheepWeight));
                // For OTHER the free text is stored in place of the enum name; parseAddCase maps
                // any such text back to OTHER when loading.
                sheep.setColor(sheepAddCase.equals(AddCaseType.OTHER.name()) ? sheepOtherCattleSource : sheepAddCase);

                if (breedCursor != null)
                {
                    Breed breed = BreedAdapter.getInstance().buildModelInstance(breedCursor);
                    sheep.setBreed(breed);
                }
                if (groupCursor != null)
                {
                    Group group = groupAdapter.buildModelInstance(groupCursor);
                    sheep.setGroup(group);
                }
                SheepUtils.closeCursor(breedCursor);
                SheepUtils.closeCursor(groupCursor);

                // A BORN sheep with no farm entry date but a date of birth takes the date of birth
                // as its entry date.
                if ((AddCaseType.BORN.name()).equals(sheepAddCase) && SheepUtils.isBlank(sheepFarmEntryDate) && !SheepUtils.isBlank(sheepDob)) sheep.setPassport(sheepDob);

                sheep.setNotes(sheepMotherTag);
                sheep.setDiet(sheepFatherTag);
                sheep.setId(BaseEntity.generateId());
                sheep.setFood(sheepStage);
                // New records are stored as "active".
                sheep.setOwner("active");
                sheep.setHabitat(sheepNotes);

                // Only FEMALE records get "non_lactating".
                if (sheepGender.equals("FEMALE")) sheep.setMedication("non_lactating");

                sheepAdapter.addRecord(sheep, DatabaseAdapter.UpdateMethod.insert);
                // The activity is finished before the toast and exitScreen.
                requireActivity().finish();
                SheepUtils.showToast(getString(R.string.title_sheep_created));
                exitScreen();
                return;
            }
        }
        catch (Exception e)
        {
            // The message is shown through the context passed in by saveSheep.
            SheepUtils.showToast(context.getString(R.string.something_wrong));
        }
    }

    private void showOtherCattleSource()
    {
        otherCattleSourceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the selection to index 0, the placeholder.
     */
    private void showStage()
    {
        stage.setVisibility(View.VISIBLE);
        stage.setSelection(0);
    }

    private void saveBreed(Breed breed)
    {
        BreedAdapter.getInstance().addRecord(breed, DatabaseAdapter.UpdateMethod.insert);
    }

    /**
     * Writes the form into the existing row as column values, then renames this sheep's tag on its
     * offspring if it changed.
     */
    private void updateSheep(String sheepName, String sheepTagNo, String sheepDob, String sheepFarmEntryDate, String sheepGender, String sheepAddCase, String sheepMotherTag, String sheepFatherTag, String sheepStage, String sheepBreedKey, String sheepOtherCattleSource, String sheepNotes, Context context, String sheepWeight, String sheepGroupId)
    {
        String message;

        // A synced record can be edited only with editRecordsPermission; otherwise a toast
        // explains why and nothing is written.
        if (sheepAdapter.isSynced(sheepUid) && !WalletApplication.hasPermission(WalletApplication.editRecordsPermission))
        {
            message = context.getString(R.string.not_allowed) + WalletApplication.editRecordsPermission + getString(R.string.ask_farm_owner);
            SheepUtils.showToast(message);
            return;
        }

        // Keys are column names of the sheep row.
        ContentValues sheepValues = new ContentValues();
        sheepValues.put("name", SheepUtils.isBlank(sheepName) ? "" : sheepName);
        sheepValues.put("dob", sheepDob);
        sheepValues.put("farm_entry_date", sheepFarmEntryDate);
        sheepValues.put("tag_no", sheepTagNo);
        sheepValues.put("gender", sheepGender);
        sheepValues.put("mother_tag", sheepMotherTag);
        sheepValues.put("father_tag", sheepFatherTag);
        sheepValues.put("breed_id", sheepBreedKey);
        sheepValues.put("group_id", sheepGroupId);
        sheepValues.put("notes", sheepNotes);
        sheepValues.put("stage", sheepStage);
        // Same rule as createSheep: OTHER stores the free text instead of the enum name.
        sheepValues.put("add_case", sheepAddCase.equals(AddCaseType.OTHER.name()) ? sheepOtherCattleSource : sheepAddCase);

        // The weight is written only when one is entered, so clearing the field keeps the stored
        // weight.
        if (!SheepUtils.isBlank(sheepWeight)) sheepValues.put("weight", Float.parseFloat(sheepWeight));

        // Same BORN fallback as createSheep: the date of birth fills a blank entry date.
        if ((AddCaseType.BORN.name()).equals(sheepAddCase) && SheepUtils.isBlank(sheepFarmEntryDate) && !SheepUtils.isBlank(sheepDob)) sheepValues.put("farm_entry_date", sheepDob);

        // EDITED is set only when isNotNew reports the record is not new.
        if (sheepAdapter.isNotNew(sheepUid)) sheepValues.put("sync_status", SyncStatus.EDITED.name());

        sheepAdapter.updateRecord(sheepUid, sheepValues);

        // For example, a ram renamed from "R1" to "R2" has every child whose father_tag is "R1"
        // rewritten to "R2".
        if (!savedTagNo.equals(sheepTagNo))
        {
            // Children are found by the old tag and the gender as now saved.
            Cursor sheepCursor = sheepAdapter.getSheepChildren(savedTagNo, sheepGender);

            while (sheepCursor.moveToNext())
            {
                String currentSheepUid = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("uid"));

                ContentValues updateValues = new ContentValues();

                // MALE updates father_tag; any other gender updates mother_tag.
                if ((Gender.MALE.name()).equals(sheepGender))
                {
                    updateValues.put("father_tag", sheepTagNo);
                }
                else
                {
                    updateValues.put("mother_tag", sheepTagNo);
                }

                // Each child gets the same sync-status rule as the parent.
                if (sheepAdapter.isNotNew(currentSheepUid)) updateValues.put("sync_status", SyncStatus.EDITED.name());

                sheepAdapter.updateRecord(currentSheepUid, updateValues);

            }
            SheepUtils.closeCursor(sheepCursor);
        }

        requireActivity().finish();
        message = getString(R.string.title_sheep_updated);

        SheepUtils.showToast(message);
    }

    /**
     * Shows the required error while the trimmed text is blank and clears it otherwise.
     */
    private void addRequiredWatcher(EditText requiredField, TextInputLayout outerLayout)
    {
        requiredField.addTextChangedListener(new ValidatingTextWatcher(requiredField)
        {
            @Override
            public void onTextValueChanged(EditText field, String text)
            {
                String errorMessage;
                if (SheepUtils.isBlank(SheepUtils.getTrimmedText(field)))
                {
                    errorMessage = getString(R.string.required_message);
                    outerLayout.setError(errorMessage);
                }
                else
                {
                    outerLayout.setError(null);
                }
            }
        });
    }

    /**
     * Compares each item with the parsed gender. The last match wins, and index 0 is returned when
     * nothing matches.
     */
    private int findGenderIndex(Spinner spinner, String relation)
    {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++)
        {
            if (spinner.getItemAtPosition(i).equals(parseGender(relation)))
            {
                index = i;
            }
        }
        return index;
    }

    /**
     * Any other string falls back to NONE. A null string throws in the switch.
     */
    private Gender parseGender(String genderString)
    {
        Gender relation = Gender.NONE;

        switch (genderString)
        {
            case "MALE":
                relation = Gender.MALE;
                break;
            case "NONE":
                relation = Gender.NONE;
                break;
            case "FEMALE":
                relation = Gender.FEMALE;
                break;
        }
        return relation;
    }

    /**
     * Any unrecognised text maps to OTHER, because free-text sources are stored in place of the
     * enum name.
     */
    private AddCaseType parseAddCase(String addCaseString)
    {

        AddCaseType addCase = AddCaseType.NONE;
        // A null string throws in the switch.
        switch (addCaseString)
        {
            case "BORN":
                addCase = AddCaseType.BORN;
                break;
            case "NONE":
                addCase = AddCaseType.NONE;
                break;
            case "PURCHASED":
                addCase = AddCaseType.PURCHASED;
                break;
            default:
                addCase = AddCaseType.OTHER;
                break;
        }
        return addCase;
    }

    /**
     * For example, stored text "neighbour flock" parses to OTHER, so the OTHER item's position is
     * returned. Index 0 is returned when nothing matches.
     */
    private int findAddCaseIndex(Spinner spinner, String relation)
    {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++)
        {
            if (spinner.getItemAtPosition(i).equals(parseAddCase(relation)))
            {
                index = i;
            }
        }
        return index;
    }

    /**
     * Compares each option in lower case with the stored stage and falls back to index 0, the
     * placeholder, when nothing matches.
     */
    private int findStageIndex(Spinner spinner, String stageName)
    {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++)
        {
            if ((spinner.getItemAtPosition(i).toString().toLowerCase()).equals(stageName))
            {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns the map key of the selected breed, which may be "default" when none was chosen.
     */
    private String getBreedKey()
    {
        return SheepUtils.getSelectedKey(breedIdsByName, breed);
    }

    private String getGroupKey()
    {
        return SheepUtils.getSelectedKey(groupIdsByName, group);
    }

    private Gender getSelectedGender()
    {
        int position = gender.getSelectedItemPosition();
        // Relies on the adapter listing Gender.values() in order, so the position equals the
        // ordinal.
        return Gender.values()[position];
    }

    private AddCaseType getSelectedAddCase()
    {
        int position = addCase.getSelectedItemPosition();
        return AddCaseType.values()[position];
    }

    /**
     * For example, MALE fills the list with the placeholder, "Lamb", "Wether" and "Ram"; FEMALE
     * with the placeholder, "Lamb" and "Ewe"; any other gender hides and empties it.
     */
    private void updateStageOptions(Gender gender)
    {
        // Recorded first so the gender listener can compare against it.
        stageGender = gender;
        switch (gender)
        {
            case MALE:
                showStage();
                stageAdapter.clear();
                stageAdapter.addAll(editStageOptions);
                break;
            case FEMALE:
                showStage();
                stageAdapter.clear();
                stageAdapter.addAll(newStageOptions);
                break;
            default:
                hideStage();
                stageAdapter.clear();
                break;
        }
        // Tells the spinner its items changed after the clear and addAll above.
        stageAdapter.notifyDataSetChanged();
    }

    /**
     * With no selected item, the placeholder text is returned, so validateStage sees the stage as
     * missing.
     */
    private String getStageText()
    {
        if (stage.getSelectedItem() == null)
        {
            return getResources().getString(R.string.no_stage);
        }

        return stage.getSelectedItem()
                .toString();
    }

    /**
     * Only OTHER and BORN change the source field's visibility; other values leave it as it was.
     */
    private void onAddCaseChanged(AddCaseType addCase)
    {
        switch (addCase)
        {
            case OTHER:
                showOtherCattleSource();
                break;
            case BORN:
                hideOtherCattleSource();
                break;
        }
    }

    private void hideStage()
    {
        stage.setVisibility(View.GONE);
    }

    private void hideOtherCattleSource()
    {
        otherCattleSourceLayout.setVisibility(View.GONE);
    }
}
