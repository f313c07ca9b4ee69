package com.ixnotec.charts;

import com.ixnotec.core.charts.Chart;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.ChartData;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.formatter.IAxisValueFormatter;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.utils.CTTime;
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
        ChartData<?> data = mChart.getData();
        if (data == null)
            return "";
        IDataSet<?> set = data.getDataSetByIndex(0);
        if (set == null)
            return "";
        Entry entry = set.getEntryForXValue(value, Float.NaN);
        if (!(entry instanceof CandleEntry))
            return "";
        CTTime time = ((CandleEntry) entry).getTime();
        String label = Common.toCrossTimeLabel(time, mChart.getTimeFrame());
        return label.isEmpty() ? Common.toString(time, true, false) : label;
    }
}
