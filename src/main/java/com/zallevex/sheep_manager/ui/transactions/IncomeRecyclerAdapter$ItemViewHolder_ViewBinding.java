/*
 * Fills an income row holder's view fields from the row layout and clears them again. The
 * constructor looks up each view by id, and each lookup must find a view of the expected type.
 * unbind nulls those fields and drops the holder, so a second unbind throws.
 */
package com.zallevex.sheep_manager.ui.transactions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

/**
 * Copies the views of the income row into the holder's fields and clears them on unbind.
 */
public class IncomeRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private IncomeRecyclerAdapter.ItemViewHolder target;

    public IncomeRecyclerAdapter$ItemViewHolder_ViewBinding(IncomeRecyclerAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // The primary text view holds the income source, and the secondary one holds its date.
        target.source = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'source'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'date'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
        // The color strip is kept as a plain View, so no type check is made on it.
        target.colorStripView = Utils.findRequiredView(source, R.id.account_color_strip, "field 'colorStripView'");
    }

    @Override
    public void unbind() {
        IncomeRecyclerAdapter.ItemViewHolder target = this.target;
        // A repeat unbind is refused, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.source = null;
        target.date = null;
        target.amount = null;
        target.optionsMenu = null;
        target.colorStripView = null;
    }
}
