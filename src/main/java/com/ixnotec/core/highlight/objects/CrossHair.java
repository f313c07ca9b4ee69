/*
 * Draws a movable crosshair on a bar/line/candle chart: a vertical and a horizontal line through
 * the highlight point, a value label just right of the content area and an x-axis label just below
 * it. The constructors build the three marker views from a data set's precision and the x-axis
 * formatter. During a touch, canSelect runs hitTest, which latches at most one line. performDrag
 * then moves only that line, and onActionUp releases it. refreshContent fills and lays out the
 * markers, which drawMarker then places, while drawHighlighted paints the latched line in the
 * selection color.
 */
package com.ixnotec.core.highlight.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.ixnotec.R;
import com.ixnotec.charts.DateTimeFormatter;
import com.ixnotec.core.charts.BarLineChartBase;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.BarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.highlight.objects.objectBase.BarBottomMarkerView;
import com.ixnotec.core.highlight.objects.objectBase.LeftMarkerView;
import com.ixnotec.core.highlight.objects.objectBase.RightMarkerView;
import com.ixnotec.core.interfaces.datasets.ICandleDataSet;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.stockChart.enums.TimeType;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.core.utils.Utils;

public class CrossHair extends Highlight {
    private TimeType timeType = TimeType.TIME_DATE;
    /**
     * Null leaves the paint without a path effect, so lines are solid. The first constructor keeps
     * it null until createDashedLineEffect runs.
     */
    private DashPathEffect mDashPathEffect = null;
    private BarBottomMarkerView markerBottom;
    private LeftMarkerView markerLeft;
    /**
     * Set by hitTest and cleared only by onActionUp. At most one of xSelected and ySelected is
     * true at a time.
     */
    private boolean xSelected = false;
    private boolean ySelected = false;
    private RightMarkerView markerRight;
    private int mTextColor = Color.GRAY;

    public CrossHair(float x, float y, float xPixel, float yPixel, int dataSetIndex,
                     YAxis.AxisDependency axis, BarLineChartBase aChart) {
        super(x, y, xPixel, yPixel, dataSetIndex, axis, aChart);

        // Half-width of the touch band around each line, in the same units as mDrawX/mDrawY. A
        // touch at x=130 selects a vertical line drawn at 200, because |200-130| = 70 < 75.
        yDelta = 75;
        xDelta = 75;

        mDashPathEffect = null;

        // Always reads data set 0, whatever dataSetIndex is. If that set is absent, the markers
        // stay null until setMarker supplies them.
        IDataSet dataSet = aChart.getData().getDataSetByIndex(0);
        if(dataSet != null) {
            setDataIndex(0);
            int precision = dataSet.getPrecision();
            timeType = aChart.getXAxis().getTimeType();
            setValueFormatter(aChart.getXAxis().getValueFormatter());

            markerBottom = new BarBottomMarkerView(aChart.getProviderContext(), R.layout.my_markerview);
            // Only the left and right markers receive the data set's precision.
            markerLeft = new LeftMarkerView(aChart.getProviderContext(), R.layout.my_markerview, precision);
            markerRight = new RightMarkerView(aChart.getProviderContext(), R.layout.my_markerview, precision);

            markerRight.setTextSize(mTextSize);
            markerBottom.setTextSize(mTextSize);

            // Typeface.create with an explicit weight needs API 28. On older devices the markers
            // keep their default typeface.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTypeface = Typeface.create(null, 300, false);
                markerRight.setTypeface(mTypeface);
                markerBottom.setTypeface(mTypeface);
            }

        }
    }

    public CrossHair(float x, float y, float xPixel, float yPixel, int dataSetIndex,
                     YAxis.AxisDependency axis, BarLineChartBase aChart,
                     DashPathEffect dashPathEffect) {
        super(x, y, xPixel, yPixel, dataSetIndex, axis, aChart);

        yDelta = 75;
        xDelta = 75;

        mDashPathEffect =  dashPathEffect;
        // Unlike the first constructor, this one takes precision from the data set at
        // dataSetIndex.
        IDataSet dataSet = aChart.getData().getDataSetByIndex(dataSetIndex);
        if(dataSet != null) {
            setDataIndex(0);
            int precision = dataSet.getPrecision();
            timeType = aChart.getXAxis().getTimeType();
            setValueFormatter(aChart.getXAxis().getValueFormatter());

            markerBottom = new BarBottomMarkerView(aChart.getProviderContext(), R.layout.my_markerview);
            markerLeft = new LeftMarkerView(aChart.getProviderContext(), R.layout.my_markerview, precision);
            markerRight = new RightMarkerView(aChart.getProviderContext(), R.layout.my_markerview, precision);
            markerRight.setTextSize(mTextSize);
            markerBottom.setTextSize(mTextSize);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mTypeface = Typeface.create(null, 300, false);
                markerRight.setTypeface(mTypeface);
                markerBottom.setTypeface(mTypeface);
            }

        }
    }

    public void setTextColor(int textColor){
        mTextColor = textColor;
    }

    @Override
    protected void createDashedLineEffect() {
        // Dashes of 5 on and 2.5 off, with no phase offset. This replaces any effect given to the
        // constructor.
        mDashPathEffect =  new DashPathEffect(new float[]{5, 2.5f}, 0f);
    }

    public BarBottomMarkerView getMarkerBottom() {
        return markerBottom;
    }

    public RightMarkerView getMarkerRight(){
        return markerRight;
    }

    /**
     * Replaces the markers and the time type only. The formatter, text sizes and typeface set by
     * the constructors are not applied to the new views.
     */
    public void setMarker(LeftMarkerView markerLeft, RightMarkerView markerRight,
                          BarBottomMarkerView markerBottom, TimeType timeType) {
        this.markerLeft = markerLeft;
        this.markerRight = markerRight;
        this.markerBottom = markerBottom;
        this.timeType = timeType;
    }

    /**
     * Returns true if this highlight object is equal to the other
     * (compares dataSetIndex, x, stackIndex and dataIndex)
     */
    @Override
    public boolean equalTo(Highlight h) {

        if (h == null)
            return false;
        else {

            // mX is compared exactly and mY not at all, so two crosshairs at the same x but
            // different y count as equal.
            if (this.mDataSetIndex == h.mDataSetIndex && this.mX == h.mX
                    && this.mStackIndex == h.mStackIndex && this.mDataIndex == h.mDataIndex)
                return true;
            else
                return false;
        }
    }

    @Override
    protected void setDescription(Entry e, CombinedChart lineChart, ICandleDataSet candleDataSet, int position) {
    }

    /**
     * Ignores the entry and returns the crosshair's stored y, so the horizontal line follows the
     * dragged value rather than the data point.
     */
    @Override
    public float getYPos(Entry e) {
        return getY();
    }


    @Override
    protected boolean hitTest(float x, float y) {
        boolean wasSelected = false;
        // a line that is already selected stays selected until the touch ends
        if (xSelected || ySelected)
            return true;
        // Both tests run against the drawn pixel position, not the data values.
        xSelected = ((Math.abs(mDrawX - x)) < xDelta);
        ySelected = ((Math.abs(mDrawY - y)) < yDelta);
        wasSelected = xSelected || ySelected;
        // When a touch is within range of both lines, the vertical line wins. For example, with
        // the lines at (200, 300), a touch at (210, 310) selects only the vertical one.
        if (wasSelected) {
            if (xSelected)
                ySelected = false;
            else if (ySelected)
                xSelected = false;
        } else {
            xSelected = false;
            ySelected = false;
        }
        return wasSelected;
    }

    @Override
    public boolean canSelect(float xr, float yr, float positionX, float positionY) {
        // xr and yr are ignored; selection depends only on the pixel position.
        return hitTest(positionX, positionY);
    }

    @Override
    public boolean canDrag() {
        return xSelected || ySelected;
    }

    /**
     * Only the latched axis moves. Updating the value and both pixel fields together keeps the
     * drawn line and its label in agreement.
     */
    @Override
    public void performDrag(MPPointD valTouched, float xPixel, float yPixel) {
        if (xSelected) {
            mX = (float) valTouched.x;
            mXPx = xPixel;
            mDrawX = xPixel;
        } else if (ySelected) {
            mY = (float) valTouched.y;
            mYPx = yPixel;
            mDrawY = yPixel;
        }
    }

    @Override
    public void onActionUp() {
        xSelected = false;
        ySelected = false;
    }

    @Override
    public void drawHighlighted(Canvas c, IDataSet set) {
        BarLineScatterCandleBubbleDataSet candleDataSet = (BarLineScatterCandleBubbleDataSet) set;
        // With no data set, nothing is drawn.
        if (candleDataSet != null) {
            float x = getDrawX();
            float y = getDrawY();
            mHighlightPaint.setColor(candleDataSet.getCrossHairColor());
            mHighlightPaint.setStrokeWidth(candleDataSet.getStandardLineWidth());
            mHighlightPaint.setPathEffect(mDashPathEffect);

            // draw vertical line
            mHighlightLinePath.reset();
            mHighlightLinePath.moveTo(x, mViewPortHandler.contentTop());
            mHighlightLinePath.lineTo(x, mViewPortHandler.contentBottom());
            // The selection color applies to this line only. The reset after the draw keeps the
            // horizontal line from inheriting it.
            if (xSelected)
                mHighlightPaint.setColor(candleDataSet.getCrossHairSelColor());
            c.drawPath(mHighlightLinePath, mHighlightPaint);
            mHighlightPaint.setColor(candleDataSet.getCrossHairColor());
            // draw horizontal line

            mHighlightLinePath.reset();
            mHighlightLinePath.moveTo(mViewPortHandler.contentLeft(), y);
            mHighlightLinePath.lineTo(mViewPortHandler.contentRight(), y);
            if (ySelected)
                mHighlightPaint.setColor(candleDataSet.getCrossHairSelColor());
            c.drawPath(mHighlightLinePath, mHighlightPaint);
            mHighlightPaint.setColor(candleDataSet.getCrossHairColor());
        }
    }



    @Override
    public void refreshContent(Entry e, CombinedChart combinedChart, IDataSet set, int position) {

        // set markerRight
        BarLineScatterCandleBubbleDataSet candleDataSet = (BarLineScatterCandleBubbleDataSet) set;
        // The right label shows the crosshair's own y, which may differ from the entry's y after a
        // drag.
        float y = getY();

        markerRight.setData(y);
        markerRight.setTextColor(convertColor(candleDataSet.getCrossHairTextColor()));
        markerRight.setBackGroundColor(convertColor(candleDataSet.getCrossHairBackColor()));
        markerRight.refreshContent(e, this);
        // UNSPECIFIED specs let each marker size itself to its text. Laying it out at the origin
        // makes getWidth and getHeight valid for drawMarker.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        markerRight.measure(widthSpec, heightSpec);
        markerRight.layout(0, 0, markerRight.getMeasuredWidth(), markerRight.getMeasuredHeight());

        // set bottom marker - X axis date
        String dateStr = "1970/01/01";
        // Any formatter other than a DateTimeFormatter leaves the literal above in place.
        if (mValueFormatter instanceof DateTimeFormatter)
            dateStr = mValueFormatter.getFormattedValue(e.getX(), 0);

        markerBottom.setData(dateStr);
        markerBottom.setTextColor(convertColor(candleDataSet.getCrossHairTextColor()));
        markerBottom.setBackGroundColor(convertColor(candleDataSet.getCrossHairBackColor()));
        markerBottom.refreshContent(e, this);

        widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        markerBottom.measure(widthSpec, heightSpec);
        markerBottom.layout(0, 0, markerBottom.getMeasuredWidth(), markerBottom.getMeasuredHeight());
    }

    @Override
    public void drawMarker(Canvas canvas, float posX, float posY) {
        // posY is not used; the bottom label's vertical position comes from the content bottom
        // plus a 3dp margin plus the marker height.
        float margin = Utils.convertDpToPixel(3);
        float marginRight = Utils.convertDpToPixel(2);
        float space = markerBottom.getWidth() / 2;

        // keep the bottom marker inside the content area horizontally
        if ((mViewPortHandler.contentRight() - posX) <= space) {
            markerBottom.draw(canvas, mViewPortHandler.contentRight() - markerBottom.getWidth() / 2, mViewPortHandler.contentBottom() + margin + markerBottom.getHeight());

        } else if ((posX - mViewPortHandler.contentLeft()) <= space) {
            markerBottom.draw(canvas, mViewPortHandler.contentLeft() + markerBottom.getWidth() / 2, mViewPortHandler.contentBottom() + margin + markerBottom.getHeight());

        } else {
            markerBottom.draw(canvas, posX, mViewPortHandler.contentBottom() + margin + markerBottom.getHeight());
        }

        // Drawn 2dp beyond the content's right edge, offset by half its width and height from the
        // horizontal line's drawn y.
        markerRight.draw(canvas, mViewPortHandler.contentRight() + marginRight + markerRight.getWidth() / 2, getDrawY() + markerRight.getHeight() / 2);
    }

    /**
     * Uses the same coordinates as drawMarker so the returned edge matches the drawn right label.
     * posX and posY are ignored.
     */
    public float Top(float posX, float posY) {
        float marginRight = Utils.convertDpToPixel(2);

        return markerRight.Top(mViewPortHandler.contentRight() + marginRight + markerRight.getWidth() / 2, getDrawY() + markerRight.getHeight() / 2);
    }

    /**
     * Same position as Top, asking the right marker for its lower edge instead.
     */
    public float Bottom(float posX, float posY) {
        float marginRight = Utils.convertDpToPixel(2);

        return markerRight.Bottom(mViewPortHandler.contentRight() + marginRight + markerRight.getWidth() / 2, getDrawY() + markerRight.getHeight() / 2);
    }



    @Override
    public String toString() {
        // The output omits y's selection state and mDataIndex, which equalTo does compare.
        return "CrossHair, x: " + mX + ", y: " + mY
                + ", dataSetIndex: " + mDataSetIndex + ", stackIndex (only stacked barentry): "
                + mStackIndex;
    }


}
