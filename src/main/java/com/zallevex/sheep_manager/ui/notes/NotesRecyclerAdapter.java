/*
 * Feeds a RecyclerView of note cards from a cursor of uids. Each row loads its record through the
 * shared TipAdapter and shows last name, phone and first name, plus a round initial badge. Tapping
 * a row opens CreateNoteActivity for that uid. The row's options popup offers open or delete, and
 * both turn the row's stored id back into a uid first. Delete asks for confirmation, removes the
 * record, then recreates the host activity so the list reloads. The public activity field must be
 * set before any dialog or popup appears, because both use it as their context.
 */
package com.zallevex.sheep_manager.ui.notes;

import app.model.Owner;
import app.util.SheepUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.TipAdapter;

import textdrawable.TextDrawable;
import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

public class NotesRecyclerAdapter extends CursorRecyclerAdapter<NotesRecyclerAdapter.ItemViewHolder> {

    /**
     * Overwritten on every bind, so it holds the uid of the last row bound, not of a selected row.
     */
    public String currentUid;
    public NoteListActivity activity;
    TipAdapter tipAdapter = TipAdapter.getInstance();

    public NotesRecyclerAdapter(Cursor c) {
        super(c);
    }

    /**
     * The dialog is cancelable, so back or an outside tap dismisses it without deleting; only the
     * positive button reaches deleteNote.
     */
    private void showDeleteDialog(String uid) {
        final Context ctx = this.activity;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        alertDialog.setTitle(ctx.getString(R.string.title_delete_note));
        alertDialog.setMessage(ctx.getString(R.string.message_delete_note));
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(R.string.delete, (dialog, which) -> deleteNote(uid, dialog, which));

        alertDialog.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog dialog = alertDialog.create();

        // Styling runs in the show listener because the dialog's buttons are only available once
        // it is shown.
        dialog.setOnShowListener(dialog1 -> styleDialogButtons(dialog1));
        dialog.show();
    }

    /**
     * The record is deleted before recreate so that the rebuilt list no longer contains it.
     */
    private void deleteNote(String uid, DialogInterface dialog, int which) {
        tipAdapter.deleteRecord(uid);
        this.activity.recreate();
        dialog.cancel();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Negative button gets the accent background, positive gets red, both with white text; only
     * the negative button gets the horizontal margins.
     */
    private void styleDialogButtons(DialogInterface dialog1) {
        final Context ctx = this.activity;

        AlertDialog d = (AlertDialog) dialog1;
        Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(ctx.getResources().getColor(R.color.theme_accent));
        negativeButton.setTextColor(ctx.getResources().getColor(R.color.bpWhite));

        Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(ctx.getResources().getColor(R.color.account_red));
        positiveButton.setTextColor(ctx.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 20 on each side, not density-scaled.
        lp1.setMargins(20, 0, 20, 0);
        negativeButton.setLayoutParams(lp1);
    }

    private void onNoteClicked(String uid, View v) {
        openNoteByUid(uid);
    }

    /**
     * The queried cursor is only an existence check: a null result shows a toast, otherwise the
     * editor starts and the cursor is closed. Starting from the application context requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openNoteByUid(String uid) {
        Cursor cursor = tipAdapter.getTip(uid);

        if (cursor == null) {
            SheepUtils.showToast("No longer exists!");
        } else {
            final Context ctx = WalletApplication.getAppContext();
            Intent i = new Intent(ctx, CreateNoteActivity.class);
            i.putExtra("noteUid", uid);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctx.startActivity(i);
            SheepUtils.closeCursor(cursor);
        }
    }

    public int getHighlightColor() {
        return Color.parseColor("#FFAB00");
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        // getColumnIndexOrThrow throws if the list cursor has no "uid" column.
        final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        currentUid = uid;
        Cursor tipCursor = tipAdapter.getTip(uid);

        // A uid in the list whose record can no longer be read gets a hidden row instead of an
        // error, though it still holds a position in the list.
        if (tipCursor == null) {
            holder.itemView.setVisibility(View.GONE);

        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            Owner tip = tipAdapter.buildModelInstance(tipCursor);
            SheepUtils.closeCursor(tipCursor);

            // Badge letter is the upper-cased first character of the last name, else "A"; for
            // example "smith" gives "S", and a blank last name gives "A".
            String lastNameOrFistCharacterOfPhone = "A";
            if (!SheepUtils.isBlank(tip.getLastName())) lastNameOrFistCharacterOfPhone = tip.getLastName().substring(0, 1).toUpperCase();

            TextDrawable drawable = TextDrawable.builder().buildRound(lastNameOrFistCharacterOfPhone, getHighlightColor());
            // Stored so the popup menu actions, which work by id, can find this row's record.
            holder.noteId = tipAdapter.getID(uid);
            holder.thumbnailImage.setImageDrawable(drawable);
            holder.title.setText(tip.getLastName());
            holder.message.setText(tip.getPhone());
            holder.date.setText(tip.getFirstName());

            holder.itemView.setOnClickListener(v -> onNoteClicked(uid, v));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_note, parent, false);

        return new ItemViewHolder(itemView);
    }

    /**
     * Same flow as openNoteByUid, after turning the id back into a uid.
     */
    public void openNoteById(long id) {
        String uid = tipAdapter.getUID(id);
        Cursor cursor = tipAdapter.getTip(uid);

        if (cursor == null) {
            SheepUtils.showToast("No longer exists!");
        } else {
            final Context ctx = WalletApplication.getAppContext();
            Intent i = new Intent(ctx, CreateNoteActivity.class);
            i.putExtra("noteUid", uid);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ctx.startActivity(i);
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * The dialog only appears if the record still exists, with no message otherwise; the cursor is
     * closed right away since the dialog keeps only the uid.
     */
    public void deleteNoteById(long id) {
        String uid = tipAdapter.getUID(id);
        Cursor cursor = tipAdapter.getTip(uid);

        if (cursor != null) {
            showDeleteDialog(uid);
            SheepUtils.closeCursor(cursor);
        }
    }

    /**
     * Inner class so the menu handlers can reach the adapter's activity and its open and delete
     * methods.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        long noteId;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.date_time)
        TextView date;
        @BindView(R.id.thumbnail_image)
        ImageView thumbnailImage;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            optionsMenu.setOnClickListener(v -> showOptionsMenu(v));
        }

        private void showOptionsMenu(View view) {
            // The popup is anchored to the tapped options icon and uses the host activity as
            // context.
            PopupMenu popup = new PopupMenu(NotesRecyclerAdapter.this.activity, view);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.note_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true when one of the two known items was handled, false for any other item.
            switch (item.getItemId()) {
                case R.id.show_note:
                    NotesRecyclerAdapter.this.openNoteById(noteId);
                    return true;
                case R.id.delete:
                    NotesRecyclerAdapter.this.deleteNoteById(noteId);
                    return true;
                default:
            }
            return false;
        }
    }
}
