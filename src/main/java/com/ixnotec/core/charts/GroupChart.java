/*
 * Drives an Android chart view that draws price bars in a main frame plus stacked indicator
 * frames, and converts between screen x pixels, bar indices and bar times. Commands arrive as
 * React Native ReadableMap objects: indicators and drawing objects carry an operation code that
 * selects create, update, delete or reload, and the load and set methods replay cached state into
 * the view. Live prices enter through onNewBar and onQuote, which edit the newest candle and
 * trigger redraws. Shared state sits in inherited fields, above all mDrawFrames, whose relative
 * heights are rebalanced on every add and delete, and mFirstPos plus mScrollPos, which anchor
 * every coordinate conversion. Painting happens in onDraw, which does nothing until the view has a
 * size and the chart state flag is set.
 */
package com.ixnotec.core.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.components.ChartFrame;
import com.ixnotec.core.components.DrawArea;
import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.CombinedData;
import com.ixnotec.core.data.TOrder;
import com.ixnotec.core.data.TPosition;
import com.ixnotec.core.indicators.ADX;
import com.ixnotec.core.indicators.ATR;
import com.ixnotec.core.indicators.Accelerator;
import com.ixnotec.core.indicators.Accumulation;
import com.ixnotec.core.indicators.Alligator;
import com.ixnotec.core.indicators.Awesome;
import com.ixnotec.core.indicators.BW_MFI;
import com.ixnotec.core.indicators.Bollinger;
import com.ixnotec.core.indicators.CCI;
import com.ixnotec.core.indicators.DeMarker;
import com.ixnotec.core.indicators.Envelopes;
import com.ixnotec.core.indicators.FRC;
import com.ixnotec.core.indicators.Fractals;
import com.ixnotec.core.indicators.Gator;
import com.ixnotec.core.indicators.Ichimoku;
import com.ixnotec.core.indicators.MACD;
import com.ixnotec.core.indicators.MFI;
import com.ixnotec.core.indicators.Momentum;
import com.ixnotec.core.indicators.MovingAverage;
import com.ixnotec.core.indicators.OBV;
import com.ixnotec.core.indicators.OsMA;
import com.ixnotec.core.indicators.Parabolic;
import com.ixnotec.core.indicators.PercentRange;
import com.ixnotec.core.indicators.RSI;
import com.ixnotec.core.indicators.RVI;
import com.ixnotec.core.indicators.Stochastic;
import com.ixnotec.core.indicators.Volumes;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.CTTime;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;
import com.ixnotec.listener.RNOnChartGestureListener;
import com.ixnotec.utils.ConversionUtil;

import java.util.Collections;
import java.util.Vector;

/**
 * View that owns the draw frames and acts as the x-axis transformer itself, so every chart and
 * frame it creates receives it as the object that turns bar indices and times into pixels. Frames
 * added through addDrawFrame and removed through deleteDrawFrame share one vertical space whose
 * relative heights are kept summing to one.
 */
@SuppressWarnings("ALL")
public class GroupChart extends BaseGroupChart implements IXTransformer {

  protected int mMaxChartTypes = 5;
  protected int mCurrentChartType = 1;
  /**
   * Set by setData and consumed once by onDraw, so recalcChartParams runs on the first non-empty
   * paint after new data, at a point where onSize has already reported a usable size.
   */
  protected boolean mNeedRecalcChartParams = false;
  /**
   * Open positions and pending orders drawn on the chart; setPositions and setOrders swap the
   * whole vector object, and updateColors locks whichever vector is current while recoloring its
   * items.
   */
  public Vector<TPosition> mPositions = new Vector<>();
  public Vector<TOrder> mOrders = new Vector<>();

  public GroupChart(Context context) {
    this(context, null);
  }

  public GroupChart(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // The painter is bound to this view and used by onDraw between beginPaint and endPaint.
    mPainter = new Painter(this);
  }

  /**
   * Rebuilds the main price frame for new data: the bar chart takes x through this view and y
   * through the new ChartFrame, which is appended to mDrawFrames and becomes the current frame.
   * Because addDrawFrame gives a lone frame the full height, the first call leaves the main frame
   * at 1.0, and later indicator frames take their shares from it.
   */
  public void setData(CombinedData data) {
    super.setData(data);
    onSize();
    // A new bar chart and main frame are created on every call, and the bar chart is handed to the
    // frame before the frame joins mDrawFrames.
    mBarChart = new com.ixnotec.core.components.BarChart(this);
    mChartFrame = new ChartFrame(this, this);
    mChartFrame.setBarChart(mBarChart);
    addDrawFrame(mChartFrame);
    mCurrentFrame = mChartFrame;
    gobjectSelectChanged();
    resetSettings();
    mChartFrame.setCaption(mCaption);
    // With this view as x transformer, the bar chart reaches getX, getIndex and getTime below; y
    // comes from the main frame's own scale.
    mBarChart.setXTransformer(this);
    mBarChart.setYTransformer(mChartFrame);
    mCurrentFrame = mChartFrame;
    // Chart parameters are not computed here but on the next paint, where onDraw checks this flag.
    mNeedRecalcChartParams = true;
    initSettings();
    setLoading();
    setChartFrameTitle();
    // make empty indicators event
    sendEmptyEvent();
  }

  /**
   * Add indicators to chart frames
   */
  protected void loadIndicators() {
    // Replays the cached indicator list; entries that are not maps are skipped, and each map goes
    // through addIndicator, whose operation code decides whether a frame is created, reloaded,
    // updated or removed.
    if (mIndicatorsCach != null && mIndicatorsCach.size() > 0) {
      for (int i = 0; i < mIndicatorsCach.size(); i++) {
        if (mIndicatorsCach.getType(i).equals(ReadableType.Map)) {
          addIndicator(mIndicatorsCach.getMap(i));
        }
      }
      // Heights are applied only after every frame exists, because setFrameHeights pairs cache
      // entries with mDrawFrames by index; without it the frames keep the proportional shares that
      // addDrawFrame handed out while reloading.
      setFrameHeights();
      // initial load indicators
      sendEmptyEvent();
    }
    // Autoscroll is restored even when no indicators were cached, and the indicator cache is
    // cleared so the list is replayed only once.
    setAutoScrollEnabled(mEnableAutoscrollCach);
    mIndicatorsCach = null;
  }

  /**
   * Update frame heights
   */
  protected void setFrameHeights() {
    // Cached entry i sets the initial height of frame i, so the cache must hold a map with
    // initHeight at every index up to the frame count, in frame order. Sizes are recomputed once
    // after all heights are set, and the cache is dropped even when it was already null.
    if (mFrameHeightsCach != null) {
      for (int i = 0; i < mDrawFrames.size(); i++) {
        DrawArea da = mDrawFrames.get(i);
        da.setInitHeight(mFrameHeightsCach.getMap(i).getDouble("initHeight"));
      }
      recalcDrawFrameSizes();
    }
    mFrameHeightsCach = null;
  }

  /**
   * Apply cached chart frame params
   */
  protected void setChartFrameParams() {
    // Restores chart frame state from mChartFrameParamsCache; the cache is cleared at the end
    // whatever happened inside.
    if (mChartFrameParamsCache != null) {
      // Any read that throws, for instance on an absent key read without hasKey, ends the whole
      // block silently, and fields assigned before the failing read keep their new values.
      try {
        // With onDisconnect true the full view is restored: autoscale, y scale, scroll, display
        // flags and bar geometry. Otherwise only the display flags and the crosshair tag are
        // applied, and scroll and scale stay as they are.
        if (mChartFrameParamsCache.getBoolean("onDisconnect")) {
          boolean autoscale = mChartFrameParamsCache.getBoolean("autoscale");
          mChartFrame.setAutoScale(autoscale);
          double scalefactor = mChartFrameParamsCache.getDouble("scalefactor");
          mChartFrame.setYScaleFactor(scalefactor);
          double scrollpos = mChartFrameParamsCache.getDouble("scrollpos");
          mChartFrame.setScrollPos(scrollpos);
          double scrollheight = mChartFrameParamsCache.getDouble("scrollheight");
          mChartFrame.setScrollHeight(scrollheight);
          // Order, position and crosshair keys are optional and checked with hasKey, unlike the
          // scale and scroll keys above, which must be present.
          if (mChartFrameParamsCache.hasKey("showOrders")) {
            mShowOrders = mChartFrameParamsCache.getBoolean("showOrders");
          }
          if (mChartFrameParamsCache.hasKey("showPositions")) {
            mShowPositions = mChartFrameParamsCache.getBoolean("showPositions");
          }
          if (mChartFrameParamsCache.hasKey("crosshairMode")) {
            // The stored integer is turned back into a crosshair mode by intToCrossMode.
            mCrosshair = intToCrossMode(
              mChartFrameParamsCache.getInt("crosshairMode")
            );
          }
          int niceIndex = mChartFrameParamsCache.getInt("niceIndex");
          int firstVisibleIndex =
            mChartFrameParamsCache.getInt("firstVisibleIndex");
          int lastVisibleIndex =
            mChartFrameParamsCache.getInt("lastVisibleIndex");
          int firstPos = mChartFrameParamsCache.getInt("firstPos");
          int chartScrollPos = mChartFrameParamsCache.getInt("chartScrollPos");
          int barWidth = mChartFrameParamsCache.getInt("barWidth");
          int barSpace = mChartFrameParamsCache.getInt("barSpace");
          // Bar geometry is applied only when the saved first or last visible index or niceIndex
          // differs from the current one; if all three match, the saved firstPos, scroll position,
          // bar width and spacing are ignored.
          if (
            firstVisibleIndex != mFirstVisibleIndex ||
            lastVisibleIndex != mLastVisibleIndex ||
            niceIndex != mNiceIndex
          ) {
            mNiceIndex = niceIndex;
            mFirstPos = firstPos;
            mScrollPos = chartScrollPos;
            mFirstVisibleIndex = firstVisibleIndex;
            mLastVisibleIndex = lastVisibleIndex;
            mBarWidth = barWidth;
            mBarSpace = barSpace;
            // Scroll time comes from the pixel scroll divided by one bar step in integer
            // arithmetic: with mScrollPos 253, bar width 6 and space 4 the step is 10, so bar
            // index 25 is looked up.
            mScrollTime = getTimeByIndex(mScrollPos / (mBarWidth + mBarSpace));
            // moveCharts repositions the charts for the restored geometry before redraw paints it.
            moveCharts();
            redraw();
          }
        } else {
          if (mChartFrameParamsCache.hasKey("showOrders")) {
            mShowOrders = mChartFrameParamsCache.getBoolean("showOrders");
          }
          if (mChartFrameParamsCache.hasKey("showPositions")) {
            mShowPositions = mChartFrameParamsCache.getBoolean("showPositions");
          }
          if (mChartFrameParamsCache.hasKey("crosshairMode")) {
            mCrosshair =
              intToCrossMode(mChartFrameParamsCache.getInt("crosshairMode"));
          }
          // The crosshair tag is restored only in this branch, never with a full onDisconnect
          // restore.
          if (mChartFrameParamsCache.hasKey("crosshairModeTag")) {
            mCrosshairModeTag =
              mChartFrameParamsCache.getString("crosshairModeTag");
          }
        }
      } catch (Exception e) {}
    }
    mChartFrameParamsCache = null;
  }

  /**
   * Replays cached drawing objects through addGoObject; each one is placed by the frame tag in its
   * params, so objects meant for an indicator frame are dropped unless that frame already exists,
   * and indicators should be replayed first. Non-map entries are skipped and the cache is cleared
   * afterwards.
   */
  protected void loadGraphObjects() {
    if (mGraphObjectsCach != null && mGraphObjectsCach.size() > 0) {
      for (int i = 0; i < mGraphObjectsCach.size(); i++) {
        if (mGraphObjectsCach.getType(i).equals(ReadableType.Map)) {
          addGoObject(mGraphObjectsCach.getMap(i));
        }
      }
    }
    mGraphObjectsCach = null;
  }

  /**
   * Notifies the JavaScript side that the indicator set changed by sending a map with action
   * indicatorsEvent and an empty id; the gesture listener is cast to RNOnChartGestureListener, and
   * nothing is sent while no listener is set.
   */
  protected void sendEmptyEvent() {
    RNOnChartGestureListener listener =
      (RNOnChartGestureListener) getOnChartGestureListener();
    if (listener != null) {
      WritableMap data = Arguments.createMap();
      data.putString("action", "indicatorsEvent");
      data.putString("id", "");
      listener.onIndicatorEvent(null, data);
    }
  }

  protected void onDraw(Canvas canvas) {
    // Painting is skipped entirely until onSize reports a usable size and the chart state is
    // marked loaded, so nothing is drawn in between.
    if (!onSize() || !mChartStateLoaded) return;
    mPainter.beginPaint(canvas);
    // The whole client rect is filled with the background first; everything after paints over it.
    mPainter.drawSquare(mClientRect, getChartBackgroundColor());
    // With no bars only a placeholder text is drawn, in the load font, and the original font is
    // restored so later text is unaffected.
    if (mBarChart.isEmpty()) {
      mPainter.setLoadFont();
      mPainter.drawText("Empty", mClientRect, 37, getColor(IChart.CI_TEXT));
      mPainter.setOriginFont();
    } else {
      // Clears the flag before recalculating, so recalcChartParams runs once per setData even
      // across many paints.
      if (mNeedRecalcChartParams) {
        mNeedRecalcChartParams = false;
        recalcChartParams();
      }
      // Order matters because later calls paint over earlier ones: periods and the axis go under
      // the frames, and the crosshair comes last so it stays on top of frames, levels and the info
      // icon.
      drawPeriods();
      mPainter.setTextColor(getColor(IChart.CI_TEXT));
      drawXAxis();
      drawFrames();
      markSelectedFrame();
      drawLevels();
      drawInfoIcon();
      drawCrossHair();
    }
    mPainter.endPaint();
  }

  public IChart getBarChart() {
    return mBarChart;
  }

  /**
   * Entering any mode other than eNothing saves the autoscroll state in mAutoscrollPrev, 1 for on
   * and -1 for off, and turns autoscroll off; 0 means nothing is saved. Switching between two
   * non-idle modes keeps the first saved value, since the save only runs while mAutoscrollPrev is
   * 0.
   */
  public void setChartMode(int mode) {
    if (mode != IChart.eNothing && mAutoscrollPrev == 0) {
      mAutoscrollPrev = (mAutoscroll ? 1 : -1);
      mAutoscroll = false;
    }
    mChartMode = mode;
    // Returning to eNothing restores the saved state through setAutoscroll and clears the marker.
    // Example: autoscroll on, then a drawing mode gives prev 1 and autoscroll off; mode eNothing
    // then gives autoscroll on and prev 0.
    if (mode == IChart.eNothing && mAutoscrollPrev != 0) {
      mAutoscroll = (mAutoscrollPrev == 1);
      mAutoscrollPrev = 0;
      setAutoscroll(mAutoscroll);
    }
  }

  public int getChartMode() {
    return mChartMode;
  }

  public int getCurrency() {
    return mCurrency;
  }

  public float getQuote() {
    return mQuote;
  }

  public int getBarView() {
    return mBarView;
  }

  /**
   * Indexed accessors for mShowValues and mLevels use the index directly, so it must lie within
   * the array length.
   */
  public boolean getShowValues(int index) {
    return mShowValues[index];
  }

  public void setShowValues(int index, boolean show) {
    mShowValues[index] = show;
  }

  public String getLevels(int index) {
    return mLevels[index];
  }

  public void setLevels(int index, String levels) {
    mLevels[index] = levels;
  }

  public Rect getRect() {
    return mClientRect;
  }

  public int getFirstVisibleIndex() {
    return mFirstVisibleIndex;
  }

  public int getLastVisibleIndex() {
    return mLastVisibleIndex;
  }

  /**
   * Converts an x pixel to the nearest bar index: index 0 sits at mFirstPos + mScrollPos and each
   * higher index lies one step, bar width plus space, further left. The remainder decides
   * rounding: with origin 1000 and step 10, x 973 gives distance 27 and remainder 7, above half of
   * 5, so index 3; x 976 gives distance 24 and index 2. Right of the origin the distance is
   * negative, Java's remainder is then never above half, and the quotient truncates toward zero,
   * so x 1007 still gives 0 and x 1015 gives -1.
   */
  public int getIndex(int x) {
    int result;
    result =
      (mFirstPos + mScrollPos - x) % (mBarWidth + mBarSpace) >
        (mBarWidth + mBarSpace) / 2
        ? (mFirstPos + mScrollPos - x) / (mBarWidth + mBarSpace) + 1
        : (mFirstPos + mScrollPos - x) / (mBarWidth + mBarSpace);
    return result;
  }

  /**
   * Finds a bar index for a time by stepping one bar at a time from index 0, calling
   * getTimeByIndex on each step. A time later than bar 0 walks into negative, future indices while
   * the next one's time is not after the target. Otherwise it walks to older bars until a bar time
   * is no longer after the target, giving the bar at or just before the time: with bars at 10:00,
   * 9:55 and 9:50, target 9:52 gives index 2. An empty chart returns 0.
   */
  public int getIndex(CTTime time) {
    int result = 0;
    if (mBarChart.isEmpty()) return result;
    CTTime start = getTimeByIndex(0);
    if (time.get() > start.get()) {
      result = 0;
      while (getTimeByIndex(result - 1).get() <= time.get()) result--;
    } else {
      result = 0;
      while (getTimeByIndex(result).get() > time.get()) result++;
    }
    return result;
  }

  /**
   * Inverse of getIndex(x): x is the origin minus index times the step. With origin 1000 and step
   * 10, index 3 gives 970 and index -2, a future slot, gives 1020.
   */
  public int getX(int index) {
    return (mFirstPos + mScrollPos - index * ((mBarWidth + mBarSpace)));
  }

  /**
   * Maps a time to the x of a bar slot. A time later than bar 0 walks into negative indices
   * exactly as getIndex does. Otherwise it keeps the last index whose time is still at or after
   * the target, so it picks the bar at or just after the time: with bars at 10:00, 9:55 and 9:50,
   * target 9:52 gives index 1 where getIndex gives 2. Bar 0 always passes the test in this branch
   * and p starts at 0, so the index is never below 0.
   */
  public int getX(CTTime time) {
    int result = 0;
    if (mBarChart.isEmpty()) return result;
    CTTime start = getTimeByIndex(0);
    if (time.get() > start.get()) {
      result = 0;
      while (getTimeByIndex(result - 1).get() <= time.get()) result--;
    } else {
      result = 0;
      int p = 0;
      while (getTimeByIndex(result).get() >= time.get()) {
        p = result;
        result++;
      }
      result = p;
    }
    return getX(result);
  }

  /**
   * Snaps x to the bar slot at or left of it. delta is the distance to the origin modulo the step:
   * 0 means x already sits on a slot, a negative delta, right of the origin, moves x left by its
   * size, and a positive one moves x left by step minus delta. With origin 1000 and step 10, x 973
   * gives delta 7 and 970, and x 1003 gives delta -3 and 1000.
   */
  public int getRealX(int x) {
    int result;
    int delta;
    delta = (mFirstPos + mScrollPos - x) % (mBarWidth + mBarSpace);
    if (delta == 0) result = x; else if (delta < 0) result =
      x + delta; else result = x - (mBarWidth + mBarSpace - delta);
    return result;
  }

  /**
   * Snaps x to the nearest bar slot, measuring the remainder away from the origin on each side. A
   * remainder up to half a step pulls x back toward the origin and a larger one pushes it to the
   * next slot outward, so exact halves go toward the origin. With origin 1000 and step 10, x 976
   * gives remainder 4 and 980, x 973 gives 7 and 970, and x 1006 gives 6 and 1010.
   */
  public int getProximalX(int x) {
    int result;
    if (x >= mFirstPos + mScrollPos) {
      int delta = (x - (mFirstPos + mScrollPos)) % (mBarWidth + mBarSpace);
      if (delta <= (mBarWidth + mBarSpace) / 2) result = x - delta; else result =
        x - delta + (mBarWidth + mBarSpace);
    } else {
      int delta = (mFirstPos + mScrollPos - x) % (mBarWidth + mBarSpace);
      if (delta <= (mBarWidth + mBarSpace) / 2) result = x + delta; else result =
        x + delta - (mBarWidth + mBarSpace);
    }
    return result;
  }

  /**
   * Returns the time of the bar nearest to x, using the rounding in getIndex(x).
   */
  public CTTime getTime(int x) {
    return getTimeByIndex(getIndex(x));
  }

  public int getBarWidth() {
    return mBarWidth;
  }

  public int getBarSpace() {
    return mBarSpace;
  }

  public boolean isShowGrid() {
    return mShowGrid;
  }

  /**
   * Orders and positions are hidden in simple view whatever their own flags say.
   */
  public boolean isShowOrders() {
    return (!mSimpleView && mShowOrders);
  }

  public boolean isShowPositions() {
    return (!mSimpleView && mShowPositions);
  }

  /**
   * Adds a frame and rebalances all heights at once.
   */
  public boolean addDrawFrame(IYTransformer value) {
    return addDrawFrame(value, true);
  }

  /**
   * Appends a frame and, when reDraw is true, shares out the height: a lone frame gets 1.0,
   * otherwise with n frames after the add the new one gets 1/(n+2) and every earlier frame is
   * scaled by 1 - 1/(n+2), which keeps the total at 1 if it was 1 before. Example: main frame 1.0
   * plus a second frame gives 0.75 and 0.25; a third gives 0.6, 0.2 and 0.2. The result is always
   * true.
   */
  public boolean addDrawFrame(IYTransformer value, boolean reDraw) {
    boolean result = false;
    // The cast means every IYTransformer passed in must actually be a DrawArea.
    DrawArea frame = (DrawArea) value;
    DrawArea da;
    // The frame is appended even when reDraw is false; in that case only the height sharing,
    // resizing and repaint are skipped.
    mDrawFrames.add(frame);
    result = true;
    if (reDraw) {
      if (mDrawFrames.size() == 1) {
        frame.setInitHeight(1.0);
      } else {
        frame.setInitHeight(1.0 / (mDrawFrames.size() + 2));
        for (int i = 0; i < mDrawFrames.size() - 1; i++) {
          da = mDrawFrames.get(i);
          da.setInitHeight(
            da.getInitHeight() * (1.0 - 1.0 / (mDrawFrames.size() + 2))
          );
        }
      }
      recalcDrawFrameSizes();
      redraw();
    }
    return result;
  }

  /**
   * Removes a frame matched by identity, deletes a crosshair object it holds and resets the
   * crosshair mode, and makes the main ChartFrame current again. A frame not in the list returns
   * false and leaves the other heights untouched.
   */
  public boolean deleteDrawFrame(IYTransformer value) {
    boolean result = false;
    DrawArea frame = (DrawArea) value;
    double ih = frame.getInitHeight();
    for (int i = 0; i < mDrawFrames.size(); i++) {
      DrawArea df = mDrawFrames.get(i);
      if (value == df) {
        // Only the first crosshair object found is deleted, and the loop ends right after the
        // removal.
        for (final IGraphObject go : df.mGoObjectList) {
          if (go.is_crosshair()) {
            df.deleteObject(go);
            mCrosshair = BaseGroupChart.CrosshairMode.nothing;
            break;
          }
        }
        mDrawFrames.remove(i);
        // The current frame falls back to the main frame on any removal, even if a different frame
        // was current.
        mCurrentFrame = mChartFrame;
        result = true;
      }
    }
    if (!result) return result;

    // k equals 1 / (1 - ih): scaling the remaining frames by it spreads the freed share in
    // proportion, and the last frame takes whatever remains of 1.0 so the total is exactly one.
    // Example: heights 0.6, 0.2, 0.2 with one 0.2 frame removed give k 1.25, so the first becomes
    // 0.75 and the last 0.25.
    double k = ih / (1.0 - ih) + 1.0;
    double ih2 = 1.0;
    for (int i = 0; i < mDrawFrames.size(); i++) {
      DrawArea df = mDrawFrames.get(i);
      if (i == mDrawFrames.size() - 1) {
        df.setInitHeight(ih2);
      } else {
        df.setInitHeight(df.getInitHeight() * k);
        ih2 = ih2 - df.getInitHeight();
      }
    }

    recalcDrawFrameSizes();
    redraw();
    return result;
  }

  /**
   * Forwards an autoscale change to the registered state listener, when one is set.
   */
  public void changedAutoScale() {
    if (mChangedStateListener != null) {
      mChangedStateListener.onChangedState();
    }
  }

  public int getSenseSize() {
    return mSplitterSense;
  }

  public int getMarkerSize() {
    return mMarkerSize;
  }

  public int getTimesHeight() {
    return mTimesHeight;
  }

  public int getValuesWidth() {
    return mValuesWidth;
  }

  public int getPriceScale() {
    return mPriceScale;
  }

  public int getPeriodHeight() {
    return mPeriodHeight;
  }

  public int getPeriodBorder() {
    return mPeriodBorder;
  }

  public int getCrossWidth() {
    return mCrossWidth;
  }

  /**
   * Applies a live price to the newest candle, the first entry of data set 0: high or low widen
   * when the quote breaks them, close is replaced and each quote adds one to volume. Nothing
   * happens while the set is missing or empty. Both this method and onNewBar are synchronized on
   * the view, so a quote never interleaves with a bar being inserted.
   */
  public synchronized void onQuote(float quote) {
    CandleDataSet cds =
      (CandleDataSet) getCandleData().getDataSetByIndex(0);
    if (cds != null && cds.getEntryCount() > 0) {
      CandleEntry last = cds.firstEntry();
      double vol = last.getVolume();
      // High and low only ever widen; a quote inside the current range changes close and volume
      // alone.
      if (last.getHigh() < quote) cds.firstEntry().setHigh(quote);
      if (last.getLow() > quote) cds.firstEntry().setLow(quote);
      cds.firstEntry().setClose(quote);
      cds.firstEntry().setVolume(vol + 1.0);
      mQuote = getLastQuote(); // ask quote for dataSet
      // The base onQuote's answer is kept only when autoscroll jumped back to bar 0 and moveCharts
      // returned true; every other path forces a redraw.
      boolean redraw = onQuote();
      if (mAutoscroll && mScrollPos != 0) { // scroll to last bar
        mScrollPos = 0;
        if (!moveCharts()) redraw = true;
      } else {
        redraw = true;
      }
      if (redraw) redraw(true);
    }
  }

  /**
   * Inserts a bar from a map with highPrice, lowPrice, openPrice, closePrice, volume and
   * date.ttime, then feeds its close through onQuote, which adds one to volume and triggers the
   * repaint. Bars are ignored while the first data set is missing or empty. The whole bar map is
   * also kept on the entry, converted by ConversionUtil.toMap.
   */
  public synchronized void onNewBar(ReadableMap bar) {
    CandleDataSet cds =
      (CandleDataSet) getCandleData().getDataSetByIndex(0);
    if (cds != null && cds.getEntryCount() > 0) {
      CandleEntry candle;
      CTTime t = new CTTime();
      float h = (float) bar.getDouble("highPrice");
      float l = (float) bar.getDouble("lowPrice");
      float o = (float) bar.getDouble("openPrice");
      float c = (float) bar.getDouble("closePrice");
      // Example of the volume offset: a bar with volume 120 is stored as 119 and reads 120 again
      // after onQuote.
      double v = bar.getDouble("volume");
      // The date entry must contain a ttime map, which CTTime.set reads.
      t.set(bar.getMap("date").getMap("ttime"));
      candle =
        new CandleEntry(0.0F, h, l, o, c, v - 1.0, t, ConversionUtil.toMap(bar)); // onQuote(c) below adds its tick to the volume
      // The bar goes to the front of the set, where onQuote finds the newest candle through
      // firstEntry.
      cds.addEntryFront(candle);
      mTodayTime = new CTTime();
      // Today's time is refreshed with the chart's time offset before onReceiveNewBar runs.
      mTodayTime.GetCurTTime(getTimeOffset());
      onReceiveNewBar();
      onQuote(c); // redraw chart on new bar also
    }
  }

  /**
   * Applies a theme from settings.chartColors; every key is read without a presence check, so all
   * must be present. Some colors go to the view, some to data set 0, and crossHairTextColor goes
   * to both. Orders and positions are recolored, frames reset their chart colors, and the
   * indicatorParams and goParams arrays are replayed through addIndicator and addGoObject, so each
   * entry acts by its own operation code.
   */
  public void updateColors(ReadableMap settings) {
    CandleData cd = getCandleData();
    CandleDataSet cds = (CandleDataSet) cd.getDataSetByIndex(0);
    ReadableMap colorSettings = settings.getMap("chartColors");
    setChartBackgroundColor(colorSettings.getInt("backGroundColor"));
    setGridColor(colorSettings.getInt("gridColor"));
    setBorderColor(colorSettings.getInt("borderColor"));
    setActiveBorderColor(colorSettings.getInt("activeBorderColor"));
    setSliderColor(colorSettings.getInt("scaleSliderColor"));
    setChartTextColor(colorSettings.getInt("textColor"));
    setBarColor(colorSettings.getInt("barColor"));
    setIncreasingColor(colorSettings.getInt("up"));
    setDecreasingColor(colorSettings.getInt("down"));
    setCrossHairColor(colorSettings.getInt("crossHairColor"));
    cds.setCrossHairSelColor(colorSettings.getInt("crossHairSelColor"));
    cds.setCrossHairBackColor(colorSettings.getInt("crossHairBackColor"));
    cds.setCrossHairTextColor(colorSettings.getInt("crossHairTextColor"));
    setCrossHairTextColor(colorSettings.getInt("crossHairTextColor"));
    setEllipseSelColor(colorSettings.getInt("ellipseSelColor"));
    cds.setPriceLineColor(colorSettings.getInt("priceLineColor"));
    cds.setPriceLineBackColor(colorSettings.getInt("priceLineBackColor"));
    cds.setPriceLineTextColor(colorSettings.getInt("priceLineTextColor"));
    cds.setQuoteColor(colorSettings.getInt("quoteColor"));
    cds.setQuoteTextColor(colorSettings.getInt("quoteTextColor"));
    setAxisLineColor(colorSettings.getInt("axisLineColor"));
    setPeriodColor(colorSettings.getInt("periodColor"));
    setPeriodActiveColor(colorSettings.getInt("periodActiveColor"));
    int orderColorBuy = colorSettings.getInt("orderColorBuy");
    int orderColorSell = colorSettings.getInt("orderColorSell");
    int positionColorBuy = colorSettings.getInt("positionColorBuy");
    int positionColorSell = colorSettings.getInt("positionColorSell");
    // Each vector is locked while its items are recolored, so code that locks the same vector sees
    // either the old or the new colors. Orders use the buy color when mBuy is set; a position uses
    // the buy color only when mVol1 is above 0, so a zero volume gets the sell color.
    synchronized (mOrders) {
      for (TOrder order : mOrders) {
        if (order.mBuy) {
          order.mColor = orderColorBuy;
        } else {
          order.mColor = orderColorSell;
        }
      }
    }

    synchronized (mPositions) {
      for (TPosition position : mPositions) {
        if (position.mVol1 > 0) {
          position.mColor = positionColorBuy;
        } else {
          position.mColor = positionColorSell;
        }
      }
    }

    // Every frame, main and indicator alike, is told to reset its chart colors before the
    // indicators are replayed.
    for (int i = 0; i < mDrawFrames.size(); i++) {
      mDrawFrames.get(i).resetChartColors();
    }
    // redraw inds & gos
    ReadableArray indicatorParams = settings.getArray("indicatorParams");
    for (int i = 0; i < indicatorParams.size(); i++) {
      if (indicatorParams.getType(i).equals(ReadableType.Map)) {
        addIndicator(indicatorParams.getMap(i));
      }
    }
    ReadableArray goParams = settings.getArray("goParams");
    for (int i = 0; i < goParams.size(); i++) {
      if (goParams.getType(i).equals(ReadableType.Map)) {
        addGoObject(goParams.getMap(i));
      }
    }
    redraw();
  }

  /**
   * Sets the x of bar 0 before scrolling: the right edge minus the value axis width, a 6 pixel gap
   * and half a bar, minus mIndentWidth when the indent is on. Example: right 1080, values width
   * 120 and bar width 8 give 950, and an indent of 50 gives 900.
   */
  public void setIndent(final boolean enable) {
    mIndentOn = enable;
    mFirstPos = mClientRect.right - mValuesWidth - 6 - mBarWidth / 2;
    if (mIndentOn) mFirstPos -= mIndentWidth;
    moveCharts(); // устанавливается новое значение mFirstPos
  }

  /**
   * Does nothing when the state is unchanged. Turning autoscroll on while scrolled away jumps back
   * to bar 0, clears the saved scroll time and recalculates the time scale before the charts move.
   */
  public void setAutoScrollEnabled(final boolean enable) {
    if (mAutoscroll == enable) return;
    mAutoscroll = enable;
    if (mAutoscroll && mScrollPos != 0) { // scroll to last bar
      mScrollPos = 0;
      mScrollTime.Set_NL();
      recalcTimeScale();
    }
    moveCharts();
    redraw();
  }

  /**
   * The flag goes to the price axis and to every frame, indicator frames included.
   */
  public void setAutoScaleMinMaxEnabled(final boolean enable) {
    setPriceAutoscale(enable);
    for (int i = 0; i < mDrawFrames.size(); i++) {
      DrawArea da = mDrawFrames.get(i);
      da.setAutoScale(enable);
    }
    redraw();
  }

  /**
   * Repaints and notifies the main frame only on a real change.
   */
  public void showOrders(final boolean enable) {
    if (mShowOrders != enable) {
      mShowOrders = enable;
      redraw();
      sendFrameUpdatedEvent(mChartFrame);
    }
  }

  /**
   * Unlike showOrders, the frame-updated event for the main frame is sent even when the flag
   * already had this value.
   */
  public void showPositions(final boolean enable) {
    if (mShowPositions != enable) {
      mShowPositions = enable;
      redraw();
    }
    sendFrameUpdatedEvent(mChartFrame);
  }

  public void setShowGrid(final boolean enable) {
    if (mShowGrid != enable) {
      mShowGrid = enable;
      redraw();
    }
  }

  public void setShowPeriods(final boolean enable) {
    if (mShowPeriods != enable) {
      mShowPeriods = enable;
      redraw();
    }
  }

  /**
   * Jumps to bar 0 the way setAutoScrollEnabled does, but leaves the autoscroll flag alone and has
   * no redraw call of its own.
   */
  public void scrollToMarket() {
    mScrollPos = 0;
    mScrollTime.Set_NL();
    recalcTimeScale();
    moveCharts();
  }

  /**
   * 0 selects candles, 1 bars, and any other value lines.
   */
  public void setDrawType(int drawType) {
    if (drawType == 0) setCandlesView();
    else if (drawType == 1) setBarsView(); else setLinesView();
  }

  public void setBarStep(int step) {
    mBarStep = step;
  }

  /**
   * The caller's vector itself becomes the live list, so updateColors afterwards locks that
   * object.
   */
  public void setPositions(Vector<TPosition> positions) {
    mPositions = positions;
    redraw();
  }

  public void setOrders(Vector<TOrder> orders) {
    mOrders = orders;
    redraw();
  }

  /**
   * Routes a drawing object to its handler by type. A missing type defaults to Integer.MAX_VALUE,
   * which matches no case, and any type without a case is ignored. The target frame comes from the
   * tag inside params; when no frame has that tag the object is dropped before any handler runs.
   */
  public void addGoObject(ReadableMap go) {
    int type = Integer.MAX_VALUE;
    String params = "";
    if (go.hasKey("type")) type = go.getInt("type");
    if (go.hasKey("params")) params = go.getString("params");
    String tag = Utils.getFrameTag(params);
    DrawArea df = getFrameByTag(tag);
    if (df == null) return;
    switch (type) {
      case IGraphObject.eTrendline:
        addTrendLine(go, df);
        break;
      case IGraphObject.eTrendlineRay:
        addTrendLineRay(go, df);
        break;
      case IGraphObject.eHorizontalLevel:
        addHorizontalLine(go, df);
        break;
      case IGraphObject.eChannel:
        addChannel(go, df);
        break;
      case IGraphObject.eChannelRay:
        addChannelRay(go, df);
        break;
      case IGraphObject.eFibonacciExt:
        addFibonacciExt(go, df);
        break;
      case IGraphObject.eFibonacci:
        addFibonacci(go, df);
        break;
      case IGraphObject.eVerticalLevel:
        addVerticalLine(go, df);
        break;
      case IGraphObject.eRectangle:
        addRectangle(go, df);
        break;
      case IGraphObject.eTriangle:
        addTriangle(go, df);
        break;
      case IGraphObject.eEllipse:
        addOval(go, df);
        break;
    }
  }

  /**
   * Shows or hides all drawing objects at once and repaints.
   */
  public void showGoObjects(boolean set) {
    mShowGraphObjects = set;
    redraw();
  }

  public void addInfoIcon() {
    setInfoIcon();
  }

  /**
   * Work is skipped only when hiding with empty set; a show request, or a hide with empty false,
   * updates the crosshair and notifies the current frame.
   */
  public void addCrossHair(boolean visible, boolean empty) {
    if (visible || !empty) {
      setCrosshair(visible);
      sendFrameUpdatedEvent(mCurrentFrame);
    }
  }

  /**
   * Same guard as addCrossHair, applied to the measuring tool.
   */
  public void addMeasure(boolean visible, boolean empty) {
    if (visible || !empty) {
      setMeasurer(visible);
      sendFrameUpdatedEvent(mCurrentFrame);
    }
  }

  /**
   * Handles one ellipse command: params supply the object id, and a missing operation defaults to
   * code 2 before getOperation maps it. CREATE puts a new object on mCurrentFrame, not on the
   * tagged frame, and RELOAD rebuilds it on the tagged frame df; the third argument is true for
   * CREATE and false for RELOAD. Both make objects visible, parse params into the object by id and
   * signal a selection change. UPDATE only re-parses, DELETE removes by id, and other operations
   * do nothing.
   */
  public void addOval(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setOval(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setOval(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Rectangle commands follow the addOval pattern: CREATE on the current frame, RELOAD on the
   * tagged frame, UPDATE re-parses, DELETE removes by id.
   */
  public void addRectangle(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setRectangle(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setRectangle(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Triangle commands follow the addOval pattern, with setTriangle placing the object.
   */
  public void addTriangle(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setTriangle(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setTriangle(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Channel commands follow the addOval pattern, with setChannel placing the object.
   */
  public void addChannel(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setChannel(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setChannel(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Channel ray commands follow the addOval pattern, with setChannelRay placing the object.
   */
  public void addChannelRay(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setChannelRay(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setChannelRay(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Trend line commands follow the addOval pattern, with setTrendline placing the object.
   */
  public void addTrendLine(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setTrendline(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setTrendline(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Trend line ray commands follow the addOval pattern, with setTrendlineRay placing the object.
   */
  public void addTrendLineRay(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setTrendlineRay(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setTrendlineRay(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Horizontal level commands follow the addOval pattern, with setHorizontalLevel placing the
   * object.
   */
  public void addHorizontalLine(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setHorizontalLevel(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setHorizontalLevel(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Vertical level commands follow the addOval pattern, with setVerticalLevel placing the object.
   */
  public void addVerticalLine(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setVerticalLevel(id, mCurrentFrame.getTag(), true);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setVerticalLevel(id, df.getTag(), false);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Like addOval, but the level list is also pulled from params and handed to the frame when the
   * object is created or reloaded; UPDATE re-parses params without passing levels separately.
   */
  public void addFibonacci(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String levels = "";
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    levels = Utils.getLevels(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setFibonacci(id, mCurrentFrame.getTag(), true, levels);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setFibonacci(id, df.getTag(), false, levels);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Same flow as addFibonacci, with the levels passed to setFibonacciExt on CREATE and RELOAD.
   */
  public void addFibonacciExt(ReadableMap go, DrawArea df) {
    String id;
    int operation = 2;
    String levels = "";
    String params = "";
    if (go.hasKey("operation")) {
      operation = go.getInt("operation");
    }
    if (go.hasKey("params")) {
      params = go.getString("params");
    }
    id = Utils.getObjectId(params);
    levels = Utils.getLevels(params);
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      mShowGraphObjects = true;
      mCurrentFrame.setFibonacciExt(id, mCurrentFrame.getTag(), true, levels);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    } else if (operationType == Chart.Operation.UPDATE) {
      parseJSon(operationType, params, id);
      redraw();
    } else if (operationType == Chart.Operation.DELETE) {
      deleteObject(id);
    } else if (operationType == Chart.Operation.RELOAD) {
      mShowGraphObjects = true;
      df.setFibonacciExt(id, df.getTag(), false, levels);
      parseJSon(operationType, params, id);
      gobjectSelectChanged();
      redraw();
    }
  }

  /**
   * Reorders mDrawFrames with a FramesComparator built from the given array and recomputes frame
   * sizes for the new order; frames ranked equal keep their relative order, since Collections.sort
   * is stable.
   */
  public void sortIndicatorFrames(ReadableArray frames) {
    FramesComparator comparator = new FramesComparator(frames);
    Collections.sort(mDrawFrames, comparator);
    recalcDrawFrameSizes();
    redraw();
  }

  /**
   * Dispatches an indicator command by chartType; a missing chartType falls back to 0, a missing
   * operation to code 2, and a type without a case is ignored. MovingAverage, Alligator,
   * Bollinger, Envelopes, Parabolic, Fractals and Ichimoku go onto the main chart frame, and the
   * twenty other types each get a new DrawArea of their own.
   */
  public void addIndicator(ReadableMap indicator) {
    int chartType, operation = 2;
    if (indicator.hasKey("operation")) {
      operation = indicator.getInt("operation");
    }
    if (indicator.hasKey("chartType")) {
      chartType = indicator.getInt("chartType");
    } else {
      chartType = 0;
    }
    switch (chartType) {
      case IChart.eMovingAverage:
        onMovingAverage(operation, indicator);
        break;
      case IChart.eMACD:
        onMACD(operation, indicator);
        break;
      case IChart.eBollinger:
        onBollingerBands(operation, indicator);
        break;
      case IChart.eEnvelopes:
        onEnvelopes(operation, indicator);
        break;
      case IChart.eMomentum:
        onMomentum(operation, indicator);
        break;
      case IChart.eCCI:
        onCCI(operation, indicator);
        break;
      case IChart.eRSI:
        onRSI(operation, indicator);
        break;
      case IChart.eStochastic:
        onStochastic(operation, indicator);
        break;
      case IChart.eParabolic:
        onParabolic(operation, indicator);
        break;
      case IChart.eADX:
        onADX(operation, indicator);
        break;
      case IChart.eIchimoku:
        onIchimoku(operation, indicator);
        break;
      case IChart.eAwesome:
        onAwesome(operation, indicator);
        break;
      case IChart.eAccelerator:
        onAccelerator(operation, indicator);
        break;
      case IChart.eFractals:
        onFractals(operation, indicator);
        break;
      case IChart.eAlligator:
        onAlligator(operation, indicator);
        break;
      case IChart.eGator:
        onGator(operation, indicator);
        break;
      case IChart.eBW_MFI:
        onBWMFI(operation, indicator);
        break;
      case IChart.eATR:
        onATR(operation, indicator);
        break;
      case IChart.eDeMarker:
        onDeMarker(operation, indicator);
        break;
      case IChart.eRVI:
        onRVI(operation, indicator);
        break;
      case IChart.ePercentRange:
        onPercentRange(operation, indicator);
        break;
      case IChart.eOsMA:
        onOsMA(operation, indicator);
        break;
      case IChart.eAccumulation:
        onAD(operation, indicator);
        break;
      case IChart.eMFI:
        onMFI(operation, indicator);
        break;
      case IChart.eFRC:
        onFRC(operation, indicator);
        break;
      case IChart.eOBV:
        onOBV(operation, indicator);
        break;
      case IChart.eVolumes:
        onVolumes(operation, indicator);
        break;
      default:
        break;
    }
  }

  /**
   * Main-frame indicator handler. CREATE and RELOAD build the chart from params and add it to the
   * main chart frame; UPDATE and DELETE find it by the indicator tag inside params. CREATE, UPDATE
   * and DELETE send the indicators event; RELOAD sends none, so a replay through loadIndicators
   * ends with the single event sent there.
   */
  protected void onMovingAverage(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      // An absent or empty params string makes the whole operation a no-op.
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        MovingAverage chart = new MovingAverage(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        // The tag parsed from params picks which existing indicator chart receives the new params.
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        MovingAverage chart = new MovingAverage(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same flow as onMovingAverage, adding an Alligator chart to the main chart frame.
   */
  protected void onAlligator(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Alligator chart = new Alligator(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Alligator chart = new Alligator(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Sub-frame indicator handler. CREATE makes a new DrawArea, initialises its settings, attaches
   * the chart, captions the frame with the chart's name and adds it through addDrawFrame, which
   * takes a height share from the others; it then sends the indicators event and a frame-updated
   * event for the new frame. UPDATE and DELETE work by indicator tag, as for main-frame
   * indicators.
   */
  protected void onMACD(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        MACD chart = new MACD(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      // RELOAD also reads the optional frameParams and applies them to the frame after the chart
      // is attached and before the caption is set; it sends no events.
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        MACD chart = new MACD(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        // The height share addDrawFrame assigns here is provisional during a replay, since
        // loadIndicators then sets cached heights through setFrameHeights.
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an ADX chart in its own frame.
   */
  protected void onADX(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        ADX chart = new ADX(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        ADX chart = new ADX(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a Gator chart in its own frame.
   */
  protected void onGator(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Gator chart = new Gator(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Gator chart = new Gator(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a BW_MFI chart in its own frame.
   */
  protected void onBWMFI(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        BW_MFI chart = new BW_MFI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        BW_MFI chart = new BW_MFI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an OsMA chart in its own frame.
   */
  protected void onOsMA(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        OsMA chart = new OsMA(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        OsMA chart = new OsMA(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an Accumulation chart in its own frame.
   */
  protected void onAD(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Accumulation chart = new Accumulation(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Accumulation chart = new Accumulation(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an MFI chart in its own frame.
   */
  protected void onMFI(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        MFI chart = new MFI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        MFI chart = new MFI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an OBV chart in its own frame.
   */
  protected void onOBV(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        OBV chart = new OBV(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        OBV chart = new OBV(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a Volumes chart in its own frame.
   */
  protected void onVolumes(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Volumes chart = new Volumes(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Volumes chart = new Volumes(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a PercentRange chart in its own frame.
   */
  protected void onPercentRange(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        PercentRange chart = new PercentRange(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        PercentRange chart = new PercentRange(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a Stochastic chart in its own frame.
   */
  protected void onStochastic(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Stochastic chart = new Stochastic(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Stochastic chart = new Stochastic(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an RSI chart in its own frame.
   */
  protected void onRSI(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        RSI chart = new RSI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        RSI chart = new RSI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a Momentum chart in its own frame.
   */
  protected void onMomentum(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Momentum chart = new Momentum(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Momentum chart = new Momentum(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a DeMarker chart in its own frame.
   */
  protected void onDeMarker(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        DeMarker chart = new DeMarker(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        DeMarker chart = new DeMarker(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an Accelerator chart in its own frame.
   */
  protected void onAccelerator(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Accelerator chart = new Accelerator(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Accelerator chart = new Accelerator(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an Awesome chart in its own frame.
   */
  protected void onAwesome(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Awesome chart = new Awesome(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        Awesome chart = new Awesome(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an ATR chart in its own frame.
   */
  protected void onATR(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        ATR chart = new ATR(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        ATR chart = new ATR(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with a CCI chart in its own frame.
   */
  protected void onCCI(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        CCI chart = new CCI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        CCI chart = new CCI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an FRC chart in its own frame.
   */
  protected void onFRC(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        FRC chart = new FRC(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        FRC chart = new FRC(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same sub-frame flow as onMACD, with an RVI chart in its own frame.
   */
  protected void onRVI(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        RVI chart = new RVI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
        sendEmptyEvent();
        sendFrameUpdatedEvent(df);
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      String panelParams = "";
      if (entity.hasKey("frameParams")) {
        panelParams = entity.getString("frameParams");
      }
      if (params.length() > 0) {
        DrawArea df = new DrawArea(this, this);
        df.initSettings();
        RVI chart = new RVI(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        df.setParams(panelParams);
        df.setCaption(chart.getChartName());
        addDrawFrame(df);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same flow as onMovingAverage, adding a Bollinger chart to the main chart frame.
   */
  protected void onBollingerBands(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Bollinger chart = new Bollinger(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Bollinger chart = new Bollinger(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same flow as onMovingAverage, adding an Envelopes chart to the main chart frame.
   */
  protected void onEnvelopes(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Envelopes chart = new Envelopes(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Envelopes chart = new Envelopes(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same flow as onMovingAverage, adding a Parabolic chart to the main chart frame.
   */
  protected void onParabolic(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Parabolic chart = new Parabolic(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Parabolic chart = new Parabolic(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same flow as onMovingAverage, adding a Fractals chart to the main chart frame.
   */
  protected void onFractals(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Fractals chart = new Fractals(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        // Of the main-frame handlers, only this UPDATE branch calls moveCharts before repainting.
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Fractals chart = new Fractals(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Same flow as onMovingAverage, adding an Ichimoku chart to the main chart frame.
   */
  protected void onIchimoku(int operation, ReadableMap entity) {
    Chart.Operation operationType = getOperation(operation);
    if (operationType == Chart.Operation.CREATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Ichimoku chart = new Ichimoku(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.UPDATE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        updateIndicator(params, pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.DELETE) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        String pt = Utils.getIndicatorTag(params);
        deleteIndicator(pt);
        redraw();
        sendEmptyEvent();
      }
    } else if (operationType == Chart.Operation.RELOAD) {
      String params = "";
      if (entity.hasKey("params")) {
        params = entity.getString("params");
      }
      if (params.length() > 0) {
        DrawArea df = getChartFrame();
        Ichimoku chart = new Ichimoku(getBarChart(), this, df);
        chart.setParams(params);
        df.addChart(chart);
        moveCharts();
        redraw();
      }
    }
  }

  /**
   * Fixed answers for the color, style and width queries: color 0, style 0 and width 1 for any
   * index or id, while the matching setters discard their arguments.
   */
  @Override
  public int getDefaultColor(int index) {
    return 0;
  }

  @Override
  public void setColor(int index, int color) {}

  @Override
  public int getStyle(int id) {
    return 0;
  }

  @Override
  public void setStyle(int id, int aStyle) {}

  @Override
  public int getWidth(int id) {
    return 1;
  }

  @Override
  public void setWidth(int id, int aWidth) {}
}
