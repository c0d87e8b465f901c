package app.sync.response;

import app.sync.model.IncomeCategory;
import java.util.List;

/**
 * One page of the server's IncomeCategory records changed since the client's last sync; complete is
 * true on the last page.
 */
public class IncomeCategoriesResponse {
    private List<IncomeCategory> records;
    private String lastSync;
    private boolean complete;

    public List<IncomeCategory> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
