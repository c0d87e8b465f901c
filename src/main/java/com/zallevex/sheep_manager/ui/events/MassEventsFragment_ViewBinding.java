/*
 * Wires a MassEventsFragment to its views: the constructor finds the recycler view by
 * item_recycler_view and the text view by empty_view in the given root and assigns them to the
 * fragment's fields, and unbind nulls both fields again.
 */
package com.zallevex.sheep_manager.ui.events;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class MassEventsFragment_ViewBinding implements Unbinder {
    private MassEventsFragment target;

    public MassEventsFragment_ViewBinding(MassEventsFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        MassEventsFragment target = this.target;
        // Clearing target first makes any repeat unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyTextView = null;
    }
}
