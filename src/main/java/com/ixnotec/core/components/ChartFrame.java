package com.ixnotec.core.components;

import android.graphics.Rect;

import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.data.TOrder;
import com.ixnotec.core.data.TPosition;
import com.ixnotec.core.graphObjects.InfoIconObject;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;

/**
 * The main price pane of GroupChart: holds the price series and draws the quote, orders and positions as price lines.
 */
public class ChartFrame extends DrawArea {

    /**
     * @param kernel     parent GroupChart
     * @param transmiter parent XTransformer
     */
    public ChartFrame(GroupChart kernel, IXTransformer transmiter) {
        super(kernel, transmiter);
        // Marks this pane as the price pane.
        mIsChartFrame = true;
    }

    /**
     * @param barChart the price series, the first chart of the pane (its tag is the pane's tag)
     */
    public void setBarChart(BarChart barChart) {
        addChart(barChart);
    }

    /**
     * adds the info icon once
     */
    public void setInfoIcon() {
        // Only one info icon per pane; repeated calls add nothing.
        for (IGraphObject obj : mGoObjectList) {
            if (obj.is_infoicon())
                return;
        }
        mGoObjectList.add(new InfoIconObject(mKernel, mXTransformer, this));
    }

    /**
     * draws the pane, then the quote, orders and positions lines over it
     */
    @Override
    public void draw(Painter painter) {
        // The pane is drawn first so the price lines lie over it.
        super.draw(painter);
        if (painter == null || mXTransformer == null)
            return;

        // Clipped so the lines stay inside the pane; restoreArea must follow every clipArea.
        painter.clipArea(mRect);
        drawPrices(painter, false);
        painter.restoreArea();
    }

    /**
     * draws the labels of orders, positions and the quote on the price scale, then the levels of objects and charts
     */
    @Override
    public void drawLevels(Painter painter) {
        // Labels come before super.drawLevels, so object and chart levels paint over them.
        drawPrices(painter, true);
        super.drawLevels(painter);
    }

    private void drawPrices(Painter painter, boolean labels) {
        if (mXTransformer.isShowOrders()) {
            // Iterated under the list's own lock; code that changes the list must lock the same
            // object.
            synchronized (mKernel.mOrders) {
                for (TOrder order : mKernel.mOrders)
                    drawPrice(painter, labels, (float) order.mPrice, order.mColor, getColor(IChart.CI_BACKGROUND), 1);
            }
        }
        if (mXTransformer.isShowPositions()) {
            synchronized (mKernel.mPositions) {
                for (TPosition position : mKernel.mPositions)
                    drawPrice(painter, labels, (float) position.mPrice, position.mColor, getColor(IChart.CI_BACKGROUND), 0);
            }
        }
        // The quote is drawn last, over the order and position lines.
        drawPrice(painter, labels, mXTransformer.getQuote(), mKernel.getQuoteColor(), mKernel.getQuoteTextColor(), 0);
    }

    /**
     * a price as a line across the pane, or as its label on the price scale
     */
    private void drawPrice(Painter painter, boolean label, float price, int color, int textColor, int style) {
        int y = getPriceY(price);
        if (y < 0)
            return;
        if (!label) {
            painter.drawLine(mRect.left, y, mRect.right, y, color, Utils.convertDpToPixel(1f), style);
            return;
        }
        int mark = mXTransformer.getMarkerSize() / 2;
        // The label is timesHeight tall, centred on y and kept 1 pixel inside the pane; e.g. top
        // 100, y 103, height 20 gives top 101, bottom 113.
        Rect rect = new Rect(mRect.right + mark, Math.max(mRect.top + 1, y - mXTransformer.getTimesHeight() / 2),
                mRect.right + mark + mXTransformer.getValuesWidth() - 3, Math.min(mRect.bottom - 1, y + mXTransformer.getTimesHeight() / 2));
        painter.drawSquare(rect, color);
        rect.bottom--;
        painter.drawText(Common.toString(price, getRatePrecision(), true), rect, 36, textColor);
    }

    /**
     * @return y of the price inside the pane, or -1 when the price is empty or out of sight
     */
    private int getPriceY(float price) {
        // Empty, zero and negative prices are never drawn.
        if (Common.Is_NL(price) || price <= 0)
            return -1;
        int y = getY(price);
        // Prices within 5 pixels of the pane's top or bottom are hidden.
        if (y < mRect.top + 5 || y > mRect.bottom - 5)
            return -1;
        return y;
    }

    /**
     * the price pane shows a price scale, not only the limits
     */
    @Override
    public boolean isDrawLimitLines() {
        return false;
    }
}
