/*
 * Drives one list screen in tests. The constructor builds the activity and settles it, and each
 * action that changes the list settles it again before rows are read. Settling idles the main
 * looper repeatedly with short sleeps, so that work finishing off the main thread can post its
 * results, then gives the RecyclerView a fixed size and lays it out so its row views exist. Dialog
 * helpers are static and always act on the most recent dialog.
 */
package com.zallevex.sheep_manager.setup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.sheep_manager.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives a list screen in tests: its rows, search box, row menu and dialogs. */
public class ListScreen<A extends Activity> {
    public final A activity;
    /**
     * The id of the RecyclerView whose rows every helper reads.
     */
    private final int recyclerId;

    public ListScreen(Class<A> type, int recyclerId) {
        this.activity = Robolectric.buildActivity(type).setup().get();
        this.recyclerId = recyclerId;
        settle();
    }

    /** Lets the loaders finish and the list lay out. */
    public void settle() {
        // Twenty rounds of idle plus a 20 ms sleep give background loads about 400 ms to post
        // back. A single idle could run before their results arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(recyclerId);
        // Without an explicit measure and layout the RecyclerView has no size and creates no child
        // views, so rows() would return nothing. The 1000 by 4000 pixel area leaves room for the
        // few rows the tests make.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /** The text of each shown row's views with the given id. */
    public List<String> rows(int textId) {
        RecyclerView list = activity.findViewById(recyclerId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only visible children are read, so rows hidden by the adapter do not appear in the
            // result.
            if (row.getVisibility() == View.VISIBLE) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public View row(int index) {
        // The index counts laid-out child views, not adapter positions.
        return ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(index);
    }

    /** Picks an item of the row's popup menu, as a tap on it would. */
    public void rowMenu(int index, int itemId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A stand-alone MenuItem carrying just the item id is enough for the holder's listener,
        // which is called directly without showing the popup. The holder must implement
        // PopupMenu.OnMenuItemClickListener, or the cast fails.
        MenuItem item = new MenuBuilder(activity).add(0, itemId, 0, "");
        ((PopupMenu.OnMenuItemClickListener) list.getChildViewHolder(row(index))).onMenuItemClick(item);
    }

    public void search(String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_search);
        // The search item is expanded first so that its SearchView is in use before the query is
        // set. Submit is false, so only the text-change path runs, and settle() lets the filtered
        // list lay out.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        settle();
    }

    public static AlertDialog dialog() {
        // Idling first lets a dialog whose show was posted to the main looper appear before the
        // latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Types into the latest dialog's text field and presses its positive button. */
    public static void answer(String text) {
        AlertDialog dialog = dialog();
        // Null skips the typing and only presses the positive button, which suits confirm dialogs
        // that have no field.
        if (text != null) editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null if there is none.
     */
    public static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
