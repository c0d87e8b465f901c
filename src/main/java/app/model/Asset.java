/*
 * Asset is a mutable record of an item's price, expense category and identifying text fields, on
 * top of the id, name and timestamps from BaseEntity. Each field is set and read through a plain
 * accessor that does no checks, so nulls and negative prices are stored as given.
 */
package app.model;

/**
 * Asset
 */

public class Asset extends BaseEntity {

  private double price;
  private String location;
  private ExpenseCategory category;
  private String model;
  private String vendor;
  /**
   * depreciation alone has package access, so other app.model classes can read or write it without
   * the accessors.
   */
  float depreciation;
  private String barcode;
  private String serial;

  public double getPrice() {
    return price;
  }

  public String getLocation() {
    return location;
  }

  public ExpenseCategory getCategory() {
    return category;
  }

  public String getModel() {
    return model;
  }

  public String getVendor() {
    return vendor;
  }

  public float getDepreciation() {
    return depreciation;
  }

  public String getBarcode() {
    return barcode;
  }

  public String getSerial() {
    return serial;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setCategory(ExpenseCategory category) {
    this.category = category;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  public void setDepreciation(final float depreciation) {
    this.depreciation = depreciation;
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }
}
