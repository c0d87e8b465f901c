// Stand-in for a searchable multi-select spinner library that the registry doesn't serve: a list of
// SheepSelectionItem rows with check marks, a search box that filters them by label, and
// select-all and clear buttons. Only the members the app calls.
package widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selection.SheepSelectionItem;

public class SelectableListView extends LinearLayout {

    /** Told the selected items after each change. */
    public interface SelectionListener {
        void onItemsSelected(List<SheepSelectionItem> selected);
    }

    private final EditText search;
    private final Button selectAll;
    private final Button clear;
    private final ListView list;
    private final TextView empty;
    private final List<SheepSelectionItem> items = new ArrayList<>();
    private final List<SheepSelectionItem> shown = new ArrayList<>();
    private ArrayAdapter<SheepSelectionItem> adapter;
    private SelectionListener listener;

    public SelectableListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        search = new EditText(context);
        search.setSingleLine(true);
        search.setVisibility(GONE);
        addView(search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        selectAll = new Button(context);
        selectAll.setText("Select all");
        selectAll.setVisibility(GONE);
        clear = new Button(context);
        clear.setText("Clear");
        buttons.addView(selectAll);
        buttons.addView(clear);
        addView(buttons);
        empty = new TextView(context);
        addView(empty);
        list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setEmptyView(empty);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            SheepSelectionItem item = shown.get(position);
            item.setSelected(!item.isSelected());
            changed();
        });
        selectAll.setOnClickListener(v -> setAll(true));
        clear.setOnClickListener(v -> setAll(false));
    }

    public void setItems(List<SheepSelectionItem> newItems, SelectionListener selectionListener) {
        items.clear();
        items.addAll(newItems);
        listener = selectionListener;
        adapter = new ArrayAdapter<SheepSelectionItem>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, shown) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(shown.get(position).getLabel());
                return row;
            }
        };
        list.setAdapter(adapter);
        filter(search.getText().toString());
    }

    public void setSearchEnabled(boolean enabled) {
        search.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setSearchHint(String hint) {
        search.setHint(hint);
    }

    public void setEmptyTitle(String title) {
        empty.setText(title);
    }

    public void setShowSelectAllButton(boolean show) {
        selectAll.setVisibility(show ? VISIBLE : GONE);
    }

    public void setClearText(String text) {
        clear.setText(text);
    }

    public List<SheepSelectionItem> getSelectedItems() {
        List<SheepSelectionItem> selected = new ArrayList<>();
        for (SheepSelectionItem item : items) {
            if (item.isSelected()) selected.add(item);
        }
        return selected;
    }

    /** Select-all and clear act on the rows the search shows. */
    private void setAll(boolean selected) {
        for (SheepSelectionItem item : shown) item.setSelected(selected);
        changed();
    }

    private void filter(String text) {
        String needle = text.trim().toLowerCase();
        shown.clear();
        for (SheepSelectionItem item : items) {
            if (item.getLabel() != null && item.getLabel().toLowerCase().contains(needle)) shown.add(item);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        for (int i = 0; i < shown.size(); i++) list.setItemChecked(i, shown.get(i).isSelected());
    }

    private void changed() {
        for (int i = 0; i < shown.size(); i++) list.setItemChecked(i, shown.get(i).isSelected());
        if (listener != null) listener.onItemsSelected(getSelectedItems());
    }
}
