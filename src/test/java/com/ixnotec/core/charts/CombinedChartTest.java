/*
 * Builds a CombinedChart of 30 hourly candles at 1200 by 900, or one from CombinedChartManager,
 * then makes tools on it through chart methods or manager commands and checks drawn pixels, marker
 * texts and graph-object events. Points are given as bar position and price and turned into pixels
 * by px() through the right-axis transformer; drags are sent as down, move and up touches at those
 * pixels. Command indexes count from the newest bar while px() positions count from the oldest, so
 * with 30 bars index 25 is position 4. Events reported by onGraphObjectEvent collect in mEvents in
 * arrival order.
 */
package com.ixnotec.core.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.R;
import com.ixnotec.charts.Charts;
import com.ixnotec.charts.CombinedChartManager;
import com.ixnotec.charts.DateTimeFormatter;
import com.ixnotec.core.components.MarkerView;
import com.ixnotec.core.components.YAxis;
import com.ixnotec.core.data.CandleData;
import com.ixnotec.core.data.CandleDataSet;
import com.ixnotec.core.data.CandleEntry;
import com.ixnotec.core.data.CombinedData;
import com.ixnotec.core.highlight.objects.CrossHair;
import com.ixnotec.core.listener.OnChartGestureListener;
import com.ixnotec.core.utils.CTTime;
import com.ixnotec.core.utils.MPPointD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The candle chart of RNCombinedChart, laid out and drawn, with its tools made by its commands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class CombinedChartTest {

    private static final int WIDTH = 1200;
    private static final int HEIGHT = 900;

    private CombinedChart mChart;
    private CandleDataSet mSet;
    /**
     * Tests read events by position, so the first event sent in a test is at index 0.
     */
    private final List<ReadableMap> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mChart = new CombinedChart(RuntimeEnvironment.getApplication(), null);
        List<CandleEntry> bars = new ArrayList<>();
        // Opens swing by 0.01 around 1.2 in a sine over i, even bars close 0.004 up and odd ones
        // 0.004 down, and the high and low sit 0.002 beyond the body; bar i is hour i % 24 of day
        // 5 + i / 24, so bar 10 is 05 Mar 10:00.
        for (int i = 0; i < 30; i++) {
            float open = 1.2f + 0.01f * (float) Math.sin(i / 3.0);
            float close = open + (i % 2 == 0 ? 0.004f : -0.004f);
            bars.add(new CandleEntry(i, Math.max(open, close) + 0.002f, Math.min(open, close) - 0.002f, open, close,
                    100, new CTTime(2024, 3, 5 + i / 24, i % 24, 0, 0), null));
        }
        mSet = new CandleDataSet(bars, "bars");
        CombinedData data = new CombinedData();
        data.setData(new CandleData(mSet));
        // Gives the x axis date-time labels, which the crosshair's bottom marker text relies on.
        mChart.getXAxis().setValueFormatter(new DateTimeFormatter(mChart));
        mChart.setTimeFrame(Chart.PERIOD_H1);
        mChart.setData(data);
        // Only graph-object events are recorded; chart and indicator events are dropped.
        mChart.setOnChartGestureListener(new OnChartGestureListener() {
            public void onChartEvent(MotionEvent me, WritableMap args) {}
            public void onIndicatorEvent(MotionEvent me, WritableMap args) {}
            public void onGraphObjectEvent(MotionEvent me, WritableMap args) {
                mEvents.add(args);
            }
        });
        // Exact measure and layout give the chart its size before any draw, and px() depends on
        // the transformer being set up for it.
        mChart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        mChart.layout(0, 0, WIDTH, HEIGHT);
    }

    private MPPointD px(float x, float price) {
        return mChart.getTransformer(YAxis.AxisDependency.RIGHT).getPixelForValues(x, price);
    }

    /** Whether a pixel within 2 px of the point has the colour. */
    private static boolean has(Bitmap b, MPPointD p, int color) {
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                if (b.getPixel((int) Math.round(p.x) + dx, (int) Math.round(p.y) + dy) == color)
                    return true;
        return false;
    }

    /**
     * Reads the single pixel at the rounded point, with no tolerance.
     */
    private int pixel(Bitmap b, float x, double price) {
        MPPointD p = px(x, (float) price);
        return b.getPixel((int) Math.round(p.x), (int) Math.round(p.y));
    }

    /**
     * One-pointer event whose down time and event time are both now.
     */
    private void touch(int action, MPPointD p) {
        long now = SystemClock.uptimeMillis();
        mChart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) p.x, (float) p.y, 0));
    }

    /**
     * A single move carries the whole displacement in one step.
     */
    private void drag(MPPointD from, MPPointD to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    // border and fill opaque blue and yellow, handles black
    private static final String VIEW = "\"bcolor\":\"4278190335\",\"fcolor\":\"4294967040\",\"pcolor\":\"4278190080\",\"bwidth\":\"1\"";

    /**
     * view and data are spliced into the JSON text as they are, so each must be a valid member
     * list or empty. In these tests operation 0 with only an id sends an event, 1 sets view and
     * data, 2 sets data, and 3 with only the id removes the rectangle, as the second test checks.
     */
    private static JavaOnlyMap object(int operation, String view, String data) {
        return JavaOnlyMap.of("operation", operation,
                "params", "{\"view\":{" + view + "},\"data\":{" + data + "}}");
    }

    private static String text(MarkerView marker) {
        return ((TextView) marker.findViewById(R.id.marker_tv)).getText().toString();
    }

    /** Through RNCombinedChart's manager, bars oldest first: the crosshair on the bar 10 from the newest, the price line on the newest close. */
    @Test
    public void theManagersChartDrawsTheBarsAndTheToolsOfItsCommands() {
        CombinedChartManager manager = new CombinedChartManager();
        // Sixty bars, so command index n is position 59 - n.
        mChart = Charts.create(manager, 3, "data", Charts.bars(60), "precision", 3, "timeFrame", 60);
        // Index 10 puts the crosshair on position 49.
        manager.receiveCommand(mChart, "createCrossHair", JavaOnlyArray.of(10));
        manager.receiveCommand(mChart, "createPriceLine", JavaOnlyArray.of(0));
        // Indexes 30 and 20 span positions 29 to 39, rates 102 to 104.
        manager.receiveCommand(mChart, "setRectangle", JavaOnlyArray.of(JavaOnlyMap.of("operation", 1, "params",
                "{\"view\":{\"bcolor\":\"4278190335\",\"fcolor\":\"4294967040\"},"
                        + "\"data\":{\"id\":\"r\",\"index0\":30,\"rate0\":104,\"index1\":20,\"rate1\":102}}")));
        Bitmap b = Charts.draw(mChart);
        // Middle of the newest bar's body, drawn in the rising colour.
        assertEquals(mChart.getIncreasingColor(), pixel(b, 59, (Charts.open(59) + Charts.close(59)) / 2));
        assertEquals(mChart.getDecreasingColor(), pixel(b, 15, (Charts.open(15) + Charts.close(15)) / 2));
        CandleDataSet set = (CandleDataSet) mChart.getCandleData().getDataSetByIndex(0);
        // Position 49 at price 94 lies on the crosshair's vertical line, and position 2 at bar
        // 49's close on its horizontal line.
        assertEquals(set.getCrossHairColor(), pixel(b, 49, 94));
        assertEquals(set.getCrossHairColor(), pixel(b, 2, Charts.close(49)));
        assertEquals(set.getPriceLineColor(), pixel(b, 10, Charts.close(59)));
        // Position 34 at rate 103 is inside the rectangle, so fill; position 29 is its left edge,
        // so border.
        assertEquals(Color.YELLOW, pixel(b, 34, 103));
        assertEquals(Color.BLUE, pixel(b, 29, 103));
        // the close of bar 49 in the precision given, its hour by the manager's formatter
        CrossHair crossHair = (CrossHair) mChart.mHighlights.get(0);
        assertEquals("98.168", text(crossHair.getMarkerRight()));
        assertEquals("03 Mar 01:00", text(crossHair.getMarkerBottom()));
    }

    @Test
    public void removedToolsGoAndTheMeasureAndOvalStandWhereTheirValuesPutThem() {
        // Index 5 is position 24; index 25 of the rectangle is position 4 and index 20 position 9.
        mChart.createCrossHair(5);
        mChart.setRectangle(object(1, VIEW, "\"id\":\"r\",\"index0\":25,\"rate0\":1.215,\"index1\":20,\"rate1\":1.205"));
        mChart.removeCrossHair();
        mChart.setRectangle(object(3, "", "\"id\":\"r\""));
        // Index 20 puts the measure on position 9.
        mChart.createMeasure(20);
        // Centre at index 8 (position 21) and rate 1.2; the second point 3 bars away on position
        // 24 sets the horizontal radius, the third point 0.005 below sets the vertical one, so the
        // top is at 1.205.
        mChart.setOval(object(1, VIEW, "\"id\":\"o\",\"index0\":8,\"rate0\":1.2,\"index1\":5,\"rate1\":1.2,"
                + "\"index2\":8,\"rate2\":1.195"));
        Bitmap b = Charts.draw(mChart, WIDTH, HEIGHT);

        // Position 24 was the removed crosshair's vertical line, and position 4 the removed
        // rectangle's left edge.
        assertFalse(has(b, px(24, 1.185f), mSet.getCrossHairColor()));
        assertFalse(has(b, px(4, 1.21f), Color.BLUE));
        // the measure from the close of bar 9, the oval around bar 21
        assertTrue(has(b, px(9, 1.185f), mSet.getCrossHairColor()));
        assertTrue(has(b, px(2, mSet.getEntryForIndex(9).getClose()), mSet.getCrossHairColor()));
        // Fill at the centre, border 3 bars either side and 0.005 above.
        assertTrue(has(b, px(21, 1.2f), Color.YELLOW));
        assertTrue(has(b, px(18, 1.2f), Color.BLUE));
        assertTrue(has(b, px(24, 1.2f), Color.BLUE));
        assertTrue(has(b, px(21, 1.205f), Color.BLUE));
    }

    @Test
    public void draggingARectangleCornerMovesItAndSendsTheNewIndexesAndRates() {
        // An id-only operation 0 already sends one event, so the drag's event is the second.
        mChart.setRectangle(object(0, VIEW, "\"id\":\"r\""));
        assertEquals("r", mEvents.get(0).getString("id"));
        // Corner 0 is position 4 at 1.215 and corner 1 is position 9 at 1.205.
        mChart.setRectangle(object(2, "", "\"index0\":25,\"rate0\":1.215,\"index1\":20,\"rate1\":1.205,\"id\":\"r\""));

        // Position 2.4 is index 26.6 from the newest and is reported as 27, while the rate is kept
        // unrounded at 1.218; the other corner stays at index 20 and 1.205.
        drag(px(4, 1.215f), px(2.4f, 1.218f));

        ReadableMap event = mEvents.get(1);
        assertEquals("graphObjectEvent", event.getString("action"));
        assertEquals("r", event.getString("id"));
        assertEquals(27, event.getDouble("index0"), 0);
        assertEquals(1.218, event.getDouble("UpperRate"), 1e-4);
        assertEquals(20, event.getDouble("index1"), 0);
        assertEquals(1.205, event.getDouble("LowerRate"), 1e-6);
        Bitmap b = Charts.draw(mChart, WIDTH, HEIGHT);
        // The left edge now stands on position 2.
        assertTrue(has(b, px(2, 1.21f), Color.BLUE));
    }

    @Test
    public void theWholeRectangleOrOvalDraggedPastTheOldestBarStopsThereWithItsWidth() {
        // the rectangle from bar 2 to bar 9 (27 and 20 from the newest), dragged 5.3 bars to the left
        mChart.setRectangle(object(1, VIEW, "\"id\":\"r\",\"index0\":27,\"rate0\":1.215,\"index1\":20,\"rate1\":1.205"));
        // Grabbing inside and moving 5.3 bars left would put the edges at -3.3 and 3.7; they stop
        // at the oldest bar, index 29, and keep the 7-bar width, so index1 becomes 22.
        drag(px(5.5f, 1.21f), px(0.2f, 1.21f));
        ReadableMap event = mEvents.get(mEvents.size() - 1);
        assertEquals("r", event.getString("id"));
        assertEquals(29, event.getDouble("index0"), 0);
        assertEquals(22, event.getDouble("index1"), 0);

        // the oval centred on bar 3, 6 bars wide, dragged the same way
        mChart.setOval(object(1, VIEW, "\"id\":\"o\",\"index0\":26,\"rate0\":1.2,\"index1\":20,\"rate1\":1.2,"
                + "\"index2\":26,\"rate2\":1.195"));
        drag(px(6.5f, 1.2f), px(1.2f, 1.2f));
        event = mEvents.get(mEvents.size() - 1);
        assertEquals("o", event.getString("id"));
        assertEquals(29, event.getDouble("index0"), 0);
        assertEquals(23, event.getDouble("index1"), 0);
    }

    @Test
    public void draggedCrossHairMarkersShowThePriceAndDateWhereItStands() {
        // Index 5 puts the crosshair on position 24.
        mChart.createCrossHair(5);
        CrossHair crossHair = (CrossHair) mChart.mHighlights.get(0);
        // the vertical line from bar 24 to bar 10, then the horizontal line to 1.2
        CandleEntry bar = mSet.getEntryForIndex(24);
        drag(px(24, 1.19f), px(10.2f, 1.19f));
        // The horizontal line is still at bar 24's close after the first drag, so it is grabbed
        // there.
        drag(px(2, bar.getClose()), px(2, 1.2f));
        Bitmap b = Charts.draw(mChart, WIDTH, HEIGHT);
        assertTrue(has(b, px(10, 1.185f), mSet.getCrossHairColor()));
        // With no precision set the price shows five decimals, and the date is bar 10's time from
        // setUp.
        assertEquals("1.20000", text(crossHair.getMarkerRight()));
        assertEquals("05 Mar 10:00", text(crossHair.getMarkerBottom()));
    }
}
