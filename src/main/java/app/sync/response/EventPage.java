package app.sync.response;

import app.sync.model.EventItem;
import java.util.List;

/**
 * One page of the server's EventItem records changed since the client's last sync; complete is
 * true on the last page.
 */
public class EventPage {
    private List<EventItem> records;
    private String lastSync;
    private boolean complete;

    public List<EventItem> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
