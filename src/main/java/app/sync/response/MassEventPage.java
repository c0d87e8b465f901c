package app.sync.response;

import app.sync.model.MassEvent;
import java.util.List;

/**
 * One page of the server's MassEvent records changed since the client's last sync; complete is
 * true on the last page.
 */
public class MassEventPage {
    private List<MassEvent> records;
    private String lastSync;
    private boolean complete;

    public List<MassEvent> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
