package app.sync.response;

import app.sync.model.ExpenseCategory;
import java.util.List;

/**
 * One page of the server's ExpenseCategory records changed since the client's last sync; complete is
 * true on the last page.
 */
public class ExpenseCategoriesResponse {
    private List<ExpenseCategory> records;
    private String lastSync;
    private boolean complete;

    public List<ExpenseCategory> getRecords() {
        return records;
    }

    public String getLastSync() {
        return lastSync;
    }

    public boolean isComplete() {
        return complete;
    }
}
