package app.sync.response;

import app.sync.model.Sheep;
import java.util.List;

/**
 * One page of the server's Sheep records changed since the client's last sync; complete is
 * true on the last page.
 */
public class SheepPage {
    private List<Sheep> records;
    private String lastSync;
    private boolean complete;

    public List<Sheep> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
