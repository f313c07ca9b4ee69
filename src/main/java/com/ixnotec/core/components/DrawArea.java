package com.ixnotec.core.components;

import android.graphics.Point;
import android.graphics.Rect;

import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.graphObjects.ChannelObject;
import com.ixnotec.core.graphObjects.CrosshairObject;
import com.ixnotec.core.graphObjects.FibonacciExtObject;
import com.ixnotec.core.graphObjects.FibonacciObject;
import com.ixnotec.core.graphObjects.HorzlineObject;
import com.ixnotec.core.graphObjects.MeasurerObject;
import com.ixnotec.core.graphObjects.OvalObject;
import com.ixnotec.core.graphObjects.RectangleObject;
import com.ixnotec.core.graphObjects.TrendlineObject;
import com.ixnotec.core.graphObjects.TriangleObject;
import com.ixnotec.core.graphObjects.VertlineObject;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class is responsible for the all settings associated with the GroupChart.
 * Class includes a list of indicators and objects that are on the specific GroupChart
 * uses IYTransformer interface for implementing the IChart
 */
public class DrawArea implements IYTransformer {
    /**
     * highest Y-transformed value, lowest Y-transformed value
     */
    protected float mMax, mMin;
    /**
     * parent GroupChart
     */
    public GroupChart mKernel;
    /**
     * parent XTransformer
     */
    protected IXTransformer mXTransformer;
    /**
     * coordinates of chart draweing area
     */
    protected Rect mRect;
    /**
     * if true - Y-transforming in auto mode (the value of the upper pixel of drawing area has always equaled to highest value, lowest pixel - to lowest value)
     */
    protected boolean mAutoScale;
    /**
     * indicator's name
     */
    protected String mCaption;
    public boolean needUpdate = false;

    /**
     * Y-transforming scale factor
     */
    protected double mYScaleFactor;
    /**
     * value at the vertical center of the plot when autoscale is off
     */
    protected double mScrollPos;
    /**
     * len of value rect
     */
    protected double mScrollHeight;
    /**
     * colors of different parts
     */
    protected int[] mColors;
    protected boolean mIsChartFrame;
    /**
     * proportion relatively fill area
     */
    protected double mInitHeight;

    /**
     * list of indicators which are on this area
     */
    public Vector<IChart> mChartList;
    /**
     * list of graphics objects which are on this area
     */
    public Vector<IGraphObject> mGoObjectList;
    /**
     * selected objects for TouchDown event
     */
    public IGraphObject mGoObject;

    /**
     * @param kernel     parent GroupChart
     * @param transmiter parent XTransformer
     */
    public DrawArea(GroupChart kernel, IXTransformer transmiter) {
        // mColors stays null until initColors runs through emptySettings, resetSettings or
        // initSettings. Until then, getColor and resetChartColors throw. mMax and mMin start at 0,
        // which getY treats as equal limits.
        mKernel = kernel;
        mXTransformer = transmiter;

        mRect = new Rect(0, 0, 0, 0);

        mIsChartFrame = false;

        mChartList = new Vector<IChart>();
        mGoObjectList = new Vector<IGraphObject>();
        mGoObject = null;
    }

    /**
     * @return Y-transforming scale factor
     */
    public double getYScaleFactor() {
        return mYScaleFactor;
    }

    /**
     * @param newYScaleFactor new Y-transforming scale factor
     */
    public void setYScaleFactor(double newYScaleFactor) {
        mYScaleFactor = newYScaleFactor;
    }

    /**
     * @return value at the vertical center of the plot
     */
    public double getScrollPos() {
        return mScrollPos;
    }

    /**
     * @param newScrollPos new value at the vertical center of the plot
     */
    public void setScrollPos(double newScrollPos) {
        mScrollPos = newScrollPos;
    }

    /**
     * @return len of value rect
     */
    public double getScrollHeight() {
        return mScrollHeight;
    }

    /**
     * @param newScrollHeight new len of value rect
     */
    public void setScrollHeight(double newScrollHeight) {
        mScrollHeight = newScrollHeight;
    }

    /**
     * call it for overrides init settings from JSON commonInitSettings to default.
     */
    public void emptySettings() {
        mInitHeight = 0.3;
        mCaption = "";
        resetSettings();
    }

    /**
     * call it for overrides init settings from JSON commonInitSettings to default.
     */
    public void resetSettings() {
        // Defaults are auto scale, factor 1 and scroll height 0; recalcMaxMin replaces the 0
        // height with the data range on its next run.
        mYScaleFactor = 1.;
        mAutoScale = true;
        mScrollPos = 0.;
        mScrollHeight = 0.;

        initColors();
    }

    /**
     * init colors array and call resetColors
     */
    public void initColors() {
        // Sized to IChart.CI_COUNT; only the five area colors are set here, and the other indexes
        // stay 0.
        mColors = new int[IChart.CI_COUNT];
        resetColors();
    }

    /**
     * assign specific colors to the draw area
     */
    public void resetColors() {
        // Also resets every chart and object; resetChartColors resets only the area's own colors.
        mColors[IChart.CI_GRID] = mKernel.getGridColor();
        mColors[IChart.CI_BORDER] = mKernel.getBorderColor();
        mColors[IChart.CI_ACTIVEBORDER] = mKernel.getActiveBorderColor();
        mColors[IChart.CI_BACKGROUND] = mKernel.getChartBackgroundColor();
        mColors[IChart.CI_SCALE_SLIDER] = mKernel.getSliderColor();
        for (int i = 0; i < mChartList.size(); i++) {
            mChartList.get(i).resetColors();
        }
        for (int i = 0; i < mGoObjectList.size(); i++) {
            mGoObjectList.get(i).resetColors();
        }
    }

    /**
     * assign specific colors to the draw area
     */
    public void resetChartColors() {
        mColors[IChart.CI_GRID] = mKernel.getGridColor();
        mColors[IChart.CI_BORDER] = mKernel.getBorderColor();
        mColors[IChart.CI_ACTIVEBORDER] = mKernel.getActiveBorderColor();
        mColors[IChart.CI_BACKGROUND] = mKernel.getChartBackgroundColor();
        mColors[IChart.CI_SCALE_SLIDER] = mKernel.getSliderColor();
    }

    public boolean isChart() {
        return mIsChartFrame;
    }

    /**
     * @return coordinates of chart drawing area
     */
    @Override
    public Rect getRect() {
        return mRect;
    }

    /**
     * @param colorIndex index of color
     * @return color
     */
    @Override
    public int getColor(int colorIndex) {
        return mColors[colorIndex];
    }

    /**
     * @return if exists main chart - return ID of the chart or return -1
     */
    public int getID() {
        // ID and tag come from the first chart in the list.
        if (mChartList != null && mChartList.size() > 0)
            return mChartList.get(0).getID();
        return -1;
    }

    /**
     * @return if exists main chart - return tag of the chart or return ""
     */
    public String getTag() {
        if (mChartList != null && mChartList.size() > 0)
            return mChartList.get(0).getTag();
        return "";
    }

    /**
     * set indicator name for draw area
     *
     * @param inName indicator name
     */
    @Override
    public void setCaption(String inName) {
        mCaption = inName;
    }

    /**
     * @return precision(rate size) of the chart area == max precision of the charts chart
     */
    @Override
    public int getRatePrecision() {
        // 0 when the list is empty.
        int precision = 0;
        for (int i = 0; i < mChartList.size(); i++) {
            final IChart chart = mChartList.get(i);
            if (chart.getRatePrecision() > precision)
                precision = chart.getRatePrecision();
        }
        return precision;
    }

    /**
     * transform pixel coordinate to value relatively actual scrolling height
     *
     * @param iY pixel coordinate
     * @return transformed to value coordinate
     */
    @Override
    public float getValue(int iY) {
        float ret;
        // The plot is the area height minus the time-label strip and a 5-pixel margin at top and
        // bottom, so bottom - 5 is the lowest plotted pixel.
        final double plotHeight = mRect.height() - mXTransformer.getTimesHeight() - 5 - 5;
        if (mAutoScale) {
            // In auto mode bottom - 5 maps to mMin and the top of the plot to mMax. Example: with
            // plotHeight 200, mMin 10 and mMax 30 there are 10 pixels per unit, so with bottom 210
            // pixel 105 maps to 10 + 100 / 10 = 20.
            if (plotHeight != 0)
                ret = (float) (mMin + ((mRect.bottom - 5 - iY) / (plotHeight / (mMax - mMin))));
            else
                ret = mMax;
        } else {
            if (plotHeight != 0) {
                // In manual mode the plot's vertical center maps to mScrollPos, and mScrollHeight
                // value units span the plot at factor 1. A larger mYScaleFactor puts more pixels
                // on each unit. With mScrollHeight 0, k is infinite and every pixel maps to
                // mScrollPos.
                final double k = plotHeight / mScrollHeight;
                // Center pixel: halfway between bottom - 5 and the top of the plot below the time
                // strip.
                final int y = (mRect.bottom - 5 + (mRect.top + mXTransformer.getTimesHeight() + 5)) / 2;
                ret = (float) (mScrollPos + ((y - iY) / (k * mYScaleFactor)));
            } else
                ret = mMax;
        }
        return ret;
    }

    /**
     * transform value coordinate to pixel relatively actual scrolling height
     *
     * @param dValue value coordinate
     * @return transformed to pixel coordinate
     */
    public int getY(double dValue) {
        // The value is narrowed to float first, so digits beyond float precision are dropped.
        return getY((float) dValue);
    }

    /**
     * transform value coordinate to pixel relatively actual scrolling height
     *
     * @param value value coordinate
     * @return transformed to pixel coordinate
     */
    @Override
    public int getY(float value) {
        int ret;
        // Equal limits would divide by zero, so the value is pinned to the bottom pixel. This
        // holds in manual mode too, and before the first recalculation, while both limits are
        // still 0. NL values are pinned the same way.
        if (mMax == mMin)
            ret = mRect.bottom - 5;
        else if (Common.Is_NL(value))
            ret = mRect.bottom - 5;
        else {
            final double plotHeight = mRect.height() - mXTransformer.getTimesHeight() - 5 - 5;
            double delta;
            double offset;
            int y;
            if (mAutoScale) {
                delta = plotHeight / (mMax - mMin);
                y = mRect.bottom - 5;
                offset = value - mMin;
            } else {
                delta = plotHeight / mScrollHeight;
                y = (mRect.bottom - 5 + (mRect.top + mXTransformer.getTimesHeight() + 5)) / 2;
                delta *= mYScaleFactor;
                offset = value - mScrollPos;
            }
            // This is the inverse of getValue: with the numbers above, value 20 lands at 205 - 100
            // = 105. The cast truncates toward zero, so getValue(getY(v)) can differ from v by up
            // to one pixel's worth of value.
            ret = y - (int) (delta * offset);
        }
        return ret;
    }

    /**
     * draws in the draw area: background, caption, grid, plot frame, indicators and objects if mKernel.mShowGraphObjects=true, price labels, slider
     *
     * @param painter instance of Painter which interract with Canvas
     */
    public void draw(Painter painter) {
        if (painter == null) return;
        if (mXTransformer == null) return;

        // The limits' pixel positions are taken before drawing and are used only by the
        // manual-mode slider at the end.
        int topY = getY(mMax);
        int bottomY = getY(mMin);

        painter.setSharpMode();
        // The background is painted only when it differs from the transformer's background color.
        if (mXTransformer.getColor(IChart.CI_BACKGROUND) != getColor(IChart.CI_BACKGROUND))
            painter.drawSquare(mRect, getColor(IChart.CI_BACKGROUND));

        if (mXTransformer.isShowGrid()) drawGrid(painter);
        Rect r = new Rect(mRect);
        r.top++;
        r.left += 2;

        // Objects, caption and charts are clipped to the area. Border, price labels and slider
        // come after restoreArea because they sit on mRect's edge or to the right of it.
        painter.clipArea(mRect);

        if (mKernel.mShowGraphObjects) {
            for (IGraphObject obj : mGoObjectList) {
                // Crosshair and infoicon objects are skipped in this pass.
                if (!obj.is_crosshair() && !obj.is_infoicon()) obj.draw(painter);
            }
        }
        painter.drawText(mCaption, r, 32, mXTransformer.getColor(IChart.CI_TEXT));

        // Indicators are drawn first, then only the first chart of type eChart, so the main chart
        // lies on top of them.
        for (int ch = 0; ch < mChartList.size(); ch++) {
            final IChart chart = mChartList.get(ch);
            if (chart.mChartType != IChart.eChart)
                chart.draw(painter, mXTransformer.getFirstVisibleIndex(), mXTransformer.getLastVisibleIndex());
        }
        for (int ch = 0; ch < mChartList.size(); ch++) {
            final IChart chart = mChartList.get(ch);
            if (chart.mChartType == IChart.eChart) {
                chart.draw(painter, mXTransformer.getFirstVisibleIndex(), mXTransformer.getLastVisibleIndex());
                break;
            }
        }

        painter.restoreArea();

        painter.setSharpMode();
        // The border width is 1.05 dp rounded to whole pixels.
        painter.drawRectangle(mRect, getColor(IChart.CI_BORDER), Math.round(Utils.convertDpToPixel(1.05f)));

        int iltr;
        Rect rt;

        // iltr is the width of the scale slider; price labels start 3 pixels to its right.
        iltr = (int) Utils.convertDpToPixel(5.25f);
        if (!isDrawLimitLines()) {
            final int sz = mXTransformer.getTimesHeight();
            final int delXMax = mXTransformer.getValuesWidth();
            // Labels need distinct limits and room for the time strip plus 20 pixels; otherwise
            // only mMin is written at the bottom line.
            if (mMax != mMin && mRect.height() > (mXTransformer.getTimesHeight() + 20)) {
                final int precision = mKernel.getPrecision();
                boolean dist = true;
                // Labels start at mMin rounded to the kernel precision and step by
                // Common.pow01i(precision). The text is formatted with getRatePrecision instead,
                // the largest precision among the charts.
                double yy = Common.round(mMin, precision);
                double r9 = Common.pow01i(precision);
                final double topValue = getValue(mRect.top + mXTransformer.getTimesHeight() + 5);

                // labels from the minimum upwards; the step is widened once so that labels don't overlap
                for (; yy <= topValue; yy = Common.round(yy + r9, precision)) {
                    int y = getY(yy);
                    if (y <= mRect.bottom - 5) {
                        rt = new Rect(mRect.right + iltr + 3, y - sz / 2, mRect.right + delXMax, y + sz / 2);
                        painter.drawText(toLabel(yy), rt, 36, mXTransformer.getColor(IChart.CI_TEXT));

                        // Only the first drawn label measures the spacing. The step is doubled
                        // until the next label is at least two label heights away. The widened r9
                        // is kept for the rest of this loop and for the labels below. Example:
                        // with sz 20, a first gap of 15 pixels doubles to 30, then to 60.
                        if (dist) {
                            int kf = getY(Common.round(yy + r9, precision));
                            while (y - kf < sz * 2) {
                                r9 *= 2;

                                kf = getY(Common.round(yy + r9, precision));
                            }
                            dist = false;
                        }
                    }
                }

                // labels below the minimum
                double lowValue = Common.round(mMin - r9, precision);
                final double bottomValue = getValue(mRect.bottom - 5);
                for (; lowValue >= bottomValue; lowValue = Common.round(lowValue - r9, precision)) {
                    int y = getY(lowValue);

                    // Labels that would fall into the time strip at the top are skipped.
                    if (y >= mRect.top + mXTransformer.getTimesHeight() + 5) {
                        rt = new Rect(mRect.right + iltr + 3, y - sz / 2, mRect.right + delXMax, y + sz / 2);
                        painter.drawText(toLabel(lowValue), rt, 36, mXTransformer.getColor(IChart.CI_TEXT));

                        if (dist) {
                            int kf = getY(Common.round(lowValue - r9, precision));
                            while (kf - y < sz * 2) {
                                r9 *= 2;
                                kf = getY(Common.round(lowValue - r9, precision));
                            }
                            dist = false;
                        }
                    }
                }
            } else {
                int y = mRect.bottom - 5;
                rt = new Rect(mRect.right + iltr + 3, y - (sz / 2), mRect.right + delXMax, y + sz / 2);
                painter.drawText(toLabel(mMin), rt, 36, mXTransformer.getColor(IChart.CI_TEXT));
            }
        } else  // draw limit lines
        {
            final int sz = mXTransformer.getTimesHeight();
            final int delXMax = mXTransformer.getValuesWidth();

            // Limit-line mode labels only the two ends of the plot. The top value is read at top +
            // 5. The bottom one is mMin in auto mode and is read from bottom - 5 in manual mode.
            double dValue1 = getValue(mRect.top + 5);
            double dValue2;
            if (!mAutoScale)
                dValue2 = getValue(mRect.bottom - 5);
            else
                dValue2 = mMin;

            int y = mRect.top + 5;
            painter.drawLine(mRect.right, y, mRect.right + mXTransformer.getPriceScale(), y, mXTransformer.getColor(IChart.CI_TEXT), 1.0f, 0);
            // The top label box hangs below its tick and the bottom one sits above its tick, which
            // keeps both within the area's height.
            rt = new Rect(mRect.right + mXTransformer.getPriceScale() + 1, y - 2, mRect.right + delXMax, y + sz);
            painter.drawText(toLabel(dValue1), rt, 32, mXTransformer.getColor(IChart.CI_TEXT));

            y = mRect.bottom - 5;
            painter.drawLine(mRect.right, y, mRect.right + mXTransformer.getPriceScale(), y, mXTransformer.getColor(IChart.CI_TEXT), 1.0f, 0);
            rt = new Rect(mRect.right + mXTransformer.getPriceScale() + 1, y - sz, mRect.right + delXMax, y + 2);
            painter.drawText(toLabel(dValue2), rt, 40, mXTransformer.getColor(IChart.CI_TEXT));
        }

        // In manual mode the slider shows what share of the range mMin..mMax is visible. Example:
        // with a rect of 0..200, topY -100 and bottomY 300 span 400 pixels and 100 are cut at each
        // end, so the slider runs from 0 + 100 / 400 * 200 = 50 to 200 - 50 = 150.
        if (!mAutoScale) {
            int yy1 = mRect.top;
            int yy2 = mRect.bottom;
            if (topY < mRect.top)
                yy1 = Math.min(mRect.bottom - 5, (int) (mRect.top + ((double) (mRect.top - topY) / ((double) bottomY - topY)) * mRect.height()));
            if (bottomY > mRect.bottom)
                yy2 = Math.max(mRect.top + 5, (int) (mRect.bottom - ((double) (bottomY - mRect.bottom) / ((double) bottomY - topY)) * mRect.height()));
            painter.drawSquare(mRect.right + 1, yy1, mRect.right + iltr + 1, yy2, getColor(IChart.CI_SCALE_SLIDER));
        }
    }

    /**
     * draws levels of charts and objects for current area
     *
     * @param painter instance of Painter which interract with Canvas
     */
    public void drawLevels(Painter painter) {
        if (mKernel.mShowGraphObjects) {
            for (int i = 0; i < mGoObjectList.size(); i++) {
                final IGraphObject obj = mGoObjectList.get(i);
                obj.drawLevel(painter);
            }
        }

        for (int ch = 0; ch < mChartList.size(); ch++) {
            IChart chart = mChartList.get(ch);
            chart.drawLevel(painter);
        }
    }

    /**
     * drawes grid of the chart draw area
     *
     * @param painter instance of Painter which interract with Canvas
     */
    public void drawGrid(Painter painter) {
        boolean dist = true;

        int x, y, pad = Math.round(Utils.convertDpToPixel(1.05f));
        // vertical lines from the nice index towards the left edge
        for (int index = mXTransformer.getNiceIndex(); (x = mXTransformer.getX(index)) > mRect.left + 1; index += mXTransformer.getTimeStep()) {
            // Lines right of the plot are skipped, but the loop goes on toward the left edge.
            if (x <= mRect.right - 1)
                painter.drawLine(x, mRect.top + 1, x, mRect.bottom - 1, getColor(IChart.CI_GRID), pad, 1);
        }
        // vertical lines from the nice index towards the right edge
        for (int index = mXTransformer.getNiceIndex() - mXTransformer.getTimeStep(); (x = mXTransformer.getX(index)) < mRect.right - 1; index -= mXTransformer.getTimeStep()) {
            if (x > mRect.left + 1)
                painter.drawLine(x, mRect.top + 1, x, mRect.bottom - 1, getColor(IChart.CI_GRID), pad, 1);
        }

        if (!isDrawLimitLines()) {
            if (mMax != mMin && mRect.height() > (mXTransformer.getTimesHeight() + 20)) {
                final int sz = mXTransformer.getTimesHeight();
                final int precision = mKernel.getPrecision();
                // Same start, step and doubling rule as the price labels in draw, so the grid
                // lines fall on labelled values.
                double yy = Common.round(mMin, precision);
                double r9 = Common.pow01i(precision);

                final double r11 = getValue(mRect.top + mXTransformer.getTimesHeight() + 5);

                while (yy <= r11) {
                    y = getY(yy);
                    if (y <= mRect.bottom - 5) {
                        painter.drawLine(mRect.left, y, mRect.right, y, getColor(IChart.CI_GRID), pad, 1);
                        if (dist) {
                            x = getY(Common.round(yy + r9, precision));
                            while (y - x < sz * 2) {
                                r9 *= 2;
                                x = getY(Common.round(yy + r9, precision));
                            }
                            dist = false;
                        }
                    }
                    yy = Common.round(yy + r9, precision);
                    // stop when the step no longer changes the rounded value
                    if (yy == Common.round(yy + r9, precision))
                        break;
                }

                // r9 and dist carry over from the loop above, so lines below mMin use the widened
                // step without measuring again. If no line was drawn above, the first line below
                // does the measuring.
                double lowValue = Common.round(mMin - r9, precision);
                final double bottomValue = getValue(mRect.bottom - 5);
                for (; lowValue >= bottomValue; lowValue = Common.round(lowValue - r9, precision)) {
                    y = getY(lowValue);
                    if (y >= mRect.top + mXTransformer.getTimesHeight() + 5) {
                        painter.drawLine(mRect.left, y, mRect.right, y, getColor(IChart.CI_GRID), pad, 1);
                        if (dist) {
                            x = getY(Common.round(lowValue - r9, precision));
                            while (x - y < sz * 2) {
                                r9 *= 2;
                                x = getY(Common.round(lowValue - r9, precision));
                            }
                            dist = false;
                        }
                    }
                }
            } else {
                y = mRect.bottom - 5;
                painter.drawLine(mRect.left, y, mRect.right, y, getColor(IChart.CI_GRID), pad, 1);
            }
        }
    }

    /**
     * init settings from JSON commonInitSettings
     */
    public void initSettings() {
        emptySettings();
        resetSettings();
    }

    /**
     * init settings from JSON commonInitSettings
     *
     * @param inParams includes commonInitSettings
     */
    public void setParams(String inParams) {
        // An empty string leaves the current settings as they are; null throws.
        if (inParams.length() > 0) {
            try {
                JSONObject jsonData = new JSONObject(inParams);

                // Expects an object "data" holding autoscale, scalefactor, scrollpos and
                // scrollheight. Bad JSON or any missing key falls back to the defaults, which also
                // undoes values already read.
                JSONObject jsonRoot = jsonData.getJSONObject("data");
                mAutoScale = jsonRoot.getBoolean("autoscale");
                mYScaleFactor = jsonRoot.getDouble("scalefactor");
                mScrollPos = jsonRoot.getDouble("scrollpos");
                mScrollHeight = jsonRoot.getDouble("scrollheight");

            } catch (JSONException e) {
                // resetSettings also rebuilds the color array from the kernel.
                resetSettings();
            }
        }
    }

    /**
     * moves on the x coordinate of all charts. redraw current area if requared
     *
     * @param inWhere    length of moving
     * @param inPrevious previous current position
     * @return success
     */
    public boolean moveChart(int inWhere, int inPrevious) {
        boolean ret = false;
        // Every chart is moved, even after one has already reported a change.
        for (int ch = 0; ch < mChartList.size(); ch++) {
            if (mChartList.get(ch).moveChart(inWhere, inPrevious))
                ret = true;
        }
        if (mAutoScale) {
            if (recalcMaxMin())
                ret = true;
        } else {
            // In manual mode the limits are recalculated only while they are NL or still 0..1.
            // That is the range recalcMaxMin gives when no chart has data or all values are 0.
            // Otherwise the user's view is kept.
            if (Common.Is_NL(mMax) || Common.Is_NL(mMin) || (mMax == 1 && mMin == 0)) {
                if (recalcMaxMin())
                    ret = true;
            }
        }
        return ret;
    }

    /**
     * adds bar to each get values grom each charts, redraw current area
     *
     * @return success
     */
    public boolean addBar() {
        boolean ret = false;
        for (int ch = 0; ch < mChartList.size(); ch++) {
            if (mChartList.get(ch).addBar())
                ret = true;
        }

        for (int ac = 0; ac < mGoObjectList.size(); ac++)
            mGoObjectList.get(ac).addBar();

        if (mAutoScale) {
            if (recalcMaxMin())
                ret = true;
        } else {
            // In manual mode a new bar updates the limits only while the first visible index is 0
            // or below.
            if (mXTransformer.getFirstVisibleIndex() <= 0) {
                if (recalcMaxMin())
                    ret = true;
            }
        }
        return ret;
    }

    /**
     * passes a new quote to each chart, recalculates max and min if required
     *
     * @return success
     */
    public boolean onQuote() {
        boolean ret = false;

        for (int ch = 0; ch < mChartList.size(); ch++)
            mChartList.get(ch).onQuote();

        if (mAutoScale)
            ret = recalcMaxMin();
        else {
            // The result depends only on whether the limits changed.
            if (mXTransformer.getFirstVisibleIndex() <= 0) {
                ret = recalcMaxMin();
            }
        }
        return ret;
    }

    /**
     * resets each chart
     *
     * @return success
     */
    public boolean resetCharts() {
        boolean ret = false;
        for (int ch = 0; ch < mChartList.size(); ch++) {
            if (mChartList.get(ch).reset()) ret = true;
        }

        initGraphObjects();

        return ret;
    }

    public void initGraphObjects() {
        for (IGraphObject obj : mGoObjectList) {
        }
    }

    /**
     * recalculates the max and min values
     *
     * @return is recalculate required
     */
    protected boolean recalcMaxMin() {
        // The previous limits are kept to report whether anything changed.
        float outMax = mMax;
        float outMin = mMin;

        // Limits restart as NL so that only values from the current charts' visible range count.
        mMin = Common.Set_NL(mMin);
        mMax = Common.Set_NL(mMax);
        float loVal;
        float hiVal;
        float delta;
        boolean isResult = false;
        for (int ch = 0; ch < mChartList.size(); ch++) {
            final IChart chart = mChartList.get(ch);
            hiVal = chart.getMaxValue(mXTransformer.getFirstVisibleIndex(), mXTransformer.getLastVisibleIndex());
            loVal = chart.getMinValue(mXTransformer.getFirstVisibleIndex(), mXTransformer.getLastVisibleIndex());
            // NL results from a chart are ignored.
            if (!Common.Is_NL(hiVal)) {
                if (Common.Is_NL(mMax))
                    mMax = hiVal;
                if (hiVal > mMax)
                    mMax = hiVal;
            }

            if (!Common.Is_NL(loVal)) {
                if (Common.Is_NL(mMin))
                    mMin = loVal;
                if (loVal < mMin)
                    mMin = loVal;
            }
        }

        // If no chart gave a value, both limits become 0, which the step below turns into 0..1.
        if (Common.Is_NL(mMin) || Common.Is_NL(mMax)) {
            mMin = 0;
            mMax = 0;
        }
        if (Common.Is_NL(mMin)) mMin = mMax;
        if (Common.Is_NL(mMax)) mMax = mMin;
        // Equal limits are widened so that getY never divides by zero. A value of 0 becomes 0..1;
        // any other value is spread by 0.5% of |mMin| on each side, so 200 gives 199..201.
        if (mMax == mMin) {
            if (mMin == 0.) mMax = 1;
            else {
                delta = (float) Math.abs(mMin * 0.005d);
                mMax = mMax + delta;
                mMin = mMin - delta;
            }
        }
        // mScrollHeight is filled only while it is 0, so a manual view height survives later
        // recalculations.
        if (mScrollHeight == 0)
            mScrollHeight = mMax - mMin;
        // True when either limit moved; moveChart, addBar and onQuote pass this on as their
        // result.
        if (outMax != mMax || outMin != mMin)
            isResult = true;

        return isResult;
    }

    /**
     * delete all objects and all charts except the main one
     */
    public void deleteAllObjects() {
        mGoObjectList.removeAllElements();

        // The index advances only when nothing was removed, since a removal shifts the next chart
        // into place. Every chart of type eChart is kept.
        for (int ch = 0; ch < mChartList.size(); ) {
            IChart chart = mChartList.get(ch);
            if (chart.getChartType() != IChart.eChart)
                mChartList.remove(chart);
            else
                ch++;
        }
    }

    /**
     * @return proportion relatively fill area
     */
    public double getInitHeight() {
        return mInitHeight;
    }

    /**
     * @return indicator name
     */
    public String getCaption() {
        return mCaption;
    }

    /**
     * set proportion related fill area
     *
     * @param newHeight new proportion
     */
    public void setInitHeight(double newHeight) {
        mInitHeight = newHeight;
    }

    /**
     * set new coordinates and recalculate max, min if requared
     *
     * @param inRect new coordinates
     */
    public void setRect(Rect inRect) {
        // The rect is copied, so later changes to the caller's Rect do not move this area. Limits
        // are recalculated only once the bar chart has a last index above 0.
        mRect = new Rect(inRect);
        if (mXTransformer.getBarChart() != null)
        if( mXTransformer.getBarChart().getLastIndex()>0 ) recalcMaxMin();
    }

    /**
     * notifies the related objects about the single tap
     *
     * @param inPoint coordinates of clicked point
     * @return success
     */
    public boolean onChartSingleTapped(Point inPoint) {
        IGraphObject unit;
        boolean ret = false;

        // Searched from the end: later objects are drawn later in draw and so lie on top. Only the
        // topmost hit is toggled.
        for (int ac = mGoObjectList.size() - 1; ac >= 0; ac--) {
            unit = mGoObjectList.get(ac);

            if (unit.isTarget(inPoint)) {
                unit.setSelected(!unit.isSelected());
                unit.sendResponce();
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * notifies the related objects about the long press
     *
     * @param inPoint coordinates of clicked point
     * @return success
     */
    public boolean onLongPress(Point inPoint) {
        IGraphObject unit;
        boolean ret = false;

        // Same order as a single tap, but the hit object is selected rather than toggled.
        for (int ac = mGoObjectList.size() - 1; ac >= 0; ac--) {
            unit = mGoObjectList.get(ac);

            if (unit.isTarget(inPoint)) {
                unit.setSelected(true);
                unit.sendLongPressResponce();
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * stores the finded object related a point on the touch
     *
     * @param inPoint coordinates of clicked point
     * @return success
     */
    public boolean onTouchDown(Point inPoint) {
        boolean ret = false;

        // The first pass ignores mRect; a crosshair hit ends the search at once.
        for (IGraphObject obj : mGoObjectList) {
            //
            // Let move crosshair  up to the top always
            //
            if (obj.is_crosshair()) {
                if (obj.hitTest(inPoint)) {
                    mGoObject = obj;
                    ret = true;
                    break;
                }
            }
            //
            // Let move infoicon  up to the top always
            //
            if (obj.is_infoicon()) {
                // An infoicon hit is stored but neither ends the scan nor sets the result, so a
                // later crosshair or the second pass can replace it.
                if (obj.hitTest(inPoint)) {
                    mGoObject = obj;
                }
            }
        }

        if (!ret) {
            // The second pass runs only inside mRect and picks the topmost hit, as
            // onChartSingleTapped does.
            if (Common.ptInRect(mRect, inPoint)) {
                for (int ac = mGoObjectList.size() - 1; ac >= 0; ac--) {
                    IGraphObject unit = mGoObjectList.get(ac);

                    if (unit.hitTest(inPoint)) {
                        mGoObject = unit;
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * define actual manipulation for TouchMove event on objects for resizing, moving,
     *
     * @param inPoint coordinates of moved point
     * @return success
     */
    public boolean onTouchMove(Point inPoint) {
        boolean ret = false;

        if (mGoObject != null) {
            // Dragging a point resizes the object; in a move state it is shifted as a whole; in
            // any other state nothing happens.
            if (mGoObject.isMovePoint()) {
                ret = true;
                mGoObject.resize(inPoint);
            } else if (mGoObject.isPreMove() || mGoObject.isMove()) {
                ret = true;
                mGoObject.move(inPoint);
            }
        }
        return ret;
    }

    /**
     * define actual manipulation for TouchUp event for the current object
     *
     * @param inPoint coordinates of the last touched point
     * @return success
     */
    public boolean onTouchUp(Point inPoint) {
        boolean ret = false;
        // unit keeps the object because mGoObject is set to null before the final mModified reset.
        IGraphObject unit = mGoObject;

        if (mGoObject != null) {
            if (mGoObject.isMovePoint()) {
                ret = true;
                // The caller's Point is changed: its x is snapped to getProximalX.
                inPoint.x = mXTransformer.getProximalX(inPoint.x);
                mGoObject.next();
            }
            if (mGoObject.isMove() || mGoObject.isPreMove()) {
                ret = true;
                mGoObject.next();
                mGoObject.setCompleted();
            }
            if (mGoObject.is_infoicon()) {
                mGoObject.sendResponce();
                mGoObject.mModified = false;
            }

            if (!mGoObject.mModified) {
                mGoObject.mModified = false;
                mGoObject = null;
                // Let reset the mode
                mXTransformer.setChartMode(IChart.eNothing);
            }
            // Let reset the mode
            mXTransformer.setChartMode(IChart.eNothing);

            // Whatever the object's state, a touch-up always leaves the mode at eNothing, clears
            // the touched object and redraws.
            mGoObject = null;
            unit.mModified = false;

            mXTransformer.redraw(false);
        }
        return ret;
    }

    /**
     * add IChart to mChartList
     *
     * @param inChart IChart instance
     * @return success
     */
    public boolean addChart(IChart inChart) {
        mChartList.add(inChart);
        return true;
    }

    /**
     * finds and returns selected chart
     *
     * @param inTag - tag of desired chart
     * @return desired chart
     */
    public IChart getChart(String inTag) {
        IChart ret = null;
        IChart unit;

        for (int i = 0; i < mChartList.size(); i++) {
            unit = mChartList.get(i);

            if (unit.mTag.equals(inTag)) {
                ret = unit;
                break;
            }
        }
        return ret;
    }

    /**
     * delete the specific chart
     *
     * @param whom specific chart
     * @return success
     */
    public boolean deleteIndicator(IChart whom) {
        IChart unit;

        // Matched by identity, not by equals.
        for (int ac = 0; ac < mChartList.size(); ac++) {
            unit = mChartList.get(ac);

            if (unit == whom) {
                // The main chart (eChart) is never deleted here.
                if (unit.getChartType() == IChart.eChart)
                    return false;

                // An indicator with its own window is removed by deleting the whole frame through
                // the transformer.
                if (unit.isHasWindow()) {
                    return mXTransformer.deleteDrawFrame(this);
                }
                mChartList.remove(ac);
                return true;
            }
        }
        return false;
    }

    /**
     * delete the specific chart
     *
     * @param whom specific chart tag
     * @return success
     */
    public boolean deleteIndicator(String whom) {
        IChart unit;
        for (int ac = 0; ac < mChartList.size(); ac++) {
            unit = mChartList.get(ac);

            // Charts with an empty tag never match, even when whom is empty.
            if (unit.mTag.length() > 0) {
                if (unit.mTag.equals(whom)) {
                    if (unit.isHasWindow()) {
                        return mXTransformer.deleteDrawFrame(this);
                    }
                    mChartList.remove(ac);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * delete a GraphObject from mGoObjectList
     *
     * @param inIndex Index in the mGoObjectList
     * @return success
     */
    public boolean deleteObject(int inIndex) {
        boolean ret = false;

        // An out-of-range index returns false instead of throwing.
        if (inIndex >= 0 && inIndex < mGoObjectList.size()) {
            mGoObjectList.remove(inIndex);
            ret = true;
        }
        return ret;
    }

    /**
     * delete the specific IGraphObject from mGoObjectList
     *
     * @param inObj GraphObject instance
     * @return success
     */
    public boolean deleteObject(IGraphObject inObj) {
        IGraphObject unit;

        for (int ac = 0; ac < mGoObjectList.size(); ac++) {
            unit = mGoObjectList.get(ac);

            if (unit == inObj) {
                mGoObjectList.remove(ac);
                return true;
            }
        }
        return false;
    }

    /**
     * returns IGraphObject from mGoObjectList by id
     *
     * @param inID object ID
     * @return object with specific id
     */
    public IGraphObject getObject(String inID) {
        IGraphObject unit;
        IGraphObject ret = null;
        for (int ac = 0; ac < mGoObjectList.size(); ac++) {
            unit = mGoObjectList.get(ac);

            if (unit.mID.equals(inID)) {
                ret = unit;
                break;
            }
        }
        return ret;
    }

    /**
     * delete a GraphObject from mGoObjectList by id
     *
     * @param inID GraphObject instance
     * @return success
     */
    public boolean deleteObject(String inID) {
        IGraphObject unit;

        for (int ac = 0; ac < mGoObjectList.size(); ac++) {
            unit = mGoObjectList.get(ac);

            if (unit.mID.equals(inID)) {
                // The index and instance overloads remove without sending this response.
                unit.sendEmptyResponse();
                mGoObjectList.remove(ac);
                return true;
            }
        }
        return false;
    }

    /**
     * set autoscaling state, redraw current area if required
     *
     * @param inScale autoscaling state
     */
    public void setAutoScale(boolean inScale) {
        // Does nothing when the mode is unchanged, so in manual mode changePriceScale keeps its
        // new factor.
        if (mAutoScale == inScale) return;

        mAutoScale = inScale;
        // Turning auto on recomputes the limits first, then seeds the manual fields from them.
        if (mAutoScale) {
            recalcMaxMin();
            mScrollPos = (mMax + mMin) / 2;
            mYScaleFactor = 1;
            mScrollHeight = mMax - mMin;
            mXTransformer.redraw(false);
        } else {
            // Turning auto off seeds a manual view that maps the same as the auto one: center
            // (mMax + mMin) / 2 and height mMax - mMin at factor 1, so the picture does not jump.
            // Example: limits 10..30 give center 20 and height 20.
            mScrollPos = (mMax + mMin) / 2;
            mYScaleFactor = 1;
            mScrollHeight = mMax - mMin;
        }
        mXTransformer.changedAutoScale();
    }

    /**
     * @return is autoscaling
     */
    public boolean isAutoScale() {
        return mAutoScale;
    }

    /**
     * changes price scale at specifica, redraws current area
     *
     * @param step price length
     */
    public void changePriceScale(double step) {
        // needUpdate is set even when the factor ends up unchanged.
        needUpdate = true;
        double yScale = mYScaleFactor;
        mYScaleFactor += step;

        // The factor is clamped to 0.01..8. Example: 7.9 + 0.5 gives 8; if it was 8 already,
        // nothing is redrawn.
        if (mYScaleFactor < .01) mYScaleFactor = .01d;
        else if (mYScaleFactor > 8) mYScaleFactor = 8d;

        if (yScale != mYScaleFactor) {
            double newScale = mYScaleFactor;
            setAutoScale(false); // resets the scale factor when autoscale was on
            mYScaleFactor = newScale;
            mXTransformer.redraw(false);
        }
    }

    /**
     * @return can increase scale
     */
    public boolean canIncreaseScale() {
        // The bound matches the clamp in changePriceScale.
        return mYScaleFactor < 8d;
    }

    /**
     * @return can decrease scale
     */
    public boolean canDecreaseScale() {
        return mYScaleFactor > .01;
    }

    /**
     * scrolling the area
     *
     * @param inPos scrolling length
     */
    public void scroll(double inPos) {
        needUpdate = true;
        // inPos is in value units; a positive value moves the center to higher values.
        mScrollPos += inPos;
    }

    /**
     * @param inValue value
     * @return string contained the value in the correct format
     */
    @Override
    public String toLabel(float inValue) {
        return Common.toString(inValue, getRatePrecision());
    }

    /**
     * @param inValue value
     * @return string contained the value in the correct format
     */
    @Override
    public String toLabel(double inValue) {
        return Common.toString(inValue, getRatePrecision());
    }

    /**
     * add a horizontal line to the end of the mGoObjectList
     */
    HorzlineObject addHorzline(float inLevel, String inID, String inFrameTag, boolean inMode) {
        HorzlineObject unit;

        // The new line takes the grid color; it is given a level and reports itself only when
        // inMode is true.
        unit = new HorzlineObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            unit.setLevel(inLevel);
            unit.mColor = getColor(IChart.CI_GRID);
            unit.sendResponce();
        }
        return unit;
    }

    /**
     * Set Trendline to the end of mGoObjectList
     */
    public void setTrendline(String inID, String inFrameTag, boolean inMode) {
        TrendlineObject unit;

        // With inMode true, the points sit at a quarter and three quarters of the width and
        // height, and each division runs before its multiply. Example: a 400 by 200 rect at the
        // origin gives (100, 150) and (300, 50). With inMode false the object is only appended,
        // its points stay as constructed and nothing is sent.
        unit = new TrendlineObject(mKernel, mXTransformer, this, false, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 4);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 4 * 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a trend lineray to the end of the mGoObjectList
     */
    public void setTrendlineRay(String inID, String inFrameTag, boolean inMode) {
        TrendlineObject unit;

        unit = new TrendlineObject(mKernel, mXTransformer, this, true, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 4);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 4 * 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a horizontal level to the end of the mGoObjectList
     */
    public void setHorizontalLevel(String inID, String inFrameTag, boolean inMode) {
        HorzlineObject unit;

        unit = new HorzlineObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            unit.setPoint(new Point(mRect.left + (mRect.right - mRect.left) / 2,
                    mRect.bottom - (mRect.bottom - mRect.top) / 2));
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a channel ( composite by trendlines) to the end of the mGoObjectList
     */
    public void setChannel(String inID, String inFrameTag, boolean inMode) {
        ChannelObject unit;

        unit = new ChannelObject(mKernel, mXTransformer, this, false, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            // p to p2 and p4 to p3 both rise 2/5 of the height over half the width, so the two
            // channel lines start parallel.
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 5);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 5 * 3);
            Point p3 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 5 * 4);
            Point p4 = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 5 * 2);
            unit.setPoint1(p, false);
            unit.setPoint2(p2, false);
            unit.setPoint3(p3, false);
            unit.setPoint4(p4, false);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a channel ( composite by trendlines ray) to the end of the mGoObjectList
     */
    public void setChannelRay(String inID, String inFrameTag, boolean inMode) {
        ChannelObject unit;

        unit = new ChannelObject(mKernel, mXTransformer, this, true, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 5);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 5 * 3);
            Point p3 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 5 * 4);
            Point p4 = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 5 * 2);
            unit.setPoint1(p, false);
            unit.setPoint2(p2, false);
            unit.setPoint3(p3, false);
            unit.setPoint4(p4, false);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a Fibonacci level to the end of the mGoObjectList
     */
    public void setFibonacci(String inID, String inFrameTag, boolean inMode, String inLevels) {
        FibonacciObject unit;

        unit = new FibonacciObject(mKernel, mXTransformer, this, false, inID, inFrameTag);
        mGoObjectList.add(unit);

        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 4);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 4 * 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);

            // Levels are parsed only when inMode is true.
            unit.parseLevels(inLevels);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a Fibonacci ray to the end of the mGoObjectList
     */
    public void setFibonacciRay(String inID, String inFrameTag, boolean inMode) {
        FibonacciObject unit;

        unit = new FibonacciObject(mKernel, mXTransformer, this, true, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 4);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 4 * 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a Fibonacci Expansion to the end of the mGoObjectList
     */
    public void setFibonacciExt(String inID, String inFrameTag, boolean inMode, String inLevels) {
        FibonacciExtObject unit;

        unit = new FibonacciExtObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 4);
            // The third point sits at a third of the width, 3/8 of the height up.
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 4 * 3, mRect.bottom - (mRect.bottom - mRect.top) / 8 * 5);
            Point p3 = new Point(mRect.left + (mRect.right - mRect.left) / 3, mRect.bottom - (mRect.bottom - mRect.top) / 8 * 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);
            unit.setPoint3(p3);
            unit.parseLevels(inLevels);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add a vertical line to the end of the mGoObjectList
     */
    public void setVerticalLevel(String inID, String inFrameTag, boolean inMode) {
        VertlineObject unit;

        unit = new VertlineObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            unit.setPoint(new Point(mRect.left + (mRect.right - mRect.left) / 2,
                    mRect.bottom - (mRect.bottom - mRect.top) / 2));
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add rectangle to the end of the mGoObjectList
     */
    public void setRectangle(String inID, String inFrameTag, boolean inMode) {
        final RectangleObject unit = new RectangleObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 3, mRect.bottom - (mRect.bottom - mRect.top) / 3 * 2);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 3 * 2, mRect.bottom - (mRect.bottom - mRect.top) / 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add triagle to the end of the mGoObjectList
     */
    public void setTriangle(String inID, String inFrameTag, boolean inMode) {
        TriangleObject unit;

        unit = new TriangleObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 3, mRect.bottom - (mRect.bottom - mRect.top) / 3);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 2, mRect.bottom - (mRect.bottom - mRect.top) / 3 * 2);
            Point p3 = new Point(mRect.left + (mRect.right - mRect.left) / 3 * 2, mRect.bottom - (mRect.bottom - mRect.top) / 3);
            unit.setPoint1(p);
            unit.setPoint2(p2);
            unit.setPoint3(p3);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add oval to the end of the mGoObjectList
     */
    public void setOval(String inID, String inFrameTag, boolean inMode) {
        OvalObject unit;

        unit = new OvalObject(mKernel, mXTransformer, this, inID, inFrameTag);
        mGoObjectList.add(unit);
        if (inMode) {
            // Center point first; the other two sit at 2/3 of the width and 2/3 of the height from
            // it.
            Point p = new Point(mRect.left + (mRect.right - mRect.left) / 2, mRect.bottom - (mRect.bottom - mRect.top) / 2);
            Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 3 * 2, mRect.bottom - (mRect.bottom - mRect.top) / 2);
            Point p3 = new Point(mRect.left + (mRect.right - mRect.left) / 2, mRect.bottom - (mRect.bottom - mRect.top) / 3 * 2);
            unit.setPoint1(p, false);
            unit.setPoint2(p2);
            unit.setPoint3(p3);
            unit.setSelected(true);
            unit.sendResponce();
        }
    }

    /**
     * add crosshair object to the end of the mGoObjectList and redraw the current area
     */
    public void setCrosshair() {
        CrosshairObject unit;
        unit = new CrosshairObject(mKernel, mXTransformer, this);
        mGoObjectList.add(unit);
        // The crosshair starts at the center of the area.
        unit.setPoint(new Point((mRect.left + mRect.right) / 2, (mRect.bottom + mRect.top) / 2));
        mXTransformer.redraw(false);
    }

    /**
     * add crosshair object to the end of the mGoObjectList and redraw the current area
     */
    public void setCrosshair(IGraphObject.SPoint inPoint) {
        CrosshairObject unit;

        unit = new CrosshairObject(mKernel, mXTransformer, this);
        mGoObjectList.add(unit);

        unit.setPointValue(0, inPoint);
        mXTransformer.redraw(false);
    }

    /**
     * add the Measurer to the end of the mGoObjectList and redraw the current area
     */
    public void setMeasurer() {
        MeasurerObject unit;
        unit = new MeasurerObject(mKernel, mXTransformer, this);
        mGoObjectList.add(unit);
        Point p = new Point(mRect.left + (mRect.right - mRect.left) / 3, mRect.bottom - (mRect.bottom - mRect.top) / 3 * 2);
        Point p2 = new Point(mRect.left + (mRect.right - mRect.left) / 3 * 2, mRect.bottom - (mRect.bottom - mRect.top) / 3);

        unit.setPoint1(p);
        unit.setPoint2(p2);
        mXTransformer.redraw(false);
    }

    /**
     * add the Measurer to the end of the mGoObjectList and redraw the current area
     */
    public void setMeasurer(IGraphObject.SPoint inPoint) {
        MeasurerObject unit;

        unit = new MeasurerObject(mKernel, mXTransformer, this);
        mGoObjectList.add(unit);

        unit.setPointValue(0, inPoint);
        // The stored time and value are turned into pixels to place the second point.
        int x1 = mXTransformer.getX(inPoint.tm);
        int y1 = getY(inPoint.value);

        // The second point goes halfway toward the farther side from the first. A first point
        // outside the area puts it at the center. Example: with left 0 and right 400, x1 300 gives
        // 150 and x1 100 gives 250. The same rule applies to y.
        int x2 = x1 > mRect.left && x1 < mRect.right ? x1 >= ((mRect.right + mRect.left) / 2) ? x1 - ((x1 - mRect.left) / 2) : x1 + ((mRect.right - x1) / 2) : ((mRect.left + mRect.right) / 2);
        int y2 = y1 > mRect.top && y1 < mRect.bottom ? y1 >= ((mRect.bottom + mRect.top) / 2) ? y1 - Math.max(0, ((y1 - mRect.top) / 2)) : y1 + Math.max(0, ((mRect.bottom - y1) / 2)) : ((mRect.top + mRect.bottom) / 2);

        unit.setPoint2(new Point(x2, y2));
        mXTransformer.redraw(false);
    }

    public boolean isDrawLimitLines() {
        return true;
    }
}
