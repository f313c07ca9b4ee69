/*
 * Draws a horizontal line across the chart content at the close of the last candle, with a price
 * label placed just right of the content area. drawHighlighted and refreshContent each recompute
 * the value and pixel position from the data set's last entry, so the line tracks the newest
 * close. refreshContent also fills in, measures and lays out the right marker, and drawMarker
 * relies on that size to place it. Only the constructor taking value and pixel coordinates with an
 * axis builds the markers, binding them to the first data set's precision; otherwise setMarker
 * must supply them.
 */
package com.ixnotec.core.highlight.objects;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.ixnotec.R;
import com.ixnotec.core.charts.BarLineChartBase;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.highlight.objects.objectBase.LeftMarkerView;
import com.ixnotec.core.highlight.objects.objectBase.RightMarkerView;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.core.utils.Transformer;
import com.ixnotec.core.utils.Utils;

public class PriceLine extends Highlight {

    /**
     * Stays null because this class overrides createDashedLineEffect with an empty body.
     */
    private DashPathEffect mDashPathEffect = null;
    /**
     * Must be set, either by the data set constructor or by setMarker, before refreshContent or
     * drawMarker run.
     */
    private RightMarkerView markerRight;
    private LeftMarkerView markerLeft;

    private boolean xSelected = false;
    private boolean ySelected = false;

    public PriceLine(float x, float y, int dataSetIndex, BarLineChartBase chartView) {
        super(x, y, dataSetIndex, chartView);

        createDashedLineEffect();
    }

    public PriceLine(float x, float y, float xPx, float yPx, int subIndex, int dataSetIndex, YAxis.AxisDependency axis, BarLineChartBase chartView) {
        super(x, y, xPx, yPx, subIndex, dataSetIndex, axis, chartView);

        createDashedLineEffect();
    }

    public PriceLine(float xPx, int subIndex, int dataSetIndex, BarLineChartBase chartView) {
        super(xPx, subIndex, dataSetIndex, chartView);

        createDashedLineEffect();
    }

    public PriceLine(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis, BarLineChartBase chartView) {
        super(x, y, xPx, yPx, dataSetIndex, axis, chartView);

        createDashedLineEffect();

        // the price line always follows the first data set
        IDataSet set = chartView.getData().getDataSetByIndex(0);
        if (set != null) {
            setDataIndex(0);
            // The data set precision sets how many decimals the markers show.
            int precision = set.getPrecision();

            setValueFormatter(chartView.getXAxis().getValueFormatter());
            markerLeft = new LeftMarkerView(chartView.getProviderContext(), R.layout.my_markerview, precision);

            markerRight = new RightMarkerView(chartView.getProviderContext(), R.layout.my_markerview, precision);
            markerRight.setTextSize(mTextSize);

            // The weighted Typeface.create overload exists only from Android P; weight 300 gives a
            // light face. Older versions keep the marker's default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTypeface = Typeface.create(null, 300, false);
                markerRight.setTypeface(mTypeface);
            }
        }

    }

    public void setMarker(LeftMarkerView ml, RightMarkerView mr) {
        markerLeft = ml;
        markerRight = mr;
    }

    @Override
    public float getYPos(Entry entry) {
        return getY();
    }

    public void drawHighlighted(Canvas c, IDataSet set) {
        // The cast requires a candle data set, and the line uses the close of its last entry.
        CandleDataSet bnd = (CandleDataSet) set;

        CandleEntry e = bnd.lastEntry();

        Transformer trans = mChart.getTransformer(bnd.getAxisDependency());

        MPPointD p = trans.getPixelForValues(e.getX(), e.getClose());
        // Both the value position and the pixel position are stored, so the line and the marker
        // agree.
        mX = e.getX();
        mY = e.getClose();

        mXPx = (float) p.x;
        mYPx = (float) p.y;

        mDrawX = (float) p.x;
        mDrawY = (float) p.y;

        float y = getDrawY();

        mHighlightPaint.setColor(bnd.getPriceLineColor());
        mHighlightPaint.setStrokeWidth(bnd.getIncreasedLineWidth());
        mHighlightPaint.setPathEffect(mDashPathEffect);

        // create horizontal path
        mHighlightLinePath.reset();

        // The line spans the full content width at the pixel Y of the close.
        mHighlightLinePath.moveTo(mViewPortHandler.contentLeft(), y);
        mHighlightLinePath.lineTo(mViewPortHandler.contentRight(), y);

        c.drawPath(mHighlightLinePath, mHighlightPaint);
    }

    @Override
    public void refreshContent(Entry e, CombinedChart chart, IDataSet set, int xIndex) {
        CandleDataSet bnd = (CandleDataSet) set;

        CandleEntry v = bnd.lastEntry();

        Transformer trans = mChart.getTransformer(bnd.getAxisDependency());

        MPPointD p = trans.getPixelForValues(v.getX(), v.getClose());
        mX = v.getX();
        mY = v.getClose();

        mXPx = (float) p.x;
        mYPx = (float) p.y;

        mDrawX = (float) p.x;
        mDrawY = (float) p.y;

        // The label shows the price value, not the pixel position.
        float y = getY();

        markerRight.setData(y);
        markerRight.setTextColor(convertColor(bnd.getPriceLineTextColor()));
        markerRight.setBackGroundColor(convertColor(bnd.getPriceLineBackColor()));
        markerRight.refreshContent(v, this);

        // UNSPECIFIED lets the marker take its natural size. Layout at the origin makes getWidth
        // and getHeight valid for drawMarker.
        markerRight.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerRight.layout(0, 0, markerRight.getMeasuredWidth(), markerRight.getMeasuredHeight());
    }

    /**
     * Both arguments are overwritten, so the marker is always placed from the content edge and the
     * line's Y.
     */
    public void drawMarker(Canvas c, float x, float y) {
        float margin = Utils.convertDpToPixel(2f);
        float xAxisVal = mViewPortHandler.contentRight() + margin;
        float yAxisVal = getDrawY();

        // Halves use integer division, so a marker 61 px wide adds 30 px. The point passed is
        // offset from the right edge plus 2 dp by half the marker's size.
        x = xAxisVal + markerRight.getWidth() / 2;
        y = yAxisVal + markerRight.getHeight() / 2;

        markerRight.draw(c, x, y);
    }

    @Override
    protected void createDashedLineEffect() {
        // mDashPathEffect stays null, so the price line is drawn solid
    }

    public String toString() {
        return "PriceLine, x: " + mX + ", y: " + mY
                + ", dataSetIndex: " + mDataSetIndex
                + ", stackIndex (only stacked barentry): " + mStackIndex;
    }
}
