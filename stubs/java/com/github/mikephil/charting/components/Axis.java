// Stand-in for MPAndroidChart's axis base: settings shared by XAxis and YAxis.
package com.github.mikephil.charting.components;

public class Axis extends Component {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float axisMinimum;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }
}
