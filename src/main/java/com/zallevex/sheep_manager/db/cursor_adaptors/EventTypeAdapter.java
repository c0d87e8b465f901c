package com.zallevex.sheep_manager.db.cursor_adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

import app.sheep.model.EventType;

/**
 * The event type list of the event form: every EventType in declaration order (a position is an
 * ordinal), where the ordinals in the disabled list can't be picked and are shown greyed out.
 */
public class EventTypeAdapter extends ArrayAdapter<EventType> {

    private final List<Integer> disabled;

    public EventTypeAdapter(Context context, int layout, EventType[] values, List<Integer> disabled) {
        super(context, layout, values);
        this.disabled = disabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return disabled.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return !disabled.contains(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        boolean enabled = isEnabled(position);
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
        return view;
    }
}
