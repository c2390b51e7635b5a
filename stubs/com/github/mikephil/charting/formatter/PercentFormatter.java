// Stand-in for the chart percent formatter: one decimal and a percent sign,
// e.g. 75 -> "75.0 %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public class PercentFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
