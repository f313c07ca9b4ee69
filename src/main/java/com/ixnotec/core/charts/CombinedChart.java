/*
 * Plots candle data set 0 on its own: each change of data or size refits one transformer to all
 * bars. onDraw paints the background, the candles, then every tool in mHighlights in list order.
 * Public commands take a bar index counted from the newest bar and add a crosshair, measure or
 * price line, keeping at most one of each exact class. Ovals and rectangles are created, updated
 * or deleted by id from JS maps. A touch selects the topmost tool under the finger and drags it
 * until release or cancel, and invalidate() makes every change visible.
 */
package com.ixnotec.core.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReadableMap;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.CombinedData;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.highlight.objects.CrossHair;
import com.ixnotec.core.highlight.objects.Measure;
import com.ixnotec.core.highlight.objects.Oval;
import com.ixnotec.core.highlight.objects.PriceLine;
import com.ixnotec.core.highlight.objects.Rectangle;
import com.ixnotec.core.interfaces.datasets.ICandleDataSet;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.utils.MPPointD;
import com.ixnotec.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart of combined data (candles first) with the colour scheme of the stock charts. Drawn as it is, it
 * shows its candles (data set 0: x = entry index, oldest bar first) and the tools it holds (crosshair,
 * measure, price line, oval, rectangle), which a touch drags. GroupChart draws and handles touches itself.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {

    // Space around the content rect, in dp: right and below it for the price and date markers.
    private static final float OFFSET = 8f;
    /**
     * These margins are kept free around the content rect for the price labels on the right and
     * the date labels below.
     */
    private static final float OFFSET_RIGHT = 60f;
    private static final float OFFSET_BOTTOM = 24f;

    /**
     * Of these colours, this class's own drawing reads only the background, increasing and
     * decreasing ones; the rest are only stored and returned.
     */
    protected int mChartBackgroundColor = Color.WHITE;
    protected int mChartTextColor = Color.BLACK;
    protected int mBorderColor = Color.GRAY;
    protected int mActiveBorderColor = Color.rgb(61, 168, 228);
    protected int mSliderColor = Color.LTGRAY;
    protected int mBarColor = Color.BLACK;
    protected int mIncreasingColor = Color.rgb(38, 166, 91);
    protected int mDecreasingColor = Color.rgb(222, 60, 60);
    protected int mCrossHairColor = Color.DKGRAY;
    protected int mCrossHairTextColor = Color.WHITE;
    protected int mEllipseSelColor = Color.rgb(61, 168, 228);

    /**
     * The list order is the drawing order; touch selection scans it from the end, so the
     * last-drawn tool under the finger wins.
     */
    protected List<Highlight> mHighlights = new ArrayList<>();
    private Highlight mSelected = null;
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every candle, so that onDraw allocates no arrays.
     */
    private final float[] mCandleBuffer = new float[8];

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Utils.init has already run in the Chart constructor, so converting dp to pixels works
        // here.
        mViewPortHandler.restrainViewPort(Utils.convertDpToPixel(OFFSET), Utils.convertDpToPixel(OFFSET),
                Utils.convertDpToPixel(OFFSET_RIGHT), Utils.convertDpToPixel(OFFSET_BOTTOM));
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    @Override
    public void setData(CombinedData data) {
        super.setData(data);
        // Refits the scale to the new bars; super.setData already invalidates.
        prepareTransformer();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport must know the new size before the transformer is refitted against its
        // content rect.
        mViewPortHandler.setChartDimens(w, h);
        prepareTransformer();
    }

    /** Shows all the bars, and their prices with a tenth of their range above and below. */
    private void prepareTransformer() {
        ICandleDataSet set = getCandleSet();
        // With no bars, the previous mapping is kept.
        if (set == null || set.getEntryCount() == 0)
            return;
        float low = Float.MAX_VALUE;
        float high = -Float.MAX_VALUE;
        for (int i = 0; i < set.getEntryCount(); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            low = Math.min(low, e.getLow());
            high = Math.max(high, e.getHigh());
        }
        // For example, low 100 and high 110 give space 1, so the price axis runs from 99 to 111.
        float space = (high - low) / 10f;
        // The x range starts half a bar before the first one and is one bar wider than the span.
        // With x from 0 to 9, it runs from -0.5 over 10 units, so each bar sits in the middle of
        // its slot.
        mTransformer.prepareMatrixValuePx(set.getXMin() - 0.5f, set.getXMax() - set.getXMin() + 1f,
                high - low + 2 * space, low - space);
    }

    private ICandleDataSet getCandleSet() {
        CandleData candleData = getCandleData();
        return candleData == null ? null : candleData.getDataSetByIndex(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mChartBackgroundColor);
        ICandleDataSet set = getCandleSet();
        if (set == null || set.getEntryCount() == 0)
            return;
        drawCandles(canvas, set);
        for (Highlight h : mHighlights) {
            drawHighlight(canvas, h);
        }
    }

    private void drawCandles(Canvas canvas, ICandleDataSet set) {
        // This is 35% of one bar slot on each side, so a body takes 70% of the slot; a slot of 30
        // px gives halfWidth 10.5 and a body 21 px wide.
        float halfWidth = (float) (mTransformer.getPixelForValues(1f, 0f).x - mTransformer.getPixelForValues(0f, 0f).x) * 0.35f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            float[] b = mCandleBuffer;
            b[0] = e.getX();
            b[1] = e.getHigh();
            b[2] = e.getX();
            b[3] = e.getLow();
            b[4] = e.getX();
            b[5] = e.getOpen();
            b[6] = e.getX();
            b[7] = e.getClose();
            // Converts the four value points to pixels in place, in the buffer.
            mTransformer.pointValuesToPixel(b);
            // A close equal to the open counts as rising.
            mRenderPaint.setColor(e.getClose() >= e.getOpen() ? mIncreasingColor : mDecreasingColor);
            canvas.drawLine(b[0], b[1], b[2], b[3], mRenderPaint);
            // Screen y grows downward, so the smaller y is the top. The body is at least 1 px
            // tall, so a candle with open equal to close still shows a line.
            canvas.drawRect(b[4] - halfWidth, Math.min(b[5], b[7]), b[4] + halfWidth,
                    Math.max(Math.max(b[5], b[7]), Math.min(b[5], b[7]) + 1f), mRenderPaint);
        }
    }

    /** Draws the tool on the bar it stands on. */
    private void drawHighlight(Canvas canvas, Highlight h) {
        IDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null)
            return;
        // Looks up the bar with the tool's x value in the tool's own data set.
        Entry e = set.getEntryForXValue(h.getX(), Float.NaN);
        // The price is scaled by the animator's Y phase, which is 1 when nothing is animated.
        MPPointD pix = mTransformer.getPixelForValues(e.getX(), h.getYPos(e) * mAnimator.getPhaseY());
        // The pixel position is stored before refreshContent and drawing, because the marker is
        // drawn at getDrawX/getDrawY.
        h.setDraw((float) pix.x, (float) pix.y);
        h.refreshContent(e, this, set, set.getEntryIndex(e));
        h.drawHighlighted(canvas, set);
        h.drawMarker(canvas, h.getDrawX(), h.getDrawY());
    }

    /** A touch on a tool selects it and drags it until it ends. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts with no tool selected; the first tool from the top that
                // accepts the point becomes the one dragged.
                mSelected = null;
                for (int i = mHighlights.size() - 1; i >= 0 && mSelected == null; i--) {
                    // The touch point is given as both corners of a zero-size area.
                    if (mHighlights.get(i).canSelect(x, y, x, y))
                        mSelected = mHighlights.get(i);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelected != null && mSelected.canDrag()) {
                    // The touch pixel is turned back into x and price values for the tool.
                    mSelected.performDrag(mTransformer.getValuesByTouchPoint(x, y), x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel releases the tool just as lifting the finger does.
            case MotionEvent.ACTION_CANCEL:
                if (mSelected != null) {
                    mSelected.onActionUp();
                    mSelected = null;
                    invalidate();
                }
                break;
        }
        // Chart.onTouchEvent returns true, so the chart keeps getting the moves and the release of
        // this gesture.
        return super.onTouchEvent(event);
    }

    /** The bar at barIndex, counted from the newest bar (0), as JS counts them. */
    private CandleEntry getBar(int barIndex) {
        ICandleDataSet set = getCandleSet();
        // Index 0 is the last entry, the newest bar; with 10 bars, barIndex 3 gives entry 6.
        return set == null ? null : set.getEntryForIndex(set.getEntryCount() - 1 - barIndex);
    }

    /** Shows the crosshair on the close of the bar (0 - the newest bar). */
    public void createCrossHair(int barIndex) {
        CandleEntry e = getBar(barIndex);
        if (e == null)
            return;
        // The tool's starting pixel comes from the current mapping; drawHighlight recomputes it on
        // each draw.
        MPPointD p = mTransformer.getPixelForValues(e.getX(), e.getClose());
        setTool(new CrossHair(e.getX(), e.getClose(), (float) p.x, (float) p.y, 0, YAxis.AxisDependency.RIGHT, this));
    }

    public void removeCrossHair() {
        removeTools(CrossHair.class);
    }

    /** Shows the measure from the close of the bar (0 - the newest bar). */
    public void createMeasure(int barIndex) {
        CandleEntry e = getBar(barIndex);
        if (e == null)
            return;
        MPPointD p = mTransformer.getPixelForValues(e.getX(), e.getClose());
        setTool(new Measure(true, e.getX(), e.getClose(), (float) p.x, (float) p.y, 0,
                getCandleSet().getEntryIndex(e), YAxis.AxisDependency.RIGHT, this));
    }

    public void removeMeasure() {
        removeTools(Measure.class);
    }

    /** Shows the price line of the current quote; created at the bar (0 - the newest bar). */
    public void createPriceLine(int barIndex) {
        CandleEntry e = getBar(barIndex);
        if (e == null)
            return;
        MPPointD p = mTransformer.getPixelForValues(e.getX(), e.getClose());
        // As with the other tools, it is placed at the bar's close and replaces any earlier price
        // line.
        setTool(new PriceLine(e.getX(), e.getClose(), (float) p.x, (float) p.y, 0, YAxis.AxisDependency.RIGHT, this));
    }

    public void removePriceLine() {
        removeTools(PriceLine.class);
    }

    /** Creates, reloads, updates or deletes an oval: the map holds "operation" and "params". */
    public void setOval(ReadableMap map) {
        setGraphObject(map, true);
    }

    /** Creates, reloads, updates or deletes a rectangle: the map holds "operation" and "params". */
    public void setRectangle(ReadableMap map) {
        setGraphObject(map, false);
    }

    private void setGraphObject(ReadableMap map, boolean oval) {
        // With no data, nothing changes and no redraw is asked for.
        if (mData == null)
            return;
        // A missing operation becomes -1, and any code outside the enum range gives null, so no
        // branch runs.
        Operation op = getOperation(map.hasKey("operation") ? map.getInt("operation") : -1);
        String params = map.hasKey("params") ? map.getString("params") : "";
        // Both CREATE and RELOAD append a new object built from the whole map.
        if (op == Operation.CREATE || op == Operation.RELOAD) {
            mHighlights.add(oval ? new Oval(map, 0, YAxis.AxisDependency.RIGHT, this)
                    : new Rectangle(map, 0, YAxis.AxisDependency.RIGHT, this));
        } else if (op == Operation.UPDATE || op == Operation.DELETE) {
            // The id is read from the params string and matched against each tool's object id.
            String id = Utils.getObjectId(params);
            for (Highlight h : mHighlights) {
                if (h.getObjectId().equals(id)) {
                    if (op == Operation.UPDATE)
                        h.parseJson(op, params);
                    else
                        mHighlights.remove(h);
                    // Stopping at the first match also ends the for-each right after a removal,
                    // before its iterator is used again.
                    break;
                }
            }
        }
        invalidate();
    }

    /** Replaces the tool of the same kind. */
    private void setTool(Highlight tool) {
        // Tools are matched by exact class, so the new tool replaces an older one of the same kind
        // and leaves the others.
        removeTools(tool.getClass());
        mHighlights.add(tool);
        invalidate();
    }

    private void removeTools(Class<?> type) {
        // Uses class equality rather than instanceof, so subclasses of the given type stay in the
        // list.
        mHighlights.removeIf(h -> h.getClass() == type);
        invalidate();
    }

    public CandleData getCandleData() {
        if (mData == null) {
            // Null when no data has been set; getCandleSet and the bar lookups then return null
            // too.
            return null;
        }
        return mData.getCandleData();
    }

    public int getChartBackgroundColor() {
        return mChartBackgroundColor;
    }

    public void setChartBackgroundColor(int color) {
        // Like the other colour setters, this does not invalidate; the new colour appears on the
        // next redraw.
        mChartBackgroundColor = color;
    }

    public int getChartTextColor() {
        return mChartTextColor;
    }

    public void setChartTextColor(int color) {
        mChartTextColor = color;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public int getActiveBorderColor() {
        return mActiveBorderColor;
    }

    public void setActiveBorderColor(int color) {
        mActiveBorderColor = color;
    }

    public int getSliderColor() {
        return mSliderColor;
    }

    public void setSliderColor(int color) {
        mSliderColor = color;
    }

    public int getBarColor() {
        return mBarColor;
    }

    public void setBarColor(int color) {
        mBarColor = color;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getCrossHairColor() {
        return mCrossHairColor;
    }

    public void setCrossHairColor(int color) {
        mCrossHairColor = color;
    }

    public int getCrossHairTextColor() {
        return mCrossHairTextColor;
    }

    public void setCrossHairTextColor(int color) {
        mCrossHairTextColor = color;
    }

    public int getEllipseSelColor() {
        return mEllipseSelColor;
    }

    public void setEllipseSelColor(int color) {
        mEllipseSelColor = color;
    }
}
