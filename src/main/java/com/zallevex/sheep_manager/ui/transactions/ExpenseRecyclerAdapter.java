/*
 * Shows expense records as cards in a RecyclerView. Each card is filled by reloading its full
 * record from the shared expense store, using the uid in the list cursor. A per-card popup menu
 * offers edit and delete. Edit opens the expense form, and delete asks for confirmation first,
 * removes the record and swaps in a fresh cursor from the owning fragment. The activity and
 * fragment fields must be assigned before any menu or dialog is used, because both are read
 * without null checks.
 */
package com.zallevex.sheep_manager.ui.transactions;

import app.util.SheepUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;

import app.model.Asset;

import java.util.Objects;

import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

public class ExpenseRecyclerAdapter extends CursorRecyclerAdapter<ExpenseRecyclerAdapter.ItemViewHolder> {

    /**
     * Used as the context for the popup menu, the confirmation dialog and the edit intent, so it
     * must be set before a row's menu is opened.
     */
    public Activity activity;
    /**
     * The list that owns this adapter; after a delete it gives the rows its filters select.
     */
    ExpenseFragment fragment;
    /**
     * The same store instance serves lookups by uid and by id, the model building and the delete.
     */
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

    public ExpenseRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.primary_text)
        TextView source;
        @BindView(R.id.secondary_text)
        TextView date;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        @BindView(R.id.account_color_strip)
        View colorStripView;
        /**
         * Set on each bind and read back when a menu item is chosen, so the menu always acts on
         * the record last bound to this holder.
         */
        long recordId;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ImageView i = optionsMenu;
            // The binding lookup for this view is optional, so a layout without it fails here with
            // a NullPointerException rather than later on click.
            Objects.requireNonNull(i);
            optionsMenu.setOnClickListener(view -> showPopupMenu(view));
        }

        private void showPopupMenu(View view) {
            PopupMenu popup = new PopupMenu(activity, view);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.income_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.context_menu_delete:
                    // Delete first checks whether the record may be removed and only then asks for
                    // confirmation.
                    requestDelete(recordId, position);
                    break;
                case R.id.context_menu_edit_income:
                    editExpense(recordId);
                    break;

                default:
                    // Returning false tells the popup that this item was not handled.
                    return false;
            }
            return true;
        }
    }

    private void showDeleteConfirmation(final String uid, final int position) {
        Context c = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.title_new_delete_expense));
        builder.setMessage(c.getString(R.string.message_delete_expense));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.delete,
                (d, id) -> deleteExpense(uid, position, d, id)
        );

        builder.setNegativeButton(R.string.cancel_add, (d, id) -> cancelDialog(d, id));

        final AlertDialog dialog = builder.create();
        // Styling waits for the show event because an AlertDialog has no button views to fetch
        // before it is shown.
        dialog.setOnShowListener(d -> styleDialogButtons(c, d));

        dialog.show();
    }

    // Delete the expense and refresh the list
    private void deleteExpense(String uid, int position, DialogInterface d, int id) {
        // The store deletes by numeric id, so the uid from the dialog is turned back into that id
        // first.
        expenseAdapter.deleteRecord(expenseAdapter.getID(uid));
        notifyItemRemoved(position);
        // The list is refreshed with the rows its type, period and search filters select.
        changeCursor(fragment.getExpenseCursor());
    }

    private static void cancelDialog(DialogInterface d, int id) {
        d.cancel();
    }

    private static void styleDialogButtons(Context c, DialogInterface dialog) {
        final AlertDialog alert = (AlertDialog) dialog;
        final Button negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        final Button positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        negative.setBackgroundColor(c.getResources().getColor(R.color.theme_accent));
        positive.setBackgroundColor(c.getResources().getColor(R.color.account_red));

        negative.setTextColor(c.getResources().getColor(R.color.bpWhite));
        positive.setTextColor(c.getResources().getColor(R.color.bpWhite));

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are in pixels, 20 on each side, and only the negative button gets them.
        lp.setMargins(20, 0, 20, 0);
        negative.setLayoutParams(lp);
    }


    public void editExpense(long recordId) {
        // The cursor only serves as a check that the record still exists; the form receives the
        // uid and loads the record itself.
        String expenseAssetId = expenseAdapter.getUID(recordId);
        Cursor cursor = expenseAdapter.getExpense(expenseAssetId);

        if (cursor != null) {
            //open record to edit
            Intent i1 = new Intent(activity, CreateExpenseActivity.class);
            // This flag lets the activity start even if the stored context is not an Activity.
            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i1.putExtra("expenseUid", expenseAssetId);
            activity.startActivity(i1);
            SheepUtils.closeCursor(cursor);
        } else {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.expense_doesnt_exist));
        }
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        // The list cursor must have a uid column, or the lookup throws IllegalArgumentException.
        final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        final Context c = WalletApplication.getAppContext();

        // Each row is reloaded on its own by uid, and a missing record hides the card instead of
        // showing stale data.
        Cursor cursor1 = expenseAdapter.getExpense(uid);
        if (cursor1 != null) {
            Asset model = expenseAdapter.buildModelInstance(cursor1);
            holder.itemView.setVisibility(View.VISIBLE);

            String serial = model.getSerial();
            Double amount = model.getPrice();
            final String date = model.getLocation();
            String label = null;

            // A serial value other than the two cases leaves the label null, and the source text
            // is then cleared.
            switch (serial) {
                case "CATEGORY":
                    // For a category named Feed with depreciation 3, the label is Feed followed by
                    // the formatted 3 in brackets; with depreciation 0 or less it is just Feed.
                    label = model.getCategory().getCategoryName() + (model.getDepreciation() > 0 ? " (" + SheepUtils.formatNumber(model.getDepreciation()) + ")" : "");
                    break;
                case "OTHER":
                    label = model.getModel();
                    break;
            }

            holder.source.setText(label);
            holder.amount.setText(SheepUtils.formatCurrency(amount));
            holder.date.setText(SheepUtils.formatShortDate(date));

            final View color = holder.colorStripView;
            Objects.requireNonNull(color);
            color.setBackgroundColor(c.getResources().getColor(R.color.theme_accent));
            final TextView amt = holder.amount;
            Objects.requireNonNull(amt);
            amt.setTextColor(c.getResources().getColor(R.color.theme_accent));

            holder.recordId = expenseAdapter.getID(uid);
            // The position is saved so that the delete path can tell the adapter which card to
            // animate away.
            holder.position = holder.getAdapterPosition();

            // The cursor is closed only after all fields have been read from the built model.
            SheepUtils.closeCursor(cursor1);
        } else {
            // With GONE the card keeps its adapter slot but takes no space in the list.
            holder.itemView.setVisibility(View.GONE);
        }


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here (attachToRoot false), because the RecyclerView adds item
        // views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cardview_income, parent, false);
        return new ItemViewHolder(v);
    }

    public void requestDelete(long recordId, int position) {
        String uid = expenseAdapter.getUID(recordId);
        // A record that is not new cannot be deleted, and the user only gets a toast.
        if (expenseAdapter.isNotNew(uid)) {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
        } else {
            showDeleteConfirmation(uid, position);
        }
    }
}
