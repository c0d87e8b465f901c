package app.sync.response;

import app.sync.model.Breed;
import java.util.List;

/**
 * One page of the server's Breed records changed since the client's last sync; complete is
 * true on the last page.
 */
public class BreedPage {
    private List<Breed> records;
    private String lastSync;
    private boolean complete;

    public List<Breed> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
