/*
 * Implements a draggable ellipse chart object held in three value-space points: point 0 is the
 * centre, point 1 sets the horizontal radius and point 2 sets the vertical radius. The constructor
 * binds the object to a data set. It places the points in the middle of the viewport, applies JSON
 * params on reload or create, and reports back after a create. A touch goes through hitTest to
 * choose a handle or the interior, then performDrag moves points in chart values, and onActionUp
 * reports the result and clears the selection. drawHighlighted converts the points to pixels and
 * draws the fill, border and handles.
 */
package com.ixnotec.core.highlight.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.BarLineChartBase;
import com.ixnotec.core.charts.Chart;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.BarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.data.CombinedData;
import com.ixnotec.core.data.DataSet;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.stockChart.enums.TimeType;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.core.utils.Transformer;
import com.ixnotec.core.utils.Utils;

public class Oval extends Highlight {
    /**
     * Replaced in the constructor with the X axis time type when the data set exists.
     */
    private TimeType timeType = TimeType.TIME_DATE;

    private boolean xSelected = false;
    private boolean ySelected = false;

    private int mTextColor = Color.GRAY;

    public Oval(ReadableMap objectMap, int dataSetIndex, YAxis.AxisDependency axis, BarLineChartBase chartView) {
        super(objectMap, dataSetIndex, axis, chartView);

        IDataSet set = chartView.getData().getDataSetByIndex(dataSetIndex);
        if (set != null) {
            setDataIndex(dataSetIndex);
            timeType = chartView.getXAxis().getTimeType();
            setValueFormatter(chartView.getXAxis().getValueFormatter());
            init(set);

            // A missing operation becomes -1; only RELOAD and CREATE are handled, so any other
            // code leaves the object as init placed it.
            int operationCode = objectMap.hasKey("operation") ? objectMap.getInt("operation") : -1;
            Chart.Operation op = mChart.getOperation(operationCode);
            if (op == Chart.Operation.RELOAD) {
                String params = objectMap.hasKey("params") ? objectMap.getString("params") : "";
                parseJson(op, params);
            } else if (op == Chart.Operation.CREATE) {
                String params = objectMap.hasKey("params") ? objectMap.getString("params") : "";
                // Only CREATE takes the object id from the params, and it does so before parsing.
                mObjectId = Utils.getObjectId(params);
                parseJson(op, params);
            }
            // Only a newly created object reports its geometry back; a reload does not echo an
            // event.
            if (op == Chart.Operation.CREATE)
                sendResponse(createEvent());
        }

    }

    /**
     * Matches on data set, X, stack index and data index only; Y is not compared.
     */
    @Override
    public boolean equalTo(Highlight h) {
        if (h == null)
            return false;
        else {
            return (mDataSetIndex == h.mDataSetIndex && mX == h.mX
                    && mStackIndex == h.mStackIndex && mDataIndex == h.mDataIndex);
        }
    }

    /**
     * Ignores the entry and returns this object's own stored Y.
     */
    @Override
    public float getYPos(Entry entry) {
        return getY();
    }

    @Override
    protected boolean hitTest(float screenCoordsX, float screenCoordsY) {
        if (!enableDrag()) {
            mSelState = SelectionState.eNone;
            return false;
        }
        // Once a handle or the interior is selected, every later hit succeeds without re-testing,
        // so a drag continues even if the finger leaves the shape until onActionUp clears the
        // state.
        if (mSelState == SelectionState.ePoint0 || mSelState == SelectionState.ePoint1 || mSelState == SelectionState.ePoint2 || mSelState == SelectionState.eInside)
            return true;

        // Handles are tested in the order point 1, point 2, centre, so where they overlap a radius
        // handle wins.
        if (hitTestBasePoints(mPoints[1], mPoints[1], screenCoordsX, screenCoordsY)) {
            mSelState = SelectionState.ePoint1;
            return true;
        } else if (hitTestBasePoints(mPoints[2], mPoints[2], screenCoordsX, screenCoordsY)) {
            mSelState = SelectionState.ePoint2;
            return true;
        } else if (hitTestBasePoints(mPoints[0], mPoints[0], screenCoordsX, screenCoordsY)) {
            mSelState = SelectionState.ePoint0;
            return true;
        } else if (hitTestEllipse(mPoints, screenCoordsX, screenCoordsY)) {
            // Records where the interior grab happened, in right-axis chart values, so
            // inside-drags move by deltas from this point.
            MPPointD c = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(screenCoordsX, screenCoordsY);
            mLastPoint.mX = (float) c.x;
            mLastPoint.mY = (float) c.y;
            mSelState = SelectionState.eInside;
            return true;
        }

        return false;
    }

    public boolean canDrag() {
        if (!enableDrag()) {
            mSelState = SelectionState.eNone;
            return false;
        }
        return (mSelState == SelectionState.ePoint0 || mSelState == SelectionState.ePoint1 || mSelState == SelectionState.ePoint2 || mSelState == SelectionState.eInside);
    }


    public void performDrag(MPPointD lastPerformedTouchPoint, float screenCoordsX, float screenCoordsY) {
        MPPointD p = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(screenCoordsX, screenCoordsY);

        CombinedData data = (CombinedData) mChart.getData();
        IDataSet set = data.getDataSetByIndex(getDataSetIndex());
        if (set != null) {
            if (mSelState == SelectionState.ePoint0) {

                // update index
                int nearestEntryIndex = set.getEntryIndex((float) p.x, Float.NaN, DataSet.Rounding.DOWN);
                // X moves happen only when the snapped entry changes; the Y update below runs on
                // every call.
                if (nearestEntryIndex != mPoints[0].index) {
                    Entry nearestEntry = set.getEntryForIndex(nearestEntryIndex);
                    mPoints[0].index = nearestEntryIndex;

                    float changeX = nearestEntry.getX() - mPoints[0].mX;
                    mPoints[0].mX = nearestEntry.getX();

                    //update other points
                    mPoints[1].mX += Math.floor(changeX);
                    mPoints[2].mX = mPoints[0].mX;

                    // The indices of points 1 and 2 are kept equal to their X values.
                    mPoints[1].index = mPoints[1].mX;
                    mPoints[2].index = mPoints[2].mX;
                }

                //update value
                float changeY = (float) p.y - mPoints[0].mY;
                mPoints[0].mY = (float) p.y;

                //update other points
                mPoints[1].mY += changeY;
                mPoints[2].mY += changeY;
            } else if (mSelState == SelectionState.ePoint1) {
                // Only X changes, floored to a whole value, so this handle resizes the ellipse
                // horizontally.
                mPoints[1].mX = (float) Math.floor(p.x);
                mPoints[1].index = mPoints[1].mX;
            } else if (mSelState == SelectionState.ePoint2) {

                // Only Y changes, so this handle resizes the ellipse vertically.
                mPoints[2].mY = (float) p.y;
                mPoints[2].index = mPoints[2].mX;

            } else if (mSelState == SelectionState.eInside) {
                float dx = (float) p.x - mLastPoint.mX;
                float dy = (float) p.y - mLastPoint.mY;
                // The anchor Y follows the touch on every call, so dy is the move since the
                // previous event.
                mLastPoint.mY = (float) p.y;

                float xmin = 0.0f;
                float xmax = 0.0f;

                // truncate the horizontal move towards zero
                dx = (float) ((dx >= 0.0) ? Math.floor(dx) : Math.ceil(dx));

                if (Math.abs(dx) > 0) {
                    float xPos = 0.0f;
                    xmin = set.getXMin();
                    xmax = set.getXMax();

                    xPos = mPoints[0].index + dx;

                    // Clamps the centre to the data set's X range. For example, index 98 with dx 5
                    // and xmax 100 gives xPos 100 and an applied dx of 2.
                    xPos = ((xPos > xmax) ? xmax : xPos);
                    xPos = xPos < xmin ? xmin : xPos;
                    dx = xPos - mPoints[0].index; // the move the clamped center makes

                    int index = (int) xPos;

                    Entry e = set.getEntryForIndex(index);

                    mPoints[0].index = xPos;
                    mPoints[0].mX = e.getX();
                    //update other points
                    mPoints[1].mX += Math.floor(dx);
                    mPoints[2].mX = mPoints[0].mX;

                    mPoints[1].index = mPoints[1].mX;
                    mPoints[2].index = mPoints[2].mX;
                    // Only the applied part of dx advances the anchor X, so the dropped fraction
                    // carries over into the next move.
                    mLastPoint.mX += dx;
                }

                // The vertical move applies to all three points even when no horizontal step was
                // taken.
                mPoints[0].mY += dy;
                mPoints[1].mY += dy;
                mPoints[2].mY += dy;
                return;
            }

        }
    }

    public void onActionUp() {
        // An event is sent only if a handle or the interior was selected during this gesture.
        if (mSelState != SelectionState.eNone)
            sendResponse(createEvent());
        mLastPoint.reset();
        // Clearing the state is required because hitTest returns true for any non-None state.
        mSelState = SelectionState.eNone;
    }

    public void drawHighlighted(Canvas c, IDataSet set) {
        BarLineScatterCandleBubbleDataSet bnd = (BarLineScatterCandleBubbleDataSet) set;

        if (bnd == null)
            return;

        // Scales Y values by the animation phase so the shape grows in with the chart.
        float phaseY = mChart.getAnimator().getPhaseY();

        Transformer trans = mChart.getTransformer(set.getAxisDependency());


        // Border style 0 draws solid; any other value uses the dashed effect.
        if (mBorderStyle == 0)
            mHighlightPaint.setPathEffect(null);
        else
            mHighlightPaint.setPathEffect(mDashPathEffect);

        mHighlightPaint.setStyle(Paint.Style.STROKE);

        // The buffer holds x,y pairs for centre, point 1 and point 2, and is converted to pixels
        // in place.
        mBuffers[0] = mPoints[0].mX;
        mBuffers[1] = mPoints[0].mY * phaseY;
        mBuffers[2] = mPoints[1].mX;
        mBuffers[3] = mPoints[1].mY * phaseY;
        mBuffers[4] = mPoints[2].mX;
        mBuffers[5] = mPoints[2].mY * phaseY;

        trans.pointValuesToPixel(mBuffers);

        float markerSize = getMarkerSize() / 2f;

        float x = mBuffers[0];
        float y = mBuffers[1];

        float x1 = mBuffers[2];
        float y1 = mBuffers[3];

        if (enableDrag()) {
            mHighlightPaint.setColor(mPointColor);
            mHighlightPaint.setStrokeWidth(mPointWidth);
            // The point 1 handle is drawn before x1 and y1 are reused for point 2.
            c.drawOval(x1 - markerSize, y1 - markerSize, x1 + markerSize, y1 + markerSize, mHighlightPaint);
        }

        x1 = mBuffers[4];
        y1 = mBuffers[5];

        // The horizontal radius is the pixel distance from the centre to point 1, and the vertical
        // radius is the distance to point 2. For example, centre (200,300), point 1 (260,300) and
        // point 2 (200,220) give radX 60 and radY 80. The int cast truncates fractions.
        int radX = (int) Math.abs(x - mBuffers[2]);
        int radY = (int) Math.abs(y - y1);

        if (enableDrag())
            c.drawOval(x1 - markerSize, y1 - markerSize, x1 + markerSize, y1 + markerSize, mHighlightPaint);

        mHighlightPaint.setColor(mFillColor);
        mHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill is drawn before the outlines so that it does not cover them.
        c.drawOval(x - radX, y - radY, x + radX, y + radY, mHighlightPaint);

        mHighlightPaint.setStyle(Paint.Style.STROKE);
        if (enableDrag()) {
            mHighlightPaint.setColor(mPointColor);
            mHighlightPaint.setStrokeWidth(mPointWidth);
            // The selection halo is the ellipse grown by the point width on every side.
            c.drawOval(x - radX - mPointWidth, y - radY - mPointWidth, x + radX + mPointWidth, y + radY + mPointWidth, mHighlightPaint);
        }

        mHighlightPaint.setColor(mBorderColor);
        mHighlightPaint.setStrokeWidth(mBorderWidth);
        // The border is drawn last, on top of the fill and the halo.
        c.drawOval(x - radX, y - radY, x + radX, y + radY, mHighlightPaint);
    }

    @Override
    public void init(IDataSet set) {
        super.init(set);

        enableDrag(true);

        // A fresh anchor is created for interior drags.
        mLastPoint = new BasePoint();

        createDashedLineEffect();

        float padLeft = mChart.getViewPortHandler().contentLeft();
        float padBottom = mChart.getViewPortHandler().contentBottom();

        float contentWidth = mChart.getViewPortHandler().contentWidth();
        float contentHeight = mChart.getViewPortHandler().contentHeight();

        // The viewport centre in pixels; pixel Y grows downward, so Y is measured up from the
        // content bottom.
        float x = padLeft + contentWidth / 2.0f;
        float y = padBottom - contentHeight / 2.0f;

        MPPointD p = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(x, y);
        // The centre X snaps to the nearest entry; if there is none, point 0 keeps its prior
        // values.
        Entry e = set.getEntryForXValue((float) p.x, Float.NaN);

        if (e != null) {
            mPoints[0].index = set.getEntryIndex(e);
            mPoints[0].mX = e.getX();
            mPoints[0].mY = (float) p.y;
        }

        // Point 1 sits at two thirds of the content width. For example, left 0 and width 300 put
        // it at pixel 200 against a centre at 150.
        float x1 = padLeft + (contentWidth * 2.0f / 3.0f);

        p = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(x1, y);

        // Floored to a whole value; the index equals X here, as it does in performDrag.
        mPoints[1].index = (float) Math.floor(p.x);
        mPoints[1].mX = mPoints[1].index;
        mPoints[1].mY = mPoints[0].mY;

        // Point 2 sits two thirds of the content height above the bottom, directly above the
        // centre.
        y = padBottom - (contentHeight * 2.0f / 3.0f);
        p = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(x, y);

        mPoints[2].index = mPoints[0].index;
        mPoints[2].mX = mPoints[0].mX;
        mPoints[2].mY = (float) p.y;
    }

    /**
     * Does nothing for this shape; it has no marker view to update.
     */
    @Override
    public void refreshContent(Entry e, CombinedChart chart, IDataSet set, int xIndex) {
    }


    private WritableMap createEvent() {

        CombinedData data = (CombinedData) mChart.getData();
        IDataSet set = data.getDataSetByIndex(getDataSetIndex());
        // Indices are reported counted back from the last entry. For example, with 100 entries,
        // index 95 is sent as 4. An empty set gives -1.
        float maxX = set.getEntryCount() - 1;

        WritableMap map = Arguments.createMap();
        map.putString("action", "graphObjectEvent");
        map.putString("id", mObjectId);
        map.putDouble("index0", maxX - mPoints[0].index);
        map.putDouble("CenterRate", mPoints[0].mY);
        map.putDouble("index1", maxX - mPoints[1].index);
        map.putDouble("FirstRate", mPoints[1].mY);
        map.putDouble("index2", maxX - mPoints[2].index);
        map.putDouble("SecondRate", mPoints[2].mY);

        return map;
    }

    public String toString() {
        return "Oval, x: " + mX + ", y: " + mY
                + ", dataSetIndex: " + mDataSetIndex
                + ", stackIndex (only stacked barentry): " + mStackIndex;
    }
}
