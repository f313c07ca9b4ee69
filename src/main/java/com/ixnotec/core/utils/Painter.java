/*
 * Draws a group chart's frame on an Android Canvas through calls that take pen styles, colours and
 * DT_* text flags. beginPaint must come before any drawing call, because the canvas is set only
 * between beginPaint and endPaint. endPaint undoes every save and clip made since then. Line, fill
 * and text paints are reused on every call, so each call sets colour, width and dash effect again.
 * The dash effect is cached for the last style and unit. Line and fill antialiasing are turned off
 * at the start of each frame.
 */
package com.ixnotec.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;

import com.ixnotec.core.charts.GroupChart;

/**
 * Drawing facade of the group chart: GDI-like calls (pen styles, DrawText flags) on the Canvas of onDraw.
 */
public class Painter {

    /**
     * Pen style codes for the style argument; PS_NULL makes setPen refuse, so outlines and lines
     * with it are not drawn.
     */
    private static final int PS_SOLID = 0;
    private static final int PS_DASH = 1;
    private static final int PS_DOT = 2;
    private static final int PS_DASHDOT = 3;
    private static final int PS_DASHDOTDOT = 4;
    private static final int PS_NULL = 5;

    /**
     * Bits of drawText's format: DT_CENTER wins over DT_RIGHT and DT_VCENTER over DT_BOTTOM; with
     * none set the text sits at the left and top.
     */
    private static final int DT_CENTER = 1;
    private static final int DT_RIGHT = 2;
    private static final int DT_VCENTER = 4;
    private static final int DT_BOTTOM = 8;

    /** Canvas of the frame being painted (between beginPaint and endPaint). */
    public Canvas canvas;

    /**
     * Used only by redraw to invalidate the chart view.
     */
    private final GroupChart mKernel;
    private final Paint mLinePaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private final Paint mTextPaint = new Paint();
    private final Path mPath = new Path();
    private final RectF mRectF = new RectF();
    private final Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();

    /**
     * Base text size in pixels; setLoadFont doubles it and setOriginFont restores it.
     */
    private float mFontSize;
    private int mWidth;
    private int mHeight;
    /**
     * Save count from beginPaint, so endPaint also drops any clipArea left without a restoreArea.
     */
    private int mSaveCount;

    /**
     * Style and unit of the cached mEffect; getEffect builds a new effect only when either
     * changes.
     */
    private int mEffectStyle = PS_SOLID;
    private float mEffectUnit;
    private DashPathEffect mEffect;

    public Painter(GroupChart kernel) {
        mKernel = kernel;

        // BUTT caps end strokes exactly at the given end points, without extending them by half
        // the width.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.BUTT);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setColor(Color.BLACK);

        initFont(Math.round(Utils.convertDpToPixel(13f)));
        setSharpMode();
    }

    public void beginPaint(Canvas canvas) {
        this.canvas = canvas;
        // The clip is applied only once resize has recorded a positive view size.
        mSaveCount = canvas.save();
        if (mWidth > 0 && mHeight > 0)
            canvas.clipRect(0, 0, mWidth, mHeight);
        // Resets antialiasing, so a setBlurMode left on in the previous frame does not carry over.
        setSharpMode();
    }

    public void endPaint() {
        if (canvas != null)
            canvas.restoreToCount(mSaveCount);
        canvas = null;
    }

    public void redraw() {
        // invalidate is called on the main thread and postInvalidate on any other thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            mKernel.invalidate();
        else
            mKernel.postInvalidate();
    }

    public void resize(View view) {
        // Must be called after layout with the chart view so that beginPaint can clip to its size.
        mWidth = view.getWidth();
        mHeight = view.getHeight();
    }

    public void initFont(int textSize) {
        mFontSize = textSize;
        setOriginFont();
    }

    public void setLoadFont() {
        mTextPaint.setTextSize(mFontSize * 2);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setOriginFont() {
        mTextPaint.setTextSize(mFontSize);
        mTextPaint.setTypeface(Typeface.DEFAULT);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public Rect getTextBounds(String text) {
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public void setSharpMode() {
        mLinePaint.setAntiAlias(false);
        mFillPaint.setAntiAlias(false);
    }

    public void setBlurMode() {
        mLinePaint.setAntiAlias(true);
        mFillPaint.setAntiAlias(true);
    }

    public void clipArea(Rect rect) {
        // Each call must be paired with restoreArea, because it pushes its own canvas save.
        canvas.save();
        canvas.clipRect(rect);
    }

    public void restoreArea() {
        canvas.restore();
    }

    public void drawLine(float x1, float y1, float x2, float y2, int color) {
        drawLine(x1, y1, x2, y2, color, 1f, PS_SOLID);
    }

    public void drawLine(float x1, float y1, float x2, float y2, int color, float width) {
        drawLine(x1, y1, x2, y2, color, width, PS_SOLID);
    }

    public void drawLine(float x1, float y1, float x2, float y2, int color, float width, int style) {
        // setPen returns false for PS_NULL, so nothing is drawn.
        if (!setPen(color, width, style)) return;
        canvas.drawLine(x1, y1, x2, y2, mLinePaint);
    }

    /** Open polyline through the first count points. */
    public void drawPolyLine(Point[] points, int count, int color, float width, int style) {
        // Fewer than two points cannot form a line, so nothing is drawn.
        if (count < 2 || !setPen(color, width, style)) return;
        makePath(points, count);
        canvas.drawPath(mPath, mLinePaint);
    }

    /** Closed polygon through the first count points, filled with fillColor and outlined with color. */
    public void drawPolyLine(Point[] points, int count, int color, float width, int style, int fillColor) {
        if (count < 2) return;
        makePath(points, count);
        // The fill is always drawn; only the outline depends on the pen style.
        mPath.close();
        mFillPaint.setColor(fillColor);
        canvas.drawPath(mPath, mFillPaint);
        if (setPen(color, width, style))
            canvas.drawPath(mPath, mLinePaint);
    }

    public void drawEllipse(int left, int top, int right, int bottom, int color, float width, int style) {
        if (!setPen(color, width, style)) return;
        setRectF(left, top, right, bottom);
        canvas.drawOval(mRectF, mLinePaint);
    }

    public void drawEllipse(int left, int top, int right, int bottom, int color, float width, int style, int fillColor) {
        // The fill is drawn even with PS_NULL; setRectF accepts corners in either order.
        setRectF(left, top, right, bottom);
        mFillPaint.setColor(fillColor);
        canvas.drawOval(mRectF, mFillPaint);
        if (setPen(color, width, style))
            canvas.drawOval(mRectF, mLinePaint);
    }

    public void drawSquare(Rect rect, int color) {
        drawSquare(rect.left, rect.top, rect.right, rect.bottom, color);
    }

    public void drawSquare(int left, int top, int right, int bottom, int color) {
        setRectF(left, top, right, bottom);
        mFillPaint.setColor(color);
        canvas.drawRect(mRectF, mFillPaint);
    }

    /** Outline that stays inside rect (pane borders, label boxes). */
    public void drawRectangle(Rect rect, int color, int width) {
        if (!setPen(color, width, PS_SOLID)) return;
        // Insets by half the stroke so it stays inside rect: width 2 on 0..10 strokes the
        // rectangle 1..9, covering 0..10.
        float half = Math.max(width, 1) / 2f;
        mRectF.set(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
        canvas.drawRect(mRectF, mLinePaint);
    }

    public void drawRectangle(int left, int top, int right, int bottom, int color, float width, int style, int fillColor) {
        setRectF(left, top, right, bottom);
        mFillPaint.setColor(fillColor);
        canvas.drawRect(mRectF, mFillPaint);
        if (setPen(color, width, style))
            canvas.drawRect(mRectF, mLinePaint);
    }

    /** Shades the area with the inverse of color, semi-transparent. */
    public void drawRectangleGrayed(int left, int top, int right, int bottom, int color) {
        // Each channel is inverted at alpha 80: white (255,255,255) shades with black and red
        // (255,0,0) with cyan (0,255,255).
        drawSquare(left, top, right, bottom,
                Color.argb(80, 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color)));
    }

    /** Single-line text aligned in rect by the DT_* flags of format; the text is not clipped to rect. */
    public void drawText(String text, Rect rect, int format, int color) {
        if (text.length() == 0) return;
        mTextPaint.setColor(color);
        float textWidth = mTextPaint.measureText(text);
        float x;
        if ((format & DT_CENTER) != 0)
            x = rect.exactCenterX() - textWidth / 2f;
        else if ((format & DT_RIGHT) != 0)
            x = rect.right - textWidth;
        else
            x = rect.left;
        mTextPaint.getFontMetrics(mFontMetrics);
        float y;
        // ascent is negative, so with ascent -12 and descent 3 the baseline sits 4.5 pixels below
        // the centre, centring the glyphs. For top alignment, rect.top minus ascent puts the top
        // of the glyphs at the top of rect.
        if ((format & DT_VCENTER) != 0)
            y = rect.exactCenterY() - (mFontMetrics.ascent + mFontMetrics.descent) / 2f;
        else if ((format & DT_BOTTOM) != 0)
            y = rect.bottom - mFontMetrics.descent;
        else
            y = rect.top - mFontMetrics.ascent;
        canvas.drawText(text, x, y, mTextPaint);
    }

    public void drawText(String text, Rect rect, int format, int color, int bkColor) {
        drawSquare(rect, bkColor);
        drawText(text, rect, format, color);
    }

    private boolean setPen(int color, float width, int style) {
        if (style == PS_NULL) return false;
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(width);
        // The dash unit is at least 1dp, so a thin or zero-width pen still gets visible dashes.
        mLinePaint.setPathEffect(getEffect(style, Math.max(width, Utils.convertDpToPixel(1f))));
        return true;
    }

    private DashPathEffect getEffect(int style, float unit) {
        // Solid and unknown styles get no effect, so a dash from an earlier call is cleared.
        if (style < PS_DASH || style > PS_DASHDOTDOT) return null;
        if (style == mEffectStyle && unit == mEffectUnit) return mEffect;
        float[] intervals;
        switch (style) {
            case PS_DASH:
                // Example: PS_DASH with unit 2 gives 12 pixels on and 4 off.
                intervals = new float[]{6 * unit, 2 * unit};
                break;
            case PS_DOT:
                intervals = new float[]{unit, unit};
                break;
            case PS_DASHDOT:
                intervals = new float[]{3 * unit, 2 * unit, unit, 2 * unit};
                break;
            default:
                intervals = new float[]{3 * unit, unit, unit, unit, unit, unit};
                break;
        }
        mEffectStyle = style;
        mEffectUnit = unit;
        mEffect = new DashPathEffect(intervals, 0);
        return mEffect;
    }

    private void makePath(Point[] points, int count) {
        mPath.reset();
        // count is clamped to the array; callers ensure at least one point is present.
        count = Math.min(count, points.length);
        mPath.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < count; i++)
            mPath.lineTo(points[i].x, points[i].y);
    }

    private void setRectF(float left, float top, float right, float bottom) {
        mRectF.set(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }
}
