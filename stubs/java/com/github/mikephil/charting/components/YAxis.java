// Stand-in for MPAndroidChart's YAxis: a value axis with the shared axis settings.
package com.github.mikephil.charting.components;

public class YAxis extends Axis {
}
