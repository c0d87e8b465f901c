/*
 * Lists the sources of an added animal (none, born, purchased, other), each holding a label read
 * from string resources when the enum class loads; toString returns it and equalsName matches text
 * against it.
 */
package app.sheep.model;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

public enum AddCaseType {
    NONE (WalletApplication.getAppContext().getString(R.string.no_sheep_source)),
    BORN (WalletApplication.getAppContext().getString(R.string.born_of_farm)),
    PURCHASED (WalletApplication.getAppContext().getString(R.string.purchased)),
    OTHER (WalletApplication.getAppContext().getString(R.string.other));

    private final String name;

    private AddCaseType(String s) {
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
