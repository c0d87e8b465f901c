/*
 * Binds mass-event rows from a list cursor to cards and handles each card's edit and delete menu.
 * The list cursor supplies only each row's uid. onBindViewHolder re-reads the full event by uid
 * through the MassEventAdapter singleton, maps it into a Contact and fills the card. The holder's
 * popup sends edit to editEvent, which opens CreateMassEventActivity with the uid. It sends delete
 * to confirmDelete, which refuses records that are not new and otherwise asks for confirmation.
 * The owner must set activity and reloadList before cards are clicked.
 */
package com.zallevex.sheep_manager.ui.events;

import app.util.SheepUtils;

import app.sheep.model.EventType2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;

import app.model.Contact;

import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

public class MassEventsRecyclerAdapter extends CursorRecyclerAdapter<MassEventsRecyclerAdapter.ItemViewHolder> {
    /**
     * Context for popup menus, dialogs and the edit activity. The constructor leaves it null.
     */
    public Activity activity;
    MassEventAdapter eventAdapter;
    /** Reloads the owning list with its search filter. */
    public Runnable reloadList;

    public MassEventsRecyclerAdapter(Cursor cursor) {
        super(cursor);
        eventAdapter = MassEventAdapter.getInstance();
    }

    public void editEvent(long recordId) {
        // The row id is turned back into a uid because getMassEvent looks records up by uid. The
        // cursor only checks that the event still exists and is closed after the activity starts.
        String uid = eventAdapter.getUID(recordId);
        Cursor cursor = eventAdapter.getMassEvent(uid);
        if (cursor != null) {
            Intent intent = new Intent(activity, CreateMassEventActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventUid", uid);
            activity.startActivity(intent);
            SheepUtils.closeCursor(cursor);
        } else
            SheepUtils.showToast(
                    WalletApplication.getAppContext().getString(R.string.event_nolonger_exists)
            );
    }

    public void hideRow(TableRow layout) {
        // GONE, not INVISIBLE, so the row takes no space. Because holders are recycled,
        // showVaccination must make it visible again when needed.
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder vh, Cursor cursor) {
        // Only uid is read from the list cursor. Every shown field comes from a second query made
        // for each row.
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Cursor event = eventAdapter.getMassEvent(uid);
        if (event != null) {
            // The Contact fields hold event data: first name is the date, middle name the type
            // key, nickname a custom type name, last name the notes and suffix the treatment
            // detail.
            Contact eventParty = eventAdapter.buildModelInstance(event);
            vh.itemView.setVisibility(View.VISIBLE);

            vh.date.setText(SheepUtils.formatShortDate(eventParty.getFirstName()));
            // For type OTHER the nickname is shown. Any other value must be an EventType2 constant
            // name, or valueOf throws IllegalArgumentException.
            if ("OTHER".equals(eventParty.getMiddleName()))
                vh.type.setText(eventParty.getNickname());
            else
                vh.type.setText(EventType2.valueOf(eventParty.getMiddleName()).toString());

            vh.notes.setText(eventParty.getLastName());
            // Only vaccination, deworming and treatment events show the extra row. All other types
            // hide it, so a recycled card does not keep the previous row's text.
            if (
                    "VACCINATION".equals(eventParty.getMiddleName())
                            || "DEWORMING".equals(eventParty.getMiddleName())
                            || "TREATMENT".equals(eventParty.getMiddleName())
            ) {
                showVaccination(vh.vaccinationRow, vh.vaccination, eventParty.getSuffix());
            } else {
                hideRow(vh.vaccinationRow);
            }
            // recordId and position are saved for the popup menu. position is the adapter position
            // at bind time.
            vh.recordId = eventAdapter.getID(uid);
            vh.position = vh.getAdapterPosition();
            
            SheepUtils.closeCursor(event);
        } else {
            // If the uid no longer resolves to an event, the whole card is hidden so it does not
            // show a recycled holder's old data.
            vh.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_mass_event, parent, false);

        return new ItemViewHolder(itemView);
    }

    public void showVaccination(TableRow layout, TextView textView, String vaccination) {
        layout.setVisibility(View.VISIBLE);
        textView.setText(vaccination);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.notes)
        TextView notes;
        @BindView(R.id.typeRow)
        TableRow typeRow;
        @BindView(R.id.vaccination)
        TextView vaccination;
        @BindView(R.id.vaccinationRow)
        TableRow vaccinationRow;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        long recordId;
        int position;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tapping the image opens the edit and delete popup.
            optionsMenu.setOnClickListener(this::showContextMenu);
        }


        private void showContextMenu(View v) {
            // Uses the outer adapter's activity, which must be set before any card is tapped.
            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenuInflater().inflate(
                    R.menu.mass_events_context_menu,
                    popupMenu.getMenu()
            );
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();
            if (id == R.id.edit) {
                editEvent(recordId);
                return true;
            } else if (id == R.id.delete) {
                confirmDelete(recordId, position);
                return true;
            }
            // Other menu ids are left unhandled.
            return false;
        }
    }

    public void confirmDelete(long recordId, int position) {
        String uid = eventAdapter.getUID(recordId);
        // A record for which isNotNew is true is blocked with a toast. Only new records reach the
        // dialog.
        if (eventAdapter.isNotNew(uid)) {
            SheepUtils.showToast(WalletApplication.getAppContext()
                    .getString(R.string.deleted_not_allowed));
        } else {
            showDeleteDialog(uid, position);
        }
    }

    private void showDeleteDialog(String uid, int position) {
        final Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_delete_event));
        builder.setMessage(context.getString(R.string.message_delete_mass_event));
        // Back or an outside tap dismisses the dialog without deleting.
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.delete,
                (dialog, id) -> deleteEvent(uid, position, dialog, id));

        builder.setNegativeButton(
                R.string.cancel_add,
                (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = builder.create();

        // Change the alert dialog buttons text and background color
        alertDialog.setOnShowListener(dialog -> styleDialogButtons(context, dialog));

        alertDialog.show();
    }

    /**
     * The record is deleted, then the item is removed at its position, then the list reloads so
     * the item count matches the database.
     */
    private void deleteEvent(String uid, int index, DialogInterface dialog, int id) {
        // The uid is resolved back to its row id for deleteRecord.
        eventAdapter.deleteRecord(eventAdapter.getID(uid));
        removeItem(index);

        //Keep the cursor in sync with the deletion, under the list's search filter
        reloadList.run();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        // Cancelling also dismisses the dialog, and nothing is deleted.
        dialog.cancel();
    }

    private static void styleDialogButtons(Context context, DialogInterface dialog) {
        // getButton returns the buttons only once the dialog is shown, so this runs from the show
        // listener.
        AlertDialog alertDialog = (AlertDialog) dialog;

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));

        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The margin is in pixels, not dp, and only the negative button gets these params.
        int margin = 20;
        params.setMargins(margin, 0, margin, 0);
        negativeButton.setLayoutParams(params);
    }
}
