/*
 * Shows event records from a cursor as cards in a RecyclerView and handles the actions offered on
 * each card: edit, delete, open the animal, and copy the event to other sheep. For each row,
 * binding re-reads the full event and its sheep from the database singletons. It fills a
 * Transaction model and shows only the table rows that belong to that event type. The ids,
 * position and model stored on the holder at bind time drive its popup menu. Deleting or copying
 * calls reloadEvents, which either re-queries one sheep's events or runs a reload callback
 * supplied by the owning screen. The copy dialog shares the label collections and a Calendar field
 * with the picker and selection helpers.
 */
package com.zallevex.sheep_manager.ui.events;

import app.sheep.model.SyncStatus;

import app.util.SheepUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.sheep.ShowSheepActivity;

import app.model.BaseEntity;
import app.model.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;
import widget.SelectableListView;
import selection.SheepSelectionItem;
import app.sheep.model.EventType;

/**
 * Cursor-backed adapter. The activity field and, when not filtering by sheep, reloadList must be
 * assigned before cards are bound or menu actions run, since both are dereferenced without checks.
 */
public class EventsRecyclerAdapter extends CursorRecyclerAdapter<EventsRecyclerAdapter.ItemViewHolder> {

    EventAdapter eventAdapter = EventAdapter.getInstance();
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();
    /**
     * Sheep whose events are listed when filterBySheep is true. reloadEvents passes it to
     * getAllBySheep.
     */
    public String sheepUid;
    /**
     * When true, the list shows one sheep's events. The go-to-animal button and the view_cattle
     * menu item are then hidden, and reloads query by sheepUid instead of calling reloadList.
     */
    public boolean filterBySheep = false;

    /**
     * Shared by showDatePicker and onDateSet. resetDateField sets it back to the current time
     * after each pick, so the next picker opens on today.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Labels of the candidate sheep in the copy dialog, keyed by sheep uid, in list order.
     * showCopyEventDialog replaces both collections with new empty ones on opening and on every
     * exit path.
     */
    LinkedHashMap<String, String> sheepLabelsByUid = new LinkedHashMap<>();
    List<String> sheepLabels = new ArrayList<>();

    public Activity activity;

    /**
     * Reloads the owning list with its own type, period and search filters; set by the list when
     * filterBySheep is false.
     */
    public Runnable reloadList;

    public EventsRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    /**
     * Precondition: when filterBySheep is false, reloadList must be non-null, or this throws a
     * NullPointerException.
     */
    private void reloadEvents() {
        if (filterBySheep) {
            changeCursor(eventAdapter.getAllBySheep(sheepUid));
        } else {
            reloadList.run();
        }
    }

    public void hideRow(TableRow row) {
        row.setVisibility(View.GONE);
    }

    /**
     * Makes the row visible as well as setting its text. Recycled cards may arrive with the row
     * hidden by a previous event type.
     */
    public void showRowText(TableRow row, TextView view, String txt) {
        row.setVisibility(View.VISIBLE);
        view.setText(txt);
    }

    /**
     * The outer cursor supplies only uid and sheep_id. The event is fetched again by uid and the
     * sheep by id, only to read its gender. The sheep lookup is read without a null check, so
     * every listed event must reference an existing sheep.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        String uid =
                cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        Cursor c = eventAdapter.getEvent(uid);

        String sheepId =
                cursor.getString(cursor.getColumnIndexOrThrow("sheep_id"));

        Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
        String gender = sheepCursor.getString(sheepCursor.getColumnIndexOrThrow("gender"));
        SheepUtils.closeCursor(sheepCursor);
        // A null event cursor means the row no longer resolves to an event. The card is then
        // hidden in the else branch, and none of the fields below are touched.
        if (c != null) {
            // The Transaction model carries the event's values in its fields. title holds the
            // event date and description holds the type name. Other fields, such as zip, reference
            // or email, hold type-specific values read in the switch below.
            Transaction t = eventAdapter.buildModelInstance(c);
            holder.itemView.setVisibility(View.VISIBLE);

            holder.tagNo.setText(SheepUtils.formatTagAndName(t.getAnimal().getTagNo(), t.getAnimal().getSheepName()));

            holder.date.setText(SheepUtils.formatShortDate(t.getTitle()));

            // Stored for the popup menu, which reads the type to decide whether copying is offered
            // and passes this model to the copy dialog.
            holder.event = t;
            // For OTHER the free-text name kept in website is shown. Any other description must be
            // a constant name of EventType, because valueOf throws IllegalArgumentException for
            // unknown names.
            holder.type.setText(
                    "OTHER".equals(t.getDescription()) ?
                            t.getWebsite() : EventType.valueOf((t.getDescription())).toString());

            // Only the exact string MALE gets the primary colours. Any other gender value,
            // including null, falls to the accent and gold scheme.
            if ("MALE".equals(gender)) {
                holder.typeRow.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
                holder.goToAnimal.setColorFilter(ContextCompat.getColor(activity, R.color.theme_primary_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                holder.typeRow.setBackgroundColor(activity.getResources().getColor(R.color.theme_accent));
                holder.goToAnimal.setColorFilter(ContextCompat.getColor(activity, R.color.account_gold), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            if (!filterBySheep) {
                holder.goToAnimal.setVisibility(View.VISIBLE);
            } else {
                holder.goToAnimal.setVisibility(View.GONE);
            }

            // The listener captures this card's model. Rebinding a recycled holder replaces it, so
            // a click always opens the animal of the current event.
            holder.goToAnimal.setOnClickListener(v -> {
                Intent intent = new Intent(activity, ShowSheepActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sheepUid", t.getAnimal().getId());
                activity.startActivity(intent);
            });


            holder.notes.setText(t.getNotes());

            // Each branch sets the visibility of all thirteen optional rows: it shows its own rows
            // and hides the rest. This matters because holders are recycled, and a row left
            // visible from a previous event type would show stale text. The type must not be null,
            // since switching on a null String throws.
            String type = t.getDescription();
            switch (type) {
                case "INSEMINATED":
                    // The return date is the stored zip value when present. When zip is blank, it
                    // is computed from the event date by getExpectedDueDate.
                    showRowText(holder.returnDateRow, holder.returnDate,
                            SheepUtils.formatShortDate(
                                    SheepUtils.isBlank(t.getZip()) ?
                                            SheepUtils.getExpectedDueDate(t.getTitle()) : t.getZip()
                            ));
                    showRowText(holder.semenRow, holder.semen, t.getReference());
                    showRowText(holder.technicianRow, holder.technician, t.getAddress());
                    hideRow(holder.vaccinationRow);
                    hideRow(holder.diagnosisRow);
                    hideRow(holder.symptomsRow);
                    hideRow(holder.treatedByRow);
                    hideRow(holder.weighedResultRow);
                    hideRow(holder.calfTagNoRow);
                    hideRow(holder.fatherTagRow);
                    hideRow(holder.kidsTotalRow);
                    hideRow(holder.deliveryDateRow);
                    hideRow(holder.serviceDateRow);
                    break;

                case "PREGNANT":
                    // Blank service or delivery dates still make their rows visible, but with
                    // empty text, so formatShortDate is never given a blank value.
                    showRowText(holder.serviceDateRow, holder.serviceDate, SheepUtils.isBlank(t.getCity()) ? "" : SheepUtils.formatShortDate(t.getCity()));
                    showRowText(holder.deliveryDateRow, holder.deliveryDate, SheepUtils.isBlank(t.getState()) ? "" : SheepUtils.formatShortDate(t.getState()));
                    showRowText(holder.fatherTagRow, holder.fatherTag, t.getEmail());
                    hideRow(holder.vaccinationRow);
                    hideRow(holder.diagnosisRow);
                    hideRow(holder.symptomsRow);
                    hideRow(holder.treatedByRow);
                    hideRow(holder.weighedResultRow);
                    hideRow(holder.calfTagNoRow);
                    hideRow(holder.semenRow);
                    hideRow(holder.technicianRow);
                    hideRow(holder.returnDateRow);
                    hideRow(holder.kidsTotalRow);
                    break;

                case "GIVES_BIRTH":
                    showRowText(holder.calfTagNoRow, holder.calfTagNo, t.getKidsTagNo());
                    // The count is turned into text by concatenation, so a count of 2 is shown as
                    // "2".
                    showRowText(holder.kidsTotalRow, holder.kidsTotal, t.getCount() + "");
                    showRowText(holder.fatherTagRow, holder.fatherTag, t.getEmail());
                    hideRow(holder.vaccinationRow);
                    hideRow(holder.diagnosisRow);
                    hideRow(holder.symptomsRow);
                    hideRow(holder.treatedByRow);
                    hideRow(holder.weighedResultRow);
                    hideRow(holder.semenRow);
                    hideRow(holder.technicianRow);
                    hideRow(holder.serviceDateRow);
                    hideRow(holder.returnDateRow);
                    hideRow(holder.deliveryDateRow);
                    break;

                case "TREATED":
                    showRowText(holder.symptomsRow, holder.symptoms, t.getCountry());
                    showRowText(holder.diagnosisRow, holder.diagnosis, t.getRegion());
                    showRowText(holder.treatedByRow, holder.treatedBy, t.getFax());
                    hideRow(holder.vaccinationRow);
                    hideRow(holder.semenRow);
                    hideRow(holder.technicianRow);
                    hideRow(holder.calfTagNoRow);
                    hideRow(holder.weighedResultRow);
                    hideRow(holder.fatherTagRow);
                    hideRow(holder.kidsTotalRow);
                    hideRow(holder.serviceDateRow);
                    hideRow(holder.returnDateRow);
                    hideRow(holder.deliveryDateRow);
                    break;

                case "WEIGHED":
                    showRowText(holder.weighedResultRow, holder.weighedResult, SheepUtils.formatNumber(t.getWeight()));
                    hideRow(holder.vaccinationRow);
                    hideRow(holder.diagnosisRow);
                    hideRow(holder.symptomsRow);
                    hideRow(holder.treatedByRow);
                    hideRow(holder.semenRow);
                    hideRow(holder.technicianRow);
                    hideRow(holder.calfTagNoRow);
                    hideRow(holder.fatherTagRow);
                    hideRow(holder.kidsTotalRow);
                    hideRow(holder.serviceDateRow);
                    hideRow(holder.returnDateRow);
                    hideRow(holder.deliveryDateRow);
                    break;

                case "VACCINATED":
                    showRowText(holder.vaccinationRow, holder.vaccination, t.getCode());
                    hideRow(holder.diagnosisRow);
                    hideRow(holder.symptomsRow);
                    hideRow(holder.treatedByRow);
                    hideRow(holder.semenRow);
                    hideRow(holder.technicianRow);
                    hideRow(holder.calfTagNoRow);
                    hideRow(holder.weighedResultRow);
                    hideRow(holder.fatherTagRow);
                    hideRow(holder.kidsTotalRow);
                    hideRow(holder.returnDateRow);
                    hideRow(holder.deliveryDateRow);
                    hideRow(holder.serviceDateRow);
                    break;

                // Types with no detail rows, including OTHER and any unlisted type, show only
                // date, type, tag and notes.
                default:
                    hideRow(holder.vaccinationRow);
                    hideRow(holder.diagnosisRow);
                    hideRow(holder.symptomsRow);
                    hideRow(holder.treatedByRow);
                    hideRow(holder.semenRow);
                    hideRow(holder.technicianRow);
                    hideRow(holder.calfTagNoRow);
                    hideRow(holder.weighedResultRow);
                    hideRow(holder.fatherTagRow);
                    hideRow(holder.kidsTotalRow);
                    hideRow(holder.serviceDateRow);
                    hideRow(holder.returnDateRow);
                    hideRow(holder.deliveryDateRow);
                    break;
            }

            // The numeric id and adapter position are kept for the menu actions. Edit, view and
            // delete look the event up again by this id, and delete reports this position to
            // notifyItemRemoved.
            holder.eventId = eventAdapter.getID(uid);
            holder.position = holder.getAdapterPosition();
            // The event cursor is closed only on this branch, since the else branch never received
            // one.
            SheepUtils.closeCursor(c);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public EventsRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
        // parent is passed only so the card's layout parameters resolve.
        View eventView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cardview_event,
                parent,
                false);
        return new ItemViewHolder(eventView);
    }

    /**
     * Inner, not static, so its menu code can reach the adapter's activity, filterBySheep and
     * action methods. Its eventId, position and event fields are written by onBindViewHolder, and
     * a click before any bind would find them unset.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.tagNo)
        TextView tagNo;
        @BindView(R.id.notes)
        TextView notes;
        @BindView(R.id.typeRow)
        TableRow typeRow;
        @BindView(R.id.serviceDateRow)
        TableRow serviceDateRow;
        @BindView(R.id.serviceDate)
        TextView serviceDate;
        @BindView(R.id.deliveryDateRow)
        TableRow deliveryDateRow;
        @BindView(R.id.deliveryDate)
        TextView deliveryDate;
        @BindView(R.id.returnDateRow)
        TableRow returnDateRow;
        @BindView(R.id.returnDate)
        TextView returnDate;
        @BindView(R.id.vaccination)
        TextView vaccination;
        @BindView(R.id.vaccinationRow)
        TableRow vaccinationRow;
        @BindView(R.id.semen)
        TextView semen;
        @BindView(R.id.semenRow)
        TableRow semenRow;
        @BindView(R.id.technician)
        TextView technician;
        @BindView(R.id.technicianRow)
        TableRow technicianRow;
        @BindView(R.id.diagnosis)
        TextView diagnosis;
        @BindView(R.id.diagnosisRow)
        TableRow diagnosisRow;
        @BindView(R.id.symptoms)
        TextView symptoms;
        @BindView(R.id.symptomsRow)
        TableRow symptomsRow;
        @BindView(R.id.treatedBy)
        TextView treatedBy;
        @BindView(R.id.treatedByRow)
        TableRow treatedByRow;
        /**
         * The field named calfTagNo is bound to the view with id kidsTagNo, matching the lookup in
         * the binding class.
         */
        @BindView(R.id.kidsTagNo)
        TextView calfTagNo;
        @BindView(R.id.calfTagNoRow)
        TableRow calfTagNoRow;
        @BindView(R.id.fatherTag)
        TextView fatherTag;
        @BindView(R.id.fatherTagRow)
        TableRow fatherTagRow;
        @BindView(R.id.kidsTotal)
        TextView kidsTotal;
        @BindView(R.id.kidsTotalRow)
        TableRow kidsTotalRow;
        @BindView(R.id.weighedResult)
        TextView weighedResult;
        @BindView(R.id.weighedResultRow)
        TableRow weighedResultRow;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        @BindView(R.id.goToAnimal)
        ImageButton goToAnimal;

        long eventId;
        int position;
        Transaction event;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener is set, because optionsMenu is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, itemView);
            optionsMenu.setOnClickListener(this::showPopupMenu);
        }

        /**
         * Builds a fresh popup on each tap from event_context_menu, then adjusts it for this card.
         * view_cattle is hidden in single-sheep mode. Copy is hidden for PREGNANT, GIVES_BIRTH,
         * ABORTED_PREGNANCY and WEIGHED, and shown for every other type.
         */
        private void showPopupMenu(View view) {

            PopupMenu popup = new PopupMenu(activity, view);

            popup.setOnMenuItemClickListener(this);

            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.event_context_menu, popup.getMenu());

            Menu menu = popup.getMenu();
            if (filterBySheep) {
                MenuItem viewItemMenu = menu.findItem(R.id.view_cattle);
                viewItemMenu.setVisible(false);
            }

            MenuItem copyItem = menu.findItem(R.id.copy_event);
            String type = event.getDescription();
            switch (type) {
                case "PREGNANT":
                case "GIVES_BIRTH":
                case "ABORTED_PREGNANCY":
                case "WEIGHED":
                    copyItem.setVisible(false);
                    break;

                default:
                    copyItem.setVisible(true);
                    break;
            }

            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returning true marks the item as handled. Unknown ids fall through to false so the
            // click is not consumed.
            switch (menuItem.getItemId()) {
                case R.id.edit:
                    editEvent(eventId);
                    return true;
                case R.id.delete:
                    confirmDeleteEvent(eventId, position);
                    return true;
                case R.id.view_cattle:
                    openSheepFromEvent(eventId);
                    return true;
                case R.id.copy_event:
                    showCopyEventDialog(event);
                    return true;
                default:
                    break;
            }

            return false;

        }


    }

    /**
     * Turns the stored numeric id back into a uid and re-reads the event to get its sheep id. The
     * editor is opened with both sheepUid and eventUid. If the event was removed since binding, a
     * toast is shown instead.
     */
    public void editEvent(long eventId) {
        String eventUid =
                eventAdapter.getUID(eventId);

        Cursor c = eventAdapter.getEvent(eventUid);
        if (c != null) {
            Intent intent = new Intent(activity, CreateEventActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sheepUid", c.getString(c.getColumnIndexOrThrow("sheep_id")));

            intent.putExtra("eventUid", eventUid);
            activity.startActivity(intent);
            SheepUtils.closeCursor(c);
        } else {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.event_nolonger_exists));
        }

    }

    /**
     * Deletion is refused with a toast whenever isNotNew returns true for the event. Only events
     * failing that check reach the confirmation dialog.
     */
    public void confirmDeleteEvent(long eventId, int position) {
        String eventUid =
                eventAdapter.getUID(eventId);
        if (eventAdapter.isNotNew(eventUid)) {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
        } else {
            showDeleteConfirmDialog(eventUid, position);
        }
    }

    private void showDeleteConfirmDialog(String uid, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.title_delete_event));
        builder.setMessage(activity.getString(R.string.message_delete_event));
        builder.setCancelable(true);
        builder.setPositiveButton(

                R.string.delete,
                (dialog, id) -> deleteEvent(uid, position, dialog, id));

        builder.setNegativeButton(
                R.string.cancel_add,
                (dialog, id) -> cancelDeleteDialog(dialog, id));

        AlertDialog dialog = builder.create();
        // Styling is deferred to the show listener because AlertDialog buttons are not available
        // through getButton until the dialog is shown.
        dialog.setOnShowListener(dialogInterface -> styleDeleteDialogButtons(activity, dialogInterface));
        dialog.show();

    }

    /**
     * Deletes by numeric id, notifies the removed position, then reloads the same query the list
     * was built from, filtered or not.
     */
    private void deleteEvent(String uid, int position, DialogInterface dialog, int id) {

        // deleteRecord takes the numeric id, so the uid is converted back with getID.
        eventAdapter.deleteRecord(
                eventAdapter.getID(uid));

        // The removal animation is signalled before reloadEvents replaces the data, using the
        // position captured when the card was bound.
        notifyItemRemoved(position);
        reloadEvents();

    }

    private static void cancelDeleteDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Cancel gets the accent colour and delete gets red, both with white text. Margins of 20
     * pixels on each side are applied to the cancel button only, to space it from its neighbour.
     */
    private static void styleDeleteDialogButtons(Context activity, DialogInterface dialog) {

        // action buttons

        AlertDialog alertDialog = (AlertDialog) dialog;
        Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button delete = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        cancel.setBackgroundColor(activity.getResources().getColor(R.color.theme_accent));
        delete.setBackgroundColor(activity.getResources().getColor(R.color.account_red));

        cancel.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        delete.setTextColor(activity.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(20, 0, 20, 0);
        cancel.setLayoutParams(linearLayoutParams);

    }

    /**
     * Uses the same id-to-uid-to-cursor lookup as editEvent, but opens the sheep screen for the
     * event's sheep_id. It shows the same toast if the event is gone.
     */
    public void openSheepFromEvent(long eventId) {

        String eventUid = eventAdapter.getUID(eventId);

        Cursor c = eventAdapter.getEvent(eventUid);
        if (c != null) {
            Intent intent = new Intent(activity, ShowSheepActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sheepUid", c.getString(c.getColumnIndexOrThrow("sheep_id")));
            activity.startActivity(intent);
            SheepUtils.closeCursor(c);
        } else {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.event_nolonger_exists));
        }

    }


    /**
     * Lets the user pick a date and several sheep, then inserts a copy of event for each chosen
     * sheep and updates that sheep's stage or sync flag. Candidates come from
     * fetchSheepByEventType, so only sheep that fit the event type are offered. The label
     * collections are rebuilt here because loadSheepSelectionItems appends to them, and the copy
     * loop resolves each selection against them.
     */
    private void showCopyEventDialog(Transaction event) {

        sheepLabels = new ArrayList<>();
        sheepLabelsByUid = new LinkedHashMap<>();

        Cursor activeCattle = fetchSheepByEventType(event.getDescription());
        Context context = activity;

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Both the date field and the sheep list share these parameters: full width, 150 pixels
        // tall, with 50 and 30 pixel margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                150

        );

        lp.setMargins(50, 30, 50, 30);

        EditText titleInput = new EditText(context);
        titleInput.setPadding(20, 20, 20, 20);
        titleInput.setLayoutParams(lp);
        titleInput.setBackgroundResource(R.drawable.my_edit_text);
        // Not focusable, so a tap opens the date picker instead of the keyboard. The field starts
        // with the original event's date.
        titleInput.setFocusable(false);
        titleInput.setHint("Date of event ... *");
        titleInput.setText(event.getTitle());

        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            onDateSet(titleInput, view, year, monthOfYear, dayOfMonth);
        };

        titleInput.setOnClickListener(view -> showDatePicker(context, date, view));


        SelectableListView sheepList = new SelectableListView(context);
        sheepList.setLayoutParams(lp);
        sheepList.setBackgroundResource(R.drawable.spinner_background);
        loadSheepSelectionItems(sheepLabelsByUid, sheepLabels, sheepList, activeCattle, context);


        linearLayout.setMinimumHeight(50);

        linearLayout.addView(titleInput);
        linearLayout.addView(sheepList);

        alert.setView(linearLayout);

        alert.setTitle(context.getString(R.string.select_cattle_to_copy));
        alert.setCancelable(false);

        alert.setPositiveButton(R.string.copy_to_selected, (dialog, whichButton) -> {

            List<SheepSelectionItem> selectedItems = sheepList.getSelectedItems();
            // With nothing selected, only a toast appears, and the dismiss call below still closes
            // the dialog without copying.
            if (selectedItems.isEmpty()) {
                SheepUtils.showToast("Please select the sheep you want to copy this event to!");
            } else {
                for (int i = 0; i < selectedItems.size(); i++) {

                    SheepSelectionItem selectedSheep = selectedItems.get(i);

                    // Maps the selected item back to a sheep uid through the label list and map
                    // that loadSheepSelectionItems filled for this dialog.
                    String sheepKey =
                            SheepUtils.getKeyForSelectedItem(sheepLabelsByUid, sheepLabels, selectedSheep);

                    Cursor c = sheepAdapter.getSheep(sheepKey);

                    Transaction eventClone = new Transaction();
                    // The clone takes the picked date, notes and type from the original event.
                    // Weight is reset to 0, and NOT_SYNCED is stored in name as its sync status.
                    eventClone.setAnimal(sheepAdapter.buildModelInstance(c));
                    SheepUtils.closeCursor(c);
                    eventClone.setTitle(SheepUtils.getTrimmedText(titleInput));
                    eventClone.setNotes(event.getNotes());
                    eventClone.setDescription(event.getDescription());
                    eventClone.setWeight(0f);
                    eventClone.setName(SyncStatus.NOT_SYNCED.name());
                    // Only type-specific fields shown on the card are copied. These are semen,
                    // technician and return date for INSEMINATED, the treatment fields for
                    // TREATED, the vaccine for VACCINATED and the custom name for OTHER. Other
                    // types copy none.
                    switch (event.getDescription()) {
                        case "INSEMINATED":
                            eventClone.setReference(event.getReference());
                            eventClone.setAddress(event.getAddress());
                            eventClone.setZip(event.getZip());

                            break;

                        case "PREGNANT":
                            break;

                        case "GIVES_BIRTH":
                            break;

                        case "TREATED":
                            eventClone.setCountry(event.getCountry());
                            eventClone.setRegion(event.getRegion());
                            eventClone.setFax(event.getFax());

                            break;

                        case "WEIGHED":
                            break;

                        case "VACCINATED":
                            eventClone.setCode(event.getCode());
                            break;

                        case "OTHER":
                            eventClone.setWebsite(event.getWebsite());
                            break;
                    }

                    // A new id is generated for each clone, so each selected sheep gets its own
                    // inserted record.
                    eventClone.setId(BaseEntity.generateId());
                    eventAdapter.addRecord(eventClone, DatabaseAdapter.UpdateMethod.insert);

                    updateSheepStatusForEvent(sheepKey, event.getDescription());

                }
                SheepUtils.showToast("Event successfully copied!");
                // The list reloads once, after every copy has been inserted.
                reloadEvents();

            }

            sheepLabels = new ArrayList<>();
            sheepLabelsByUid = new LinkedHashMap<>();
            dialog.dismiss();

        });

        alert.setNegativeButton(R.string.cancel_add, (dialog, whichButton) -> {
            sheepLabels = new ArrayList<>();
            sheepLabelsByUid = new LinkedHashMap<>();
            dialog.cancel();

        });

        // Clearing in the dismiss listener as well means the collections are emptied however the
        // dialog closes.
        alert.setOnDismissListener(dialog -> {
            sheepLabels = new ArrayList<>();
            sheepLabelsByUid = new LinkedHashMap<>();

        });


        AlertDialog alertDialog = alert.create();
        // As with the delete dialog, the buttons are styled only once shown: cancel in accent,
        // copy in primary, white text, and side margins on cancel.
        alertDialog.setOnShowListener(dialog -> {

            alertDialog.getWindow();

            Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button copy = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            cancel.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
            copy.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));

            cancel.setTextColor(context.getResources().getColor(R.color.bpWhite));
            copy.setTextColor(context.getResources().getColor(R.color.bpWhite));

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(20, 0, 20, 0);
            cancel.setLayoutParams(linearLayoutParams);

        });
        alertDialog.show();


    }

    /**
     * Reads tag_no, uid and name from each row and builds a label with
     * formatSheepLabelWithDefault. Each label is appended to sheepLabels and stored under the uid
     * in sheepLabelsByUid, and then the cursor is closed. A null cursor leaves the collections and
     * the list untouched.
     */
    public static void loadSheepSelectionItems(LinkedHashMap<String, String> sheepLabelsByUid, List<String> sheepLabels, SelectableListView sheepList, Cursor c, Context activity) {
        if (c != null) {

            while (c.moveToNext()) {
                String name =
                        c.getString(c.getColumnIndexOrThrow("tag_no"));
                String sheepUid =
                        c.getString(c.getColumnIndexOrThrow("uid"));
                String sheepName =
                        c.getString(c.getColumnIndexOrThrow("name"));

                String Tag =
                        SheepUtils.formatSheepLabelWithDefault(name, sheepName, true);
                sheepLabels.add(Tag);
                sheepLabelsByUid.put(sheepUid, Tag);
            }
            SheepUtils.closeCursor(c);

            List<SheepSelectionItem> sheepSelectionItems = new ArrayList<>();

            // Items are numbered from 1, and only the first is preselected. For three sheep this
            // gives positions 1, 2 and 3 with the first ticked.
            for (int i = 0; i < sheepLabels.size(); i++) {
                SheepSelectionItem sheepSelectionItem = new SheepSelectionItem();
                sheepSelectionItem.setPosition(i + 1);
                sheepSelectionItem.setLabel(sheepLabels.get(i));
                sheepSelectionItem.setSelected(i == 0);
                sheepSelectionItems.add(sheepSelectionItem);
            }

            // The selection callback does nothing. Selected items are read from sheepList only
            // when the copy button is pressed.
            sheepList.setItems(sheepSelectionItems, EventsRecyclerAdapter::onSelectionChanged);
            sheepList.setSearchEnabled(true);
            sheepList.setSearchHint("Search for sheep ..");
            sheepList.setEmptyTitle("Not Data Found!");
            sheepList.setShowSelectAllButton(true);
            sheepList.setClearText("Clear");


        }
    }

    /**
     * Builds the filter for sheep that can receive a copy of this event type. It always requires
     * an active status and excludes the default uid. For INSEMINATED the result is "status =
     * 'active' and uid <> 'default' AND gender = 'FEMALE' AND stage = 'ewe'". Types not listed use
     * only the base filter. eventType must not be null.
     */
    Cursor fetchSheepByEventType(String eventType) {

        String whereClause = "status = 'active' and uid <> 'default'";

        switch (eventType) {
            case "INSEMINATED":
            case "DRY_OFF":
                whereClause += " AND gender = 'FEMALE' AND stage = 'ewe'";
                break;
            case "CASTRATED":
                whereClause += " AND gender = 'MALE' and stage <> 'wether'";
                break;
            case "WEANED":
                whereClause += " AND stage = 'lamb'";
                break;
        }

        return sheepAdapter.fetchAllRecords(whereClause);
    }

    /**
     * Updates the sheep after an event is copied to it. INSEMINATED and DRY_OFF set stage to ewe,
     * and CASTRATED sets it to wether. For these and WEANED, sync_status becomes EDITED unless the
     * sheep is still NOT_SYNCED. Any other type produces no values, and no update is made.
     */
    private void updateSheepStatusForEvent(String sheepId, String eventType) {

        Cursor sheepCursor = sheepAdapter.getSheep(sheepId);
        BaseEntity sheep = sheepAdapter.buildModelInstance(sheepCursor);

        ContentValues cv = new ContentValues();
        switch (eventType) {
            case "INSEMINATED":
            case "DRY_OFF":

                cv.put("stage", "ewe");

                if (!SyncStatus.NOT_SYNCED.name().equals(sheep.getSyncStatus())) {
                    cv.put("sync_status", SyncStatus.EDITED.name());

                }

                break;

            case "WEANED":

                if (!SyncStatus.NOT_SYNCED.name().equals(sheep.getSyncStatus())) {
                    cv.put("sync_status", SyncStatus.EDITED.name());
                }

                break;

            case "CASTRATED":

                if (SyncStatus.NOT_SYNCED.name().equals(sheep.getSyncStatus())) {
                    cv.put("stage", "wether");
                } else {
                    cv.put("stage", "wether");
                    cv.put("sync_status", SyncStatus.EDITED.name());
                }

                break;

        }

        // Skipping an empty ContentValues avoids calling updateRecord with nothing to write, which
        // happens for types such as TREATED, or WEANED on a NOT_SYNCED sheep.
        if (cv.size() > 0) {
            sheepAdapter.updateRecord(sheepId, cv);
        }

        SheepUtils.closeCursor(sheepCursor);

    }

    /**
     * Opens on the date held in calendar, which is today after each reset. The maximum date is
     * now, so future dates cannot be picked.
     */
    private void showDatePicker(Context context,
                                DatePickerDialog.OnDateSetListener date, View view) {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context, date, year, month, day_of_month
        );

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * DatePicker months start at 0, the same as Calendar.MONTH, so the value is stored without an
     * offset: month 0 is January in both.
     */
    private void onDateSet(EditText dateInput, DatePicker view, int year, int month, int day_of_month) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day_of_month);

        resetDateField(dateInput);

    }

    /**
     * Formats the picked date as yyyy-MM-dd with Locale.US, so digits stay ASCII whatever the
     * device locale. It clears any error shown on the field, then resets calendar to now for the
     * next picker.
     */
    private void resetDateField(EditText dateInput) {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dateInput.setText(sdf.format(calendar.getTime()));
        dateInput.setError(null);

        calendar.setTime(new Date());
    }

    /**
     * Required by setItems, but has nothing to do on each change. The copy handler reads the final
     * selection directly from the list.
     */
    private static void onSelectionChanged(List<SheepSelectionItem> selected) {
    }
}
