/*
 * Implements a chart highlight that places two cross hairs on one data set and reports, between
 * them, the number of entries and the absolute difference of their values. The constructors choose
 * both cross hair positions from the visible range. Touch events then flow through hitTest,
 * performDrag and onActionUp, which route to whichever cross hair the flags fSelected and
 * sSelected mark. On each frame drawHighlighted snaps each cross hair to the entry found for its x
 * value, refreshes the two stored entry indices, shades the rectangle between the cross hairs and
 * writes the measure text. Paint, path and view port settings are forwarded to both cross hairs.
 */
package com.ixnotec.core.highlight.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;

import com.ixnotec.core.charts.BarLineChartBase;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.BarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.DataSet;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.highlight.objects.objectBase.BarBottomMarkerView;
import com.ixnotec.core.highlight.objects.objectBase.LeftMarkerView;
import com.ixnotec.core.highlight.objects.objectBase.RightMarkerView;
import com.ixnotec.core.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.stockChart.enums.TimeType;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.core.utils.NumberUtils;
import com.ixnotec.core.utils.Utils;
import com.ixnotec.core.utils.ViewPortHandler;

/**
 * A highlight made of two cross hairs that measures the distance in entries
 * and in value between them.
 */
public class Measure extends Highlight {
    private BarBottomMarkerView markerBottom;
    private LeftMarkerView markerLeft;
    private RightMarkerView markerRight;
    private TimeType timeType = TimeType.TIME_DATE;

    private DashPathEffect mDashPathEffect = null;

    /**
     * Which cross hair is being dragged. hitTest leaves at most one of them true, preferring the
     * first when both are hit, and onActionUp clears both.
     */
    private boolean fSelected = false;
    private boolean sSelected = false;
    private int mTextColor = 0xffffffff;
    private CrossHair mCrossHair1 = null;
    private CrossHair mCrossHair2 = null;

    /**
     * Data set entry indices of the two cross hairs. Their absolute difference is the entry count
     * in the measure text, and drawHighlighted overwrites them with the indices of the entries the
     * cross hairs snap to.
     */
    private int mFirstIndex;
    private int mSecondIndex;

    /**
     * Shared by the shaded rectangle and the measure text, so each of those sets its own color
     * before drawing.
     */
    private Paint mMeasurePaint;

    /**
     * Builds the measure around the entry at dataSetFullIndex. The first cross hair goes halfway
     * to the left visible edge and the second halfway to the right one, both inside the middle
     * fifth of the content height. The x, y and pixel arguments only reach the base class. Entries
     * at both computed indices must be CandleEntry instances or the casts throw.
     */
    public Measure(float x, float y,float xPx, float yPx,
                   int dataSetIndex, int dataSetFullIndex,
                   YAxis.AxisDependency axis, BarLineChartBase chart) {
        super(x, y, xPx, yPx, dataSetIndex, axis, chart);

        IDataSet dataSet = chart.getData().getDataSetByIndex(dataSetIndex);
        if (dataSet != null) {
            setDataIndex(dataSetIndex);
            createDashedLineEffect();

            float minX = chart.getLowestVisibleX();
            float maxX = chart.getHighestVisibleX();
            // Visible edge entries are rounded outward, so a partly visible entry at either edge
            // still counts. A missing entry makes that edge index 0.
            Entry eLow = dataSet.getEntryForXValue(minX, Float.NaN, DataSet.Rounding.DOWN);
            Entry eHigh = dataSet.getEntryForXValue(maxX, Float.NaN, DataSet.Rounding.UP);
            int fromXIndex = eLow == null ? 0 : dataSet.getEntryIndex(eLow);
            int toXIndex = eHigh == null ? 0 : dataSet.getEntryIndex(eHigh);
            // Example: with visible indices 10 to 50 and dataSetFullIndex 30, the first index is
            // 30 - 20/2 = 20 and the second is 30 + 20/2 = 40. Integer division rounds the half
            // distance down.
            mFirstIndex = dataSetFullIndex - Math.abs(dataSetFullIndex - fromXIndex)/2;
            mSecondIndex = dataSetFullIndex + Math.abs(toXIndex - dataSetFullIndex)/2;

            // Places the two cross hairs a fifth of the content height apart, centred vertically.
            // With content from 0 to 500 px, airHeight is 100, y1 is 200 and y2 is 300.
            float airHeight = chart.getViewPortHandler().contentHeight()/5f;
            float y1 = (chart.getViewPortHandler().contentTop() + chart.getViewPortHandler().contentBottom() - airHeight)/2f;
            float y2 = (chart.getViewPortHandler().contentTop() + chart.getViewPortHandler().contentBottom() + airHeight)/2f;
            // Only the y value of each conversion becomes a cross hair value. Converting it back
            // to pixels gives the y pixel the cross hair is drawn at.
            MPPointD pos1 = chart.getTransformer(dataSet.getAxisDependency()).getValuesByTouchPoint(y1,y1);
            MPPointD pos2 = chart.getTransformer(dataSet.getAxisDependency()).getValuesByTouchPoint(y2,y2);
            float a = (float)pos1.y;
            float b = (float)pos2.y;
            MPPointD posPx1 = chart.getTransformer(dataSet.getAxisDependency()).getPixelForValues((float)pos1.x,a);
            MPPointD posPx2 = chart.getTransformer(dataSet.getAxisDependency()).getPixelForValues((float)pos2.x,b);
            yPx = (float)posPx1.y;
            float yPx2 = (float)posPx2.y;

            // Each cross hair takes the x of its entry but the value computed above, not the
            // entry's own value. Only the pixel x of the entry is used.
            CandleEntry cRun1 = (CandleEntry) dataSet.getEntryForIndex(mFirstIndex);
            CandleEntry cRun2 = (CandleEntry) dataSet.getEntryForIndex(mSecondIndex);
            MPPointD posPx = chart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(cRun1.getX(),cRun1.getY());
            MPPointD posPx_2 = chart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(cRun2.getX(),cRun2.getY());

            mCrossHair1 = new CrossHair(cRun1.getX(), a, (float)posPx.x, yPx, dataSetIndex, axis, chart, null);
            // The second cross hair gets the dashed effect, so createDashedLineEffect must run
            // before this line. The first one receives null.
            mCrossHair2 = new CrossHair(cRun2.getX(), b, (float)posPx_2.x, yPx2, dataSetIndex, axis, chart, mDashPathEffect);

            mCrossHair1.setDraw(mCrossHair1.getXPx(), yPx);
            mCrossHair2.setDraw(mCrossHair2.getXPx(), yPx2);

            // Converts the inherited text size from dp to pixels once per constructed measure.
            mTextSize = Utils.convertDpToPixel(mTextSize);
            mMeasurePaint = new Paint();
            mMeasurePaint.setTextSize(mTextSize);
            mMeasurePaint.setAntiAlias(false);

            // Typeface.create with a numeric weight exists only from Android P (API 28), so older
            // versions keep the paint's default typeface. Weight 300 with a null family asks for a
            // light variant of the default family.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int weight = 300;
                mTypeface = Typeface.create(null, weight, false);
                mMeasurePaint.setTypeface(mTypeface);
            }
        }
    }

    /**
     * Builds the measure from a touched point. The first cross hair sits exactly at the given x, y
     * and pixel position, and the second goes on a later or earlier entry, a fifth of the content
     * height above or below. firstIndex must be the touched entry's index in the data set.
     */
    public Measure(boolean fromPoint, float x, float y, float xPx, float yPx,
                   int dataSetIndex, int firstIndex,
                   YAxis.AxisDependency axis, BarLineChartBase chart) {
        super(x, y, xPx, yPx, dataSetIndex, axis, chart);

        IDataSet dataSet = chart.getData().getDataSetByIndex(dataSetIndex);
        if (dataSet != null) {
            setDataIndex(dataSetIndex);
            createDashedLineEffect();

            float minX = chart.getLowestVisibleX();
            float maxX = chart.getHighestVisibleX();
            Entry eLow = dataSet.getEntryForXValue(minX, Float.NaN, DataSet.Rounding.DOWN);
            Entry eHigh = dataSet.getEntryForXValue(maxX, Float.NaN, DataSet.Rounding.UP);
            int fromXIndex = eLow == null ? 0 : dataSet.getEntryIndex(eLow);
            int toXIndex = eHigh == null ? 0 : dataSet.getEntryIndex(eHigh);
            int leftDistance = Math.abs(firstIndex - fromXIndex);
            int offset = Math.abs(firstIndex - toXIndex);
            mFirstIndex = firstIndex;
            // move towards the farther visible edge
            if (leftDistance > offset) {
                offset = -leftDistance;
            }
            // Example: visible indices 10 to 50 with firstIndex 40 give leftDistance 30 and offset
            // 10, so offset becomes -30 and mSecondIndex is 40 - 15 = 25. With firstIndex 20,
            // offset 30 wins and mSecondIndex is 35. When the chosen distance is 0 or 1, the
            // second cross hair goes one entry to the right.
            mSecondIndex = firstIndex + (Math.abs(offset) > 1 ? offset / 2 : 1);

            // The second cross hair moves a fifth of the content height toward the vertical
            // middle. A touch below half the content height puts it higher on screen, otherwise
            // lower. The comparison uses yPx directly, without subtracting the content top.
            float halfHeight = chart.getViewPortHandler().contentHeight()/2f;
            float airHeight = chart.getViewPortHandler().contentHeight()/5f;
            float yPx2;
            if (yPx > halfHeight) {
                yPx2 = yPx - airHeight;
            } else {
                yPx2 = yPx + airHeight;
            }
            // Only the y of the converted point is used, so the x passed here does not affect the
            // result.
            float y2 = (float) chart.getTransformer(dataSet.getAxisDependency()).getValuesByTouchPoint(0f, yPx2).y;

            CandleEntry cRun2 = (CandleEntry) dataSet.getEntryForIndex(mSecondIndex);
            MPPointD posPx_2 = chart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(cRun2.getX(),cRun2.getY());

            mCrossHair1 = new CrossHair(x, y, xPx, yPx, dataSetIndex, axis, chart, null);
            mCrossHair2 = new CrossHair(cRun2.getX(), y2, (float)posPx_2.x, yPx2, dataSetIndex, axis, chart, mDashPathEffect);

            mCrossHair1.setDraw(mCrossHair1.getXPx(), yPx);
            mCrossHair2.setDraw(mCrossHair2.getXPx(), yPx2);

            mTextSize = Utils.convertDpToPixel(mTextSize);
            mMeasurePaint = new Paint();
            mMeasurePaint.setTextSize(mTextSize);
            mMeasurePaint.setAntiAlias(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int weight = 300;
                mTypeface = Typeface.create(null, weight, false);
                mMeasurePaint.setTypeface(mTypeface);
            }
        }
    }

    /**
     * Creates the dash path effect of the highlighting lines.
     */
    @Override
    protected void createDashedLineEffect() {
        // Dashes are 5 dp long with 2 dp gaps, starting 1 dp into the pattern, all converted to
        // pixels for the screen density.
        float mLineWidth = Utils.convertDpToPixel(5f);
        float mSpaceWidth = Utils.convertDpToPixel(2f);
        mDashPathEffect = new DashPathEffect(new float[]{mLineWidth, mSpaceWidth}, mSpaceWidth / 2f);
    }


    /**
     * Two measures count as equal when data set index, x, stack index and data index match. y and
     * the cross hair positions are not compared, and null is never equal.
     */
    @Override
    public boolean equalTo(Highlight h) {
        if (h == null)
            return false;
        else
        return (mDataSetIndex == h.mDataSetIndex && this.mX == h.mX
                && this.mStackIndex == h.mStackIndex && this.mDataIndex == h.mDataIndex);
    }

    /**
     * Checks to see if this object is currently being touched.
     */
    @Override
    protected boolean hitTest(float touchX, float touchY) {
        // Once a cross hair is selected, the test keeps succeeding without looking at the touch. A
        // drag therefore stays on the same cross hair until onActionUp clears the flags.
        if (fSelected || sSelected) {
            return true;
        }
        fSelected = mCrossHair1.hitTest(touchX, touchY);
        sSelected = mCrossHair2.hitTest(touchX, touchY);

        boolean isSelected = (fSelected || sSelected);
        // When both cross hairs are under the touch, the first one keeps the selection.
        if (isSelected) {
            if (fSelected) {
                sSelected = false;
            } else if (sSelected) {
                fSelected = false;
            }
        } else {
            fSelected = false;
            sSelected = false;
        }
        return isSelected;
    }

    /**
     * Checks to see if this object could be assigned as a selected object to be
     * dragged if dragging is enabled.
     */
    @Override
    public boolean canSelect(float downX, float downY, float touchX, float touchY) {
        // The down coordinates are ignored and only the current touch decides. A successful test
        // also chooses which cross hair later drags move.
        return hitTest(touchX, touchY);
    }

    /**
     * Checks to see if this object can be dragged if dragging is enabled.
     */
    @Override
    public boolean canDrag() {
        return (fSelected || sSelected);
    }


    @Override
    public void performDrag(MPPointD position, float dX, float dY) {
        // Only one cross hair moves per drag. With neither selected, the drag has no effect.
        if (fSelected) {
            mCrossHair1.performDrag(position, dX, dY);
        } else if (sSelected) {
            mCrossHair2.performDrag(position, dX, dY);
        }
    }


    @Override
    public void onActionUp() {
        // Both flags are cleared so the next touch runs a fresh hit test instead of reusing the
        // old selection.
        fSelected = false;
        sSelected = false;
        mCrossHair1.onActionUp();
        mCrossHair2.onActionUp();
    }


    @Override
    public float getX() {
        // Reports the selected cross hair's x value, or 0 when neither is selected, so the result
        // is meaningful only during a drag.
        if (fSelected) {
            return mCrossHair1.getX();
        } else if (sSelected) {
            return mCrossHair2.getX();
        } else {
            return 0;
        }
    }


    @Override
    public float getY() {
        // Same rule as getX, applied to the value: the selected cross hair's y, or 0 with no
        // selection.
        if (fSelected) {
            return mCrossHair1.getY();
        } else if (sSelected) {
            return mCrossHair2.getY();
        } else {
            return 0;
        }
    }

    @Override
    public void setDraw(float x, float y) {
        // The base draw position is always updated, but only the selected cross hair follows it.
        // With no selection, both cross hairs keep their positions.
        super.setDraw(x, y);
        if (fSelected) {
            mCrossHair1.setDraw(x, y);
        } else if (sSelected) {
            mCrossHair2.setDraw(x, y);
        }
    }

    public CrossHair getCrossHair1() {
        return mCrossHair1;
    }

    @Override
    public void setPaint(Paint p) {
        // The paint goes only to the cross hairs. This measure keeps drawing its shading and text
        // with mMeasurePaint.
        mCrossHair1.setPaint(p);
        mCrossHair2.setPaint(p);
    }

    @Override
    public void setPath(Path p) {
        // The path is kept here as well, and all three objects hold the same Path reference.
        mHighlightLinePath = p;
        mCrossHair1.setPath(p);
        mCrossHair2.setPath(p);
    }

    @Override
    public void setViewPortHandler(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
        mCrossHair1.setViewPortHandler(viewPortHandler);
        mCrossHair2.setViewPortHandler(viewPortHandler);
    }

    /**
     * Is the index "inside" the bounds of the data object?
     */
    public boolean isInBoundsX(Entry e, IBarLineScatterCandleBubbleDataSet set) {
        // An entry is in bounds when its index is below the entry count scaled by the animator's x
        // phase. With 100 entries and phase 0.5, indices 0 to 49 pass, so cross hairs beyond the
        // revealed part are not redrawn during the animation. A null entry is out of bounds.
        if (e == null)
            return false;
        float index = (float) set.getEntryIndex(e);

        if (e == null || index >= (set.getEntryCount() * mChart.getAnimator().getPhaseX()))
            return false;
        else
            return true;
    }


    @Override
    public float getYPos(Entry e) {
        // Always 0, because the cross hairs hold their own positions.
        return 0;
    }

    /*
    * Draws both cross hairs at their draw positions, the shaded area between
    * them and the measure text.
    */
    @Override
    public void drawHighlighted(Canvas c, IDataSet set) {
        // The cast requires a BarLineScatterCandleBubbleDataSet. The null check only guards
        // against a null set.
        BarLineScatterCandleBubbleDataSet dataSet = (BarLineScatterCandleBubbleDataSet)set;
        if (dataSet != null) {
            // Each cross hair snaps to the entry found for its x value, and its pixel y is its own
            // value scaled by the y animation phase, so the line follows the animation. The new
            // entry index replaces the stored one used for the count.
            Entry e = dataSet.getEntryForXValue(mCrossHair1.getX(), mCrossHair1.getY());
            if (isInBoundsX(e,dataSet)) {
                mFirstIndex = dataSet.getEntryIndex(e);
                float val = mCrossHair1.getY() * mChart.getAnimator().getPhaseY();
                MPPointD pix = mChart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(e.getX(), val);
                mCrossHair1.setDraw((float) pix.x, (float) pix.y);
                mCrossHair1.drawHighlighted(c, dataSet);
            }
            e = dataSet.getEntryForXValue(mCrossHair2.getX(), mCrossHair2.getY());
            if (isInBoundsX(e,dataSet)) {
                mSecondIndex = dataSet.getEntryIndex(e);
                float val = mCrossHair2.getY() * mChart.getAnimator().getPhaseY();
                MPPointD pix = mChart.getTransformer(dataSet.getAxisDependency()).getPixelForValues(e.getX(), val);
                mCrossHair2.setDraw((float) pix.x, (float) pix.y);
                mCrossHair2.drawHighlighted(c, dataSet);
            }


            // draw the shaded area between the cross hairs
            drawRectangleGrayed( c, mCrossHair1.getDrawX(), mCrossHair1.getDrawY(), mCrossHair2.getDrawX(), mCrossHair2.getDrawY(),Color.GRAY);

            // Shading and text use the last draw positions, so a cross hair outside the animated
            // range keeps its previous position for them. The text is drawn after the shading so
            // it stays on top.
            drawMeasureText(c, dataSet);
        }
    }


    @Override
    public void refreshContent(Entry e, CombinedChart chartView, IDataSet dataSet, int dataIndex) {
        // Ignores the passed entry and index and looks up each cross hair's own entry instead.
        // Unlike isInBoundsX, an index equal to the scaled entry count still passes here.
        if (dataSet != null) {
            e = dataSet.getEntryForXValue(mCrossHair1.getX(), mCrossHair1.getY());
            if (e != null) {
                int index = dataSet.getEntryIndex(e);
                if (index <= (dataSet.getEntryCount() * mChart.getAnimator().getPhaseX())) {
                    mCrossHair1.refreshContent(e, chartView, dataSet, index);
                }
            }
            e = dataSet.getEntryForXValue(mCrossHair2.getX(), mCrossHair2.getY());
            if (e != null) {
                int index = dataSet.getEntryIndex(e);
                if (index <= (dataSet.getEntryCount() * mChart.getAnimator().getPhaseX())) {
                    mCrossHair2.refreshContent(e, chartView, dataSet, index);
                }
            }

        }

    }

    @Override
    public void drawMarker(Canvas c, float posX, float posY) {
        // Before drawing, checks whether the first cross hair's markers overlap the second's and,
        // if so, sets a separator on the first cross hair's bottom or right marker.
        float PosLx = mCrossHair1.getDrawX();

        float PosRx = mCrossHair2.getDrawX();

        float _left = mCrossHair2.getMarkerBottom().Left(PosRx, posY);
        float _right = mCrossHair2.getMarkerBottom().Right(PosRx, posY);

        float LB_11 = mCrossHair1.getMarkerBottom().Left(PosLx, posY);
        float LB_12 = mCrossHair1.getMarkerBottom().Right(PosLx, posY);

        // If the left edge of the first bottom marker falls inside the second bottom marker's
        // span, the overlap is marked on the left. Otherwise, a right edge inside the span marks
        // it on the right.
        if(LB_11 >= _left && LB_11 <= _right){
            mCrossHair1.getMarkerBottom().setSeparator(BarBottomMarkerView.Separator.LEFT);
        }else if(LB_12 >= _left && LB_12 <= _right){
            mCrossHair1.getMarkerBottom().setSeparator(BarBottomMarkerView.Separator.RIGHT);
        }
        float dBgR_Top = mCrossHair2.Top(PosRx, posY);
        float dBgR_Bottom = mCrossHair2.Bottom(PosRx, posY);

        float LR_11 = mCrossHair1.Top(PosLx, posY);
        float LR_12 = mCrossHair1.Bottom(PosLx, posY);

        // The vertical test treats the value from Top as the upper bound and Bottom as the lower
        // bound of the second cross hair's span.
        if(LR_11 <= dBgR_Top && LR_11 >= dBgR_Bottom){
            mCrossHair1.getMarkerRight().setSeparator(RightMarkerView.Separator.TOP);
        }else if(LR_12 <= dBgR_Top && LR_12 >= dBgR_Bottom){
            mCrossHair1.getMarkerRight().setSeparator(RightMarkerView.Separator.BOTTOM);
        }


        // The second cross hair is drawn first, so the first cross hair's markers paint over it
        // where they overlap.
        mCrossHair2.drawMarker(c,PosRx,posY);
        mCrossHair1.drawMarker(c,PosLx,posY);

        // Separators are reset after drawing, so the next frame starts without them unless the
        // overlap is found again.
        mCrossHair1.getMarkerRight().setSeparator(RightMarkerView.Separator.NONE);
        mCrossHair1.getMarkerBottom().setSeparator(BarBottomMarkerView.Separator.NONE);

    }

    private void drawMeasureText(Canvas c, IDataSet dataSet) {
        // The text is anchored at the smaller x and smaller y of the two draw points, the top left
        // corner of the shaded area. It is then lifted half its text height above that corner.
        float LeftX = mCrossHair1.getDrawX();
        if(mCrossHair2.getDrawX() < LeftX){
            LeftX = mCrossHair2.getDrawX();
        }

        float LeftY = mCrossHair1.getDrawY();
        if(mCrossHair2.getDrawY() < LeftY){
            LeftY = mCrossHair2.getDrawY();
        }

        mMeasurePaint.setTextSize(mTextSize);
        mMeasurePaint.setColor(0xffffffff);


        // Example: cross hairs at indices 20 and 40 with values 105.5 and 100.25 give a count of
        // 20 and a difference of 5.25. These are joined as count, slash, difference, with the
        // difference formatted to the data set's precision.
        double MeasurePrice =Math.abs((double) mCrossHair1.getY() - mCrossHair2.getY());
        int candleCnt = Math.abs(mFirstIndex - mSecondIndex);
        int precision = dataSet.getPrecision();
        String textCandleCnt = NumberUtils.keepPrecisionR(candleCnt,0) + "/" + NumberUtils.keepPrecisionR(MeasurePrice, precision);
        c.drawText(textCandleCnt, LeftX + 1f,  LeftY - (Utils.calcTextHeight(mMeasurePaint,textCandleCnt)/2f), mMeasurePaint);
    }

    private void drawRectangleGrayed(Canvas c, float x, float y, float x2, float y2, int color) {
        // Fills with the RGB complement of the given color at alpha 80 out of 255. Color.GRAY, 136
        // in each channel, becomes 119 in each channel, a translucent darker gray. The FILL style
        // set here stays on the shared paint for the text drawn afterwards.
        int grayScaleR = Color.red(color);
        int grayScaleG = Color.green(color);
        int grayScaleB = Color.blue(color);
        mMeasurePaint.setColor(Color.argb(80,255 - grayScaleR, 255 - grayScaleG, 255 - grayScaleB));
        mMeasurePaint.setStyle(Paint.Style.FILL);
        c.drawRect(x, y, x2, y2, mMeasurePaint);
    }

    @Override
    public String toString() {
        // Lists only the base highlight fields, not the cross hair positions or the measured
        // indices.
        return  "Measure, " +
                "x: " + mX + ", " +
                "y: " + mY + ", " +
                "dataSetIndex: " + mDataSetIndex + ", " +
                "stackIndex (only stacked barentry): " + mStackIndex;
    }
}
