/*
 * Lists the kinds of events recorded for an animal, each bound to a localized label fetched once
 * from string resources when the enum class initializes; toString yields that label and equalsName
 * matches user-visible text back to a constant.
 */
package app.sheep.model;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

public enum EventType {
    /**
     * Labels are fetched once at class load and kept in final fields, so a later locale change
     * does not alter them.
     */
    NONE (WalletApplication.getAppContext().getString(R.string.no_event)),
    DRY_OFF (WalletApplication.getAppContext().getString(R.string.dry_off)),
    TREATED (WalletApplication.getAppContext().getString(R.string.treated)),
    INSEMINATED (WalletApplication.getAppContext().getString(R.string.inseminated)),
    WEIGHED (WalletApplication.getAppContext().getString(R.string.weighed)),
    GIVES_BIRTH (WalletApplication.getAppContext().getString(R.string.gives_birth)),
    WEANED (WalletApplication.getAppContext().getString(R.string.weaned)),
    CASTRATED (WalletApplication.getAppContext().getString(R.string.castrated)),
    VACCINATED (WalletApplication.getAppContext().getString(R.string.vaccinated)),
    PREGNANT (WalletApplication.getAppContext().getString(R.string.pregnant)),
    ABORTED_PREGNANCY (WalletApplication.getAppContext().getString(R.string.aborted_pregnancy)),
    OTHER (WalletApplication.getAppContext().getString(R.string.other));

    private final String name;

    private EventType(String s) {
        name = s;
    }

    /**
     * The match is exact and case-sensitive against the localized label, not the constant name.
     */
    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    @Override
    public String toString() {
        return name;
    }
}
