package com.ixnotec.core.highlight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.BarLineChartBase;
import com.ixnotec.core.charts.Chart;
import com.ixnotec.core.charts.CombinedChart;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.formatter.IAxisValueFormatter;
import com.ixnotec.core.interfaces.datasets.ICandleDataSet;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.listener.OnChartGestureListener;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.core.utils.Transformer;
import com.ixnotec.core.utils.Utils;
import com.ixnotec.core.utils.ViewPortHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tool drawn on a chart: a point (x value, price) with its pixels, or anchor points (entry index, x, price)
 * that the user drags. The chart draws it (refreshContent, drawHighlighted, drawMarker) and passes it the
 * touches (canSelect, canDrag, performDrag, onActionUp).
 */
public class Highlight {

    /** An anchor point of a tool: x value, price and entry index. */
    public static class BasePoint {
        public float mX;
        public float mY;
        /**
         * Kept as a float, so a fractional bar position read from JS survives.
         */
        public float index;

        public void reset() {
            mX = 0f;
            mY = 0f;
            index = 0f;
        }
    }

    /** The part of a tool that a touch drags. */
    public enum SelectionState {
        eNone, ePoint0, ePoint1, ePoint2, eInside
    }

    /**
     * NaN means no x has been given.
     */
    public float mX = Float.NaN;
    protected float mY = Float.NaN;
    protected float mXPx;
    protected float mYPx;
    protected float mDrawX;
    protected float mDrawY;
    /**
     * -1 means no entry index is set.
     */
    public int mDataIndex = -1;
    public int mDataSetIndex;
    public int mStackIndex = -1;

    protected BarLineChartBase mChart;
    protected Paint mHighlightPaint;
    protected Path mHighlightLinePath = new Path();
    protected ViewPortHandler mViewPortHandler;
    protected DashPathEffect mDashPathEffect = null;
    protected IAxisValueFormatter mValueFormatter = null;
    /** Text size of the markers, in dp. */
    protected float mTextSize = 10f;
    protected Typeface mTypeface = null;
    /** Distances in pixels from the lines within which a touch hits them. */
    protected float xDelta;
    protected float yDelta;

    protected String mObjectId = "";
    /**
     * Fixed at three anchor points; parseJson reads at most index0 to index2.
     */
    protected BasePoint[] mPoints = {new BasePoint(), new BasePoint(), new BasePoint()};
    protected BasePoint mLastPoint = new BasePoint();
    protected float[] mBuffers = new float[6];
    protected SelectionState mSelState = SelectionState.eNone;
    /** 0 - solid border, else dashed. */
    protected int mBorderStyle = 0;
    protected int mBorderColor = Color.rgb(61, 168, 228);
    protected float mBorderWidth;
    protected int mFillColor = Color.argb(48, 61, 168, 228);
    protected int mPointColor = Color.rgb(61, 168, 228);
    protected float mPointWidth;

    private boolean mEnableDrag = false;

    public Highlight(float x, float y, int dataSetIndex, BarLineChartBase chart) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
        mChart = chart;
        mViewPortHandler = chart.getViewPortHandler();
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        // Default border and handle widths are 1 dp converted to pixels.
        mBorderWidth = Utils.convertDpToPixel(1f);
        mPointWidth = Utils.convertDpToPixel(1f);
    }

    public Highlight(float x, int stackIndex, int dataSetIndex, BarLineChartBase chart) {
        // A stacked highlight has no y value.
        this(x, Float.NaN, dataSetIndex, chart);
        mStackIndex = stackIndex;
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex,
                     YAxis.AxisDependency axis, BarLineChartBase chart) {
        this(x, y, dataSetIndex, chart);
        mXPx = xPx;
        mYPx = yPx;
        // The draw position starts at the touched pixel until setDraw moves it.
        mDrawX = xPx;
        mDrawY = yPx;
    }

    public Highlight(float x, float y, float xPx, float yPx, int stackIndex, int dataSetIndex,
                     YAxis.AxisDependency axis, BarLineChartBase chart) {
        this(x, y, xPx, yPx, dataSetIndex, axis, chart);
        mStackIndex = stackIndex;
    }

    /** A graph object of JS; the subclass reads the map (operation, params). */
    public Highlight(ReadableMap objectMap, int dataSetIndex, YAxis.AxisDependency axis, BarLineChartBase chart) {
        // The map is not read here; x and y stay NaN until a subclass fills them.
        this(Float.NaN, Float.NaN, dataSetIndex, chart);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getXPx() {
        return mXPx;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    /** Sets the pixel at which the tool is drawn. */
    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public void setDataIndex(int index) {
        mDataIndex = index;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setPaint(Paint paint) {
        mHighlightPaint = paint;
    }

    public void setPath(Path path) {
        mHighlightLinePath = path;
    }

    public void setViewPortHandler(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public boolean equalTo(Highlight h) {
        // y is not compared, so highlights differing only in y are equal.
        return h != null && mDataSetIndex == h.mDataSetIndex && mX == h.mX
                && mStackIndex == h.mStackIndex && mDataIndex == h.mDataIndex;
    }

    /** The price at which the tool is drawn on the bar e. */
    public float getYPos(Entry e) {
        return getY();
    }

    protected void createDashedLineEffect() {
        // Dashes of 5 dp with gaps of 2.5 dp.
        mDashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(5f), Utils.convertDpToPixel(2.5f)}, 0f);
    }

    /** Whether the touch at the pixel (x, y) hits the tool; selects the part it hits. */
    protected boolean hitTest(float x, float y) {
        return false;
    }

    public boolean canSelect(float downX, float downY, float touchX, float touchY) {
        return hitTest(touchX, touchY);
    }

    public boolean canDrag() {
        return false;
    }

    /** Moves the selected part to the touch: valTouched in values, (xPixel, yPixel) in pixels. */
    public void performDrag(MPPointD valTouched, float xPixel, float yPixel) {
    }

    /** The touch has ended. */
    public void onActionUp() {
    }

    public void drawHighlighted(Canvas c, IDataSet set) {
    }

    /** Fills the markers for the bar e at index of the set. */
    public void refreshContent(Entry e, CombinedChart chart, IDataSet set, int index) {
    }

    public void drawMarker(Canvas canvas, float posX, float posY) {
    }

    protected void setDescription(Entry e, CombinedChart chart, ICandleDataSet candleDataSet, int position) {
    }

    /** The colour as "#AARRGGBB". */
    protected String convertColor(int color) {
        // A negative int prints as its 8 unsigned hex digits, e.g. Color.rgb(61, 168, 228) gives
        // "#FF3DA8E4".
        return String.format("#%08X", color);
    }

    /** Resets the anchor points and the selection of a graph object. */
    public void init(IDataSet set) {
        // The entry indexes are reset to 0 as well; set is not read.
        for (BasePoint p : mPoints) {
            p.reset();
        }
        mSelState = SelectionState.eNone;
    }

    public boolean enableDrag() {
        return mEnableDrag;
    }

    public void enableDrag(boolean enable) {
        mEnableDrag = enable;
    }

    /** Whether the pixel (x, y) is on the handle of p1 or of p2. */
    protected boolean hitTestBasePoints(BasePoint p1, BasePoint p2, float x, float y) {
        // The full marker size is used as the radius, so the hit circle is twice the handle's
        // size.
        return near(toPixel(p1), x, y) || near(toPixel(p2), x, y);
    }

    /** Whether the pixel (x, y) is inside the rectangle around the first count points. */
    protected boolean hitTestRectangle(BasePoint[] points, int count, float x, float y) {
        // Starts inverted; with count 0 nothing is inside.
        double left = Double.MAX_VALUE, right = -Double.MAX_VALUE, top = Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            MPPointD p = toPixel(points[i]);
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
            // Pixel y grows downward, so top is the smallest y.
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /** Whether the pixel (x, y) is inside the ellipse centred on points[0], through points[1] (x) and points[2] (y). */
    protected boolean hitTestEllipse(BasePoint[] points, float x, float y) {
        MPPointD c = toPixel(points[0]);
        double radX = Math.abs(toPixel(points[1]).x - c.x);
        double radY = Math.abs(toPixel(points[2]).y - c.y);
        // A zero radius would divide by zero; a flat ellipse is never hit.
        if (radX == 0 || radY == 0)
            return false;
        double dx = (x - c.x) / radX;
        double dy = (y - c.y) / radY;
        // Normalised test: radX 10, radY 5 and a touch 6 right and 3 down of the centre give 0.36
        // + 0.36 = 0.72, inside.
        return dx * dx + dy * dy <= 1;
    }

    /** Diameter of the handles, in pixels. */
    protected float getMarkerSize() {
        return Utils.convertDpToPixel(14.5f);
    }

    /**
     * Reads the params of JS: {"view":{"bcolor","fcolor","pcolor","style","bwidth"},
     * "data":{"id","index0","rate0","index1","rate1",...}}; the indexes count the bars from the newest one
     * (as the events do) and are read on UPDATE and RELOAD.
     */
    public void parseJson(Chart.Operation operation, String json) {
        // Null or empty json changes nothing, not even the id.
        if (json == null || json.isEmpty())
            return;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject view = root.optJSONObject("view");
            if (view != null) {
                if (view.has("bcolor"))
                    mBorderColor = (int) view.getLong("bcolor");
                if (view.has("fcolor"))
                    mFillColor = (int) view.getLong("fcolor");
                if (view.has("pcolor"))
                    mPointColor = (int) view.getLong("pcolor");
                if (view.has("style"))
                    mBorderStyle = view.getInt("style");
                if (view.has("bwidth"))
                    mBorderWidth = Utils.convertDpToPixel((float) view.getDouble("bwidth"));
            }
            JSONObject data = root.optJSONObject("data");
            // Other operations change only the style, never the points.
            if (data != null && (operation == Chart.Operation.UPDATE || operation == Chart.Operation.RELOAD)) {
                // Newest entry index of the data set, e.g. 99 for 100 entries.
                float lastIndex = mChart.getData().getDataSetByIndex(mDataSetIndex).getEntryCount() - 1;
                // Stops at the first missing indexN; later points keep their earlier values.
                for (int i = 0; i < mPoints.length && data.has("index" + i); i++) {
                    // Counted back from the newest bar: with 100 entries, index0 0 gives 99 and
                    // index0 5 gives 94.
                    mPoints[i].index = lastIndex - (float) data.getDouble("index" + i);
                    // The tool's x is the entry index.
                    mPoints[i].mX = mPoints[i].index;
                    // A missing rateN throws and ends parsing, so this point keeps its old price
                    // and later points are not read.
                    mPoints[i].mY = (float) data.getDouble("rate" + i);
                }
            }
        } catch (JSONException ignored) {
        }
        // The id is read even when the JSON failed to parse; an empty id keeps the current one.
        String id = Utils.getObjectId(json);
        if (!id.isEmpty())
            mObjectId = id;
    }

    /** Sends the event to JS through the chart's listener. */
    protected void sendResponse(WritableMap event) {
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null)
            listener.onGraphObjectEvent(null, event);
    }

    private MPPointD toPixel(BasePoint p) {
        // Pixels always come from the right axis transformer, whatever mAxisDependency holds.
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.RIGHT);
        return trans.getPixelForValues(p.mX, p.mY);
    }

    private boolean near(MPPointD p, float x, float y) {
        // Straight-line distance from the handle centre.
        return Math.hypot(p.x - x, p.y - y) <= getMarkerSize();
    }
}
