package app.sync.response;

import app.sync.model.Expense;
import java.util.List;

/**
 * One page of the server's Expense records changed since the client's last sync; complete is
 * true on the last page.
 */
public class ExpensePage {
    private List<Expense> records;
    private String lastSync;
    private boolean complete;

    public List<Expense> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
