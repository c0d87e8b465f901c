/*
 * Replaces the spinner's drop-down with a dialog that lists the adapter's items as text under a
 * search box. Touches are swallowed, and a release opens the dialog through performClick. Typing
 * filters a working copy of the item texts, while a parallel list of original indices maps the
 * tapped row back to the spinner position given to setSelection.
 */
package com.zallevex.sheep_manager.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner that opens a dialog with a title and a search box over its items instead of the
 * plain drop-down; picking an item selects it in the spinner.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {
    private String title;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, so the default drop-down never opens from touch; only a
        // release on an enabled spinner opens the dialog.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            return performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // Without an adapter there is nothing to list, so the default behaviour runs.
        if (adapter == null) return super.performClick();
        final List<String> items = new ArrayList<>();
        // Each item is listed by its String.valueOf text, so non-string items show their
        // toString() and a null item shows "null".
        for (int i = 0; i < adapter.getCount(); i++) items.add(String.valueOf(adapter.getItem(i)));
        final List<String> shown = new ArrayList<>(items);
        // shownIndex at i holds the adapter position of shown at i; the filter always clears and
        // fills the two lists together.
        final List<Integer> shownIndex = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) shownIndex.add(i);
        // The list adapter is built over shown itself, which the filter edits in place before
        // notifying it.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shown);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        search.setHint(android.R.string.search_go);
        ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        layout.addView(search);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-insensitive substring match, and an empty query matches every item.
                // Example: items Ewe, Ram, Lamb with query "AM" leave shown as Ram, Lamb and
                // shownIndex as 1, 2.
                String query = s.toString().toLowerCase();
                shown.clear();
                shownIndex.clear();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).toLowerCase().contains(query)) {
                        shown.add(items.get(i));
                        shownIndex.add(i);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // In that example, tapping row 0 of the filtered list selects spinner position 1, not
            // 0.
            setSelection(shownIndex.get(position));
            dialog.dismiss();
        });
        dialog.show();
        return true;
    }
}
