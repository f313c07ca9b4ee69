/*
 * Keeps a cache of float values for a contiguous range of bar indices, mFirstIndex to mLastIndex,
 * with index i stored at position i - mFirstIndex. moveChart widens that range against the source
 * series mChart and fills each slot through calculateUnit. addBar and onQuote keep the cache in
 * step when indices shift by one bar or the front bar changes, and getValue, getMaxValue and
 * getMinValue read it back. draw sizes a point buffer for one screen span, get_default_color maps
 * a scheme name and palette index to a colour, and sendResponse passes event maps to the kernel's
 * gesture listener.
 */
package com.ixnotec.core.interfaces;

import android.graphics.Color;
import android.graphics.Point;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;
import com.ixnotec.listener.RNOnChartGestureListener;

import java.util.Vector;

/**
 * Base type for a series. The hooks it declares (calculateUnit, getPeriod, getOffset,
 * deleteLastBar, dropCashe, drawLevel and the like) return zero, false or an empty string, or do
 * nothing, so a plain IChart caches 0.0f for every slot it fills.
 */
public class IChart {
    /**
     * Series type codes; eChart and eBars are both 0, and eCandles and eHistogram hold 1 and 2,
     * the same numbers as eMovingAverage and eMACD below.
     */
    public static final int eNoChart      = -1; //!< No chart
    public static final int eChart        = 0;  //!< Base chart type
    public static final int eBars         = 0;  //!< Bars
    public static final int eCandles      = 1;  //!< Candles
    public static final int eHistogram    = 2;  //!< Histogram

    /**
     * Indicator codes, numbered from 1 to 27 but not declared in numeric order.
     */
    public static final int eAccelerator       = 13; //!< Aqcellerator Oscillator (AC)
    public static final int eADX               = 10; //!< Average Directional Index (ADX)
    public static final int eAlligator         = 15; //!< Alligator
    public static final int eATR               = 18; //!< Average True Range (ATR)
    public static final int eAwesome           = 12; //!< Awesome  Oscillator (AO)
    public static final int eBollinger         = 3;  //!< Bollinger Bands
    public static final int eCCI               = 6;  //!< Commodity Channel Index (CCI)
    public static final int eEnvelopes         = 4;  //!< Envelopes
    public static final int eFractals          = 14; //!< Bill Williams' Fractals
    public static final int eIchimoku          = 11; //!< Ichimoku Kinko Hyo (Ichimoku)
    public static final int eMACD              = 2;  //!< Moving Averages Convergence/Divergence (MACD)
    public static final int eMomentum          = 5;  //!< Momentum
    public static final int eMovingAverage     = 1;  //!< Moving Average (MA)
    public static final int eMoving            = 8;
    public static final int eOsMA              = 22; //!< Moving Average of Oscillator (OsMA)
    public static final int eParabolic         = 9;  //!< Parabolic SAR
    public static final int eRSI               = 7;  //!< Relative Strength Index (RSI)
    public static final int eRVI               = 20; //!< Relative Vigor Index (RVI)
    public static final int ePercentRange      = 21; //!< William's Percent Range (WPR)
    public static final int eStochastic        = 8;  //!< Stochastic Oscillator (SO)
    public static final int eAccumulation      = 23; //!< Accumulation/Distribution (A/D)
    public static final int eBW_MFI            = 17; //!< Market Facilitation Index (BW MFI)
    public static final int eDeMarker          = 19; //!< DeMarker (DeM)
    public static final int eFRC               = 25; //!< Force Index (FRC)
    public static final int eGator             = 16; //!< Gator oscillator (AGO)
    public static final int eMFI               = 24; //!< Money Flow Index (MFI)
    public static final int eOBV               = 26; //!< On Balance Volume (OBV)
    public static final int eVolumes           = 27; //!< Volumes

    /**
     * Price field codes; the four raw prices take 0, 1, 2 and 4, and the derived prices take 3, 5
     * and 6.
     */
    public static final int eOpen = 4;			//!< Open
    public static final int eHigh = 1;			//!< High
    public static final int eLow = 2;			//!< Low
    public static final int eClose = 0;			//!< Close

    public static final int eMedian = 3;		//!< Median
    public static final int eTypical = 5;		//!< Typical
    public static final int eWeightedClose = 6;	//!< Weighted Close

    public static final int eLinear = 1;		//!< Linear
    public static final int eLines = 2;			//!< Lines

    /**
     * Interaction flags; each is a distinct bit (1, 2, 4, 16), so several can be combined with |
     * and tested with &, and eNothing (0) means none is set.
     */
    public static final int eResizing = 1;
    public static final int eXScaling = 2;
    public static final int eYScaling = 4;
    public static final int eZooming = 16;

    public static final int eNothing = 0;

    /**
     * Bars of look-ahead that moveChart adds past the requested right edge: a request ending at
     * 150 extends the cache to 200, unless the source series ends sooner.
     */
    public static final int DEF_CHART_EXCEEDING = 50;

    Vector<IChart>      child_list;
    /**
     * Source series that supplies the index bounds for moveChart, addBar and onQuote; when it is
     * null those methods return false and leave the cache untouched.
     */
    protected IChart      mChart;
    /**
     * Owning group; the first constructor reads display density from it and sendResponse reads its
     * gesture listener.
     */
    protected GroupChart           mKernel;
    /**
     * Cached values; getValue reads index i at position i - mFirstIndex, so position 0 always
     * holds the value for mFirstIndex.
     */
    protected Vector<Float>        values;
    /**
     * Length of pt_list as last allocated by draw, compared so the array is replaced only when the
     * span length changes.
     */
    protected int                 pt_size;
    /**
     * Inclusive bounds of the cached range; both are 0 after construction and after reset.
     */
    protected int                 mLastIndex, mFirstIndex;
    /**
     * Type code from the e constants above; both constructors set it to eChart.
     */
    public int                  mChartType;

    public int mID = 0;
    public String mTag = "";
    /**
     * Screen points, one per bar in the span most recently given to draw.
     */
    protected Point[]            pt_list;
    /**
     * Stroke width in pixels, derived from 1.3 dp in both constructors, except that the first
     * constructor uses 2 when it has no kernel.
     */
    protected float                mLineWeight;

    /**
     * The X transformer also supplies colours through getDefaultColor; the Y transformer is only
     * stored and returned in this class.
     */
    protected IXTransformer        mXTransformer;
    protected IYTransformer        mYTransformer;

    /**
     * Colour slot indices from 0 to 34, with CI_COUNT giving the number of slots.
     */
    public static final int CI_BACKGROUND = 0;
    public static final int CI_TEXT = 1;
    public static final int CI_GRID = 2;
    public static final int CI_BORDER = 3;
    public static final int CI_ACTIVEBORDER = 4;
    public static final int CI_SCALE_SLIDER = 5;
    public static final int CI_CROSSHAIR = 6;
    public static final int CI_CROSSHAIR_TEXT = 7;
    public static final int CI_CHART_FRAME = 8;
    public static final int CI_BAR = 9;
    public static final int CI_CANDLE_DN = 10;
    public static final int CI_CANDLE_UP = 11;
    public static final int CI_QUOTE = 12;
    public static final int CI_QUOTE_TEXT = 13;
    public static final int CI_ORDER_BUY = 14;
    public static final int CI_ORDER_SELL = 15;
    public static final int CI_POSITION_BUY = 16;
    public static final int CI_POSITION_SELL = 17;
    public static final int CI_TRENDLINE = 18;
    public static final int CI_TRENDLINE_RAY = 19;
    public static final int CI_HORZLINE = 20;
    public static final int CI_HORZLINE_TEXT = 21;
    public static final int CI_CHANNEL = 22;
    public static final int CI_CHANNEL_RAY = 23;
    public static final int CI_FIBONACCI = 24;
    public static final int CI_FIBONACCIEXT = 25;
    public static final int CI_VERTLINE = 26;
    public static final int CI_VERTLINE_TEXT = 27;
    public static final int CI_RECTANGLE = 28;
    public static final int CI_RECTANGLE_FILL = 29;
    public static final int CI_TRIANGLE = 30;
    public static final int CI_TRIANGLE_FILL = 31;
    public static final int CI_ELLIPSE = 32;
    public static final int CI_ELLIPSE_FILL = 33;
    public static final int CI_CROSSHAIR_SEL_ELLIPSE = 34;
    public static final int CI_COUNT = 35;

    /**
     * Palette indices for get_default_color: the ind group is 40 to 51, the gen group 0 to 20 and
     * the go group 70 to 74, and any other index falls through to black.
     */
    public static final int color_chart_ind_1 = 40;
    public static final int color_chart_ind_2 = 41;
    public static final int color_chart_ind_3 = 42;
    public static final int color_chart_ind_4 = 43;
    public static final int color_chart_ind_5 = 44;
    public static final int color_chart_ind_6 = 45;
    public static final int color_chart_ind_7 = 46;
    public static final int color_chart_ind_8 = 47;
    public static final int color_chart_ind_9 = 48;
    public static final int color_chart_ind_10 = 49;
    public static final int color_chart_ind_11 = 50;
    public static final int color_chart_ind_12 = 51;

    public static final int color_chart_gen_1 = 0;
    public static final int color_chart_gen_2 = 1;
    public static final int color_chart_gen_3 = 2;
    public static final int color_chart_gen_4 = 3;
    public static final int color_chart_gen_5 = 4;
    public static final int color_chart_gen_6 = 5;
    public static final int color_chart_gen_7 = 6;
    public static final int color_chart_gen_8 = 7;
    public static final int color_chart_gen_9 = 8;
    public static final int color_chart_gen_10 = 9;
    public static final int color_chart_gen_11 = 10;
    public static final int color_chart_gen_12 = 11;
    public static final int color_chart_gen_13 = 12;
    public static final int color_chart_gen_14 = 13;
    public static final int color_chart_gen_15 = 14;
    public static final int color_chart_gen_16 = 15;
    public static final int color_chart_gen_17 = 16;
    public static final int color_chart_gen_18 = 17;
    public static final int color_chart_gen_19 = 18;
    public static final int color_chart_gen_20 = 19;
    public static final int color_chart_gen_21 = 20;

    public static final int color_chart_go_1 = 70;
    public static final int color_chart_go_2 = 71;
    public static final int color_chart_go_3 = 72;
    public static final int color_chart_go_4 = 73;
    public static final int color_chart_go_5 = 74;

    /**
     * Marker returned for a missing value; getMaxValue and getMinValue skip values that
     * Common.Is_NL flags and return this marker when nothing usable remains.
     */
    static public final float DEF_VALUE_EMPTY = Common._TRATE_NULL_;


    /**
     * Matches the scheme name exactly (case-sensitive String.equals) against five names, then
     * tries the gen, ind and go switches in that order. Each switch ends in a default break, so an
     * index that is missing from one switch falls through to the next. An unknown scheme, or an
     * index outside all three groups, returns opaque black, and a null scheme throws
     * NullPointerException. Example: ("Black", 2) returns rgb(0, 255, 0), while ("black", 2)
     * returns black.
     */
    public static int get_default_color(String scheme, int index) {
        if(scheme.equals("White")) {
            switch (index) {
                case color_chart_gen_1:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_2:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_3:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_4:
                    return Color.rgb(128, 0, 0);
                case color_chart_gen_5:
                    return Color.rgb(32, 178, 170);
                case color_chart_gen_6:
                    return Color.rgb(32, 178, 170);
                case color_chart_gen_7:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_8:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_9:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_10:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_11:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_12:
                    return Color.rgb(128, 0, 0);
                case color_chart_gen_13:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_14:
                    return Color.rgb(204, 0, 0);
                case color_chart_gen_15:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_16:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_17:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_18:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_19:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_20:
                    // The only entry with partial alpha in this scheme: 187 of 255, so the colour
                    // is drawn translucent.
                    return Color.argb(187, 214, 214, 214);
                case color_chart_gen_21:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
            // Reached only when the index matched no gen entry.
            switch (index) {
                case color_chart_ind_1:
                    return Color.rgb(0, 128, 0);

                case color_chart_ind_2:
                    return Color.rgb(255, 0, 0);

                case color_chart_ind_3:
                    return Color.rgb(0, 0, 255);

                case color_chart_ind_4:
                    return Color.rgb(0, 255, 255);

                case color_chart_ind_5:
                    return Color.rgb(255, 255, 0);

                case color_chart_ind_6:
                    return Color.rgb(0, 0, 0);

                case color_chart_ind_7:
                    return Color.rgb(128, 0, 0);

                case color_chart_ind_8:
                    return Color.rgb(255, 153, 153);

                case color_chart_ind_9:
                    return Color.rgb(210, 180, 140);

                case color_chart_ind_10:
                    return Color.rgb(0, 102, 51);

                case color_chart_ind_11:
                    return Color.rgb(128, 0, 128);

                case color_chart_ind_12:
                    return Color.rgb(192, 192, 192);
                default:
                    break;
            }
            switch (index) {
                case color_chart_go_1:
                    return Color.rgb(255, 127, 39);
                case color_chart_go_2:
                    return Color.rgb(0, 0, 0);
                case color_chart_go_3:
                    return Color.rgb(128, 128, 128);
                case color_chart_go_4:
                    return Color.rgb(255, 0, 0);
                case color_chart_go_5:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
        }
        else if(scheme.equals("Black")) {
            switch (index) {
                case color_chart_gen_1:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_2:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_3:
                    return Color.rgb(0, 255, 0);
                case color_chart_gen_4:
                    return Color.rgb(0, 64, 0);
                case color_chart_gen_5:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_6:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_7:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_8:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_9:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_10:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_11:
                    return Color.rgb(128, 255, 255);
                case color_chart_gen_12:
                    return Color.rgb(204, 0, 0);
                case color_chart_gen_13:
                    return Color.rgb(128, 255, 255);
                case color_chart_gen_14:
                    return Color.rgb(255, 128, 255);
                case color_chart_gen_15:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_16:
                    return Color.rgb(0, 255, 0);
                case color_chart_gen_17:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_18:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_19:
                    return Color.rgb(255, 0, 0);
                case color_chart_gen_20:
                    return Color.argb(187, 214, 214, 214);
                case color_chart_gen_21:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
            switch (index) {
                case color_chart_ind_1:
                    return Color.rgb(0, 128, 0);

                case color_chart_ind_2:
                    return Color.rgb(255, 0, 0);

                case color_chart_ind_3:
                    return Color.rgb(0, 0, 255);

                case color_chart_ind_4:
                    return Color.rgb(0, 255, 255);

                case color_chart_ind_5:
                    return Color.rgb(255, 255, 0);

                case color_chart_ind_6:
                    return Color.rgb(255, 255, 255);

                case color_chart_ind_7:
                    return Color.rgb(128, 0, 0);

                case color_chart_ind_8:
                    return Color.rgb(255, 153, 153);

                case color_chart_ind_9:
                    return Color.rgb(210, 180, 140);

                case color_chart_ind_10:
                    return Color.rgb(0, 102, 51);

                case color_chart_ind_11:
                    return Color.rgb(128, 0, 128);

                case color_chart_ind_12:
                    return Color.rgb(192, 192, 192);
                default:
                    break;
            }
            switch (index) {
                case color_chart_go_1:
                    return Color.rgb(255, 255, 0);
                case color_chart_go_2:
                    return Color.rgb(192, 192, 192);
                case color_chart_go_3:
                    return Color.rgb(255, 0, 0);
                case color_chart_go_4:
                    return Color.rgb(255, 0, 0);
                case color_chart_go_5:
                    return Color.rgb(255, 255, 255);
                default:
                    break;
            }
        }
        else if(scheme.equals("Grey")) {
            switch (index) {
                case color_chart_gen_1:
                    return Color.rgb(216, 216, 216);
                case color_chart_gen_2:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_3:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_4:
                    return Color.rgb(128, 0, 0);
                case color_chart_gen_5:
                    return Color.rgb(32, 178, 170);
                case color_chart_gen_6:
                    return Color.rgb(32, 178, 170);
                case color_chart_gen_7:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_8:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_9:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_10:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_11:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_12:
                    return Color.rgb(128, 0, 0);
                case color_chart_gen_13:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_14:
                    return Color.rgb(204, 0, 0);
                case color_chart_gen_15:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_16:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_17:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_18:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_19:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_20:
                    // Unlike the other schemes, Grey gives its translucent entry a white base
                    // rather than light grey.
                    return Color.argb(187, 255, 255, 255);
                case color_chart_gen_21:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
            switch (index) {
                case color_chart_ind_1:
                    return Color.rgb(0, 128, 0);

                case color_chart_ind_2:
                    return Color.rgb(255, 0, 0);

                case color_chart_ind_3:
                    return Color.rgb(0, 0, 255);

                case color_chart_ind_4:
                    return Color.rgb(0, 255, 255);

                case color_chart_ind_5:
                    return Color.rgb(255, 255, 0);

                case color_chart_ind_6:
                    return Color.rgb(0, 0, 0);

                case color_chart_ind_7:
                    return Color.rgb(128, 0, 0);

                case color_chart_ind_8:
                    return Color.rgb(255, 153, 153);

                case color_chart_ind_9:
                    return Color.rgb(210, 180, 140);

                case color_chart_ind_10:
                    return Color.rgb(0, 102, 51);

                case color_chart_ind_11:
                    return Color.rgb(128, 0, 128);

                case color_chart_ind_12:
                    return Color.rgb(128, 128, 128);
                default:
                    break;
            }
            switch (index) {
                case color_chart_go_1:
                    return Color.rgb(255, 255, 0);
                case color_chart_go_2:
                    return Color.rgb(0, 0, 0);
                case color_chart_go_3:
                    return Color.rgb(128, 128, 128);
                case color_chart_go_4:
                    return Color.rgb(255, 0, 0);
                case color_chart_go_5:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
        }
        else if(scheme.equals("Green")) {
            switch (index) {
                case color_chart_gen_1:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_2:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_3:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_4:
                    return Color.rgb(0, 0, 0);
                case color_chart_gen_5:
                    return Color.rgb(255, 0, 0);
                case color_chart_gen_6:
                    return Color.rgb(255, 0, 0);
                case color_chart_gen_7:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_8:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_9:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_10:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_11:
                    return Color.rgb(0, 255, 0);
                case color_chart_gen_12:
                    return Color.rgb(128, 0, 0);
                case color_chart_gen_13:
                    return Color.rgb(0, 255, 0);
                case color_chart_gen_14:
                    return Color.rgb(255, 128, 0);
                case color_chart_gen_15:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_16:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_17:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_18:
                    return Color.rgb(0, 0, 128);
                case color_chart_gen_19:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_20:
                    return Color.argb(187, 214, 214, 214);
                case color_chart_gen_21:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
            switch (index) {
                case color_chart_ind_1:
                    return Color.rgb(0, 255, 0);

                case color_chart_ind_2:
                    return Color.rgb(255, 0, 0);

                case color_chart_ind_3:
                    return Color.rgb(0, 0, 255);

                case color_chart_ind_4:
                    return Color.rgb(0, 255, 255);

                case color_chart_ind_5:
                    return Color.rgb(255, 255, 0);

                case color_chart_ind_6:
                    return Color.rgb(0, 0, 0);

                case color_chart_ind_7:
                    return Color.rgb(128, 0, 0);

                case color_chart_ind_8:
                    return Color.rgb(255, 153, 153);

                case color_chart_ind_9:
                    return Color.rgb(210, 180, 140);

                case color_chart_ind_10:
                    return Color.rgb(202, 255, 14);

                case color_chart_ind_11:
                    return Color.rgb(128, 0, 128);

                case color_chart_ind_12:
                    return Color.rgb(192, 192, 192);
                default:
                    break;
            }
            switch (index) {
                case color_chart_go_1:
                    return Color.rgb(255, 255, 0);
                case color_chart_go_2:
                    return Color.rgb(0, 0, 0);
                case color_chart_go_3:
                    return Color.rgb(0, 0, 0);
                case color_chart_go_4:
                    return Color.rgb(255, 0, 0);
                case color_chart_go_5:
                    return Color.rgb(255, 255, 255);
                default:
                    break;
            }
        }
        else if(scheme.equals("Purple")) {
            switch (index) {
                case color_chart_gen_1:
                    return Color.rgb(0, 0, 79);
                case color_chart_gen_2:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_3:
                    return Color.rgb(31, 197, 0);
                case color_chart_gen_4:
                    return Color.rgb(190, 0, 0);
                case color_chart_gen_5:
                    return Color.rgb(32, 178, 170);
                case color_chart_gen_6:
                    return Color.rgb(32, 178, 170);
                case color_chart_gen_7:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_8:
                    return Color.rgb(9, 121, 255);
                case color_chart_gen_9:
                    return Color.rgb(192, 192, 192);
                case color_chart_gen_10:
                    return Color.rgb(9, 121, 255);
                case color_chart_gen_11:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_12:
                    return Color.rgb(255, 0, 0);
                case color_chart_gen_13:
                    return Color.rgb(0, 128, 0);
                case color_chart_gen_14:
                    return Color.rgb(255, 0, 0);
                case color_chart_gen_15:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_16:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_17:
                    return Color.rgb(9, 121, 255);
                case color_chart_gen_18:
                    return Color.rgb(9, 121, 255);
                case color_chart_gen_19:
                    return Color.rgb(255, 255, 255);
                case color_chart_gen_20:
                    return Color.argb(187, 214, 214, 214);
                case color_chart_gen_21:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
            switch (index) {
                case color_chart_ind_1:
                    return Color.rgb(0, 128, 0);

                case color_chart_ind_2:
                    return Color.rgb(255, 0, 0);

                case color_chart_ind_3:
                    return Color.rgb(0, 0, 255);

                case color_chart_ind_4:
                    return Color.rgb(0, 255, 255);

                case color_chart_ind_5:
                    return Color.rgb(255, 255, 0);

                case color_chart_ind_6:
                    return Color.rgb(128, 128, 128);

                case color_chart_ind_7:
                    return Color.rgb(128, 0, 0);

                case color_chart_ind_8:
                    return Color.rgb(255, 153, 153);

                case color_chart_ind_9:
                    return Color.rgb(210, 180, 140);

                case color_chart_ind_10:
                    return Color.rgb(0, 102, 51);

                case color_chart_ind_11:
                    return Color.rgb(128, 0, 128);

                case color_chart_ind_12:
                    return Color.rgb(192, 192, 192);
                default:
                    break;
            }
            switch (index) {
                case color_chart_go_1:
                    return Color.rgb(255, 255, 0);
                case color_chart_go_2:
                    return Color.rgb(255, 173, 91);
                case color_chart_go_3:
                    return Color.rgb(128, 128, 128);
                case color_chart_go_4:
                    return Color.rgb(255, 0, 0);
                case color_chart_go_5:
                    return Color.rgb(0, 0, 0);
                default:
                    break;
            }
        }

        // Opaque black for an unknown scheme, or for an index that none of the switches above
        // matched.
        return Color.rgb(0, 0, 0);
    }

    /**
     * Base hooks that return zero precision, offset, period and volume. getPeriod and getOffset
     * feed the window arithmetic in moveChart, addBar and onQuote, so with these zeros the window
     * can reach right up to the source's last index.
     */
    public int getRatePrecision() { return 0; }
    public int getOffset() { return 0; }
    public int getPeriod() { return 0; }
    public double getVolume(int idx) { return 0; }

    /**
     * Builds a top-level series with no source, so moveChart, addBar and onQuote return false
     * until mChart is set, and both transformers stay null. The line weight is 1.3 times the
     * display density, rounded: a density of 2.0 gives round(2.6) = 3 pixels. Without a kernel the
     * weight is 2.
     */
    public IChart(GroupChart kernel){
        mChart = null;
        mKernel = kernel;
        values = new Vector<Float>();
        pt_size = 0;
        mLastIndex = mFirstIndex = 0;
        mChartType = eChart;
        pt_list = new Point[0];
        if(mKernel != null){
            final float scale = mKernel.getResources().getDisplayMetrics().density;
            mLineWeight = (float)Math.round(1.3f * scale);
        }
        else{
            mLineWeight = 2;
        }
    }

    /**
     * Builds a series derived from chart. It shares that chart's kernel, or has none if chart is
     * null, and takes the given transformers. The cache starts empty, so the first moveChart seeds
     * it.
     */
    public IChart(IChart chart, IXTransformer xTransformer, IYTransformer yTransformer){
        mChart = chart;
        if(mChart != null){
            mKernel = mChart.mKernel;
        }
        else{
            mKernel = null;
        }
        mXTransformer = xTransformer;
        mYTransformer = yTransformer;
        values = new Vector<Float>();
        pt_size = 0;
        mFirstIndex = mLastIndex = 0;
        mChartType = eChart;
        pt_list = new Point[0];
        // Converted through Utils, which takes no kernel, unlike the density lookup in the first
        // constructor.
        mLineWeight = Utils.convertDpToPixel(1.3f);
    }

    public String getChartName(){

        return "";
    }

    public int getChartType(){
       return mChartType;
    }

    /**
     * Base version ignores the parameter string.
     */
    public void setParams(String _params){

    }

    /**
     * Base version reports no separate window.
     */
    public boolean isHasWindow(){
        return false;
    }

    /**
     * Hook that computes the value for one bar index. moveChart, addBar and onQuote call it for
     * each slot they fill; the base returns 0.0f.
     */
    public float  calculateUnit(int index){

        return 0.0f;

    }

    /**
     * Hook called once for each step by which moveChart or addBar moves mLastIndex back; the base
     * leaves values untouched.
     */
    public void deleteLastBar(){

    }

    /**
     * Returns DEF_VALUE_EMPTY for an empty cache or for an index outside mFirstIndex..mLastIndex;
     * otherwise it reads position index - mFirstIndex. For example, with the range 100..186, index
     * 120 reads position 20.
     */
    public float getValue( int index){

        if (values.isEmpty())

            return DEF_VALUE_EMPTY;

        if(index < mFirstIndex || index > mLastIndex) {

            return DEF_VALUE_EMPTY;

        }

        return values.get(index - mFirstIndex);

    }

    /**
     * The second argument is ignored here, so both overloads give the same result.
     */
    public float getValue(int index, int unused){

        return getValue(index);

    }

    /**
     * Calls moveChart first so the span is cached, then scans from through to inclusive, skipping
     * any value that Common.Is_NL flags; the first usable value seeds the result. If from > to, or
     * nothing is usable, DEF_VALUE_EMPTY is returned. Example: the values 5, empty, 9, 7 give 9.
     */
    public float getMaxValue(int from, int to){

        moveChart(from, to);

        float res = DEF_VALUE_EMPTY;

        boolean first = true;

        for(int i = from; i <= to; i++){
            float value = getValue(i);
            if(Common.Is_NL(value)){
                continue;
            }
            else if(first){
                res = value;
                first = false;
            }
            else if(value > res){
                res = value;
            }
        }
        return res;

    }

    /**
     * Mirror of getMaxValue with < in place of >; the values 5, empty, 9, 7 give 5.
     */
    public float getMinValue(int from, int to){

        moveChart(from, to);

        float res = DEF_VALUE_EMPTY;

        boolean first = true;

        for(int i = from; i <= to; i++){

            float value = getValue(i);

            // Empty branch: a flagged value drops out of the if-else chain, which skips it just as
            // continue does in getMaxValue.
            if(Common.Is_NL(value)){

            }
            else if(first){

                res = value;

                first = false;
            }
            else if(value < res){

                res = value;
            }
        }

        return res;

    }

    /**
     * Hook that moveChart calls with the new bounds before it appends; the base returns false, and
     * moveChart does not read the result.
     */
    public boolean dropCashe(int first, int last){

        return false;

    }

    /**
     * Grows the cache to cover firstIdx..lastIdx plus DEF_CHART_EXCEEDING bars, clipped to what
     * the source allows, and returns whether either bound changed. Example: with a source of
     * 0..200, period 14, offset 0 and a request for 100..150, nItCount is 14, l is 100 and r is
     * min(200, 186) = 186. An empty cache is seeded at 186, then 86 values for 185 down to 100 are
     * inserted at the front, the range becomes 100..186, and the method returns true.
     */
    public boolean moveChart(int firstIdx, int lastIdx){

        if(mChart == null){

            return false;
        }

        int oldFirst = mFirstIndex;

        int oldLast = mLastIndex;

        // Bars at the end of the source that cannot be computed: the period plus any positive
        // offset.
        int nItCount = getPeriod() + Math.max(0, getOffset());

        // Left bound, never earlier than the source's first index shifted back by the offset.
        int l = Math.max(firstIdx, mChart.getFirstIndex() - getOffset());

        // Right bound: the request plus the look-ahead, but no later than the last computable
        // source index.
        int r = Math.min(lastIdx + DEF_CHART_EXCEEDING, mChart.getLastIndex() - nItCount);

        // Nothing in the requested span is computable, for example when the request starts beyond
        // the last computable index; the cache is left as it was.
        if(r - l < 0) {

            return false;
        }

        // Seeds an empty cache with one value at r, so the loops below have an anchor to grow
        // from.
        if(values.size() == 0){

            values.add(calculateUnit(r));

            mFirstIndex = mLastIndex = r;

        }

        // Extends to the right by appending, which keeps positions aligned with mFirstIndex;
        // dropCashe receives the new bounds first.
        if(r > mLastIndex){

            dropCashe(l, r);

            for(int i = mLastIndex + 1; i <= r; i++){

                values.add(calculateUnit(i));

            }

        }

        // Extends to the left by inserting at position 0, working from mFirstIndex - 1 down to l.
        // mFirstIndex keeps its old value until the merge below, because this loop starts from it.
        for(int i = mFirstIndex - 1; i >= l; i--){

            values.insertElementAt(calculateUnit(i), 0);

        }

        // Trims the right end back to the last computable source index, with one deleteLastBar
        // call per step, before the final bounds are merged.
        int nFirstBar = mChart.getLastIndex() - nItCount;

        while(mLastIndex > nFirstBar){

            deleteLastBar();

            mLastIndex--;

        }

        // Merges the new span into the existing one; apart from the trim above, the range only
        // grows here.
        mFirstIndex = Math.min(mFirstIndex, l);

        mLastIndex = Math.max(mLastIndex, r);

        // True when either bound moved, so the caller can tell whether anything new was cached.
        return (oldFirst != mFirstIndex) || (oldLast != mLastIndex);

    }

    /**
     * Shifts the cache by one bar index, so after this call each cached value sits one index
     * higher than before. If the window starts at or after the source's first index minus the
     * offset, a fresh value for mFirstIndex is inserted at the front and only mLastIndex grows;
     * otherwise both bounds move up and nothing is computed. A last index past the source's end is
     * then pulled back with one deleteLastBar call. Returns true when a value was computed or the
     * end was trimmed.
     */
    public boolean addBar(){

        if(mChart == null){

            return false;

        }

        boolean needUpdate = false;

        if(mFirstIndex >= (mChart.getFirstIndex() - getOffset())){

            values.insertElementAt(calculateUnit(mFirstIndex), 0);

            needUpdate = true;

            mLastIndex++;

        }
        else{

            mFirstIndex++;

            mLastIndex++;

        }

        if(mLastIndex > mChart.getLastIndex()){

            deleteLastBar();

            mLastIndex--;

            needUpdate = true;

        }

        return needUpdate;

    }

    /**
     * Recomputes only position 0, and only when the window starts exactly at the source's first
     * index minus the offset. Returns false when there is no source, when the cache is empty, or
     * when the window starts anywhere else.
     */
    public boolean onQuote(){

        if(mChart == null){

            return false;

        }

        if(values.size() == 0){

            return false;

        }

        if(mFirstIndex == mChart.getFirstIndex() - getOffset()){

            values.set(0, calculateUnit(mFirstIndex));

            return true;

        }

        return false;

    }

    /**
     * Empties the cache and zeroes both bounds, so the next moveChart seeds it again from r;
     * always returns true.
     */
    public boolean reset() {

        values.clear();

        mLastIndex = mFirstIndex = 0;

        return true;

    }

    /**
     * Prepares pt_list for bars nStart to nBarIndexEnd inclusive and sets the painter's blur mode.
     * Returns false when there is no painter or when the end is not after the start. Example:
     * nStart 10 and nBarIndexEnd 40 give 31 points.
     */
    public boolean draw(Painter painter, int nStart, int nBarIndexEnd){

        if(painter == null){
            return false;
        }

        int num = nBarIndexEnd - nStart;

        if(num <= 0){

            return false;

        }

        // Inclusive count, since both end bars are drawn.
        num += 1;

        // Reallocates only when the span length changes.
        if(pt_size != num){

            pt_size = num;

            pt_list = new Point[num];

        }

        // Every slot gets a new (0, 0) point on each call, whether or not the array was reused.
        for(int i = 0; i < pt_size; i++){

            pt_list[i] = new Point(0, 0);

        }

        painter.setBlurMode();

        return true;

    }

    public void resetColors(){

    }

    public IXTransformer   getXTransformer() {

        return mXTransformer;

    }

    public IYTransformer   getYTransformer() {

        return mYTransformer;

    }

    public void setXTransformer(IXTransformer trans) {

        mXTransformer = trans;

    }

    public void setYTransformer(IYTransformer trans) {

        mYTransformer = trans;

    }

    public int getFirstIndex(){

        return mFirstIndex;

    }

    public int getLastIndex(){

        return mLastIndex;

    }

    /**
     * Delegates to the X transformer, and falls back to opaque black when none is set.
     */
    public int   getDefaultColor(int nType){

        if(mXTransformer != null){

            return mXTransformer.getDefaultColor(nType);

        }

        return Color.rgb(0, 0, 0);

    }

    public void setID(int id){

        mID = id;

    }

    public void setTag(String tag){

        mTag = tag;

    }

    public int getID(){

        return mID;

    }

    public String getTag(){

        return mTag;

    }

    /**
     * Base version sends nothing.
     */
    public void sendResponce(){

    }

    /**
     * Posts an indicatorsEvent map with an empty id through sendResponse, so mKernel must be set,
     * because sendResponse dereferences it.
     */
    public void sendEmptyResponse(){
        WritableMap responseData = Arguments.createMap();
        responseData.putString("action", "indicatorsEvent");
        responseData.putString("id", "");

        sendResponse(responseData);
    }
    /**
     * Casts the kernel's gesture listener to RNOnChartGestureListener and hands it the map, with
     * null as the first argument. The call is skipped when the kernel has no listener, but mKernel
     * itself must not be null.
     */
    protected void sendResponse(WritableMap map) {
        RNOnChartGestureListener mGestureListener = (RNOnChartGestureListener) mKernel.getOnChartGestureListener();
        if(mGestureListener != null) {
            mGestureListener.onIndicatorEvent(null, map);
        }
    }

    /**
     * Base version draws no level and returns false.
     */
    public boolean drawLevel(Painter painter){
        return false;
    }
}
