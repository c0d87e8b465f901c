/*
 * Binds the views of one expense list row to the holder's fields and clears those fields again
 * when unbinding.
 */
package com.zallevex.sheep_manager.ui.transactions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class ExpenseRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private ExpenseRecyclerAdapter.ItemViewHolder target;

    /**
     * Every lookup goes through the row view passed in, so that view must be the inflated card
     * layout for one row.
     */
    public ExpenseRecyclerAdapter$ItemViewHolder_ViewBinding(ExpenseRecyclerAdapter.ItemViewHolder target,
                                                             View source) {
        this.target = target;

        // The optional lookup leaves a field null instead of throwing when the layout has no view
        // with that id.
        target.source = Utils.findOptionalViewAsType(source, R.id.primary_text, "field 'source'", TextView.class);
        target.date = Utils.findOptionalViewAsType(source, R.id.secondary_text, "field 'date'", TextView.class);
        target.amount = Utils.findOptionalViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.optionsMenu = Utils.findOptionalViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
        // This lookup does no type check and also yields null when the id is absent.
        target.colorStripView = source.findViewById(R.id.account_color_strip);
    }

    @Override
    public void unbind() {
        ExpenseRecyclerAdapter.ItemViewHolder target = this.target;
        // A second unbind call fails here because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.source = null;
        target.date = null;
        target.amount = null;
        target.optionsMenu = null;
        target.colorStripView = null;
    }
}
