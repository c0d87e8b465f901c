/*
 * TextWatcher base that reduces the three callbacks to one: the before and during hooks are final
 * no-ops, and afterTextChanged passes the full text of the bound EditText to onTextValueChanged.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class ValidatingTextWatcher implements TextWatcher {
    private final EditText editText;

    public ValidatingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Reads from the stored field rather than the editable argument, so the value always comes
        // from this watcher's own EditText.
        String newValue = editText.getText().toString();
        onTextValueChanged(editText, newValue);
    }

    public abstract void onTextValueChanged(EditText editText, String newValue);
}
