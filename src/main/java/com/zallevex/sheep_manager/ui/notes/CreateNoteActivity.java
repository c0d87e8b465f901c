/*
 * Hosts CreateNoteFragment behind the passcode base activity, either for a new note or for editing
 * the note whose uid arrives in the "noteUid" intent extra. onCreate reads that extra before
 * loadFragment, because the uid is copied straight into the fragment's field. That field decides
 * both the fragment's title and whether saving inserts or updates.
 */
package com.zallevex.sheep_manager.ui.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;

public class CreateNoteActivity extends PasscodeActivity {

    /**
     * Null means create mode; set from the intent in onCreate.
     */
    String noteUid = null;

    private void loadFragment() {
        CreateNoteFragment noteFragment = CreateNoteFragment.newInstance();
        if (noteUid != null) {
            noteFragment.noteUid = noteUid;
        }
        showFragment(noteFragment);
    }

    private void showFragment(Fragment fragment) {
        // Replaces whatever is in the container, so a call never stacks a second fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The create-event layout is reused here, so it must supply the toolbar and
        // fragment_container ids used below.
        setContentView(R.layout.activity_create_event);
        Intent intent = getIntent();
        noteUid = intent.getStringExtra("noteUid");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        loadFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Leaving by the toolbar arrow reports RESULT_CANCELED to any caller that started this
            // screen for a result.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
