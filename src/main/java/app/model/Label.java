/*
 * Label is a BaseEntity with one free text field, referenced from Holding.
 */
package app.model;

/**
 * Label
 */
public class Label extends BaseEntity {

  private String text;

  public String getText() {
    return text;
  }
  
  public void setText(String text) {
    this.text = text;
  }

}
