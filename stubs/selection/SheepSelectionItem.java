// Stand-in for the item class of a searchable multi-select spinner library that the registry
// doesn't serve: one selectable row (position, label, selected) of widget.SelectableListView.
package selection;

public class SheepSelectionItem {
    private int position;
    private String label;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
