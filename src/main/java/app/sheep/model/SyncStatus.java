package app.sheep.model;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

/**
 * toString returns localized text, which varies by locale. Use the constant itself to tell
 * statuses apart in stored or compared values.
 */
public enum SyncStatus {
    NOT_SYNCED (WalletApplication.getAppContext().getString(R.string.not_uploaded)), // the record was entered but never uploaded
    EDITED (WalletApplication.getAppContext().getString(R.string.synced_edited)), // the record was edited after it was synced
    SYNCED (WalletApplication.getAppContext().getString(R.string.uploaded)); // the record was synced previously but has not been modified

    private final String name;

    private SyncStatus(String s) {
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
