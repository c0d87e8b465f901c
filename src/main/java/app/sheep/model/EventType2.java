/*
 * Lists herd-wide care activities such as vaccination, spraying, deworming and hoof trimming, each
 * holding a label fetched from string resources once when the enum class loads; toString returns
 * it.
 */
package app.sheep.model;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

public enum EventType2 {
    NONE (WalletApplication.getAppContext().getString(R.string.no_event)),
    VACCINATION (WalletApplication.getAppContext().getString(R.string.vaccination)),
    HERD_SPRAYING (WalletApplication.getAppContext().getString(R.string.herd_spraying)),
    DEWORMING (WalletApplication.getAppContext().getString(R.string.deworming)),
    TREATMENT (WalletApplication.getAppContext().getString(R.string.treatment)),
    HOOF_TRIMMING (WalletApplication.getAppContext().getString(R.string.hoof_trimming)),
    TAGGING (WalletApplication.getAppContext().getString(R.string.tagging)),
    OTHER (WalletApplication.getAppContext().getString(R.string.other));

    private final String name;

    private EventType2(String s) {
        name = s;
    }

    /**
     * Exact, case-sensitive match on the localized label rather than on name(); a null argument
     * returns false.
     */
    public boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    @Override
    public String toString() {
        return name;
    }
}
