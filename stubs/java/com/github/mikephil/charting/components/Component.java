// Stand-in for MPAndroidChart's chart parts (axes, legend, description): holds the shared settings.
package com.github.mikephil.charting.components;

public class Component {
    private boolean enabled = true;
    private float textSize;
    private int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
