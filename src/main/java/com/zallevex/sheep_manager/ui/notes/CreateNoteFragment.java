/*
 * Edits one note in two text fields and saves it through TipAdapter when the toolbar save action
 * is pressed. When noteUid is null, saving inserts a new Owner record: its last name holds the
 * title, its phone holds the message and its first name holds today's date. When a uid is set,
 * onCreateView first loads that record into the fields, and saving updates its title and message
 * columns. Both fields must be non-blank after trimming, and a successful save finishes the host
 * activity.
 */
package com.zallevex.sheep_manager.ui.notes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.TipAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.model.Owner;

import app.util.SheepUtils;

public class CreateNoteFragment extends Fragment {

    /**
     * Set by CreateNoteActivity before the fragment is shown; onCreateView, onActivityCreated and
     * createNote all read it.
     */
    public String noteUid;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.message)
    EditText message;
    private TipAdapter tipAdapter = TipAdapter.getInstance();

    public CreateNoteFragment() {
        // Required empty public constructor
    }

    private void closeScreen() {
        // requireNonNull throws if the fragment is no longer attached to an activity.
        Objects.requireNonNull(getActivity()).finish();
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static CreateNoteFragment newInstance() {
        return new CreateNoteFragment();
    }

    private void saveNote() {
        String titleText = getTrimmedText(title);
        String messageText = getTrimmedText(message);
        Context context = getContext();

        // The && stops at the first failure: with a blank title the message is not checked and
        // keeps whatever error it had, and a single toast is shown.
        if (validateField(title) && validateField(message)) {
            createNote(titleText, messageText, context);

        } else {
            SheepUtils.showToast(getString(R.string.title_fill_required));
        }
    }

    private void createNote(String titleText, String messageText, Context context) {
        if (noteUid != null){
            updateNote(titleText, messageText);
        } else {
            // The date is formatted in the device's default locale, so the stored text depends on
            // that locale.
            Date today = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, yyyy", Locale.getDefault());
            String todayString = dateFormat.format(today);

            Owner owner = new Owner();
            owner.setLastName(titleText);
            owner.setPhone(messageText);
            owner.setFirstName(todayString);
            // The insert finishes before the activity closes, so the record exists when the list
            // screen resumes and reloads.
            tipAdapter.addRecord(owner, DatabaseAdapter.UpdateMethod.insert);
            ((Activity) context).finish();
            SheepUtils.showToast(getString(R.string.title_created));
        }
    }

    private void updateNote(String titleText, String messageText) {
        Context context = getContext();

        // Only the title and message columns change; the stored date text is left as it was.
        ContentValues values = new ContentValues();
        values.put("title", titleText);
        values.put("message", messageText);
        tipAdapter.updateRecord(noteUid, values);
        ((Activity) context).finish();
        SheepUtils.showToast(getString(R.string.title_updated));
    }

    private boolean validateField(EditText editText) {
        // A hidden field always fails validation. A visible field fails when its trimmed text is
        // empty, which shows the required-message error, and otherwise passes after clearing any
        // earlier error.
        if (editText.getVisibility() == View.VISIBLE) {
            if (isBlank(getTrimmedText(editText))) {
                editText.setError(getString(R.string.required_message));
                return false;
            } else {
                editText.setError(null);
                return true;
            }
        }
        return false;
    }

    public boolean isBlank(String s) {
        // TextUtils.isEmpty is true for null or zero length; callers pass trimmed text, so
        // whitespace-only input counts as blank.
        return TextUtils.isEmpty(s);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The toolbar title is chosen from noteUid, so the field must be set before this lifecycle
        // step.
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setTitle(noteUid != null ? R.string.title_activity_edit_note : R.string.title_activity_create_note);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_note, container, false);
        ButterKnife.bind(this, rootView);

        if (noteUid != null) {
            // The stored last name and phone fill the title and message fields, and the cursor is
            // closed once the model is built. If no cursor comes back, a toast is shown and the
            // fields stay empty, but noteUid stays set, so a save still updates.
            Cursor cursor = tipAdapter.getTip(noteUid);
            if (cursor != null) {
                Owner owner = tipAdapter.buildModelInstance(cursor);
                title.setText(owner.getLastName());
                message.setText(owner.getPhone());
                SheepUtils.closeCursor(cursor);
            } else {
                SheepUtils.showToast(getString(R.string.nolonger_exists));
            }
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow closes without saving; menu_save runs validation and then either
        // insert or update.
        if (id == android.R.id.home) {
            closeScreen();
            return true;
        } else if (id == R.id.menu_save) {
            saveNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
