package com.ixnotec.core.components;

/**
 * The price axis.
 */
public class YAxis extends AxisBase {

    /** Side of the chart whose price axis a data set is plotted against. */
    public enum AxisDependency {
        /**
         * Exactly two sides; a data set names one of them.
         */
        LEFT, RIGHT
    }
}
