/*
 * ExpenseCategory is a BaseEntity carrying a category name fixed at construction, which Asset uses
 * to classify an item; toString shows only that name.
 */
package app.model;

/**
 * Expense Category
 */
public class ExpenseCategory extends BaseEntity {

  private String categoryName;

  public ExpenseCategory(String categoryName) {
    this.categoryName = categoryName;
  }

  public String getCategoryName() {
    return categoryName;
  }

  @Override
  public String toString() {
    return "ExpenseCategory{" + "name='" + categoryName + "'}";
  }
}
