package com.ixnotec.charts;

import com.ixnotec.core.charts.Chart;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.formatter.IAxisValueFormatter;
import com.ixnotec.core.utils.Common;

/**
 * Date/time labels of the x axis: an x value is the x of a bar of the chart's first data set, labelled with its time.
 */
public class DateTimeFormatter implements IAxisValueFormatter {

    private final Chart<?> mChart;

    public DateTimeFormatter(Chart<?> chart) {
        mChart = chart;
    }

    @Override
    public String getFormattedValue(float value, int axisIndex) {
        // Assumes set 0 holds CandleEntry objects, as ChartBaseManager builds it, and that the
        // chart has data when labels are asked for.
        CandleEntry entry = (CandleEntry) mChart.getData().getDataSetByIndex(0).getEntryForXValue(value, Float.NaN);
        return Common.toCrossTimeLabel(entry.getTime(), mChart.getTimeFrame());
    }
}
