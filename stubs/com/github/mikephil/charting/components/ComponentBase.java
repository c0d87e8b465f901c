// Stand-in for the chart library's ComponentBase: the settings shared by legend, description and
// axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = 10f;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }
}
