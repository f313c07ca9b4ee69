/*
 * Shows a stored number in a small text label centred above the marker point, rounded to the
 * precision passed to the constructor with NumberUtils.keepPrecisionR. setData only stores the
 * value, so it must run before refreshContent puts the text into the label.
 */
package com.ixnotec.core.highlight.objects.objectBase;

import android.content.Context;
import android.widget.TextView;

import com.ixnotec.R;
import com.ixnotec.core.components.MarkerView;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.utils.MPPointF;
import com.ixnotec.core.utils.NumberUtils;

/**
 * Custom implementation of the MarkerView.
 */
public class LeftMarkerView extends MarkerView {

    private TextView markerTv;
    private float num;
    private int precision;
    public LeftMarkerView(Context context, int layoutResource,int precision) {
        super(context, layoutResource);
        this.precision = precision;
        markerTv = (TextView) findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
    }

    public void setData(float num) {
       this.num = num;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(NumberUtils.keepPrecisionR(num,precision));
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
