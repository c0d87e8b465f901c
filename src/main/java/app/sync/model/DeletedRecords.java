/*
 * Carries, for each synced table, the uids that the server reports as deleted, plus a lastSync
 * stamp. There are no setters or constructors, so the fields are filled only by reflection-based
 * deserialization, and any list the response leaves out stays null rather than empty.
 */
package app.sync.model;

import java.util.List;

/**
 * The records deleted on the server since the client's last delete pass, per table.
 */
public class DeletedRecords {
    private List<DeletedRecord> breeds;
    private List<DeletedRecord> sheep;
    private List<DeletedRecord> expenseCategories;
    private List<DeletedRecord> incomeCategories;
    private List<DeletedRecord> incomes;
    private List<DeletedRecord> expenses;
    private List<DeletedRecord> events;
    private List<DeletedRecord> massEvents;
    private List<DeletedRecord> groups;
    /**
     * The server's stamp for this delete pass. It is read separately from the per-table lists.
     */
    private String lastSync;

    public List<DeletedRecord> getBreeds() {
        return breeds;
    }

    public List<DeletedRecord> getSheep() {
        return sheep;
    }

    public List<DeletedRecord> getExpenseCategories() {
        return expenseCategories;
    }

    public List<DeletedRecord> getIncomeCategories() {
        return incomeCategories;
    }

    public List<DeletedRecord> getIncomes() {
        return incomes;
    }

    public List<DeletedRecord> getExpenses() {
        return expenses;
    }

    public List<DeletedRecord> getEvents() {
        return events;
    }

    public List<DeletedRecord> getMassEvents() {
        return massEvents;
    }

    public List<DeletedRecord> getGroups() {
        return groups;
    }

    public String getLastSync() {
        return lastSync;
    }
}
