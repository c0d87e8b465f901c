/*
 * Lists gender choices, with NONE for no selection, each carrying a label read once from string
 * resources at class load; toString returns it and equalsName compares text to it.
 */
package app.sheep.model;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

public enum Gender {
    NONE (WalletApplication.getAppContext().getString(R.string.no_gender_selected)),
    MALE (WalletApplication.getAppContext().getString(R.string.male)),
    FEMALE (WalletApplication.getAppContext().getString(R.string.female));

    private final String name;

    private Gender(String s) {
        name = s;
    }

    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    @Override
    public String toString() {
        return name;
    }
}
