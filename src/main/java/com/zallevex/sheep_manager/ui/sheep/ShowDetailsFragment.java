/*
 * Shows one sheep's full record, read by the uid in the hosting activity's intent, and lets the
 * user archive it, upload its picture and jump to its parents, children or edit screen.
 * onCreateView binds the views, and onResume reloads the record through SheepAdapter and fills
 * every section: identity, breeding state from EventAdapter records, children list and archive
 * card. The archive dialog writes through archiveSheep and updateArchiveRecords, which update the
 * sheep row and any income row, then call onResume again to redraw. Picture uploads go from
 * pickPicture through ImagePicker to onActivityResult and then to the API; a successful upload
 * stores the returned path and reloads the image with loadPicture.
 */
package com.zallevex.sheep_manager.ui.sheep;

import app.sheep.model.EventType;
import app.sheep.model.SyncStatus;

import app.util.SheepUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.sync.response.PictureUploadResponse;

import com.github.dhaval2404.imagepicker.ImagePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.model.Animal;

public class ShowDetailsFragment extends Fragment {
    public ChildrenRecyclerAdapter childrenAdapter;

    /**
     * Set from the activity's "sheepUid" extra at the start of each onResume. Every lookup, update
     * and upload in this fragment keys on it, so it stays null until the first onResume runs.
     */
    String sheepUid;

    /**
     * The same value is passed to ImagePicker.start and compared in onActivityResult. The two must
     * match, or picked images are not uploaded.
     */
    private static int imagePickRequestCode = 101;
    /**
     * Shared between showDatePicker and showSelectedDate. The picker opens at this calendar's
     * date, onDateSet writes the chosen day into it, and showSelectedDate resets it to now after
     * formatting it.
     */
    private final Calendar calendar = Calendar.getInstance();

    SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    private IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();

    @BindView(R.id.empty_view)
    TextView mEmptyTextView;

    @BindView(R.id.children_recycler_view)
    EmptyRecyclerView mRecyclerView;

    @BindView(R.id.picture)
    ImageView picture;

    @BindView(R.id.loading)
    RelativeLayout loading;

    @BindView(R.id.tvFarmEntryDate)
    TextView tvFarmEntryDate;

    @BindView(R.id.tvSource)
    TextView tvSource;

    @BindView(R.id.tvTagNo)
    TextView tvTagNo;

    @BindView(R.id.tvWeight)
    TextView tvWeight;

    @BindView(R.id.tvSire)
    TextView tvSire;

    @BindView(R.id.tvFather)
    TextView tvFather;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvStage)
    TextView tvStage;

    @BindView(R.id.tvDob)
    TextView tvDob;

    @BindView(R.id.tvAge)
    TextView tvAge;

    @BindView(R.id.tvGender)
    TextView tvGender;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    @BindView(R.id.tvRemaining)
    TextView tvRemaining;

    @BindView(R.id.breeding_card)
    androidx.cardview.widget.CardView breedingCard;

    @BindView(R.id.archive_card)
    androidx.cardview.widget.CardView archiveCard;

    @BindView(R.id.archiveNotes)
    TextView archiveNotes;

    @BindView(R.id.archiveReason)
    TextView archiveReason;

    @BindView(R.id.archiveAmount)
    TextView archiveAmount;

    @BindView(R.id.archiveDate)
    TextView archiveDate;

    @BindView(R.id.tvBreed)
    TextView tvBreed;

    @BindView(R.id.tvGroup)
    TextView tvGroup;

    @BindView(R.id.tvNotes)
    TextView tvNotes;

    @BindView(R.id.remarkTv)
    TextView remarkTv;

    @BindView(R.id.inseminationTv)
    TextView inseminationTv;

    @BindView(R.id.abortionsTv)
    TextView abortionsTv;

    @BindView(R.id.typeRow)
    TableRow typeRow;

    @BindView(R.id.childrenRow)
    TableRow childrenRow;

    @BindView(R.id.sourceRow)
    TableRow sourceRow;

    @BindView(R.id.fatherRow)
    TableRow fatherRow;

    @BindView(R.id.amountRow)
    TableRow amountRow;

    @BindView(R.id.tRowStatus)
    TableRow tRowStatus;

    @BindView(R.id.tRowRemaining)
    TableRow tRowRemaining;

    @BindView(R.id.archive_row)
    TableRow archiveRow;

    @BindView(R.id.childrenCard)
    CardView childrenCard;

    @BindView(R.id.button_picture)
    AppCompatButton buttonPicture;

    @BindView(R.id.button_add_picture)
    AppCompatButton buttonAddPicture;

    @BindView(R.id.goToAnimal)
    ImageButton goToAnimal;

    @BindView(R.id.goToFather)
    ImageButton goToFather;

    @BindView(R.id.edit_cattle)
    ImageView editSheep;

    @BindView(R.id.edit_archive)
    ImageView editArchive;

    /**
     * Starts the image picker for this sheep. The result comes back through onActivityResult,
     * where the image is uploaded.
     */
    private void pickPicture(Animal animal, View view) {
        // Records still marked NOT_SYNCED are refused here. The upload in onActivityResult sends
        // sheepUid to the API as the record id.
        if (SyncStatus.NOT_SYNCED.name().equals(animal.getSyncStatus())) {
            SheepUtils.showToast("You need to sync this sheep record with the website before you can upload its picture!");
        } else {
            String[] mimeTypes = {"image/png", "image/jpg", "image/jpeg"};
            // Only PNG and JPEG gallery files are offered. The image is cropped and compressed,
            // capped at 1080x1080, and returned with imagePickRequestCode.
            ImagePicker.Companion.with(this)
                    .galleryMimeTypes(mimeTypes)
                    .crop()
                    .compress(2048)
                    .maxResultSize(1080, 1080)
                    .start(imagePickRequestCode);
        }
    }

    /**
     * Looks up the mother by tag and opens its detail screen. The cursor is read before it is
     * closed, and a null cursor means no sheep has that tag.
     */
    private void openMotherDetails(Animal animal, View view) {
        Cursor animalCursor = sheepAdapter.getSheepByTag(animal.getMotherTag());
        if (animalCursor != null) {
            Intent intent = new Intent(getActivity(), ShowSheepActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sheepUid", animalCursor.getString(animalCursor.getColumnIndexOrThrow("uid")));
            SheepUtils.closeCursor(animalCursor);
            startActivity(intent);
        } else {
            SheepUtils.showToast("Could not find sheep with tag [" + animal.getMotherTag() + "]");
        }
    }

    /**
     * Same as openMotherDetails, but follows the father tag.
     */
    private void openFatherDetails(Animal animal, View view) {
        Cursor animalCursor = sheepAdapter.getSheepByTag(animal.getFatherTag());
        if (animalCursor != null) {
            Intent intent = new Intent(getActivity(), ShowSheepActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sheepUid", animalCursor.getString(animalCursor.getColumnIndexOrThrow("uid")));
            SheepUtils.closeCursor(animalCursor);
            startActivity(intent);
        } else {
            SheepUtils.showToast("Could not find sheep with tag [" + animal.getFatherTag() + "]");
        }
    }

    /**
     * Checks that the record still exists before opening the editor. The cursor is used only for
     * that check and is closed before the activity starts. Returning to this screen runs onResume,
     * which shows the edited values.
     */
    private void openEditSheepScreen(View view) {
        Cursor sheepCursor = sheepAdapter.getSheep(sheepUid);
        if (sheepCursor == null) {
            SheepUtils.showToast(getString(R.string.nolonger_exists));
        } else {
            Intent intent = new Intent(requireActivity(), CreateSheepActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sheepUid", sheepUid);
            SheepUtils.closeCursor(sheepCursor);
            startActivity(intent);
        }
    }

    private void onEditArchiveClick(Animal animal, View view) {
        // Permissions are checked only for records already synced. A synced record needs both
        // EDIT_GROUP_EVENT and VIEW_SALES, and lacking either one shows the refusal toast.
        // Unsynced records go straight to the dialog.
        if (sheepAdapter.isSynced(sheepUid) && (!WalletApplication.hasPermission(WalletApplication.EDIT_GROUP_EVENT) || !WalletApplication.hasPermission(WalletApplication.VIEW_SALES))) {
            SheepUtils.showToast(requireContext().getString(R.string.not_allowed) + WalletApplication.EDIT_GROUP_EVENT + getString(R.string.ask_farm_owner));
        } else {
            showArchiveDialog(animal);
        }
    }

    /**
     * The picker opens at the shared calendar's date, which is now unless a pick is in progress,
     * and reports the chosen date to myDateListener.
     */
    private void showDatePicker(Context context, final DatePickerDialog.OnDateSetListener myDateListener, View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, myDateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The upper bound is the moment the picker opens, so no later day can be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime()); // Disable future dates
        datePickerDialog.show();
    }

    /**
     * Runs when Save is pressed in the archive dialog. It reads the form, builds the column
     * values, checks the inputs and, if they pass, writes the change through updateArchiveRecords
     * and closes the dialog.
     */
    private void archiveSheep(Spinner archiveSpinner, EditText archiveDate, EditText archiveNotes,
                              EditText archiveReason, EditText amount, DialogInterface dialog, int id) {

        // The label is lowercased so it compares with the lowercase literals below. For example,
        // "Sold" becomes "sold" and the placeholder becomes "- reason for archiving -".
        String caseSelected = archiveSpinner.getSelectedItem().toString().toLowerCase();
        String date = archiveDate.getText().toString();
        String reason = archiveNotes.getText().toString();
        String otherReason = archiveReason.getText().toString();
        String saleAmount = amount.getText().toString();
        // The stored case is the typed text when "other" is chosen, and the lowercase label
        // otherwise. Picking Other and typing "stolen" stores "stolen", while picking Dead stores
        // "dead".
        String deleteReason = "other".equals(caseSelected) ? otherReason : caseSelected;

        ContentValues values = new ContentValues();

        values.put("status", "archived");
        values.put("delete_date", date);
        // The free-form notes go to delete_reason, and the chosen case goes to delete_case on the
        // next put.
        values.put("delete_reason", reason);
        // A sale amount is stored only for "sold" and only when the field has text. Non-numeric
        // text shows a toast and nothing is saved.
        if("sold".equals(caseSelected) && !SheepUtils.isBlank(saleAmount)) {
            try {
                values.put("sale_amount", Double.parseDouble(saleAmount));
            } catch (NumberFormatException e) {
                SheepUtils.showToast("Please enter a valid amount!");
                return;
            }
        }
        values.put("delete_case", deleteReason);

        // Rows that already exist beyond local creation are flagged EDITED so the next sync sends
        // the change.
        if (sheepAdapter.isNotNew(sheepUid)) {
            values.put("sync_status", SyncStatus.EDITED.name());
        }

        // Check if all fields are filled
        if (caseSelected.equals("- reason for archiving -") || "".equals(date)) {
            SheepUtils.showToast("Please fill date and reason!");
        } else if(caseSelected.equals("other")) {
            // With "other", the typed reason must be non-blank, since it becomes delete_case.
            if (!SheepUtils.isBlank(otherReason)) {
                updateArchiveRecords(values, deleteReason, saleAmount, date, reason);
                dialog.dismiss();
            } else {
                SheepUtils.showToast("No reason specified. Sheep not archived!");
            }
        } else {
            // A sold sheep with no amount is saved with "0", so updateArchiveRecords parses a
            // number. The ContentValues still carry no sale_amount in this case.
            if("sold".equals(caseSelected) && SheepUtils.isBlank(saleAmount)) {
                saleAmount = "0";
            }
            updateArchiveRecords(values, deleteReason, saleAmount, date, reason);
            dialog.dismiss();
        }
    }

    /**
     * The negative button only cancels the dialog; nothing is written.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs as the dialog's OnShowListener, because AlertDialog returns its buttons only once the
     * dialog has been created and shown. It colours both buttons and spaces the negative one.
     */
    private void styleArchiveDialogButtons(DialogInterface dialog) {
        Context context = requireContext();
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.getWindow();

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));

        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set margins between the buttons
        buttonParams.setMargins(20, 0, 20, 0);
        // Only the negative button receives these layout params and their 20px side margins.
        negativeButton.setLayoutParams(buttonParams);
    }

    /**
     * Builds the archive form in code and fills it with the sheep's current archive values. This
     * lets the same dialog edit an existing archive entry.
     */
    private void showArchiveDialog(Animal animal) {

        // Build alert dialog layout
        Context context = requireContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Single-line inputs get a fixed height of 150px. The notes field uses lp instead, so it
        // can grow to its three minimum lines.
        final LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 150);

        lp.setMargins(50, 30, 50, 30); // left,up,right,down
        lpEditText.setMargins(50, 30, 50, 30);

        final Spinner archiveSpinner = new Spinner(context);
        final EditText archiveReason = new EditText(context);
        final EditText archiveDate = new EditText(context);
        final EditText archiveNotes = new EditText(context);
        final EditText amount = new EditText(context);

        archiveSpinner.setLayoutParams(lp);
        archiveSpinner.setBackgroundResource(R.drawable.spinner_background);
        archiveReason.setPadding(20, 20, 20, 20);
        archiveDate.setPadding(20, 20, 20, 20);
        archiveNotes.setPadding(20, 20, 20, 20);
        amount.setPadding(20, 20, 20, 20);

        archiveReason.setLayoutParams(lpEditText);
        archiveReason.setBackgroundResource(R.drawable.my_edit_text);
        archiveReason.setHint("Enter reason ... *");
        // The stored case is placed in the Other text field. A custom case such as "stolen" then
        // shows up there once the spinner selects Other.
        archiveReason.setText(animal.getDeleteCase());
        archiveReason.setVisibility(View.GONE);

        amount.setLayoutParams(lpEditText);
        amount.setBackgroundResource(R.drawable.my_edit_text);
        amount.setHint("Amount sold ... *");
        // The amount field is prefilled with the stored sale amount as text and stays hidden until
        // "sold" is selected.
        amount.setText(""+animal.getSaleAmount());
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setVisibility(View.GONE);

        archiveDate.setLayoutParams(lpEditText);
        archiveDate.setBackgroundResource(R.drawable.my_edit_text);
        // Not focusable, so tapping opens the date picker instead of the keyboard. The text is set
        // only by showSelectedDate.
        archiveDate.setFocusable(false);
        archiveDate.setText(animal.getDeleteDate());
        archiveDate.setHint("Date of event ... *");

        archiveNotes.setLayoutParams(lp);
        archiveNotes.setBackgroundResource(R.drawable.my_edit_text);
        archiveNotes.setHint("Notes ...");
        archiveNotes.setText(animal.getDeleteReason());
        archiveNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        archiveNotes.setMinLines(3);

        // Date on click listener
        final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int eventYear, int eventMonth, int eventDay) {
                calendar.set(Calendar.YEAR, eventYear);
                calendar.set(Calendar.MONTH, eventMonth);
                calendar.set(Calendar.DAY_OF_MONTH, eventDay);
                showSelectedDate(archiveDate);
            }
        };

        archiveDate.setOnClickListener((view) -> {
            showDatePicker(context, myDateListener, view);
        });

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, getArchiveReasons());
        archiveSpinner.setAdapter(spinnerArrayAdapter);

        // findSpinnerPosition returns 0 when the stored case matches no label. Here 0 is turned
        // into 4 (Other), so a custom case like "stolen" selects Other and shows in the reason
        // field. A stored "dead" selects position 2.
        int index = findSpinnerPosition(archiveSpinner, animal.getDeleteCase());
        if(index == 0) index = 4;
        archiveSpinner.setSelection(index);
        // The spinner is disabled, so the case stays the one chosen above. The listener still
        // decides which extra field is visible.
        archiveSpinner.setEnabled(false);
        archiveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String caseSelected = archiveSpinner.getSelectedItem().toString().toLowerCase();
                // "other" shows the free-text reason. "sold" shows the amount field. Any other
                // case hides both, except that choosing "other" leaves the amount field as it was.
                if(caseSelected.equals("other")) {
                    // Display text field
                    archiveReason.setVisibility(View.VISIBLE);
                } else {
                    // Hide text field
                    archiveReason.setVisibility(View.GONE);
                    if(caseSelected.equals("sold")) {
                        amount.setVisibility(View.VISIBLE);
                    } else {
                        amount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The fields appear from top to bottom in this order: case, custom reason, date, amount,
        // notes.
        layout.addView(archiveSpinner);
        layout.addView(archiveReason);
        layout.addView(archiveDate);
        layout.addView(amount);
        layout.addView(archiveNotes);

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle(context.getString(R.string.title_archive_sheep));
        // Save hands every input view to archiveSheep, which reads them when the button is pressed
        // rather than now.
        alertDialogBuilder.setCancelable(true).setPositiveButton(R.string.save, (dialog, id) ->
                        archiveSheep(archiveSpinner, archiveDate, archiveNotes, archiveReason, amount, dialog, id))
                .setNegativeButton(R.string.cancel_add, (dialog, id) ->
                        cancelDialog(dialog, id));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Styling is deferred to the show listener because the buttons do not exist until then.
        alertDialog.setOnShowListener(this::styleArchiveDialogButtons);
        alertDialog.show();
    }

    /**
     * Writes the archive values to the sheep row. For a "sold" case it also updates the income row
     * already linked to this sheep, setting the date, amount and notes. No income row is created
     * when none exists.
     */
    private void updateArchiveRecords(ContentValues values, String reason, String amount, String date, String notes) {
        sheepAdapter.updateRecord(sheepUid, values);
        // This tests the stored case, not the spinner label. Under Other, the typed text decides
        // it, so typing "sold" also reaches this branch.
        if ("sold".equals(reason)) {
            Cursor incomeCursor = incomeAdapter.getIncomeForSheep(sheepUid);
            if (incomeCursor != null) {
                String incomeUid = incomeCursor.getString(incomeCursor.getColumnIndexOrThrow("uid"));
                ContentValues financeValues = new ContentValues();

                financeValues.put("sheep_id", sheepUid);
                financeValues.put("date", date);
                // When called from archiveSheep's non-Other branch, the amount has either parsed
                // already or been replaced by "0".
                financeValues.put("amount", Double.parseDouble(amount));
                financeValues.put("notes", notes);

                // As with the sheep row, an income row that is not new is marked EDITED so the
                // next sync sends it.
                if (incomeAdapter.isNotNew(incomeUid)) {
                    financeValues.put("sync_status", SyncStatus.EDITED.name());
                }

                incomeAdapter.updateRecord(incomeUid, financeValues);
            }
            SheepUtils.closeCursor(incomeCursor);
        }
        // Calling onResume again reloads the record and redraws every section, including the
        // archive card.
        onResume();
    }

    /**
     * Writes the shared calendar's date as yyyy-MM-dd with US digits, the text that archiveSheep
     * stores as delete_date. It also clears any error on the field.
     */
    private void showSelectedDate(EditText editText) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String selectedDate = format.format(calendar.getTime());
        editText.setText(selectedDate);
        editText.setError(null);
        // Resetting the calendar makes the next picker open at today instead of the last chosen
        // day.
        calendar.setTime(new Date()); // Reset the date
    }

    /**
     * The order here is relied on elsewhere. Position 0 is the placeholder that archiveSheep
     * rejects, and position 4 is Other, the fallback in showArchiveDialog.
     */
    private ArrayList<String> getArchiveReasons() {
        ArrayList<String> list = new ArrayList<>();
        list.add(0, "- Reason for archiving -");
        list.add("Lost");
        list.add("Dead");
        list.add("Sold");
        list.add("Other");
        return list;
    }

    /**
     * Returns the last item whose lowercased label equals reason, or 0 if none does. The reason is
     * not lowercased here, so only lowercase stored cases such as "sold" can match (position 3).
     */
    private int findSpinnerPosition(Spinner spinner, String reason) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++){
            String str = spinner.getItemAtPosition(i).toString().toLowerCase();
            if (str.equals(reason)){
                index = i; // Found item in spinner
            }
        }
        return index;
    }

    /**
     * content: URIs ask the ContentResolver for the type. file: URIs look up the lowercased
     * extension, so ".JPG" becomes "jpg" and resolves to "image/jpeg". Other schemes return null.
     */
    private String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        switch(uri.getScheme()) {
            case ContentResolver.SCHEME_CONTENT:
                mimeType = context.getContentResolver().getType(uri);
                break;
            case ContentResolver.SCHEME_FILE:
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.US));
                break;
        }
        return mimeType;
    }

    /**
     * Re-runs the Glide load for the stored image path, for example to retry after "Could not
     * connect to website!".
     */
    private void onPictureClick(Animal animal, View view) {
        loadPicture(animal.getImage());
    }

    /**
     * Shows the sheep's picture, or a placeholder when there is no path. Nothing happens without
     * an application context, and without a farm account the picture view is hidden and a toast is
     * shown.
     */
    public void loadPicture(String pathName) {
        Context context = WalletApplication.getAppContext();
        if (context != null) {
            if (!SheepUtils.isBlank(WalletApplication.getFarmAccount())) {
                picture.setVisibility(View.VISIBLE);
                // With no stored path, the bundled "no_cattle_picture" drawable is shown. Memory
                // and disk caches are skipped, and the add-picture button replaces the
                // view-picture button.
                if (SheepUtils.isBlank(pathName)) {
                    int imageId = getResources().getIdentifier("no_cattle_picture", "drawable", context.getPackageName());
                    Glide.with(context).load(imageId)
                            .error(ContextCompat.getDrawable(context, R.drawable.no_internet))
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(picture);
                    buttonPicture.setVisibility(View.GONE);
                    buttonAddPicture.setVisibility(View.VISIBLE);
                } else {
                    // The remote address is built by SheepUtils.pictureUrl from the base URL and
                    // the stored path returned by the upload API.
                    String url = SheepUtils.pictureUrl("https://farm-records.example/", pathName);
                    // The loading overlay is shown here and hidden by whichever callback fires,
                    // success or failure.
                    loading.setVisibility(View.VISIBLE);
                    Glide.with(context).load(url)
                            .error(ContextCompat.getDrawable(context, R.drawable.no_internet))
                            .transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            buttonPicture.setText("Could not connect to website!");
                            loading.setVisibility(View.GONE);
                            // Returning false lets Glide continue, so the no_internet error
                            // drawable is still set into the ImageView.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            buttonPicture.setVisibility(View.GONE);
                            buttonAddPicture.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            // Returning false lets Glide place the loaded drawable into the
                            // ImageView.
                            return false;
                        }
                    }).into(picture);
                }
            } else {
                SheepUtils.showToast("You need to have a farm account to upload pictures!");
                picture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the ImagePicker result. On success it uploads the file as multipart form data
     * together with sheepUid. Any non-OK result shows the picker's error text or "Cancelled".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == imagePickRequestCode) {
                Uri uri = data.getData();
                // The file is opened from the URI's path component, so the returned URI must point
                // at a readable local path.
                File file = new File(uri.getPath());
                // The part's media type comes from getMimeType, using the URI scheme or the file
                // extension.
                RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(getActivity(), uri)), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("picture", file.getName(), fileBody);
                // The sheep uid goes as a separate form field next to the "picture" file part.
                RequestBody id = RequestBody.create(MultipartBody.FORM, sheepUid);
                ProgressDialog dialog = new ProgressDialog(getActivity());
                // The request is sent with the stored auth token. ApiCallback receives the
                // progress dialog and its message for the duration of the call.
                ApiClient.getInstance().getApi().uploadSheepPicture(WalletApplication.getToken(), id, part).enqueue(new ApiCallback<PictureUploadResponse>(getActivity(), dialog, "Uploading picture....") {
                    @Override
                    public void onError(String message) {
                        // A connection-timeout message is replaced by the hint that internet is
                        // needed to upload. Other messages are shown as received.
                        SheepUtils.showToast(requireContext().getString(R.string.connection_timeout).equals(message) ? requireContext().getString(R.string.internet_needed_to_upload_picture) : message);
                        if (dialog.isShowing()) dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(PictureUploadResponse response) {
                        // An empty returned path saves nothing. Otherwise the path is written to
                        // the sheep's image column and the picture is reloaded from it.
                        if (!"".equals(response.getPath())) {
                            ContentValues values = new ContentValues();
                            values.put("image", response.getPath());
                            sheepAdapter.updateRecord(sheepUid, values);
                            loadPicture(response.getPath());
                        }
                    }
                });
            }

        } else { /* Error or cancelled */
            SheepUtils.showToast(resultCode == ImagePicker.RESULT_ERROR ? ImagePicker.Companion.getError(data) : "Cancelled");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and binds every @BindView field. Data is filled in later by
        // onResume, so the views start empty.
        View rootView = inflater.inflate(R.layout.fragment_show_sheep, container, false);
        ButterKnife.bind(this, rootView);

        mRecyclerView.setHasFixedSize(true);
        // The empty-state text shows while the children list has no rows. onResume sets it again
        // after attaching the adapter.
        mRecyclerView.setEmptyView(mEmptyTextView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The uid is re-read from the hosting activity's intent on every resume. requireNonNull
        // throws if the fragment is not attached.
        sheepUid = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("sheepUid");

        // A null cursor means no row was found for the uid, and the screen is left as it is.
        Cursor cursor = sheepAdapter.getSheep(sheepUid);
        if (cursor != null) {

            // The model is built before the cursor is closed. Everything below reads only from
            // this Animal snapshot.
            Animal animal = sheepAdapter.buildModelInstance(cursor);
            SheepUtils.closeCursor(cursor);

            tvTagNo.setText(animal.getTagNo());
            // The height value is shown in the weight field. A value of 0 leaves the field as it
            // was.
            if (animal.getHeight() != 0) {
                tvWeight.setText(animal.getHeight() + "");
            }
            tvName.setText(SheepUtils.isBlank(animal.getSheepName()) ? getString(R.string.unknown) : animal.getSheepName());
            // Age is shown only for active sheep; archived ones show the birth date alone.
            if (!"".equals(animal.getDob())) {
                tvDob.setText(SheepUtils.formatShortDate(animal.getDob()));
                if ("active".equals(animal.getStatus())) {
                    String ageDiff = SheepUtils.getTimeSince(animal.getDob());
                    tvAge.setText(ageDiff);
                }
            }

            // Gender must be non-empty for substring to work. For example, "FEMALE" is shown as
            // "Female".
            tvGender.setText(animal.getGender().substring(0, 1).toUpperCase() + animal.getGender().substring(1).toLowerCase());
            // Breed and group entries with id "default" are treated as unset and left blank.
            if (animal.getBreed() != null && !animal.getBreed().getId().equals("default"))
                tvBreed.setText(animal.getBreed().getBreedName());

            if (animal.getGroup() != null && !animal.getGroup().getId().equals("default"))
                tvGroup.setText(animal.getGroup().getGroupName());

            tvStage.setText(animal.getStage().substring(0, 1).toUpperCase() + animal.getStage().substring(1).toLowerCase());

            // Row visibility
            if (animal.getGender().equals("FEMALE")) {
                tRowRemaining.setVisibility(View.VISIBLE);
                mEmptyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_accent));
                tRowStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(SheepUtils.getStatusLabel(animal.getBreedingStatus()));

                EventAdapter eventAdapter = EventAdapter.getInstance();
                Cursor pregnancy = null;
                String[] dateRange;

                // For a pregnant ewe, the latest pregnancy record's delivery_date drives the
                // countdown. If there is no pregnancy record, the latest service (insemination)
                // date is used instead.
                if ("pregnant".equals(animal.getBreedingStatus())) {
                    pregnancy = eventAdapter.getLatestPregnancyRecord(sheepUid);
                    Cursor abortion = eventAdapter.getLatestAbortionRecord(sheepUid);
                    if (pregnancy != null) {
                        String dueDate = pregnancy.getString(pregnancy.getColumnIndexOrThrow("delivery_date"));
                        if (!SheepUtils.isBlank(dueDate)) {
                            String dueDateAdded = pregnancy.getString(pregnancy.getColumnIndexOrThrow("date"));
                            String abortionDate = abortion != null ? abortion.getString(abortion.getColumnIndexOrThrow("date")) : null;
                            // The countdown is shown only when there is no abortion record, or
                            // when SheepUtils.isAfterDate(pregnancy record date, abortion date) is
                            // false.
                            if (abortionDate == null || !SheepUtils.isAfterDate(dueDateAdded, abortionDate)) {
                                // A positive count shows bold "Pregnant" with the time left. Zero
                                // or fewer days shows an overdue warning.
                                long daysTillDelivery = SheepUtils.getDaysRemaining(dueDate, false);
                                if (daysTillDelivery > 0 && "pregnant".equals(animal.getBreedingStatus())) {
                                    tvStatus.setText("Pregnant");
                                    tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_accent));
                                    tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
                                    tvRemaining.setText(SheepUtils.formatAgeFromDays(daysTillDelivery) + " left");
                                } else if (daysTillDelivery <= 0) {
                                    tvRemaining.setText("Might be overdue!");
                                }
                            }
                        }
                    } else {
                        Cursor inseminationCursor = eventAdapter.getLatestServiceRecord(sheepUid);
                        if (inseminationCursor != null) {
                            String date = inseminationCursor.getString(inseminationCursor.getColumnIndexOrThrow("date"));
                            if (!SheepUtils.isBlank(date)) {
                                // Here the remaining days are worked out from the service date,
                                // with getDaysRemaining's flag set to true, instead of from a due
                                // date.
                                long daysTillDelivery = SheepUtils.getDaysRemaining(date, true);
                                if (daysTillDelivery > 0 && "pregnant".equals(animal.getBreedingStatus())) {
                                    tvStatus.setText("Pregnant");
                                    tvStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_accent));
                                    tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
                                    tvRemaining.setText(SheepUtils.formatAgeFromDays(daysTillDelivery) + " left");
                                } else if (daysTillDelivery <= 0) {
                                    tvRemaining.setText("Might be overdue!");
                                }
                            }
                            SheepUtils.closeCursor(inseminationCursor);
                        } else {
                            tvRemaining.setText("No pregnancy/insemination event record found!");
                        }
                    }

                    // The pregnancy and abortion cursors stay open through the branch above and
                    // are closed together here.
                    SheepUtils.closeCursor(pregnancy);
                    SheepUtils.closeCursor(abortion);
                }

                childrenRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_accent));
                buttonPicture.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_shape_accent));
                buttonAddPicture.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_shape_accent));
                typeRow.setBackgroundColor(getResources().getColor(R.color.theme_accent));

                // The breeding card needs at least 60 days since the latest recorded birth. The
                // sheep must also be active, lactating or non-lactating, and at the "ewe" stage.
                String lastBirthDate = eventAdapter.getLatestBirthDate(sheepUid);
                boolean breedAge = SheepUtils.getDaysSinceDate(lastBirthDate) >= 60;
                if ("active".equals(animal.getStatus()) && ("non_lactating".equals(animal.getBreedingStatus()) || "lactating".equals(animal.getBreedingStatus())) && "ewe".equals(animal.getStage()) && breedAge) {
                    breedingCard.setVisibility(View.VISIBLE);
                    // The insemination and aborted-pregnancy counts are taken over the range from
                    // getDateRangeForPeriod(12). The two counts drive the advice text, for example
                    // 3 inseminations and 1 abortion.
                    dateRange = SheepUtils.getDateRangeForPeriod(12);
                    int inseminatedTimes = eventAdapter.getAllByCattleCount(sheepUid, EventType.INSEMINATED.name(), dateRange[0], dateRange[1]);
                    int abortedPregnancyTimes = eventAdapter.getAllByCattleCount(sheepUid, EventType.ABORTED_PREGNANCY.name(), dateRange[0], dateRange[1]);
                    inseminationTv.setText("" + inseminatedTimes);
                    abortionsTv.setText("" + abortedPregnancyTimes);
                    remarkTv.setText(SheepUtils.getBreedingAdvice(inseminatedTimes, abortedPregnancyTimes));
                    // This repeats the status test from the enclosing if, so the last-service date
                    // always replaces the remaining-time text for eligible ewes.
                    if ("non_lactating".equals(animal.getBreedingStatus()) || "lactating".equals(animal.getBreedingStatus())) {
                        Cursor inseminationCursor = eventAdapter.getLatestServiceRecord(sheepUid);
                        if (inseminationCursor != null) {
                            // This cursor is closed once the date is read.
                            tvRemaining.setText("Last serviced: " + SheepUtils.formatShortDate(inseminationCursor.getString(inseminationCursor.getColumnIndexOrThrow("date"))));
                            SheepUtils.closeCursor(inseminationCursor);
                        }
                    }
                } else {
                    breedingCard.setVisibility(View.GONE);
                    // For a lactating sheep, a birth within 180 days is shown in the remaining
                    // row. Beyond 180 days the row keeps its earlier text.
                    long days = SheepUtils.getDaysSinceDate(lastBirthDate);
                    if ("lactating".equals(animal.getBreedingStatus())) {
                        if (days <= 180) { // 6 Months
                            tvRemaining.setText("Gave birth on: " + SheepUtils.formatShortDate(lastBirthDate));
                        }
                    }
                }

            } else {
                // The non-female branch hides the breeding rows and switches colours and button
                // shapes to the primary theme.
                tRowRemaining.setVisibility(View.GONE);
                mEmptyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_primary));
                tRowStatus.setVisibility(View.GONE);

                typeRow.setBackgroundColor(getResources().getColor(R.color.theme_primary));
                childrenRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_primary));
                buttonPicture.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_shape));
                buttonAddPicture.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_shape));
            }


            // An empty farm-entry date leaves the field unset; any other value is shown in short
            // date format.
            if (!"".equals(animal.getFarmEntryDate())) {
                tvFarmEntryDate.setText(SheepUtils.formatShortDate(animal.getFarmEntryDate()));
            }

            tvSource.setText(getSourceText(animal));
            // tvSire shows the mother tag and tvFather shows the father tag, the same tags the two
            // navigation buttons look up.
            tvSire.setText(animal.getMotherTag());
            tvFather.setText(animal.getFatherTag());
            tvNotes.setText(animal.getHabitat());

            // Add on click listeners
            buttonPicture.setOnClickListener(v -> onPictureClick(animal, v));
            buttonAddPicture.setOnClickListener(v -> pickPicture(animal, v));
            goToAnimal.setOnClickListener(v -> openMotherDetails(animal, v));
            goToFather.setOnClickListener(v -> openFatherDetails(animal, v));

            // Children are looked up by this sheep's tag and gender. The cursor is handed to the
            // adapter, and this method does not close it.
            Cursor childrenCursor = sheepAdapter.getSheepChildren(animal.getTagNo(), animal.getGender());
            childrenCard.setVisibility(View.VISIBLE);
            childrenAdapter = new ChildrenRecyclerAdapter(childrenCursor);
            childrenAdapter.activity = getActivity();
            // The activity is passed in and enabled is set to false on this list's adapter. This
            // is the read-only children list of the detail screen.
            childrenAdapter.enabled = false;

            mRecyclerView.setAdapter(childrenAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setEmptyView(mEmptyTextView);

            // Each navigation arrow appears only when the matching parent tag is non-blank.
            if(SheepUtils.isBlank(animal.getFatherTag()))
                goToFather.setVisibility(View.GONE);
            else
                goToFather.setVisibility(View.VISIBLE);

            if(SheepUtils.isBlank(animal.getMotherTag()))
                goToAnimal.setVisibility(View.GONE);
            else
                goToAnimal.setVisibility(View.VISIBLE);

            // Only archived sheep show the archive card, with its long-format date, capitalised
            // case and notes.
            if ("archived".equals(animal.getStatus())) {
                archiveCard.setVisibility(View.VISIBLE);
                archiveDate.setText(SheepUtils.formatLongDate(animal.getDeleteDate()));
                archiveReason.setText(SheepUtils.capitalize(animal.getDeleteCase()));
                archiveNotes.setText(animal.getDeleteReason());
                // The sale amount appears only for a "sold" case and only with the VIEW_SALES
                // permission.
                if("sold".equals(animal.getDeleteCase()) && WalletApplication.hasPermission(WalletApplication.VIEW_SALES)) {
                    amountRow.setVisibility(View.VISIBLE);
                    archiveAmount.setText(SheepUtils.formatAmount(animal.getSaleAmount()));
                } else {
                    amountRow.setVisibility(View.GONE);
                }
            } else {
                archiveCard.setVisibility(View.GONE);
            }

            // Enable clicking on edit vector drawable
            editSheep.setOnClickListener(this::openEditSheepScreen);
            editArchive.setOnClickListener(v -> onEditArchiveClick(animal, v));
        }
    }

    /**
     * Maps "PURCHASED" and "BORN" to localised labels and shows any other source value unchanged.
     * For example, "PURCHASED" shows the purchased string resource.
     */
    String getSourceText(Animal animal) {
        switch (animal.getSource()) {
            case "PURCHASED":
                return requireContext().getString(R.string.purchased);
            case "BORN":
                return requireContext().getString(R.string.born_of_farm);
            default:
                return animal.getSource();
        }
    }
}
