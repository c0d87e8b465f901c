/*
 * Connects one event card's views to a MassEventsRecyclerAdapter.ItemViewHolder. The constructor
 * resolves seven required views from the card's root: the date, type, notes and vaccination text
 * views, the type and vaccination table rows, and the options-menu image. It stores each in the
 * matching holder field. unbind nulls the same seven fields and works only once, because it clears
 * target first.
 */
package com.zallevex.sheep_manager.ui.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class MassEventsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private MassEventsRecyclerAdapter.ItemViewHolder target;

    public MassEventsRecyclerAdapter$ItemViewHolder_ViewBinding(MassEventsRecyclerAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextView.class);
        target.typeRow = Utils.findRequiredViewAsType(source, R.id.typeRow, "field 'typeRow'", TableRow.class);
        target.vaccination = Utils.findRequiredViewAsType(source, R.id.vaccination, "field 'vaccination'", TextView.class);
        target.vaccinationRow = Utils.findRequiredViewAsType(source, R.id.vaccinationRow, "field 'vaccinationRow'", TableRow.class);
        target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        MassEventsRecyclerAdapter.ItemViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date = null;
        target.type = null;
        target.notes = null;
        target.typeRow = null;
        target.vaccination = null;
        target.vaccinationRow = null;
        target.optionsMenu = null;
    }
}
