/*
 * Runs the shared engine of a multi-pane candle chart view. It stacks DrawArea frames above a time
 * scale and beside a right-hand price column, maps bar indexes to pixel x positions, and drives
 * every frame through scrolling, zooming, splitter dragging and the crosshair or measurer tools.
 * Non-negative bar indexes run from right to left, since getX shrinks as the index grows. Touch
 * input flows from onTouchEvent into onTouchDown, onTouchMove and onTouchUp, which set a bit-flag
 * chart mode and adjust the shared scroll, bar width and visible range; moveCharts then pushes
 * that range to each frame. State changes go to the React Native side as "updateChartState" maps
 * through sendChartEvent, and a numeric command gives the kind of update.
 */
package com.ixnotec.core.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.components.ChartFrame;
import com.ixnotec.core.components.DrawArea;
import com.ixnotec.core.data.BarLineScatterCandleBubbleDataSet;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.GroupDataManager;
import com.ixnotec.core.data.TBar;
import com.ixnotec.core.interfaces.IChangedState;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.interfaces.datasets.IDataSet;
import com.ixnotec.core.utils.CTTime;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;
import com.ixnotec.listener.RNOnChartGestureListener;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Chart base class.
 * Contains common things for all charts.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BaseGroupChart extends CombinedChart {

    // Minimum pixel travel on both axes before a single-finger move counts as a drag; onTouchEvent
    // hands shorter moves straight to the superclass.
    public static final int MOVE_SENSITIVE       = 5;
    // Smallest height, in raw pixels, that either frame keeps while a splitter is dragged in
    // onTouchMove; unlike most sizes here it is not converted from dp.
    public static final int FRAME_HEIGHT         = 44;

    // Frame holding the main chart; its tag labels x-position events, and its object list is the
    // only one drawInfoIcon searches.
    protected           ChartFrame              mChartFrame;
    // Frame that receives price-scale gestures and gets the outline in markSelectedFrame; it
    // changes through setCurrentFrame so the change is reported, and it is null until a frame is
    // selected.
    public              DrawArea                mCurrentFrame           = null;
    Painter                                     mPainter;

    public              com.ixnotec.core.components.BarChart mBarChart     = null;
    public              boolean                 mLandscape              = false;
    protected           int                     mBorderWidth;
    // Pixel width reserved for one time label; initFont measures it and recalcTimeStep divides it
    // by the bar pitch to space the labels.
    protected           int                     mCrossWidth;
    // Width of the price column; every plot-edge test subtracts it from mClientRect.right.
    protected           int                     mValuesWidth            = Math.round(Utils.convertDpToPixel(68f));
    // Extra gap left of the price column when mIndentOn is set; it is taken off mFirstPos.
    protected           int                     mIndentWidth            = Math.round(Utils.convertDpToPixel(48f));
    protected           int                     mTimesHeight            = Math.round(Utils.convertDpToPixel(24f));
    // Gap between stacked frames, set in initParams to 2 px more than 1.05 dp.
    protected           int                     mSplitterHeight;
    // Per-tool strings indexed by IChart CI_ ids; prepareVars gives the drawing-tool slots empty
    // strings.
    protected           String[]                mLevels;

    // Last close price, refreshed by resetSettings from getLastQuote.
    float mQuote;

    // Current tool mode; crossModeToInt turns it into 0, 1 or 2 for state events.
    CrosshairMode       mCrosshair;

    // When true, a new bar resets mScrollPos to 0 so the newest bar stays at the right edge;
    // setChartMode suspends it during any manipulation.
    protected boolean mAutoscroll;
    // Состояние автопрокрутки до смены режима (1 - включена, -1 - выключена, 0 - не сохранено).
    protected int mAutoscrollPrev = 0;

    private GroupDataManager mGroupData;

    // Размеры мест на графике (из настроек).
    protected int mLineWidth;       /**< Shortest unit of size in pixels (ex. size of hidden candle). */
    // Inset added together with mLineWidth at the top and left of the frame layout.
    protected int mMargin;
    // Equals mBarStep * mLineWidth pixels once recalcBarWidth has run.
    protected int mBarWidth;
    // Gap after each bar; the pitch used in all index-to-pixel math is mBarWidth + mBarSpace.
    protected int mBarSpace;
    protected int mPriceScale;
    // Per-tool visibility flags, indexed by the same IChart CI_ ids as mLevels.
    protected boolean[] mShowValues;

    // The period strip at the top of the time scale is mPeriodHeight + mPeriodBorder pixels tall.
    protected int mPeriodHeight;
    protected int mPeriodBorder;
    protected int mMarkerSize;

    public boolean mShowGraphObjects = true;            /**< Show/hide graphobjects. */

    // Frames in top-to-bottom order: recalcDrawFrameSizes stacks them in this order, the last one
    // takes the leftover height, and its background colour fills the period strip.
    public Vector<DrawArea> mDrawFrames = new Vector<>();
    protected int mFirstPos = 0;                        /**< Actually x position (in pixels) of the first important point during zero scrolling. */
    // -1 until recalcVisibleIndexes finds a visible bar; the range can include negative indexes
    // for empty slots right of bar 0, for example when the indent is on.
    protected int mLastVisibleIndex = -1;
    protected int mFirstVisibleIndex = -1;

    // System.currentTimeMillis of the last redraw accepted by the throttled redraw(true); 0 means
    // none yet.
    long mTickCount;
    // Set when a throttled redraw was skipped, so the request is recorded.
    boolean mDoRedraw;

    // Set by recalcVisibleIndexes when the visible range moves; ACTION_UP sends
    // sendXPosChangedEvent and then clears it.
    protected boolean mXPosChanged = false;

    // onTouchMove acts only in eTouchPressed; in eContextRaised, onTouchEvent ignores move events
    // entirely.
    public enum TouchMode {
        eNothing,
        eTouchPressed,
        eContextRaised
    } ///< Mouse (touched) state mode.
    public TouchMode mTouchMode = TouchMode.eNothing;

    // Values are bit flags: onTouchDown ORs eMoving into eNothing or eResizing, and onTouchMove
    // tests eResizing and eMoving with masks.
    protected int mChartMode = IChart.eNothing;                       /**< Current type of mouse manipulation. */

    // 0 for bars, 1 for candles, 2 for lines, as set by setBarsView, setCandlesView and
    // setLinesView.
    protected int mBarView = 1;
    protected int mTextSize = Math.round(Utils.convertDpToPixel(13f));

    protected boolean mShowGrid = true;
    protected boolean mShowOrders = true;
    protected boolean mShowPositions = true;

    protected boolean mShowPeriods = true; /**< Show periods. */

    // Zoom step, which is the bar width in mLineWidth units; canDecreaseTimeScale and
    // canIncreaseTimeScale keep it within 1..20.
    protected int mBarStep = 8;
    // Whole view in pixels, rebuilt when the size changes; while its height is 0,
    // recalcDrawFrameSizes does nothing.
    protected Rect mClientRect = new Rect();
    // Scratch rectangle that drawXAxis rewrites for every label.
    protected Rect tempRect = new Rect(0,0,0,0);

    // The two frames on either side of the splitter being dragged, chosen in onTouchDown.
    protected DrawArea mSplitterTopWnd;
    protected DrawArea mSplitterBottomWnd;
    protected int mSplitterShift;                           /**< Offset of the touch point from the upper frame's bottom edge. */
    // Touch tolerance in pixels above and below a frame boundary that still grabs the splitter.
    protected int mSplitterSense;
    // Side output of getChart: the frame where the chart was found, read by updateIndicator.
    protected DrawArea tempFrame;

    protected Point mCursorPos = new Point();               // Мышь, которая двигает, находится здесь.
    // Last point onTouchMove handled; repeated identical points are dropped against it.
    protected Point mCurentPoint = new Point();

    // Параметры шкалы времени.
    protected int mNiceIndex;                               // Индекс для вертикальной сетки.
    protected int mTimeStep = 10;                           // Коэффициент времени.
    // Positive values shift the bars right to reveal older ones; onTouchMove clamps it at 0.
    protected int mScrollPos;                               // Сдвиг графика от текущего времени.
    // Time of the bar at the scroll offset counted in whole bars; it is updated together with
    // mScrollPos.
    protected CTTime mScrollTime;
    protected boolean mSimpleView = false;

    protected IChangedState mChangedStateListener = null;

    // Переменные для отслеживания периодов.
    public class TPeriod {
        /**
         * Stores the pair so that first <= second; for example, TPeriod(12, 5) gives first 5 and
         * second 12, and initPeriods builds periods in both orders.
         */
        public TPeriod(int first, int second) {
            if (second >= first) {
                this.first = first;
                this.second = second;
            }
            else {
                this.first = second;
                this.second = first;
            }
        }

        /**
         * Bar indexes bounding one shaded period; periodsAddBar shifts both when a new bar
         * arrives.
         */
        public int first;
        public int second;
    }
    protected CTTime mStartPeriod;                          /**< Начало текущего периода. */
    protected Vector<TPeriod> mPeriods;                     /**< Начальные и конечные индексы периодов. */
    protected CTTime mTodayTime;                            /**< Текущее время (с учетом смещения). */

    // Set by a splitter drag; onTouchUp sends the new height shares once and clears it.
    protected boolean mFrameSizeChanged = false;

    // Only the period bookkeeping and the tool arrays are prepared here; sizes that depend on
    // density, settings or data are filled later by initParams.
    public BaseGroupChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        mQuote = Common.Set_NL(mQuote);
        mNiceIndex = 0;
        mTimeStep = 10;
        mScrollPos = 0;
        mStartPeriod = new CTTime(-1);
        mTodayTime = new CTTime();
        mPeriods = new Vector<>();

        prepareVars();
    }

    public BaseGroupChart(Context context) {
        this(context, null);
    }

    // Sizes both arrays to IChart.CI_COUNT so any CI id can index them; drawing-tool entries start
    // hidden with empty level text, and the other slots keep the Java defaults of false and null.
    protected void prepareVars() {
        mShowValues = new boolean[IChart.CI_COUNT];
        mShowValues[IChart.CI_TRENDLINE] = false;
        mShowValues[IChart.CI_TRENDLINE_RAY] = false;
        mShowValues[IChart.CI_HORZLINE] = false;
        mShowValues[IChart.CI_HORZLINE_TEXT] = false;
        mShowValues[IChart.CI_CHANNEL] = false;
        mShowValues[IChart.CI_CHANNEL_RAY] = false;
        mShowValues[IChart.CI_FIBONACCI] = false;
        mShowValues[IChart.CI_FIBONACCIEXT] = false;
        mShowValues[IChart.CI_VERTLINE] = false;
        mShowValues[IChart.CI_VERTLINE_TEXT] = false;
        mShowValues[IChart.CI_RECTANGLE] = false;
        mShowValues[IChart.CI_RECTANGLE_FILL] = false;
        mShowValues[IChart.CI_TRIANGLE] = false;
        mShowValues[IChart.CI_TRIANGLE_FILL] = false;
        mShowValues[IChart.CI_ELLIPSE] = false;
        mShowValues[IChart.CI_ELLIPSE_FILL] = false;

        mLevels = new String[IChart.CI_COUNT];
        mLevels[IChart.CI_TRENDLINE] = "";
        mLevels[IChart.CI_TRENDLINE_RAY] = "";
        mLevels[IChart.CI_HORZLINE] = "";
        mLevels[IChart.CI_HORZLINE_TEXT] = "";
        mLevels[IChart.CI_CHANNEL] = "";
        mLevels[IChart.CI_CHANNEL_RAY] = "";
        mLevels[IChart.CI_FIBONACCI] = "";
        mLevels[IChart.CI_FIBONACCIEXT] = "";
        mLevels[IChart.CI_VERTLINE] = "";
        mLevels[IChart.CI_VERTLINE_TEXT] = "";
        mLevels[IChart.CI_RECTANGLE] = "";
        mLevels[IChart.CI_RECTANGLE_FILL] = "";
        mLevels[IChart.CI_TRIANGLE] = "";
        mLevels[IChart.CI_TRIANGLE_FILL] = "";
        mLevels[IChart.CI_ELLIPSE] = "";
        mLevels[IChart.CI_ELLIPSE_FILL] = "";
    }

    // Converts the dp sizes for the current density and resets scroll, autoscroll and crosshair
    // state; mLineWidth is assigned before recalcBarWidth because bar width and gap are multiples
    // of it.
    protected void initParams() {
        mTimesHeight = Math.round(Utils.convertDpToPixel(24f));
        mValuesWidth = Math.round(Utils.convertDpToPixel(68f));
        mPriceScale = Math.round(Utils.convertDpToPixel(3.65f));
        mBorderWidth = Math.round(Utils.convertDpToPixel(1.75f));
        mIndentWidth = Math.round(Utils.convertDpToPixel(48f));
        mSplitterHeight = Math.round(Utils.convertDpToPixel(1.05f)) + 2;
        mSplitterSense = Math.round(Utils.convertDpToPixel(16f));
        mMarkerSize = Math.round(Utils.convertDpToPixel(14.5f));
        mLineWidth = Math.round(Utils.convertDpToPixel(1.05f));
        mPeriodHeight = Math.round(Utils.convertDpToPixel(3f));
        mPeriodBorder = Math.round(Utils.convertDpToPixel(1f));
        mMargin = Math.round(Utils.convertDpToPixel(1.05f));
        // The stored mBarStep is kept, so a reset keeps the zoom level and only recomputes its
        // pixels.
        recalcBarWidth(mBarStep);

        // Autoscroll on, no crosshair and zero scroll put the newest bar back at the right edge.
        mAutoscroll = true;
        mCrosshair = CrosshairMode.nothing;
        mTextSize = Math.round(Utils.convertDpToPixel(13f));
        mScrollTime = new CTTime();
        mScrollTime.Set_NL();
        mStartPeriod = new CTTime(-1);
        mTodayTime = new CTTime();
        mNiceIndex = 0;
        mTimeStep = 10;
        mScrollPos = 0;

        // Crosshair colours follow the first data set; the cast requires that set, when present,
        // to be a CandleDataSet.
        CandleDataSet set = (CandleDataSet)mData.getDataSetByIndex(0);
        if (set != null) {
            setCrossHairColor(set.getCrossHairColor());
            setCrossHairTextColor(set.getCrossHairTextColor());
        }
    }

    public IChart getBarChart() {
        return mBarChart;
    }

    public boolean isChartFrame(DrawArea wnd) {
        if (wnd instanceof ChartFrame) {
            return true;
        }

        return false;
    }

    // The public overload always redistributes the height shares and redraws.
    public boolean addDrawFrame(IYTransformer frame) {
        return addDrawFrame(frame, true);
    }

    // The frame must be a DrawArea. A lone frame gets share 1; otherwise the new frame gets
    // 1/(n+2), where n is the new count, and each earlier frame is scaled by 1 - 1/(n+2), which
    // keeps the total at 1 if it was 1. Adding a second frame to one with share 1 gives 0.75 and
    // 0.25. With doRedraw false the frame is only appended.
    protected boolean addDrawFrame(IYTransformer frame, boolean doRedraw) {
        DrawArea area = (DrawArea)frame;
        mDrawFrames.add(area);

        if (doRedraw) {
            if (mDrawFrames.size() == 1) {
                area.setInitHeight(1);
            } else {
                area.setInitHeight((double) 1 / (double) (mDrawFrames.size() + 2));

                for (int i = 0; i < mDrawFrames.size() - 1; i++) {
                    area = mDrawFrames.get(i);

                    area.setInitHeight(area.getInitHeight() * (1 - (double) 1 / (double) (mDrawFrames.size() + 2)));
                }
            }

            // Pixel rectangles follow the new shares before the repaint.
            recalcDrawFrameSizes();
            redraw();
        }

        return true;
    }

    public void setChartFrameTitle() {
        mChartFrame.setCaption(mCaption);
    }

    public DrawArea getChartFrame() {
        return mChartFrame;
    }

    // Order matters: the frames are cleared, the bar chart is moved to (0, 0), the nice index and
    // label step are recomputed, and then moveCharts sets the visible range that initPeriods uses
    // as its scan limits.
    public void setLoading() {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);
            area.resetCharts();
        }

        mBarChart.moveChart(0, 0);

        recalcTimeScale();
        moveCharts();

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);
            area.initGraphObjects();
        }

        initPeriods();

        redraw();
    }

    public void resetParams() {
        initParams();
    }

    // The 50 assigned to mCrossWidth is provisional; initFont overwrites it with the measured
    // label width before the frames reinitialise.
    public void initSettings() {
        initParams();
        mCrossWidth = 50;
        mTimeStep = 10;
        initFont();

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);
            area.initSettings();
        }

        redraw();
    }

    // Takes the last close as the quote, drops any manipulation mode, rebuilds sizes through
    // initParams, resets every frame, and then remeasures label widths.
    public void resetSettings() {
        mQuote = getLastQuote();
        mChartMode = IChart.eNothing;

        resetParams();
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);
            area.resetSettings();
        }

        initFont();
        redraw();
    }

    // Measures a template shaped like the longest getTimeLabelWithDate output for the timeframe
    // (day, month name and time below PERIOD_D1; day, month name and year otherwise) and adds 2 *
    // 10 px padding, so a 100 px template gives 120. Frames are laid out again because the time
    // labels depend on it.
    void initFont() {
        mPainter.initFont(mTextSize);

        int textHeight = 10;
        int textWidth;

        // Определение ширины метки времени.
        Rect textRect = mPainter.getTextBounds(getTimeFrame() < PERIOD_D1 ? "00 WWW 00:00" : "00 WWW 0000");
        textWidth = textRect.width();

        mCrossWidth = textWidth + (textHeight * 1) + (textHeight * 1);
        recalcDrawFrameSizes();
    }

    // Ширина бара и промежутка для шага масштаба времени.
    void recalcBarWidth(int barStep) {
        // For example, step 10 with mLineWidth 2 gives width 20 and, from recalcBarSpace, gap 4.
        mBarWidth = barStep * mLineWidth;
        recalcBarSpace(barStep);
    }

    // The gap grows by one line width per band: steps 1-3 get none, 4-8 one, 9-13 two, 14-18
    // three, and above that four.
    void recalcBarSpace(int barStep) {
        if (barStep <= 3) {
            mBarSpace = 0;
        } else if (barStep <= 8) {
            mBarSpace = mLineWidth;
        } else if (barStep <= 13) {
            mBarSpace = 2 * mLineWidth;
        } else if (barStep <= 18) {
            mBarSpace = 3 * mLineWidth;
        } else {
            mBarSpace = 4 * mLineWidth;
        }
    }

    public int getTimeStep() {return mTimeStep; /* возвращаем коэффициент */ }

    // Recovers the step from mBarWidth as the smallest i in 1..20 with mBarWidth <= i *
    // mLineWidth; widths built by recalcBarWidth are exact multiples, so width 20 with line width
    // 2 gives 10. A width over 20 line widths yields 5.
    int getTimeScaleStep() {
        for (int i = 1; i <= 20; i++) {
            if (mBarWidth <= i * mLineWidth) {
                return i;
            }
        }

        return 5;
    }

    // Same bands as recalcBarSpace(int), but the step comes from mBarWidth / mLineWidth with
    // integer division.
    public void recalcBarSpace() {
        int i = mBarWidth/mLineWidth;
        if (i <= 3 ) {
            mBarSpace = 0;
        } else if (i <= 8) {
            mBarSpace = mLineWidth;
        } else if (i <= 13) {
            mBarSpace = 2 * mLineWidth;
        } else if (i <= 18) {
            mBarSpace = 3 * mLineWidth;
        } else {
            mBarSpace = 4 * mLineWidth;
        }
    }

    // Цвет сетки.
    public int getGridColor() {return getXAxis().getGridColor();}

    public void setGridColor(int color) {getXAxis().setGridColor(color);}

    // Цвет осевой линии.
    public void setAxisLineColor(int color) {getXAxis().setAxisLineColor(color);}

    // Цвет нижних периодов.
    public void setPeriodColor(int color) {getXAxis().setPeriodColor(color);}

    // Цвет активного перида.
    public void setPeriodActiveColor(int color) {getXAxis().setPeriodActiveColor(color);}

    // Цвет котировки.
    public int getQuoteColor() {
        // Colours come from the first data set, with a fixed fallback when there is none.
        BarLineScatterCandleBubbleDataSet<?> set = (BarLineScatterCandleBubbleDataSet<?>)
                mData.getDataSetByIndex(0);
        if (set != null) {
            return set.getQuoteColor();
        }
        return Color.rgb(61, 168, 228);
    }

    // Цвет текста котировки.
    public int getQuoteTextColor() {
        BarLineScatterCandleBubbleDataSet<?> set = (BarLineScatterCandleBubbleDataSet<?>)
                mData.getDataSetByIndex(0);
        if (set != null) {
            return set.getQuoteTextColor();
        }
        return Color.rgb(255, 255, 255);
    }

    // Цвет по его идентификатору.
    public int getColor(int color_id) {
        // Ids 10 and 11 appear as literals; the ellipse ids map to fixed red and green, and any
        // unmatched id gives gray.
        switch (color_id) {
            case IChart.CI_BACKGROUND:
                return getChartBackgroundColor();
            case IChart.CI_TEXT:
                return getChartTextColor();
            case IChart.CI_GRID:
                return getGridColor();
            case IChart.CI_BORDER:
                return getBorderColor();
            case IChart.CI_ACTIVEBORDER:
                return getActiveBorderColor();
            case IChart.CI_SCALE_SLIDER:
                return getSliderColor();
            case IChart.CI_CROSSHAIR:
                return getCrossHairColor();
            case IChart.CI_CROSSHAIR_TEXT:
                return getCrossHairTextColor();
            case IChart.CI_BAR:
                return getBarColor();
            case 10:
                return getIncreasingColor();
            case 11:
                return getDecreasingColor();
            case IChart.CI_ELLIPSE:
                return Color.RED;
            case IChart.CI_ELLIPSE_FILL:
                return Color.GREEN;
            case IChart.CI_CROSSHAIR_SEL_ELLIPSE:
                return getEllipseSelColor();
        } //switch (color_id)

        return Color.GRAY; // Default color.
    }

    // Перерисовка весь графика.
    public void redraw() {redraw(false);}

    /**
     * Wrapper for common invalidate method
     */
    public void redraw(boolean set_time) {
        // Ставим время принудительного завершения.
        if (set_time) {
            // With set_time, a call within 500 ms of the last accepted one is only flagged in
            // mDoRedraw. Accepted at 1000 ms, a call at 1300 is skipped and one at 1600 draws. The
            // first call always passes because mTickCount is 0. Calls without set_time skip the
            // throttle and leave mTickCount alone.
            long finish_tick = System.currentTimeMillis();
            if (mTickCount != 0 && Math.abs(finish_tick - mTickCount) < 500) {
                // Не пытаемся перерисовывать более 2 раз в секунду.
                mDoRedraw = true;
                return;
            } else {
                mTickCount = finish_tick;
                mDoRedraw = false;
            }
        }

        mPainter.redraw();
    }

    // Unconditional layout refresh; unlike onSize it does not lay out the frames again or rebuild
    // the periods.
    public void recalcChartParams() {
        mClientRect = new Rect(0, 0, getWidth(), getHeight());
        mPainter.resize(this);

        // Places bar 0 half a bar, the gap and 2 px left of the price column: width 1000, column
        // 136, gap 2 and bar 16 give 1000-136-2-2-8 = 852, and the indent then subtracts
        // mIndentWidth.
        mFirstPos = mClientRect.right - mValuesWidth - mBarSpace - 2 - mBarWidth/2;

        if (mIndentOn) {
            mFirstPos -= mIndentWidth;
        }

        moveCharts();
    }

    /**
     * Handles a change of the chart size.
     * @return false if the client area has zero width
     */
    public boolean onSize() {
        // Only a real size change triggers layout, periods, indicator and object loading, and the
        // deferred selection, crosshair or measurer requests; the frame state event is sent on
        // every call.
        boolean size_changed = true;

        if ((getWidth() == mClientRect.width()) && (getHeight() == mClientRect.height())) {
            size_changed = false;
        }

        if (size_changed) {
            mClientRect = new Rect(0, 0, getWidth(), getHeight());
            mPainter.resize(this);

            mFirstPos = mClientRect.right - mValuesWidth - mBarSpace - 2 - mBarWidth/2;

            if (mIndentOn) {
                mFirstPos -= mIndentWidth;
            }

            recalcDrawFrameSizes();
            moveCharts();

            initPeriods();

            loadIndicators();
            loadGraphObjects();

            setInfoIcon();
            setChartFrameParams();

            // A frame tag stored before layout is applied now and then cleared, so it runs once.
            if (!mCachedActiveFrameTag.isEmpty()) {
                setSelectedFrame(mCachedActiveFrameTag);
                mCachedActiveFrameTag = "";
            }

            // 1 - отложенное включение перекрестия.
            if (mCrosshairCacheMode == 1) {
                // The cache mode is cleared before applying, so the deferred request runs only
                // once.
                mCrosshairCacheMode = 0;
                setCrosshairCached(mCrosshairModeTag);
            }

            // 2 - отложенное включение измерителя.
            if (mCrosshairCacheMode == 2) {
                mCrosshairCacheMode = 0;
                setMeasurerCached(mCrosshairModeTag);
            }
        }

        // Sent even when the size is unchanged; nothing goes out while mCurrentFrame is null.
        sendFrameUpdatedEvent(mCurrentFrame);

        return mClientRect.width() == 0 ? false : true;
    }

    // The plot is the client area minus the line-width and margin insets at the top and left, 1 px
    // at the right and bottom, the price column and the time scale. After the splitter gaps are
    // removed, each frame gets (int)(height * share). With 400 px, two frames at 0.75/0.25 and a 4
    // px splitter, 396 px remain and the first frame gets 297. The last frame runs to the time
    // scale and takes the leftover share, so the shares sum to 1 afterwards.
    public void recalcDrawFrameSizes() {
        // No height yet, so there is nothing to lay out; onSize calls this again once a size is
        // known.
        if (mClientRect.height() == 0) {
            return;
        }

        Rect area = new Rect(mClientRect);

        // Без границ. Линию не будет видно.
        area.top += mLineWidth + mMargin;
        area.left += mLineWidth + mMargin;
        area.bottom -= 1;
        area.right -= 1;

        area.right -= mValuesWidth;
        area.bottom -= mTimesHeight;

        int windows_height = area.bottom - area.top;
        if (mDrawFrames.size() > 1) {
            windows_height -= (mSplitterHeight * (mDrawFrames.size() - 1));
        }

        Rect frame_area = new Rect(area);
        int offset = area.top;
        double remaining = 1.0;

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea wnd = mDrawFrames.get(i);

            area.top = offset;
            area.bottom = (int) (area.top + (windows_height * wnd.getInitHeight()));

            // The last frame's bottom comes from mClientRect directly, so rounding losses all land
            // in it.
            if (i == mDrawFrames.size() - 1) {
                area.bottom = mClientRect.bottom - mTimesHeight;
                // Для последнего окна высота - остаток.
                wnd.setInitHeight(remaining);
            }

            wnd.setRect(area);
            frame_area = area;
            offset = frame_area.bottom + mSplitterHeight;
            remaining -= wnd.getInitHeight();
        }
    }

    // Reduces the anchor modulo mTimeStep, keeping the sign as Java % does, and stores it back;
    // anchor 37 with step 12 becomes 1, which is label-aligned like 13, 25 and 37.
    public int getNiceIndex() {
        mNiceIndex = mNiceIndex % mTimeStep;
        return mNiceIndex;
    }

    // Walks outward from the aligned index. The first loop goes up (leftward) until x is within 2
    // px of the left edge and records indexes >= 0 left of the price column. The second loop goes
    // down (rightward) from one below until it reaches the column and records those right of the
    // left edge. The result is the smallest and largest visible index; a change returns true and
    // sets mXPosChanged.
    public boolean recalcVisibleIndexes() {
        int start = mFirstVisibleIndex;
        int end = mLastVisibleIndex;

        mFirstVisibleIndex = -1;
        mLastVisibleIndex = -1;

        // Приходится искать видимый диапазон здесь
        // (все выдаем с учетом сдвигов).
        int x;
        int i = getNiceIndex();

        while (true) {
            x = getX(i);

            if (x <= mClientRect.left + 2) { break; }
            if (x <= mClientRect.right - mValuesWidth - 3 && i >= 0) {
                if (mFirstVisibleIndex == -1)
                    mFirstVisibleIndex = i;
                mLastVisibleIndex = i;
            }

            i += 1;
        }

        i = getNiceIndex() - 1;
        while (true) {
            x = getX(i);

            if (x >= mClientRect.right - mValuesWidth - 1) { break; }
            if (x > mClientRect.left + 1) {
                if (mLastVisibleIndex == -1)
                    mLastVisibleIndex = i;
                mFirstVisibleIndex = i;
            }

            i -= 1;
        }

        boolean redraw = false;
        if ((start != mFirstVisibleIndex) ||
                (end != mLastVisibleIndex)) {
            redraw = true;
        }

        if (redraw) {
            mXPosChanged = true;
        }

        return redraw;
    }

    // Перемещение всех графиков.
    public boolean moveCharts() {
        // Without bars there is nothing to position, so it returns false and does not redraw.
        if (mBarChart == null) return false;

        if (mBarChart.isEmpty()) {
            return false;
        }

        boolean redraw = false;

        // The range is recomputed first so every frame below gets the current indexes.
        if (recalcVisibleIndexes()) {
            redraw = true;
        }

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            // Every frame is moved even after one reports a change, so none keeps a stale range.
            if (area.moveChart(mFirstVisibleIndex, mLastVisibleIndex)) {
                redraw = true;
            }
        }

        if (redraw) {
            redraw();
        }

        return redraw;
    }

    // Создание массива структур.
    void initPeriods() {
        // Builds alternating shaded periods for the strip. The anchor is the bar at getLastIndex,
        // truncated to the hour for M1..M15, to the day for M30..H4, and to day 1 of month 1 for
        // D1/W1. Scans run toward newer bars down to 100 below the first visible index and toward
        // older bars up to 300 past the last, cutting where arePeriodsEqual reports a change.
        // Nothing is built when the time at index 0 is not valid.
        CTTime timeBase = getTimeByIndex(0);

        if (!timeBase.valid()) {
            return;
        }

        mStartPeriod.put(mBarChart.getBarTime(mBarChart.getLastIndex()).get());

        // Обнуляем все ниже часов.
        mStartPeriod.SetSecond(0);
        mStartPeriod.SetMinute(0);
        if ((getTimeFrame() == PERIOD_M30) ||
                (getTimeFrame() == PERIOD_H1) ||
                (getTimeFrame() == PERIOD_H4)) {
            mStartPeriod.SetHour(0);
        } else if ((getTimeFrame() == PERIOD_D1) ||
                (getTimeFrame() == PERIOD_W1)) {
            mStartPeriod.SetHour(0);
            mStartPeriod.SetMDay(1);
            mStartPeriod.SetMonth(1);
        }

        // Очищаем периоды.
        mPeriods.clear();

        // Индекс нашего стартового времени (или ближайшее снизу, или сверху).
        int idxStartPeriod = getIndexSmart(mStartPeriod);

        // Текущее значение периода.
        CTTime period = getTimeByIndex(idxStartPeriod);
        CTTime nextTime = new CTTime();

        int cnt = 0;
        int idx;
        int nStartIdx = idxStartPeriod;

        // Смотрим начиная со старых, вниз до того места, откуда очищаем графики.
        for (idx = idxStartPeriod; idx >= getFirstVisibleIndex() - 100; idx--) {
            nextTime.put(getTimeByIndex(idx).get()); // next

            // A cut is also forced at firstVisible - 1, so the run covering the newest visible bar
            // ends there.
            if (!arePeriodsEqual(nextTime, period) || idx == getFirstVisibleIndex() - 1) {
                // Даже если сменился период, но это последний период,
                // то ставим тут для него конечную точку (индекс).
                if (cnt % 2 == 0) {
                    mPeriods.add(new TPeriod(nStartIdx, idx));
                }

                cnt++;
                nStartIdx = idx;
            }

            period.put(nextTime.get());
        }

        // The older-side pass restarts from the anchor's own period with its own count, so its
        // alternation also starts at the anchor.
        period = getTimeByIndex(idxStartPeriod);

        // Проходимся начиная от начального периода вверх до последнего
        // с учетом стартового периода.
        cnt = 0;
        nStartIdx = idxStartPeriod;

        for (int i = idxStartPeriod + 1; i <= getLastVisibleIndex() + 300; i++) {
            nextTime.put(getTimeByIndex(i).get()); // next
            // Reaching lastVisible + 300 forces the final run closed.
            if (!arePeriodsEqual(nextTime, period) || i == getLastVisibleIndex() + 300) {
                if (cnt % 2 == 0) {
                    // i - 1 is the last bar still inside the run that just ended.
                    mPeriods.add(new TPeriod(i - 1, nStartIdx));
                }

                cnt++;
                nStartIdx = i - 1;
            }

            period.put(nextTime.get());
        }
    }

    // Получение реального X для элемента по таймфрейму.
    public int getX(int idx) {
        // With pitch mBarWidth + mBarSpace, firstPos 852, scroll 0 and pitch 20, index 3 sits at
        // 792; a scroll of 40 moves it to 832.
        return mFirstPos + mScrollPos - idx * (mBarWidth + mBarSpace);
    }

    // Количество таймфреймов на чарте (по первому графику).
    public int getBarsCount() {
        // Returns the entry count of the first data set, or 0 when there is none.
        IDataSet<?> set = mData.getDataSetByIndex(0);

        if (set != null) {
            return set.getEntryCount();
        }

        return 0;
    }

    // Получение индекса элемента по дате и таймфрейму.
    public int getIndexSmart(CTTime dt) {
        // Maps a time to an index. A time after the bar at getFirstIndex is extrapolated with a
        // divisor of getTimeFrame() * 60 seconds: with value 5 that is 300, so 900 s after bar 0
        // gives -3. A time at or before the bar at getLastIndex is extrapolated past the last
        // index. Otherwise a scan from the first index returns the first bar not later than dt. An
        // empty chart gives _BAR_NULL_.
        CTTime time1;
        CTTime time2;

        if (mBarChart.isEmpty()) {
            return Common._BAR_NULL_;
        }

        time1 = getTimeByIndex(mBarChart.getFirstIndex());
        time2 = getTimeByIndex(mBarChart.getLastIndex());

        if (dt.isMore(time1)) { // dt > time1
            return mBarChart.getFirstIndex() - CTTime.GetDiff_Slow(dt, time1) / (getTimeFrame() * 60);
        } else if (dt.isLessOrEqual(time2) ) { // dt <= time2
            return mBarChart.getLastIndex() + CTTime.GetDiff_Slow(time2, dt) / (getTimeFrame() * 60);
        }

        for (int i = mBarChart.getFirstIndex(); i <= mBarChart.getLastIndex(); i++) {
            time1 = getTimeByIndex(i); // next

            if (time1.isLessOrEqual(dt)) {
                return i;
            }
        }

        return Common._BAR_NULL_;
    }

    // Получение данных согласно индексу выбранного элемента (по выбранному графику).
    public TBar getBarByIndex( int barIndex) {
        // Copies the entry at barIndex of the first data set, which must be a CandleDataSet, into
        // a new TBar.
        CandleDataSet set = ((CandleDataSet)mData.getDataSetByIndex(0));
        CandleEntry lEntry = set.getEntryForIndex(barIndex);

        TBar bar = new TBar();
        bar.set(lEntry);

        return bar;
    }

    // Inside the loaded range this returns the real bar time. Past getLastIndex it takes the last
    // bar's time and moves it back one timeframe per extra index: M5 with last index 99 and idx
    // 102 moves back 900 s. Below getFirstIndex it shifts bar 0's time by -idx periods, so
    // negative idx gives future times. Timeframes outside the switch get the anchor unshifted, and
    // an empty chart gives CTTime(-1).
    public CTTime getTimeByIndex(int idx) {
        CTTime ret = new CTTime(-1); // 1970
        if (mBarChart.isEmpty()) {
            return ret;
        }

        if (idx >= mBarChart.getFirstIndex()) {
            if (idx <= mBarChart.getLastIndex()) {
                return new CTTime(mBarChart.getBarTime(idx));
            } else {
                idx -= mBarChart.getLastIndex();
                ret = new CTTime(mBarChart.getBarTime(mBarChart.getLastIndex()));
            }
        } else {
            ret = new CTTime(mBarChart.getBarTime(0));
        }

        switch (getTimeFrame()) {
            case PERIOD_M1:
                ret.Shift(idx * -60);
                break;
            case PERIOD_M5:
                ret.Shift(idx * -5 * 60);
                break;
            case PERIOD_M15:
                ret.Shift(idx * -15 * 60);
                break;
            case PERIOD_M30:
                ret.Shift(idx * -30 * 60);
                break;
            case PERIOD_H1:
                ret.Shift(idx * -60 * 60);
                break;
            case PERIOD_H4:
                ret.Shift(idx * -4 * 60 * 60);
                break;
            case PERIOD_D1:
                ret.Shift(idx * -24 * 60 * 60);
                break;
            case PERIOD_W1:
                ret.Shift(idx * -7 * 24 * 60 * 60);
                break;
        } // switch

        return ret;
    }

    public int getFirstVisibleIndex() { return mFirstVisibleIndex; }

    public int getLastVisibleIndex() { return mLastVisibleIndex; }

    // Добавление бара к периоду.
    void periodsAddBar() {
        // A new bar takes index 0 and pushes every bar up by one, so the periods shift to keep
        // covering the same bars.
        for (int i = 0; i < mPeriods.size(); i++) {
            TPeriod p = mPeriods.get(i);

            p.first += 1;
            p.second += 1;
        } //for
    }

    // Проверка периодов.
    boolean arePeriodsEqual(CTTime dt_one, CTTime dt_two) {
        // Two times share a period when they have the same hour for M1..M15; the same day for
        // M30..H4; the same year and Calendar WEEK_OF_YEAR (default-locale week rules) for D1; and
        // the same year and month / 3 for W1, where months 3 and 5 both give 1. Other timeframes
        // always match.
        switch (getTimeFrame()) {
            case PERIOD_M1:
            case PERIOD_M5:
            case PERIOD_M15:
                if (dt_one.ttime.year != dt_two.ttime.year) {                   // Если не сошелся год.
                    return false;
                }
                if (dt_one.ttime.month != dt_two.ttime.month) {                 // Если не сошелся месяц.
                    return false;
                }
                if (dt_one.ttime.mday != dt_two.ttime.mday) {                      // Если не сошелся день.
                    return false;
                }
                if (dt_one.ttime.hour != dt_two.ttime.hour) {                     // Если не сошелся час.
                    return false;
                }
                return true;
            case PERIOD_M30:
            case PERIOD_H1:
            case PERIOD_H4:
                if (dt_one.ttime.year != dt_two.ttime.year) {                   // Если не сошелся год.
                    return false;
                }
                if (dt_one.ttime.month != dt_two.ttime.month) {                 // Если не сошелся месяц.
                    return false;
                }
                if (dt_one.ttime.mday != dt_two.ttime.mday) {                      // Если не сошелся день.
                    return false;
                }
                return true;
            case PERIOD_D1:                                                         // D1 - сравниваем год и неделю года.
                if (dt_one.ttime.year != dt_two.ttime.year) {
                    return false;
                }

                Calendar calendar  = Calendar.getInstance();
                // The Date constructor takes year - 1900 and a 0-based month, hence the
                // adjustments; seconds are left out.
                Date date_one = new Date(dt_one.GetYear() - 1900, dt_one.GetMonth() - 1, dt_one.GetMDay(),
                                                dt_one.GetHour(), dt_one.GetMinute());
                Date date_two = new Date(dt_two.GetYear() - 1900, dt_two.GetMonth() - 1, dt_two.GetMDay(),
                                                dt_two.GetHour(), dt_two.GetMinute());
                calendar.setTime(date_one);
                int week_one = calendar.get(Calendar.WEEK_OF_YEAR);
                calendar.setTime(date_two);
                int week_two = calendar.get(Calendar.WEEK_OF_YEAR);

                if (week_one == week_two) {
                    return true;
                } else return false;
            case PERIOD_W1:
                if (dt_one.ttime.year != dt_two.ttime.year) {
                    return false;
                }

                if (dt_one.ttime.month / 3 != dt_two.ttime.month / 3) {
                    return false;
                }
                return true;
            default:
                return true;
        } //Switch (getTimeFrame())
    }

    // Поиск выбранного графического объекта.
    public void gobjectSelectChanged(){
        if (!mShowGraphObjects) {
            return;
        }

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            for (int g = area.mGoObjectList.size() - 1; g >= 0; g--) {
                IGraphObject go = area.mGoObjectList.get(g);

                if (go.isSelected()) {
                    break;
                }
            } //for
        } //for
    }

    // Reports the frame's scale and scroll, plus the chart-wide x state read through
    // frame.mKernel, as command 1. The "scrollPos" key carries the horizontal scroll and
    // "chartScrollPos" the frame's price scroll. Nothing is sent while mCurrentFrame is null.
    public void sendFrameUpdatedEvent(DrawArea frame) {
        int command = 1;

        if (mCurrentFrame != null) {
            boolean scale = frame.isAutoScale();
            double scaleFactor = frame.getYScaleFactor();
            double scrollPos = frame.mKernel.mScrollPos;
            double scrollHeight = frame.getScrollHeight();

            int firstPos = frame.mKernel.mFirstPos;
            double scrollPrice = frame.getScrollPos();

            int niceIndex = frame.mKernel.mNiceIndex;

            int firstVisibleIndex = frame.mKernel.mFirstVisibleIndex;
            int lastVisibleIndex = frame.mKernel.mLastVisibleIndex;
            int barWidth = frame.mKernel.mBarWidth;
            int barSpace = frame.mKernel.mBarSpace;

            boolean showOrders = frame.mKernel.mShowOrders;
            boolean showPositions = frame.mKernel.mShowPositions;

            int crosshairMode = crossModeToInt(frame.mKernel.mCrosshair);
            String crosshairModeTag = getCrosshairModeTag();

            WritableMap args = Arguments.createMap();
            args.putString("action", "updateChartState");
            args.putInt("id", 0);
            args.putInt("command", command);
            args.putString("tag", frame.getTag());
            args.putBoolean("enabled", scale);
            args.putDouble("scaleFactor", scaleFactor);
            args.putDouble("scrollPos", scrollPos);
            args.putDouble("scrollHeight", scrollHeight);
            args.putInt("niceIndex", niceIndex);
            args.putInt("firstVisibleIndex", firstVisibleIndex);
            args.putInt("lastVisibleIndex", lastVisibleIndex);
            args.putInt("firstPos", firstPos);
            args.putDouble("chartScrollPos", scrollPrice);
            args.putInt("barWidth", barWidth);
            args.putInt("barSpace", barSpace);
            args.putBoolean("showOrders", showOrders);
            args.putBoolean("showPositions", showPositions);
            args.putInt("crosshairMode", crosshairMode);
            args.putString("crosshairModeTag", crosshairModeTag);
            sendChartEvent(args);
        } // if
    }

    // Always applies the flag, but reports it only on a real change, so repeated calls during a
    // drag send a single event; the payload matches sendFrameUpdatedEvent without the id.
    public void setPriceAutoscale(boolean scale) {
        if (mCurrentFrame != null) {
            boolean oldScale = mCurrentFrame.isAutoScale();
            mCurrentFrame.setAutoScale(scale);

            if (oldScale != scale) {
                double scaleFactor = mCurrentFrame.getYScaleFactor();
                double scrollHeight = mCurrentFrame.getScrollHeight();
                double scrollPrice = mCurrentFrame.getScrollPos();

                int firstPos = mCurrentFrame.mKernel.mFirstPos;
                double scrollPos = mCurrentFrame.mKernel.mScrollPos;

                int niceIndex = mCurrentFrame.mKernel.mNiceIndex;

                int firstVisibleIndex = mCurrentFrame.mKernel.mFirstVisibleIndex;
                int lastVisibleIndex = mCurrentFrame.mKernel.mLastVisibleIndex;
                int barWidth = mCurrentFrame.mKernel.mBarWidth;
                int barSpace = mCurrentFrame.mKernel.mBarSpace;

                boolean showOrders = mCurrentFrame.mKernel.mShowOrders;
                boolean showPositions = mCurrentFrame.mKernel.mShowPositions;

                int crosshairMode = crossModeToInt(mCurrentFrame.mKernel.mCrosshair);
                String crosshairModeTag = getCrosshairModeTag();

                WritableMap args = Arguments.createMap();
                args.putString("action", "updateChartState");
                args.putInt("command", 1);
                args.putString("tag", mCurrentFrame.getTag());
                args.putBoolean("enabled", scale);
                args.putDouble("scaleFactor", scaleFactor);
                args.putDouble("scrollPos", scrollPos);
                args.putDouble("scrollHeight", scrollHeight);
                args.putInt("niceIndex", niceIndex);
                args.putInt("firstVisibleIndex", firstVisibleIndex);
                args.putInt("lastVisibleIndex", lastVisibleIndex);
                args.putInt("firstPos", firstPos);
                args.putDouble("chartScrollPos", scrollPrice);
                args.putInt("barWidth", barWidth);
                args.putInt("barSpace", barSpace);
                args.putBoolean("showOrders", showOrders);
                args.putBoolean("showPositions", showPositions);
                args.putInt("crosshairMode", crosshairMode);
                args.putString("crosshairModeTag", crosshairModeTag);
                sendChartEvent(args);
            }
        }
    }

    // Command 4 carries only the x-axis state from this chart's own fields, tagged with the main
    // frame's tag.
    public void sendXPosChangedEvent() {
        if (mChartFrame != null) {
            WritableMap args = Arguments.createMap();
            args.putString("action", "updateChartState");
            args.putInt("command", 4);
            args.putString("tag", mChartFrame.getTag());
            args.putInt("niceIndex", mNiceIndex);
            args.putInt("firstPos", mFirstPos);
            args.putInt("scrollPos", mScrollPos);
            args.putInt("barWidth", mBarWidth);
            args.putInt("barSpace", mBarSpace);
            args.putInt("firstVisibleIndex", mFirstVisibleIndex);
            args.putInt("lastVisibleIndex", mLastVisibleIndex);
            sendChartEvent(args);
        }
    }

    // Ignored unless the chart is ready and idle. Turning it on jumps back to the newest bar by
    // zeroing the scroll and recomputing the label anchor and step; any accepted change ends with
    // moveCharts.
    public void setAutoscroll(boolean scroll) {
        if (!isAutoscrollEnable()) {
            return;
        }

        if (mAutoscroll == scroll) {
            return;
        }

        mAutoscroll = scroll;

        if (mAutoscroll) {
            if (mScrollPos != 0) {
                mScrollPos = 0;
                mScrollTime.Set_NL();

                recalcTimeScale();
            }
        }

        moveCharts();
    }

    public boolean isAutoscrollEnable(){
        return (getReady() && mChartMode == IChart.eNothing);
    }

    public boolean isCrosshairOn() {return mCrosshair == CrosshairMode.crosshair; }

    public boolean isMeasurerOn() {return mCrosshair == CrosshairMode.measurer; }

    // The first non-idle mode saves autoscroll as 1 or -1 and switches it off; later mode changes
    // keep that saved value because mAutoscrollPrev is already nonzero. Returning to eNothing
    // restores the flag and clears the save: autoscroll on, then eYScaling, gives saved 1 and off,
    // and eNothing turns it on again.
    public void setChartMode(int mode) {
        // При блокировании/разблокировании окна.
        if (mode != IChart.eNothing && mAutoscrollPrev == 0) {
            mAutoscrollPrev = mAutoscroll ? 1 : -1;
            mAutoscroll = false;
        }
        mChartMode = mode;
        if (mode == IChart.eNothing && mAutoscrollPrev != 0) {
            mAutoscroll = mAutoscrollPrev == 1;
            mAutoscrollPrev = 0;
            setAutoscroll(mAutoscroll);
        }
    }

    public boolean isIndentOn() {
        return mIndentOn;
    }

    public boolean getReady() {return mChartStateLoaded; }

    // Recalculate all mNiceIndex data.
    void recalcTimeScale() {
        // Anchors mNiceIndex to the first bar from getFirstIndex whose time is round for the
        // timeframe: a quarter hour for M1, the full hour for M5, hours 0/6/12/18 for M15, 0/12
        // for M30, and midnight from H1 up, where H4, D1 and W1 also test bar time minus index
        // times period against a threshold. Labels then fall every mTimeStep bars from it, and
        // with no match it stays 0. mTodayTime is refreshed with the time offset for ToTimeLabel.
        mTodayTime = new CTTime();
        mTodayTime.GetCurTTime(getTimeOffset());
        mNiceIndex = 0;

        CTTime dt;
        boolean found = false;

        for (int i = mBarChart.getFirstIndex(); i <= mBarChart.getLastIndex(); i++) {
            dt = mBarChart.getBarTime(i);

            switch (getTimeFrame()) { //Switch (getTimeFrame())
                case PERIOD_M1:
                    if ((dt.GetMinute() == 0) ||
                            (dt.GetMinute() == 15) ||
                            (dt.GetMinute() == 30) ||
                            (dt.GetMinute() == 45)) {
                        mNiceIndex = i;
                        found = true;
                    }
                    break;
                case PERIOD_M5:
                    if (dt.GetMinute() == 0) {
                        mNiceIndex = i;
                        found = true;
                    }
                    break;
                case PERIOD_M15:
                    if (dt.GetMinute() == 0) {
                        if ((dt.GetHour() == 0) || (dt.GetHour() == 6) ||
                                (dt.GetHour() == 12) || (dt.GetHour() == 18)) {
                            mNiceIndex = i;
                            found = true;
                        }
                    }
                    break;
                case PERIOD_M30:
                    if (dt.GetMinute() == 0) {
                        if ((dt.GetHour() == 0) || (dt.GetHour() == 12)) {
                            mNiceIndex = i;
                            found = true;
                        }
                    }
                    break;
                case PERIOD_H1:
                    if ((dt.GetMinute() == 0) && (dt.GetHour() == 0)) {
                        mNiceIndex = i;
                        found = true;
                    }
                    break;
                case PERIOD_H4:
                    if ((dt.GetMinute() == 0) && (dt.GetHour() == 0)) {
                        if ((dt.get() - (long) i * 4 * 3600) >= 2 * 86400) {
                            mNiceIndex = i;
                            found = true;
                        }
                    }
                    break;
                case PERIOD_D1:
                    if ((dt.GetMinute() == 0) && (dt.GetHour() == 0)) {
                        if ((dt.get() - (long) i * 86400) >= 15 * 86400) {
                            mNiceIndex = i;
                            found = true;
                        }
                    }
                    break;
                case PERIOD_W1:
                    if ((dt.GetMinute() == 0) && (dt.GetHour() == 0)) {
                        if ((dt.get() - (long) i * 7 * 86400) >= 30 * 86400) {
                            mNiceIndex = i;
                            found = true;
                        }
                    }
                    break;
            } //switch

            if (found) {
                break;
            }
        } //for

        recalcTimeStep();
    }

    // Recalculating mTimeStep (distance) between labels (time labels on X axis).
    boolean recalcTimeStep() {
        // Bars between labels are mCrossWidth / pitch + 1, so labels keep at least their own width
        // apart, rounded up to a multiple of 15 for M1 or 12 for M5..H4. D1/W1 stay unrounded.
        // Width 120 with pitch 20 gives 7, which becomes 15 for M1, 12 for H1 and stays 7 for D1.
        // Returns true when the step changed.
        int steper = 15;
        boolean ret = false;
        int timeStepPrev = mTimeStep;

        switch (getTimeFrame()) {
            case PERIOD_M1: // 15 min
                mTimeStep = roundTimeStep(mCrossWidth / (mBarWidth + mBarSpace) + 1, steper);
                break;
            case PERIOD_M5:
            case PERIOD_M15:
            case PERIOD_M30:
            case PERIOD_H1:
            case PERIOD_H4:
                steper = 12;
                mTimeStep = roundTimeStep(mCrossWidth / (mBarWidth + mBarSpace) + 1, steper);
                break;
            case PERIOD_D1:
            case PERIOD_W1:
                mTimeStep = mCrossWidth / (mBarWidth + mBarSpace) + 1;
                break;
        } //switch

        if (timeStepPrev != mTimeStep) {
            ret = true;
        }

        return ret;
    }

    public void setChangedStateListener(IChangedState l) {
        mChangedStateListener = l;
    }

    // Returns the close of entry 0 of the first data set, or -1 when there are no entries.
    public float getLastQuote() {
        float ret = -1;

        CandleDataSet set = (CandleDataSet)mData.getDataSetByIndex(0);

        if (set != null && set.getEntryCount() > 0) {
            ret = set.getEntryForIndex(0).getClose();
        }

        return ret;
    }

    public boolean isShowPeriods() { return mShowPeriods; }

    // Draw one period rectangle.
    void drawPeriod(int begIdx, int endIdx, boolean bNextTime) {
        // Draws a filled square in the border colour, clipped to the plot width, and skips periods
        // entirely outside it; drawPeriods passes the larger index as begIdx, so beg_x is the left
        // edge.
        if (!bNextTime) {
            return;
        }

        int nRightMax = mClientRect.right - mValuesWidth - 1;
        int nLeftMin = mClientRect.left;

        int beg_x = getX(begIdx);
        int end_x = getX(endIdx);

        if (beg_x > nRightMax || end_x < nLeftMin) {
            return;
        }

        // bottom is the time scale's top edge and top lies below it, so the square covers the
        // strip under the frames.
        int bottom = mClientRect.bottom - mTimesHeight;
        int top = bottom + mPeriodHeight + mPeriodBorder;
        int left = Math.max(nLeftMin, beg_x);
        int right = Math.min(nRightMax, end_x);

        int color = getColor(IChart.CI_BORDER);

        mPainter.drawSquare(left, bottom, right, top, color);
    }

    // Skips when periods are hidden, there are no bars or no anchor is set. Otherwise it outlines
    // the strip in the border colour, fills it with the last frame's background, and draws each
    // stored period over it.
    protected void drawPeriods() {
        if (!isShowPeriods()) {
            return;
        }

        if (mBarChart.isEmpty()) {
            return;
        }

        if (!mStartPeriod.valid()) {
            return;
        }

        int fillColor;
        int top, bottom, left, right;
        // mDrawFrames must not be empty here, because Vector.lastElement throws on an empty
        // vector.
        DrawArea area = mDrawFrames.lastElement();

        if (area != null) {
            fillColor = area.getColor(IChart.CI_BACKGROUND);
        } else {
            fillColor = getColor(IChart.CI_BACKGROUND);
        }

        right = mClientRect.right - mValuesWidth;
        left = mClientRect.left;
        bottom = mClientRect.bottom - mTimesHeight;
        top = mClientRect.bottom - mTimesHeight + mPeriodHeight + mPeriodBorder;

        mPainter.drawRectangle(left, bottom, right, top,
                    getColor(IChart.CI_BORDER), mPeriodBorder, 0, fillColor);

        for (int i = 0; i < mPeriods.size(); i++) {
            TPeriod p = mPeriods.get(i);

            drawPeriod(p.second, p.first, true);
        }
    }

    // Метка времени: для сегодняшних баров только время, иначе дата и время.
    public String ToTimeLabel(CTTime nTime) {
        // Today's bars (same day, month and year as mTodayTime) show only the time, so hour 9
        // minute 5 gives "09:05"; other intraday bars add "DD.MM" before it, and D1/W1 show
        // "DD.MM". Other timeframes give an empty string.
        if (Common.Is_NL(nTime)) {
            return "";
        }

        boolean v_nTodayTime = false;

        if (nTime.GetMDay() == mTodayTime.GetMDay() && nTime.GetMonth() == mTodayTime.GetMonth() &&
                nTime.GetYear() == mTodayTime.GetYear()) {
            v_nTodayTime = true;
        }

        switch (getTimeFrame()) { //Switch (getTimeFrame())
            case PERIOD_M1:
            case PERIOD_M5:
            case PERIOD_M15:
            case PERIOD_M30:
            case PERIOD_H1:
            case PERIOD_H4:
                if (v_nTodayTime){
                    return String.format(Locale.ENGLISH, "%1$02d:%2$02d", nTime.GetHour(), nTime.GetMinute());
                } else {
                    return String.format(Locale.ENGLISH, "%1$02d.%2$02d %3$02d:%4$02d",
                        nTime.GetMDay(), nTime.GetMonth(), nTime.GetHour(), nTime.GetMinute());
                }
            case PERIOD_D1:
            case PERIOD_W1:
                return String.format(Locale.ENGLISH, "%1$02d.%2$02d", nTime.GetMDay(), nTime.GetMonth());
        } //switch

        return "";
    }

    @SuppressWarnings("deprecation")
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String[] months = dfs.getShortMonths();
        if (num >= 1 && num <= 12 ) {
            month = months[num-1];
        }
        return month;
    }

    @SuppressWarnings("deprecation")
    public String getTimeLabelWithDate(CTTime dt, boolean b_date_day) {
        if (Common.Is_NL(dt)) {
            return "";
        }

        String label_date = getMonthForInt(dt.GetMonth());

        switch (getTimeFrame()) { //Switch (getTimeFrame())
            case PERIOD_M1:
            case PERIOD_M5:
            case PERIOD_M15:
            case PERIOD_M30:
            case PERIOD_H1:
            case PERIOD_H4:
                if (!b_date_day) {
                    return String.format(Locale.ENGLISH, "%1$02d:%2$02d", dt.GetHour(), dt.GetMinute());
                } else {
                    return String.format(Locale.ENGLISH, "%1$02d %2$s %3$02d:%4$02d",
                            dt.GetMDay(), label_date, dt.GetHour(), dt.GetMinute());
                }
            case PERIOD_D1:
            case PERIOD_W1:
                if (!b_date_day) {
                    return String.format(Locale.ENGLISH, "%1$02d %2$s", dt.GetMDay(), label_date);
                } else {
                    return String.format(Locale.ENGLISH, "%1$02d %2$s %3$04d", dt.GetMDay(), label_date, dt.GetYear());

                }
        } //switch

        return "";
    }

    // Collects label indexes every mTimeStep bars from the anchor, leftward to the left edge and
    // rightward from one step below up to the price column. After sorting it draws them from the
    // largest (leftmost) index down. The first label shows the date, and later labels show it when
    // the day (the year for D1/W1) differs from the last dated label.
    public void drawXAxis() {
        int idx;
        int x;

        Vector<Integer> indexes = new Vector<Integer>();

        // Индекс времени по таймфрейму для отображения в данный момент + шаг.
        for (idx = getNiceIndex(); true; idx += getTimeStep()) {
            x = getX(idx);

            if (x <= mClientRect.left + 2) break; // Индекс в пределах чарта.
            if (x <= mClientRect.right - mValuesWidth - 3) indexes.add(idx);
        }

        for (idx = getNiceIndex() - getTimeStep(); true; idx -= getTimeStep()) {
            x = getX(idx);

            if (x >= mClientRect.right - mValuesWidth - 1) break;
            if (x > mClientRect.left + 1) indexes.add(idx);
        }

        Collections.sort(indexes);
        CTTime last_time = new CTTime(-1);
        CTTime dt;

        boolean not_date = true; // Не было еще на графике данного периода.

        // Labels sit in the band 5 px below the period strip down to the view's bottom.
        tempRect.top = mClientRect.bottom - mTimesHeight + mPeriodHeight + mPeriodBorder + 5;
        tempRect.bottom = mClientRect.bottom;

        for (int i = indexes.size() - 1; i >= 0; i--) {
            int index = indexes.get(i);
            dt = getTimeByIndex(index);

            not_date = false;

            if (last_time.valid()) {
                if ((getTimeFrame() == PERIOD_D1) || (getTimeFrame() == PERIOD_W1)) {
                    if (dt.ttime.year != last_time.ttime.year) {
                        last_time.put(dt.get());
                        not_date = true;
                    }
                } else {
                    if (dt.ttime.mday != last_time.ttime.mday) {
                        last_time.put(dt.get());
                        not_date = true;
                    }
                }
            } else {
                last_time.put(dt.get());
                not_date = true;
            }

            // Each label starts at its bar's x and is mCrossWidth wide.
            tempRect.left = getX(index);
            tempRect.right = tempRect.left + mCrossWidth;
            mPainter.drawText(getTimeLabelWithDate(dt, not_date), tempRect, 32, getColor(IChart.CI_TEXT));
        }

    }

    // Selects the first frame whose tag matches; with no match, the selection is unchanged.
    public void setSelectedFrame(String tag) {
        for (DrawArea area : mDrawFrames) {
            area.getTag();
            if (tag.compareTo(area.getTag()) == 0) {
                setCurrentFrame(area);
                break;
            }
        }
    }

    public void drawFrames() {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea wnd = mDrawFrames.get(i);
            wnd.draw(mPainter);
        }
    }

    public void markSelectedFrame() {
        mPainter.setTextColor(getColor(IChart.CI_TEXT));

        if (mCurrentFrame != null) {
            int color = mCurrentFrame.getColor(IChart.CI_ACTIVEBORDER);

            Rect area = mCurrentFrame.getRect();
            mPainter.drawRectangle(area, color, mBorderWidth); // PS_SOLID
        } // mCurrentFrame
    }

    public void drawLevels() {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea wnd = mDrawFrames.get(i);
            wnd.drawLevels(mPainter);
        }
    }

    // Draws every object that reports is_crosshair, across all frames.
    public void drawCrosshair(Painter painter) {
        for (DrawArea area : mDrawFrames) {
            for (IGraphObject go : area.mGoObjectList) {
                if (go.is_crosshair()) {
                    go.draw(painter);
                }
            }
        }
    }

    public void drawInfoIcon() {
        for (IGraphObject go : mChartFrame.mGoObjectList) {
            if (go.is_infoicon()) {
                go.draw(mPainter);
            }
        }
    }

    // Runs only while the crosshair or measurer mode is on.
    public void drawCrossHair() {
        if (isCrosshairOn() || isMeasurerOn()) {
            drawCrosshair(mPainter);
        }
    }

    // Бары.
    public void setBarsView() {
        // Setting the current view again does nothing; a redraw happens only once the main frame
        // exists.
        if (mBarView == 0) {
            return;
        }

        mBarView = 0;

        if (mChartFrame != null) {
            redraw();
        }
    }

    // Свечи.
    public void setCandlesView() {
        if (mBarView == 1) {
            return;
        }

        mBarView = 1;

        if (mChartFrame != null) {
            redraw();
        }
    }

    // Линии.
    public void setLinesView() {
        if (mBarView == 2) {
            return;
        }

        mBarView = 2;

        if (mChartFrame != null) {
            redraw();
        }
    }

    // Вычисление точной координаты места где находится курсор на графике в данный момент.
    public int getRealX(int nPos) {
        // Snaps a pixel to the bar grid so that firstPos + scroll - result is a multiple of the
        // pitch. A positive remainder moves left by pitch - remainder and a negative one (Java %
        // keeps the sign) by the remainder: with pitch 20 and offset 47, the result is nPos - 13
        // and the offset becomes 60. Snapped positions keep scroll deltas in whole bars.
        int ret = 0;
        int nOffset = mFirstPos + mScrollPos - nPos;

        int nVal = nOffset % (mBarWidth + mBarSpace);
        if (nVal == 0) {
            ret = nPos;
        } else if (nVal < 0) {
            ret = nPos;
            ret += nVal;
        } else {
            ret = nPos;
            ret -= (mBarWidth + mBarSpace - nVal);
        }

        return ret;
    }

    // Уменьшение растяжки времени.
    public void decreaseTimeScale(boolean doRedraw) {
        // Narrows bars by one step while keeping the scroll in whole bars: scroll 200 at pitch 20
        // is 10 bars and becomes 180 at pitch 18. mFirstPos is recomputed for the new width. With
        // doRedraw false, callers can run several steps and then call recalcTimeStep and
        // moveCharts once.
        if (!getReady()) {
            return;
        }

        if (!canDecreaseTimeScale()) {
            return;
        }

        double index = mScrollPos / (mBarWidth + mBarSpace);
        index += 0.0001f;
        index = Math.round(index);

        // The new step is derived from the current pixel width through getTimeScaleStep.
        mBarStep = getTimeScaleStep() - 1;

        recalcBarWidth(mBarStep);

        mFirstPos = mClientRect.right - mValuesWidth - mBarSpace - 2 - mBarWidth/2;

        if (mIndentOn) {
            mFirstPos -= mIndentWidth;
        }

        mScrollPos = (int) (index * (mBarWidth + mBarSpace));  // Нужно для последующего использования getTimeByIndex().
        mScrollTime = getTimeByIndex(mScrollPos / (mBarWidth + mBarSpace));

        if (doRedraw) {
            recalcTimeStep();
            moveCharts();
        }
    }

    // Narrowing is allowed while the step is above 1.
    public boolean canDecreaseTimeScale() {
        if (getTimeScaleStep() > 1) {
            return true;
        } else {
            return false;
        }
    }

    // Widening is allowed while the step is below 20, so 20 is the widest.
    public boolean canIncreaseTimeScale() {
        if (getTimeScaleStep() < 20) {
            return true;
        } else {
            return false;
        }
    }

    // Увеличение растяжки времени.
    public void increaseTimeScale(boolean doRedraw) {
        // Mirror of decreaseTimeScale, widening by one step while keeping the whole-bar scroll.
        if (!getReady()) {
            return;
        }

        if (!canIncreaseTimeScale()) {
            return;
        }

        double index = mScrollPos / (mBarWidth + mBarSpace);
        index += 0.0001f;
        index = Math.round(index);

        mBarStep = getTimeScaleStep() + 1;

        recalcBarWidth(mBarStep);

        mFirstPos = mClientRect.right - mValuesWidth - mBarSpace - 2 - mBarWidth/2;

        if (mIndentOn) {
            mFirstPos -= mIndentWidth;
        }

        mScrollPos = (int) (index * (mBarWidth + mBarSpace));  // Нужно для последующего использования getTimeByIndex().
        mScrollTime = getTimeByIndex(mScrollPos / (mBarWidth + mBarSpace));

        if (doRedraw) {
            recalcTimeStep();
            moveCharts();
        }
    }

    // Получение нового бара.
    boolean onReceiveNewBar() {
        // A new bar takes index 0, so the label anchor and the periods move up by one. With
        // autoscroll the scroll returns to 0 and a redraw always follows. Otherwise the scroll
        // grows by one pitch so the viewed bars stay put, and a redraw is needed only if bar 0
        // lands inside the plot. Any frame reporting a change also forces one. Returns true unless
        // there are no bars.
        if (mBarChart.isEmpty()) {
            return false;
        }

        boolean ret = false;

        mNiceIndex += 1;                                      // Смещаем вертикальную сетку.

        if (mAutoscroll) {
            mScrollPos = 0;
            recalcVisibleIndexes();
            ret = true;                                       // Перерисовываем в любом случае.
        } else {
            mScrollPos += (mBarWidth + mBarSpace);            // Сдвигаем на бар чтобы графики встали на место.
            mScrollTime = getTimeByIndex(mScrollPos / (mBarWidth + mBarSpace));

            recalcVisibleIndexes();                           // Проверяем видимость.

            int x = getX(0);
            if (x < mClientRect.left || x > mClientRect.right - mValuesWidth) {
                ret = false;
            } else {
                ret = true;
            }
        } // if

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (area.addBar()) {
                ret = true;
            }
        }

        periodsAddBar();

        if (ret) {
            redraw();
        }

        return true;
    }

    // Получение тика.
    boolean onQuote() {
        // Every frame gets the tick; the result only says whether any frame wants a redraw, and no
        // redraw happens here.
        if (mBarChart.isEmpty()) {
            return false;
        }

        boolean ret = false;

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (area.onQuote()) {
                ret = true;
            }
        }

        return ret;
    }

    // Reports the selection as command 2 with the frame's tag; selecting null is not reported.
    protected void setCurrentFrame(DrawArea area) {
        mCurrentFrame = area;

        if (mCurrentFrame != null) {
            WritableMap args = Arguments.createMap();
            args.putString("action", "updateChartState");
            args.putInt("command", 2);
            args.putString("tag", mCurrentFrame.getTag());

            sendChartEvent(args);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // The tap is offered to frames in order, and the first frame that returns true consumes
        // it.
        Point pt = new Point((int) me.getX(), (int) me.getY());

        for (DrawArea frame : mDrawFrames) {
            if (frame.onChartSingleTapped(pt)) {
                break;
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent me) {
        // A long press is offered to frames in order, and the first frame that accepts it stops
        // the search.
        Point pt = new Point((int) me.getX(), (int) me.getY());

        for (DrawArea frame : mDrawFrames) {
            if (frame.onLongPress(pt)) {
                break;
            }
        }
    }

    // Finger spans recorded when the pinch starts and after each applied step.
    protected float mDeltaX;
    protected float mDeltaY;

    // Two-finger gestures are handled here while the mode is idle, moving or zooming;
    // single-finger events become onTouchDown, onTouchMove and onTouchUp calls, and the superclass
    // sees the event afterwards, except for consumed pinch events.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Режимы 0 (нет), 8 (прокрутка чарта), 16 (масштабирование двумя пальцами).
        if (MotionEventCompat.getPointerCount(event) == 2 && (mChartMode == IChart.eNothing || mChartMode == IChart.eMoving || mChartMode == IChart.eZooming)) {

            // The second finger down records both spans, enters zooming and consumes the event.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_POINTER_DOWN) {
                mDeltaX = Math.abs(MotionEventCompat.getX(event, 0) - MotionEventCompat.getX(event, 1));
                mDeltaY = Math.abs(MotionEventCompat.getY(event, 0) - MotionEventCompat.getY(event, 1));
                mChartMode = IChart.eZooming;

                return true;
            }

            if (mChartMode == IChart.eZooming) {
                float dx = Math.abs(MotionEventCompat.getX(event, 0) - MotionEventCompat.getX(event, 1));
                float dy = Math.abs(MotionEventCompat.getY(event, 0) - MotionEventCompat.getY(event, 1));

                if (mDeltaX != dx) {
                    // Each 20 px of horizontal span change is one step (factor 0.05, truncated),
                    // so spreading 45 px gives 2 wider steps. mDeltaX moves only when at least one
                    // step applies, so smaller changes accumulate.
                    int delta = (int)((dx - mDeltaX) * 0.05);

                    if (delta > 0) {
                        if (canIncreaseTimeScale()) {
                            // Each step is applied without redrawing, and the label step and
                            // positions are updated once afterwards; steps past the limit do
                            // nothing because each call checks it.
                            for (int i = 1; i <= delta; i++) {
                                increaseTimeScale(false);
                            }

                            recalcTimeStep();
                            moveCharts();
                        }

                        mDeltaX = dx;

                    } else if (delta < 0) {
                        if (canDecreaseTimeScale()) {
                            for (int i = 1; i <= -delta; i++) {
                                decreaseTimeScale(false);
                            }

                            recalcTimeStep();
                            moveCharts();
                        }

                        mDeltaX = dx;
                    }
                } //if

                // A vertical span change scales prices by 0.001 per pixel, and autoscale is
                // switched off first so the manual scale holds.
                if (mDeltaY != dy) {
                    setPriceAutoscale(false);

                    double scale = (dy - mDeltaY) * 0.001;
                    mCurrentFrame.changePriceScale(scale);

                    mDeltaY = dy;
                } // if

                return true;
            }

            // Two fingers in any other mode go straight to the superclass.
            return super.onTouchEvent(event);
        } //if

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A frame may claim the press here, setting eTouchPressed; since onTouchDown acts only
            // in eNothing, no chart gesture then starts from it.
            mCursorPos = new Point((int) event.getX(), (int) event.getY());
            mCurentPoint = new Point((int) event.getX(), (int) event.getY());

            for (DrawArea frame : mDrawFrames) {
                if (frame.onTouchDown(mCursorPos)) {
                    mTouchMode = TouchMode.eTouchPressed;
                    break;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // While a context action is raised, moves are ignored.
            if (mTouchMode != TouchMode.eContextRaised) {
                // Исключение дергания при малом перемещении.
                if (Math.abs(mCursorPos.x - (int) event.getX()) < MOVE_SENSITIVE &&
                    Math.abs(mCursorPos.y - (int) event.getY()) < MOVE_SENSITIVE) {
                    return super.onTouchEvent(event);
                }

                // Starts the chart gesture lazily, from the original down point, on the first move
                // past the threshold.
                onTouchDown(mCursorPos);

                // Batched historical samples are replayed oldest first and the current point last,
                // so drags follow every sample.
                final int N = event.getHistorySize();

                if (N == 0) {
                    onTouchMove(new Point((int) event.getX(), (int) event.getY()));
                } else {
                    for (int i = 0; i < N; i++) {
                        onTouchMove(new Point((int) event.getHistoricalX(i), (int) event.getHistoricalY(i)));
                    }
                    onTouchMove(new Point((int) event.getX(), (int) event.getY()));
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // A tap without movement runs onTouchDown now, so onTouchUp sees a selected frame and
            // a mode.
            if (mTouchMode == TouchMode.eNothing) {
                onTouchDown(mCursorPos);
            }

            onTouchUp(new Point((int) event.getX(), (int) event.getY()));

            // After the finger lifts, the frame state is reported, and the x range too if it
            // moved.
            sendFrameUpdatedEvent(mCurrentFrame);

            if (mXPosChanged) {
                sendXPosChangedEvent();
                mXPosChanged = false;
            }
        }

        return super.onTouchEvent(event);
    }

    // Classifies the press by zone, in order: the price column gives Y scaling and selects the
    // frame under the finger; the time strip gives X scaling from a snapped x; otherwise a point
    // near a splitter gives resizing. Frames then get the press, the frame under it is selected,
    // and eMoving is ORed in when idle or resizing inside the plot. Ignored with no bars or a
    // touch already in progress.
    public void onTouchDown(Point point) {
        if (mBarChart.isEmpty()) {
            return;
        }

        if (mTouchMode != TouchMode.eNothing) {
            return;
        }

        mTouchMode = TouchMode.eTouchPressed;

        mCursorPos = new Point(point);
        mCurentPoint = new Point(point);

        // Price-column zone: right of the plot and above the time scale.
        if (point.x > mClientRect.right - mValuesWidth &&
                point.y <= mClientRect.bottom - mTimesHeight) {
            // Изменение размера по оси Y.
            setChartMode(IChart.eYScaling);

            for (int i = 0; i < mDrawFrames.size(); i++) {
                DrawArea area = mDrawFrames.get(i);
                Rect rect = area.getRect();

                // Frames are matched by y only, since the column spans every frame's height.
                if (point.y < rect.top || point.y > rect.bottom) continue;
                // Если это окно еще не выбрано, то выбираем.
                if (mCurrentFrame != area) {
                    setCurrentFrame(area);
                    redraw();
                }
                return;
            } //for
            // Вышли но не нашли.
            return;
        } //if

        // Изменение масштаба времени на шкале времени.
        if (point.y > mClientRect.bottom - mTimesHeight &&
                point.x <= mClientRect.right - mValuesWidth) {
            // Фиксируем точку с которой начали движение.
            mCursorPos.x = getRealX(point.x);
            setChartMode(IChart.eXScaling);
            return;
        }

        // Поиск разделителя фреймов.
        if (mChartMode == IChart.eNothing) {
            DrawArea first = null;
            DrawArea second = null;
            for (int i = 0; i < mDrawFrames.size() - 1; i++) {
                first = mDrawFrames.get(i);
                second = mDrawFrames.get(i + 1);

                // The hit zone runs from mSplitterSense above the upper frame's bottom to
                // mSplitterSense below the lower frame's top.
                int bot = first.getRect().bottom - mSplitterSense;
                int top = second.getRect().top + mSplitterSense;

                if (point.y >= bot && point.y <= top) {
                    mSplitterTopWnd = first;
                    mSplitterBottomWnd = second;
                    // The offset is kept so the dragged edge moves by the same amount as the
                    // finger.
                    mSplitterShift = point.y - first.getRect().bottom;
                    setChartMode(IChart.eResizing);

                    break;
                }
            }

        }

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (area.onTouchDown(point)) {
                break;
            }
        }

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (mCurrentFrame != area && Common.ptInRect(area.getRect(), point)) {
                setCurrentFrame(area);
                redraw();
                break;
            }
        }


        if (mChartMode == IChart.eNothing || mChartMode == IChart.eResizing) {
            // point.x is written in place, so the caller's Point changes too; the snapped x keeps
            // later scroll deltas in whole bars.
            point.x = getRealX(point.x);
            mCursorPos = new Point(point);

            if (point.x <= mClientRect.right - mValuesWidth) {
                // Добавляем режим прокрутки чарта.
                setChartMode(mChartMode | IChart.eMoving);
            }
        }
    }

    // Acts only during a pressed touch and only when the point changed. Y scaling and X scaling
    // are exclusive and return at once, while resizing and moving are tested as bits and can both
    // run.
    public void onTouchMove(Point point) {
        if (mTouchMode != TouchMode.eTouchPressed) {
            return;
        }

        if (mCurentPoint.equals(point.x, point.y)) {
            return;
        }

        mCurentPoint = new Point(point);

        if (mChartMode == IChart.eYScaling && mCurrentFrame != null) {
            // Изменение ценового масштаба.
            if (mCursorPos.y != point.y) {
                setPriceAutoscale(false);
                // Dragging up gives a positive change of 0.001 per pixel, so 50 px up adds 0.05.
                double yScale = (mCursorPos.y - point.y) * 0.001;
                mCursorPos.y = point.y;

                mCurrentFrame.changePriceScale(yScale);
            } // if

            return;
        } // if

        if (mChartMode == IChart.eXScaling) {
            if (mCursorPos.x != point.x) {
                // Each 50 px is one step, and dragging left widens bars: 120 px left gives 2
                // steps. The cursor then jumps to the current point, so the leftover 20 px is
                // dropped.
                int step = (mCursorPos.x - point.x) / 50;

                if (step != 0) {
                    if (step > 0) {
                        if (canIncreaseTimeScale()) {
                            for (int i = 1; i <= step; i++) {
                                increaseTimeScale(false);
                            }

                            recalcTimeStep();
                            moveCharts();
                        }
                    } else {
                        if (canDecreaseTimeScale()) {
                            for (int i = 1; i <= -step; i++) {
                                decreaseTimeScale(false);
                            }

                            recalcTimeStep();
                            moveCharts();
                        }
                    }
                    mCursorPos = point;
                } // if
            }
            return;
        }

        if ((mChartMode & IChart.eResizing) == IChart.eResizing) {
            if (mCursorPos.y != point.y) {
                Rect topWn = new Rect(mSplitterTopWnd.getRect());
                Rect bottWn = new Rect(mSplitterBottomWnd.getRect());

                // Each frame keeps at least FRAME_HEIGHT; only the unclamped branch writes new
                // rectangles, so at a limit both frames keep their previous ones.
                if ((point.y - mSplitterShift) < topWn.top + FRAME_HEIGHT) {
                    topWn.bottom = Math.min(topWn.bottom, topWn.top + FRAME_HEIGHT);
                } else if ((point.y + mSplitterHeight  - mSplitterShift) > bottWn.bottom - FRAME_HEIGHT) {
                    bottWn.top = Math.max(bottWn.top, bottWn.bottom - FRAME_HEIGHT);
                } else {
                    topWn.bottom = point.y - mSplitterShift;
                    mSplitterTopWnd.setRect(topWn);

                    bottWn.top = point.y + mSplitterHeight  - mSplitterShift;
                    mSplitterBottomWnd.setRect(bottWn);
                }

                mCursorPos.y = point.y;

                Rect rect = new Rect(mClientRect);
                rect.bottom -= mTimesHeight;
                rect.right -= mValuesWidth;

                // Uses the same total as windows_height in recalcDrawFrameSizes, so the shares
                // computed below reproduce the current pixel heights at the next layout.
                int rectHeight = rect.bottom - rect.top - mLineWidth - mMargin - 1;
                if (mDrawFrames.size() > 1) {
                    rectHeight -= (mSplitterHeight * (mDrawFrames.size() - 1));
                }

                for (int i = 0; i < mDrawFrames.size(); i++) {
                    DrawArea area = mDrawFrames.get(i);
                    Rect areaRect = new Rect(area.getRect());
                    // Each frame's share is its pixel height divided by that total.
                    double heightRatio = (double) (areaRect.bottom - areaRect.top) / rectHeight;

                    area.setInitHeight(heightRatio);

                    mFrameSizeChanged = true;
                }

                invalidate();
            } // if
        }

        // Frames see the move in order, and the first one that consumes it stops the loop.
        for (DrawArea area : mDrawFrames) {
            if (area.onTouchMove(point)) {
                break;
            }
        }


        if ((mChartMode & IChart.eMoving) == IChart.eMoving) {
            boolean moved = false;

            // Двигаем чарт влево или вправо, проверяем выход за пределы.
            point.x = getRealX(point.x);

            if (mCursorPos.x != point.x) {
                int nDiff = point.x - mCursorPos.x;

                // The scroll cannot go below 0, so the newest bar cannot be pushed left of its
                // home position; the cursor still follows the finger.
                int nScrollPos = mScrollPos + nDiff;
                if (nScrollPos < 0) {
                    mScrollPos = 0;
                    mCursorPos.x = point.x;
                } else {
                    int nScrollPos_prev = mScrollPos;
                    int nCursorPos_prev = mCursorPos.x;
                    CTTime dt = new CTTime(mScrollTime);

                    mScrollPos = nScrollPos;
                    mCursorPos.x = point.x;
                    // Прокручиваем время.
                    mScrollTime = getTimeByIndex(mScrollPos / (mBarWidth + mBarSpace));

                    // If the bar at getLastIndex would reach the price column, the scroll has
                    // passed the loaded data; the previous scroll, cursor and time are restored
                    // and no redraw happens.
                    if (getX(mBarChart.getLastIndex()) >= mClientRect.right - mValuesWidth) {
                        // Нам нельзя уходить слишком далеко, когда вышли за пределы загруженных данных.
                        mScrollPos = nScrollPos_prev;
                        mCursorPos.x = nCursorPos_prev;
                        mScrollTime.put(dt.get());
                        return;
                    }
                }

                moved = true;
            } // if moved

            // Прокрутка по цене (только без автомасштаба).
            if (mCursorPos.y != point.y && !mCurrentFrame.isAutoScale()) {
                float value1 = mCurrentFrame.getValue(mCursorPos.y);
                float value2 = mCurrentFrame.getValue(point.y);

                mCurrentFrame.scroll(value1 - value2);
                mCursorPos = point;
                moved = true;
            }

            if (moved) {
                // moveCharts redraws only when the visible range or a frame changed, so a pure
                // pixel shift needs the explicit redraw.
                if (moveCharts()) {
                } else {
                    redraw();
                }
            }
        }
    }

    // Отправка текущего значения mBarStep.
    protected void sendStepResponse() {
        // Command 3 carries the current mBarStep.
        WritableMap args = Arguments.createMap();
        args.putString("action", "updateChartState");
        args.putInt("command", 3);
        args.putInt("step", mBarStep);

        sendChartEvent(args);
    }

    // The touch mode is cleared first, even with no bars, so the next press starts fresh. Pure Y
    // scaling, X scaling (which also reports the step) and pure resizing end early. Other
    // gestures, including resizing combined with moving, report changed heights and the step,
    // offer the release to the frames, and then return to idle.
    public void onTouchUp(Point point) {
        mTouchMode = TouchMode.eNothing;

        if (mBarChart.isEmpty()) {
            return;
        }

        if (mChartMode == IChart.eYScaling) {
            setChartMode(IChart.eNothing);
            return;
        }

        if (mChartMode == IChart.eXScaling) {
            setChartMode(IChart.eNothing);

            // Сброс.
            mCursorPos.set(-1, -1);
            sendStepResponse();
            return;
        }

        if (mChartMode == IChart.eResizing) {
            setChartMode(IChart.eNothing);
            return;
        }

        if (mFrameSizeChanged) {
            WritableMap args = Arguments.createMap();
            args.putString("action", "updateChartState");

            // Shares are sent in frame order as a string such as "[0.75, 0.25]".
            double [] initHeights = new double[mDrawFrames.size()];

            for (int i = 0; i < mDrawFrames.size(); i++) {
                DrawArea area = mDrawFrames.get(i);
                initHeights[i] = area.getInitHeight();
            }

            String sHeights = Arrays.toString(initHeights);
            args.putInt("command", 0);
            args.putString("initHeight", sHeights);

            sendChartEvent(args);
            mFrameSizeChanged = false;
        }

        sendStepResponse();

        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (area.onTouchUp(point)) {
                break;
            }
        }

        setChartMode(IChart.eNothing);
    }

    // The gesture listener must be an RNOnChartGestureListener or the cast throws; with no
    // listener, the event is dropped.
    protected void sendChartEvent(WritableMap args) {
        RNOnChartGestureListener listener = (RNOnChartGestureListener)getOnChartGestureListener();
        if (listener != null) {
            listener.onChartEvent(null, args);
        }
    }

    // Returns the first frame with an equal tag, or null when there is none.
    protected DrawArea getFrameByTag(String tag) {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);
            if (area.getTag().equals(tag)) {
                return area;
            }
        }
        return null;
    }

    // Applies the operation to the first object with this name and redraws only when one is found.
    public void parseJSon(Chart.Operation operation, String json, String name) {
        IGraphObject go = getObject(name);

        if (go != null) {
            go.parseJson(operation, json);
            redraw();
        }
    }

    // Frames are searched in order and the first match wins.
    public IGraphObject getObject(String name) {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            IGraphObject go = area.getObject(name);

            if (go != null) {
                return go;
            }
        }
        return null;
    }

    // Stops after the first frame that deletes the object, and redraws even when none did.
    public void deleteObject(String name) {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (area.deleteObject(name)) {
                break;
            }
        }

        gobjectSelectChanged();
        redraw();
    }

    public void setInfoIcon() {
        mChartFrame.setInfoIcon();
    }

    // The mode is set before scanning. Turning it off removes the first crosshair object found.
    // Turning it on replaces an existing measurer, placing the crosshair at the measurer's first
    // point in the same frame; otherwise the crosshair goes into the current frame. Each branch
    // returns right after deleteObject, so the for-each loop never continues over the changed
    // list.
    public void setCrosshair(boolean enable) {
        mCrosshair = enable ? CrosshairMode.crosshair : CrosshairMode.nothing;

        if (!enable) {
            // убираем вспомогательную сетку.
            for (DrawArea area : mDrawFrames) {
                for (IGraphObject go : area.mGoObjectList) {
                    if (go.mType == IGraphObject.eCrosshair) {
                        area.deleteObject(go);
                        redraw();
                        return;
                    }
                }
            }
        } else {
            // Если включен измеритель - ставим перекрестие на его место.
            for (DrawArea area : mDrawFrames) {
                for (IGraphObject go : area.mGoObjectList) {
                    if (go.mType == IGraphObject.eMeasurer) {
                        area.setCrosshair(go.mSPoints[0]);

                        area.deleteObject(go);
                        redraw();
                        return;

                    }
                }
            }

            mCurrentFrame.setCrosshair();
        }
    }

    // Deferred form used by onSize: puts the crosshair into the frame with this tag once layout
    // exists.
    public void setCrosshairCached(String tag) {
        for (DrawArea area : mDrawFrames) {
            if (area.getTag().equals(tag)) {
                area.setCrosshair();
                redraw();
                break;
            }
        }
    }

    // Mirror of setCrosshair with the roles of crosshair and measurer swapped.
    public void setMeasurer(boolean enable) {
        mCrosshair = enable ? CrosshairMode.measurer : CrosshairMode.nothing;

        if (!enable) {
            // убираем измеритель.
            for (DrawArea area : mDrawFrames) {
                for (IGraphObject go : area.mGoObjectList) {
                    if (go.mType == IGraphObject.eMeasurer) {
                        area.deleteObject(go);
                        redraw();
                        return;
                    }
                }
            }
        } else {
            // Если включено перекрестие - ставим измеритель на его место.
            for (DrawArea area : mDrawFrames) {
                for (IGraphObject go : area.mGoObjectList) {
                    if (go.mType == IGraphObject.eCrosshair) {
                        area.setMeasurer(go.mSPoints[0]);

                        area.deleteObject(go);
                        redraw();
                        return;
                    }
                }
            }

            mCurrentFrame.setMeasurer();
        }
    }

    public void setMeasurerCached(String tag) {
        for (DrawArea area : mDrawFrames) {
            if (area.getTag().equals(tag)) {
                area.setMeasurer();
                redraw();
                break;
            }
        }
    }

    // getChart sets tempFrame as a side effect; the caption changes only for frames other than the
    // main one, and the chart is then moved to the current visible range.
    public void updateIndicator(String xParams, String tag) {
        tempFrame = null;
        IChart chart = getChart(tag);

        if (chart != null) {
            chart.setParams(xParams);

            if (tempFrame != null && !isChartFrame(tempFrame)) {
                tempFrame.setCaption(chart.getChartName());
            }

            tempFrame = null;
            chart.moveChart(mFirstVisibleIndex, mLastVisibleIndex);
            redraw();
        }
    }

    // On success it records the owning frame in tempFrame; on a miss it returns null and leaves
    // tempFrame as it was.
    public IChart getChart(String chart) {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            IChart iChart = area.getChart(chart);

            if (iChart != null) {
                tempFrame = area;

                return iChart;
            }
        }

        return null;
    }

    // Stops at the first frame that deletes the indicator, then redraws.
    public void deleteIndicator(String chart) {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            if (area.deleteIndicator(chart)) {
                break;
            }
        }

        redraw();
    }

    // Encoded as 0, 1 and 2 by crossModeToInt and intToCrossMode for state events.
    enum CrosshairMode  {nothing, crosshair, measurer} ///< Crosshair mode.

    // Any value other than 0 or 1 maps to measurer.
    public BaseGroupChart.CrosshairMode intToCrossMode(int crossMode) {
        if (crossMode == 0) {
            return CrosshairMode.nothing;
        }

        if (crossMode == 1) {
            return CrosshairMode.crosshair;
        }

        return CrosshairMode.measurer;
    }

    public int crossModeToInt(CrosshairMode crossMode) {
        if (crossMode == CrosshairMode.nothing) {
            return 0;
        }

        if (crossMode == CrosshairMode.crosshair) {
            return 1;
        }

        return 2;
    }

    // Returns the tag of the first frame holding an object with is_crosshair true, or an empty
    // string; it is sent as crosshairModeTag.
    public String getCrosshairModeTag() {
        for (int i = 0; i < mDrawFrames.size(); i++) {
            DrawArea area = mDrawFrames.get(i);

            for (int g = 0; g < area.mGoObjectList.size(); g++) {
                IGraphObject obj = area.mGoObjectList.get(g);

                if (obj.is_crosshair()) {
                    return area.getTag();
                }
            }
        }

        return "";
    }

    // Empty here; onSize calls it after layout on each size change.
    protected void loadGraphObjects() {}

    protected void loadIndicators() {}

    // Returns the smallest multiple of timeframe_step that is at least w, and never less than one
    // step: w 16 with step 12 gives 24, and w 0 gives 12. The step must be positive for the loop
    // to end.
    int roundTimeStep(int w, int timeframe_step) {
        int j = timeframe_step;
        while (j < w) {
            j += timeframe_step;
        }

        return j;
    }

    // Empty here; onSize calls it after the info icon is set.
    protected void setChartFrameParams() {}
}
