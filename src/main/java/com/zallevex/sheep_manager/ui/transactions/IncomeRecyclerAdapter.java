/*
 * Shows each income row of a cursor as a card and routes its options menu to edit or delete. The
 * list cursor only supplies uids: onBindViewHolder fetches the full record through IncomeAdapter,
 * builds a Holding and fills the card with label's text, the amount and the date, or hides the
 * card when the record is gone. The holder keeps the uid and position it last showed, which its
 * menu passes to editIncome or requestDelete. A confirmed delete reloads the list from the
 * fragment's query, so the owner must set activity and fragment before rows are tapped.
 */
package com.zallevex.sheep_manager.ui.transactions;

import app.model.Animal;
import app.model.Holding;
import app.util.SheepUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

/**
 * List adapter for income rows, in the manner of ExpenseRecyclerAdapter: each bound row re-reads
 * its record by uid; the row menu edits it or deletes it (an income already synced can't be).
 */
public class IncomeRecyclerAdapter extends CursorRecyclerAdapter<IncomeRecyclerAdapter.ItemViewHolder> {

    /**
     * Must be set before any popup, dialog or edit screen opens, since those use it as their
     * Context.
     */
    public Activity activity;
    /**
     * The list that owns this adapter; after a delete it gives the rows its filters select.
     */
    IncomeFragment fragment;
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();

    /**
     * The cursor must have a "uid" column; binding reads only that column and looks up the rest of
     * the record by it.
     */
    public IncomeRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    /**
     * Holds one card's views; uid and position are rewritten on each bind, so the menu acts on the
     * record this holder last showed, not the one it was created for.
     */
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
        String uid;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            optionsMenu.setOnClickListener(this::showPopupMenu);
        }

        private void showPopupMenu(View view) {
            PopupMenu popup = new PopupMenu(activity, view);
            popup.setOnMenuItemClickListener(this);
            popup.getMenuInflater().inflate(R.menu.income_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.context_menu_delete) {
                requestDelete(uid, position);
            } else if (item.getItemId() == R.id.context_menu_edit_income) {
                editIncome(uid);
            } else {
                // Other ids are left unhandled, so the popup does not treat them as consumed.
                return false;
            }
            return true;
        }
    }

    /**
     * The label TransactionsReport prints for the income's type: the category with its quantity,
     * the sheep sold with its tag and breed, or the name of another income.
     */
    static String label(Context c, Holding holding) {
        // Example: a CATEGORY holding labelled "Wool" with ratio 3 gives "Wool (" plus the
        // formatted 3 plus ")"; a ratio of 0 or less gives just "Wool", and a null label gives an
        // empty name before any quantity.
        if ("CATEGORY".equals(holding.getSummary())) {
            String category = holding.getLabel() != null ? holding.getLabel().getText() : "";
            return category + (holding.getRatio() > 0 ? " (" + SheepUtils.formatNumber(holding.getRatio()) + ")" : "");
        } else if ("SHEEP".equals(holding.getSummary())) {
            Animal animal = holding.getAnimal();
            String label = c.getString(R.string.sheep_income);
            // A sheep income with no animal gets the bare label; an animal with no breed shows "-"
            // in the breed's place.
            if (animal == null) return label;
            String breed = animal.getBreed() != null ? animal.getBreed().getBreedName() : "-";
            return label + " (" + animal.getTagNo() + ", " + breed + ")";
        }
        // Any other summary, null included, falls through to the ticker text.
        return holding.getTicker();
    }

    public void editIncome(String uid) {
        // The cursor only proves the record still exists; it is closed at once, and the edit
        // screen gets just the uid under "incomeUid".
        Cursor cursor = incomeAdapter.getIncome(uid);
        if (cursor != null) {
            SheepUtils.closeCursor(cursor);
            Intent intent = new Intent(activity, CreateIncomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("incomeUid", uid);
            activity.startActivity(intent);
        } else {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.income_doesnt_exist));
        }
    }

    public void requestDelete(String uid, int position) {
        // When isNotNew is true, a toast is shown and the method returns before any dialog, so
        // nothing is deleted.
        if (incomeAdapter.isNotNew(uid)) {
            SheepUtils.showToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_delete_income)
                .setMessage(R.string.message_delete_income)
                .setCancelable(true)
                .setPositiveButton(R.string.delete, (d, id) -> {
                    // The uid is turned into the row id that deleteRecord takes.
                    incomeAdapter.deleteRecord(incomeAdapter.getID(uid));
                    notifyItemRemoved(position);
                    // changeCursor swaps in the fragment's fresh query, closes the old cursor and
                    // refreshes the whole list, so fragment must be set by the time delete is
                    // confirmed.
                    changeCursor(fragment.loadRecords());
                })
                .setNegativeButton(R.string.cancel_add, (d, id) -> d.cancel())
                .show();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        final Context c = WalletApplication.getAppContext();
        // Each bind makes its own lookup by uid, so the card shows the stored record even if the
        // list cursor is older.
        Cursor incomeCursor = incomeAdapter.getIncome(uid);
        if (incomeCursor != null) {
            Holding holding = incomeAdapter.buildModelInstance(incomeCursor);
            SheepUtils.closeCursor(incomeCursor);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.source.setText(label(c, holding));
            holder.amount.setText(SheepUtils.formatCurrency(holding.getQuantity()));
            holder.date.setText(SheepUtils.formatShortDate(holding.getNote()));
            holder.colorStripView.setBackgroundColor(c.getResources().getColor(R.color.theme_primary));
            holder.amount.setTextColor(c.getResources().getColor(R.color.theme_primary));
            holder.uid = uid;
            // Kept for the delete menu, which passes it on to notifyItemRemoved.
            holder.position = holder.getAdapterPosition();
        } else {
            // The item still counts in getItemCount; only its view is hidden.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_income, parent, false);
        return new ItemViewHolder(v);
    }
}
