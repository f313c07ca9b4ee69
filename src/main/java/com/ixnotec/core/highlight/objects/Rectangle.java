/*
 * Draws a user-editable rectangle over a chart's data set and reports its corners back to the
 * React Native side. The constructor places default corners with init and applies any parameters
 * passed in, then announces new objects with an event. Touch handling runs hitTest to pick a
 * corner or the interior, canDrag to confirm, performDrag for each move and onActionUp to send the
 * final position and clear the selection. The two corners in mPoints carry an entry index, an x
 * value and a y value, and drawHighlighted turns them into pixels on every frame.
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

public class Rectangle extends Highlight {

    private TimeType timeType = TimeType.TIME_DATE;
    private boolean xSelected = false;
    private boolean ySelected = false;

    private int mTextColor = Color.GRAY;

    public Rectangle(ReadableMap map, int index, YAxis.AxisDependency axis, BarLineChartBase chart) {
        super(map, index, axis, chart);
        // Nothing is set up unless the chart has a data set at this index, so a bad index leaves
        // the object uninitialised and sends no event.
        IDataSet s = chart.getData().getDataSetByIndex(index);
        if (s!=null){
            setDataIndex(index);
            timeType = chart.getXAxis().getTimeType();
            setValueFormatter(chart.getXAxis().getValueFormatter());
            init(s);
            // If the map has no operation, -1 is passed to getOperation and whatever that maps to
            // decides the branch.
            int operation = -1;
            if (map.hasKey("operation")){
                operation = map.getInt("operation");
            }
            Chart.Operation op = mChart.getOperation(operation);
            if (op == Chart.Operation.RELOAD){
                String params = map.hasKey("params") ? map.getString("params"):"";
                // init has already placed the default corners by this point, so the parsed
                // parameters are applied on top of them.
                parseJson(op,params);
            }else if (op == Chart.Operation.CREATE){
                String params = map.hasKey("params") ? map.getString("params"):"";
                // Only CREATE takes its object id from the parameters, and the id goes into every
                // event that createEvent builds.
                mObjectId = Utils.getObjectId(params);
                parseJson(op,params);
            }
            // A create reports the starting corners immediately; a reload sends nothing.
            if (op == Chart.Operation.CREATE)
                sendResponse(createEvent());
        }
    }

    @Override
    public boolean equalTo(Highlight h) {
        if (h == null)
            return false;

        else {

            // Only the data set index, x, stack index and data index are compared, so two
            // rectangles with different corners or y values still count as equal.
            if (this.mDataSetIndex == h.mDataSetIndex && this.mX == h.mX
                    && this.mStackIndex == h.mStackIndex && this.mDataIndex == h.mDataIndex)

                return true;

            else
                return false;
        }
    }

    @Override
    public float getYPos(Entry e) {
        // Ignores the entry and returns the highlight's own y.
        return getY();
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // With dragging off, any stale selection is cleared so canDrag and onActionUp see no
        // selection.
        if (!enableDrag()) {
            mSelState = SelectionState.eNone;
            return false;
        }
        // A drag already in progress keeps its selection, so the touch does not need to stay near
        // the shape.
        if (mSelState == SelectionState.ePoint0 ||
                mSelState == SelectionState.ePoint1 ||
                mSelState == SelectionState.eInside) {
            return true;
        }
        // The corners are tested before the interior, so a touch near a corner resizes instead of
        // moving the whole shape.
        if (hitTestBasePoints(mPoints[0], mPoints[0], x, y)) {
            mSelState = SelectionState.ePoint0;
            return true;
        }
        if (hitTestBasePoints(mPoints[1], mPoints[1], x, y)) {
            mSelState = SelectionState.ePoint1;
            return true;
        }
        if (hitTestRectangle(mPoints, 2, x, y)) {
            // The touch is converted to chart values and stored as the reference point that
            // performDrag measures later moves against.
            MPPointD vPt = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(x, y);
            mLastPoint.mX = (float) vPt.x;
            mLastPoint.mY = (float) vPt.y;
            mSelState = SelectionState.eInside;
            return true;
        }
        return false;
    }

    @Override
    public boolean canDrag() {
        if (!enableDrag()) {
            mSelState = SelectionState.eNone;
            return false;
        }
        if (mSelState == SelectionState.ePoint0 ||
                mSelState == SelectionState.ePoint1 ||
                mSelState == SelectionState.eInside) {
            return true;
        }
        return false;
    }

    @Override
    public void performDrag(MPPointD vPt, float screenX, float screenY) {
        // The passed vPt is replaced by a fresh conversion of the screen position using the
        // right-axis transformer.
        vPt = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(screenX, screenY);
        IDataSet s = ((CombinedData)mChart.getData()).getDataSetByIndex(getDataSetIndex());
        if (s!=null){
            if (mSelState == SelectionState.ePoint0) {
                // A dragged corner snaps to the entry at or before the touch x, and its x becomes
                // that entry's x, while y follows the touch freely.
                int index =  s.getEntryIndex((float)vPt.x, Float.NaN, DataSet.Rounding.DOWN);
                if (index != mPoints[0].index) {
                    Entry e = s.getEntryForIndex(index);
                    if (e != null) {
                        mPoints[0].index = index;
                        mPoints[0].mX = e.getX();
                    }
                }
                mPoints[0].mY = (float) vPt.y;
            }
            else if (mSelState == SelectionState.ePoint1) {
                int index =  s.getEntryIndex((float)vPt.x, Float.NaN, DataSet.Rounding.DOWN);
                if (index != mPoints[1].index) {
                    Entry e = s.getEntryForIndex(index);
                    if (e != null) {
                        mPoints[1].index = index;
                        mPoints[1].mX = e.getX();
                    }
                }
                mPoints[1].mY = (float) vPt.y;
            }
            else if (mSelState == SelectionState.eInside) {
                // The move is measured from the last recorded touch; y is re-based on every call,
                // but x advances only by the amount actually applied below.
                float dX = (float)vPt.x - mLastPoint.mX;
                float dY = (float)vPt.y - mLastPoint.mY;
                mLastPoint.mY = (float)vPt.y;

                // x moves in whole units toward zero: a dx of 2.7 gives 2 and -1.4 gives -1, and
                // the fraction left over stays in the next delta because mLastPoint.mX is not
                // moved by it.
                float moveX =  dX >= 0 ? (float) Math.floor(dX) : (float) Math.ceil(dX);
                if(Math.abs(moveX) > 0.0f) {
                    float maxDist = s.getXMax();
                    float minDist = s.getXMin();
                    // The first corner's new index is clamped to the set's x range, and moveX is
                    // then recomputed so that both corners shift by the same clamped amount.
                    float tempRealMoveX = mPoints[0].index + moveX;
                    tempRealMoveX = tempRealMoveX > maxDist ? maxDist : tempRealMoveX;
                    tempRealMoveX = tempRealMoveX < minDist ? minDist : tempRealMoveX;
                    moveX = tempRealMoveX - mPoints[0].index; // the move the clamped first corner makes
                    Entry before = s.getEntryForIndex((int)tempRealMoveX);
                    mPoints[0].index = tempRealMoveX;
                    mPoints[0].mX = before.getX();

                    mPoints[1].mX += moveX;
                    // The second corner keeps its index equal to its x value.
                    mPoints[1].index = mPoints[1].mX;
                    mLastPoint.mX += moveX;
                }
                // Both corners move by the full y delta, so the height stays fixed while the shape
                // moves.
                mPoints[0].mY += dY;
                mPoints[1].mY += dY;
            }
        }
    }

    /**
     * must be called when action up
     */
    @Override
    public void onActionUp() {
        // An event goes out only if a corner or the interior was being dragged; the reference
        // point and selection are always reset afterwards.
        if (mSelState != SelectionState.eNone) {
            sendResponse(createEvent());
        }
        mLastPoint.reset();
        mSelState = SelectionState.eNone;
    }

    @Override
    public void drawHighlighted(Canvas c, IDataSet dataSet) {
        BarLineScatterCandleBubbleDataSet set = (BarLineScatterCandleBubbleDataSet) dataSet;
        if (set == null)
            return;
        // y values are scaled by the animator's y phase before conversion to pixels, so the shape
        // grows in with the chart animation.
        float phaseY = mChart.getAnimator().getPhaseY();
        Transformer trans = this.mChart.getTransformer(set.getAxisDependency());
        if (mBorderStyle == 0) {
            mHighlightPaint.setPathEffect(null);
        }
        else {
            mHighlightPaint.setPathEffect(mDashPathEffect);
        }
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mBuffers[0] = mPoints[0].mX;
        mBuffers[1] = mPoints[0].mY * phaseY;
        mBuffers[2] = mPoints[1].mX;
        mBuffers[3] = mPoints[1].mY * phaseY;
        trans.pointValuesToPixel(mBuffers);
        float markerRadius = getMarkerSize() / 2;
        float leftPx = mBuffers[0];
        float rightPx = mBuffers[2];
        // Buffer index 1 holds the first corner's pixel y and index 3 the second's; the rectangle
        // spans from corner 0 to corner 1 in pixels.
        float bottomPx = mBuffers[3];
        // The corner markers are drawn only while the shape can be dragged, as circles of
        // getMarkerSize() / 2 radius around each corner.
        if (enableDrag()) {
            mHighlightPaint.setColor(mPointColor);
            mHighlightPaint.setStrokeWidth(mPointWidth);
            c.drawOval(leftPx - markerRadius, mBuffers[1] - markerRadius,leftPx + markerRadius, mBuffers[1] + markerRadius, mHighlightPaint);
        }
        if (enableDrag()) {
            c.drawOval(rightPx - markerRadius, bottomPx - markerRadius,rightPx + markerRadius, bottomPx + markerRadius, mHighlightPaint);
        }
        // The fill is drawn before the outlines so the strokes stay visible on top of it.
        mHighlightPaint.setColor(mFillColor);
        mHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        c.drawRect(leftPx, mBuffers[1], rightPx, bottomPx, mHighlightPaint);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        if (enableDrag()) {
            mHighlightPaint.setColor(mPointColor);
            mHighlightPaint.setStrokeWidth(mPointWidth);
            // The editable outline is pushed out by mPointWidth on every side, so it sits outside
            // the border drawn next.
            c.drawRect(leftPx - mPointWidth, mBuffers[1] - mPointWidth, rightPx + mPointWidth,bottomPx + mPointWidth, mHighlightPaint);
        }
        mHighlightPaint.setColor(mBorderColor);
        mHighlightPaint.setStrokeWidth(mBorderWidth);
        c.drawRect(leftPx, mBuffers[1], rightPx, bottomPx, mHighlightPaint);
    }

    @Override
    public void refreshContent(Entry e, CombinedChart chart, IDataSet set, int index) {

    }

    @Override
    public void init(IDataSet s) {
        super.init(s);
        // Dragging is enabled by default and a fresh reference point is created for interior
        // moves.
        enableDrag(true);
        mLastPoint = new Highlight.BasePoint();
        createDashedLineEffect();
        float leftBottomX = mChart.getViewPortHandler().contentLeft();
        float leftBottomY = mChart.getViewPortHandler().contentBottom();
        float width = mChart.getViewPortHandler().contentWidth();
        float height = mChart.getViewPortHandler().contentHeight();
        // The default first corner goes one third across and two thirds up the content area
        // (screen y decreases upward) and snaps to the entry nearest that x value.
        MPPointD p = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(
                leftBottomX + width/3.f, leftBottomY -2*height/3.f);
        Entry e0 = s.getEntryForXValue((float)p.x, Float.NaN);
        if (e0 != null) {
            mPoints[0].index = s.getEntryIndex(e0);
            mPoints[0].mX = e0.getX();
            mPoints[0].mY = (float)p.y;
        }
        float rightBottomX =  leftBottomX + 2 * width / 3.f;
        float rightBottomY =  leftBottomY - height / 3.f ;
        p = mChart.getTransformer(YAxis.AxisDependency.RIGHT).getValuesByTouchPoint(
                rightBottomX, rightBottomY);
        // The second corner, two thirds across and one third up, is not snapped to an entry: its x
        // value is floored and used as both index and x, so 12.7 gives 12 for each.
        mPoints[1].index = (float)Math.floor(p.x);
        mPoints[1].mX = mPoints[1].index;
        mPoints[1].mY = (float)p.y;
    }

    private WritableMap createEvent() {
        CombinedData combinedData = (CombinedData) mChart.getData();
        IDataSet candleDataSet = combinedData.getDataSetByIndex(getDataSetIndex());
        WritableMap writableMap = Arguments.createMap();
        // Indexes are reported counting back from the newest entry: with 100 entries lastIndex is
        // 99, so a corner at index 90 is sent as 9.
        float lastIndex = candleDataSet.getEntryCount() - 1;
        writableMap.putString("action", "graphObjectEvent");
        writableMap.putString("id", mObjectId);
        writableMap.putDouble("index0", lastIndex-mPoints[0].index );
        // The first corner's y is reported as UpperRate and the second's as LowerRate, whichever
        // of the two is actually higher.
        writableMap.putDouble("UpperRate", mPoints[0].mY);
        writableMap.putDouble("index1", lastIndex-mPoints[1].index);
        writableMap.putDouble("LowerRate", mPoints[1].mY);
        return writableMap;
    }

    @Override
    public String toString() {
        return "Rectangle, x: " + this.mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex
                + ", stackIndex (only stacked barentry): " + mStackIndex;
    }

}
