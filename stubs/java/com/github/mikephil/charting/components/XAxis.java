// Stand-in for MPAndroidChart's XAxis: axis settings plus where the labels sit.
package com.github.mikephil.charting.components;

public class XAxis extends Axis {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
