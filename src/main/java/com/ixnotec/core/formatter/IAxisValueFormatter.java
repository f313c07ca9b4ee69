package com.ixnotec.core.formatter;

/**
 * Turns an axis value into label text.
 */
public interface IAxisValueFormatter {

    /**
     * Returns the label text for value on the axis axisIndex.
     */
    String getFormattedValue(float value, int axisIndex);
}
