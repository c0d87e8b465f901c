/*
 * Group is a BaseEntity with a group name fixed at construction, which Animal refers to; toString
 * shows only that name.
 */
package app.model;

/**
 * Group
 */
public class Group extends BaseEntity {

  private String groupName;
  
  public Group(String groupName) {
    this.groupName = groupName;
  }

  public String getGroupName() {
    return groupName;
  }

  @Override
  public String toString() {
    return "Group{" + "name='" + groupName + "'}";
  }

}
