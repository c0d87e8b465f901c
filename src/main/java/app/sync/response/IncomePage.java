package app.sync.response;

import app.sync.model.Income;
import java.util.List;

/**
 * One page of the server's Income records changed since the client's last sync; complete is
 * true on the last page.
 */
public class IncomePage {
    private List<Income> records;
    private String lastSync;
    private boolean complete;

    public List<Income> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
