/*
 * Holding is a mutable record of a quantity with its text fields and a ratio, plus a Label and an
 * Animal it refers to, on top of BaseEntity's id, name and timestamps. The Label and Animal are
 * held by reference, so changes made to those objects elsewhere show through getLabel and
 * getAnimal.
 */
package app.model;

/**
 * Holding
 */
public class Holding extends BaseEntity {

  private double quantity;
  private String note;
  private String ticker;
  private String exchange;
  /**
   * ratio alone has package access, so other app.model classes can reach it without the accessors.
   */
  float ratio;
  private String unit;
  private Label label;
  private Animal animal;
  private String summary;

  public double getQuantity() {
    return quantity;
  }

  public String getNote() {
    return note;
  }

  public Label getLabel() {
    return label;
  }

  public String getTicker() {
    return ticker;
  }

  public String getExchange() {
    return exchange;
  }

  public float getRatio() {
    return ratio;
  }

  public String getUnit() {
    return unit;
  }

  public Animal getAnimal() {
    return animal;
  }

  public String getSummary() {
    return summary;
  }

  public void setQuantity(double quantity) {
    this.quantity = quantity;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setLabel(Label label) {
    this.label = label;
  }

  public void setTicker(String ticker) {
    this.ticker = ticker;
  }

  public void setExchange(String exchange) {
    this.exchange = exchange;
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public void setAnimal(Animal animal) {
    this.animal = animal;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

}
