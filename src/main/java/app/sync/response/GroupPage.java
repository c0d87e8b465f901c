package app.sync.response;

import app.sync.model.Group;
import java.util.List;

/**
 * One page of the server's Group records changed since the client's last sync; complete is
 * true on the last page.
 */
public class GroupPage {
    private List<Group> records;
    private String lastSync;
    private boolean complete;

    public List<Group> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
