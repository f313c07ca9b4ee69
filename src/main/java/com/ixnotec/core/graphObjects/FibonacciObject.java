/*
 * Draws a Fibonacci retracement between two anchor points and lets the user select, drag and
 * resize it on the chart. Each anchor is stored as time and value in mSPoints, with its bar
 * position in mBarIndex, and is turned back into pixels through the X and Y transformers on every
 * draw and hit check. hitTest picks a drag mode and saves both anchors in mIntPoints and the touch
 * in mLastPoint. move and resize then add the pointer's offset from mLastPoint to those saved
 * points, and next ends the drag and reports the anchors through createEvent. Style and level
 * settings are read from the transformer and written back to it under key 24.
 */
package com.ixnotec.core.graphObjects;

import android.graphics.Point;
import android.graphics.Rect;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import java.util.Locale;
import java.util.Map;

/**
 * Объект отображения уровней коррекции Фибоначчи
 */
public class FibonacciObject extends IGraphObject {
    /**
     * Pixel positions of the two anchors taken by hitTest; move and resize add offsets to these
     * rather than to the live positions, so every drag event starts from the same points.
     */
    Point mIntPoints[]; // Буфер предыдущих точек
    /**
     * Pointer position when hitTest accepted the touch; drag offsets are measured from it.
     */
    Point mLastPoint;

    public FibonacciObject(GroupChart graphWin, IXTransformer xTransformer, IYTransformer yTransformer, boolean endless, String creatorID, String frameTag) {
        super(graphWin, xTransformer, yTransformer, creatorID, frameTag);

        setEndless(endless);

        // Colour, width, style, value display and levels come from the transformer's shared
        // settings, under the same keys that applyChanges writes to.
        mColor        = mXTransformer.getColor(IChart.CI_FIBONACCI);
        mWidth        = mXTransformer.getWidth(24);
        mStyle        = mXTransformer.getStyle(24);
        mShowValue    = mXTransformer.getShowValues(24);
        parseLevels(mXTransformer.getLevels(24));

        // Уровни всегда продлеваются до правого края
        setEndless(true);
        mType         = eFibonacci;

        mIntPoints  = new Point[2];
        mIntPoints[0] = new Point();
        mIntPoints[1] = new Point();

        mLastPoint = new Point();
    }

    @Override
    public String getName()
    {
        return String.format(Common.locale, "%s (%s)", "FIBONACCI", Common.toStringShort(mSPoints[0].tm, true, false));
    }

    public void resetColors()
    {
        mColor        = mXTransformer.getColor(IChart.CI_FIBONACCI);
    }

    /**
     * Paints the optional selection halo and then the levels. If there is no second anchor, only
     * the first point's marker appears, because all level drawing is inside the second anchor's
     * block.
     */
    public boolean draw(Painter painter) {
        if (!super.draw(painter))
            return false;

        Point selStart = new Point();;  // коорникаты начальной точки объекта
        Point selEnd = new Point();    // коорникаты конечной точки объекта
        float width        = mLineWeight * mWidth;
        int markSize = mXTransformer.getMarkerSize() / 2;

        // Начальная точка
        if (!mSPoints[0].isEmpty()) {
            selStart.x = mXTransformer.getX(mBarIndex[0]);
            selStart.y = mYTransformer.getY(mSPoints[0].value);
            // Рисуем маркер выбранной точки
            if (isSelected())
                painter.drawEllipse(selStart.x - markSize, selStart.y - markSize, selStart.x + markSize, selStart.y + markSize, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
        }

        // Конечная точка
        if (!mSPoints[1].isEmpty()) {
            selEnd.x = mXTransformer.getX(mBarIndex[1]);
            selEnd.y = mYTransformer.getY(mSPoints[1].value);
            // Рисуем маркер выбранной точки
            if (isSelected())
                painter.drawEllipse(selEnd.x - markSize, selEnd.y - markSize, selEnd.x + markSize, selEnd.y + markSize, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

            // Each level's offset is a fraction of the vertical pixel distance from start to end.
            // For example, start y 100 and end y 300 give df 200, so ratio 0.382 places the level
            // at 100 + (int)76.4 = 176.
            double df = selEnd.y - selStart.y;
            Point lvlStart = new Point();
            lvlStart.x = Math.min(selStart.x, selEnd.x);
            // When the object is endless, levels run from the leftmost anchor to the plot's right
            // edge; otherwise they stop at the rightmost anchor.
            int right = mYTransformer.getRect().right;
            if (!isEndless()) {
                right = Math.max(selStart.x, selEnd.x);
            }

            // Рисуем выделение уровней
            if (isSelected()) {
                // The halo is as wide as the line plus two line weights and is drawn before the
                // normal lines, so the regular stroke lands on top of it.
                painter.drawLine(selStart.x, selStart.y, selEnd.x, selEnd.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), width + mLineWeight * 2, mStyle);
                for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                    // Levels whose Integer value is 0 are skipped here and in every other level
                    // loop.
                    if (entry.getValue() != 0) {
                        lvlStart.y = selStart.y + (int)(df * entry.getKey());
                        painter.drawLine(lvlStart.x, lvlStart.y, right, lvlStart.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), width + mLineWeight * 2, mStyle);
                    }
                }
            }

            // Рисуем уровни
            for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                if (entry.getValue() != 0) {
                    lvlStart.y = selStart.y + (int)(df * entry.getKey());
                    painter.drawLine(lvlStart.x, lvlStart.y, right, lvlStart.y, mColor, width, mStyle);
                    // The label box sits just above the level line: it is 40 px wide, one
                    // getTimesHeight tall, and ends 1 px below the line.
                    Rect rect = new Rect(lvlStart.x, lvlStart.y - mXTransformer.getTimesHeight(), lvlStart.x + 40, lvlStart.y + 1);
                    if (!mShowValue) {
                        painter.drawText(String.format(Locale.ENGLISH, "%.2f%%", entry.getKey() * 100f), rect, 8, mColor);
                    } else {
                        // With values shown, the label also gives the price at that ratio, found
                        // between the two anchor values. For example, 1.1000 and 1.2000 at ratio
                        // 0.5 give 1.1500, shown after "50.00%".
                        float value = mSPoints[0].value + ((mSPoints[1].value - mSPoints[0].value) * entry.getKey());
                        painter.drawText(String.format(Locale.ENGLISH, "%.2f%% (%s)", entry.getKey() * 100f, Common.toString(value, mYTransformer.getRatePrecision())), rect, 8, mColor);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Only a selected object can start a drag. The checks run in order: start anchor, end anchor,
     * then level lines, so an anchor wins where they overlap. Each accepted hit sets the drag mode
     * in mState and saves the anchors and the touch point.
     */
    public boolean hitTest( Point hitPoint) {
        if (!isSelected())
            return false;

        Point selStart = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point selEnd = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));

        // Passing the start point as both ends of the segment makes the check test nearness to
        // that anchor.
        if (isNearToSegment( selStart, selStart, hitPoint)) {
            // Начинаем перетаскивание первой точки
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1(); // first point
            mIntPoints[1] = getPoint2(); // second point
            mLastPoint = hitPoint;
            return true;
        }
        // Lets check the second attachment point
        else if (isNearToSegment( selEnd, selEnd, hitPoint)) {
            // Начинаем перетаскивание второй точки
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1(); // first point
            mIntPoints[1] = getPoint2(); // second point
            mLastPoint = hitPoint;
            return true;
        } else {
            int right = mYTransformer.getRect().right;
            if (!isEndless()) {
                right = Math.max(selStart.x, selEnd.x);
            }
            // A level counts as hit only inside its drawn span, from the leftmost anchor up to but
            // not including right, and only when the touch is vertically closer than getSenseSize.
            // The level y uses the same formula as draw.
            if (hitPoint.x >= Math.min(selStart.x, selEnd.x) && hitPoint.x < right) {
                double df = selEnd.y - selStart.y;
                for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                    if (entry.getValue() != 0) {
                        if (Math.abs(selStart.y + (int)(entry.getKey() * df) - hitPoint.y) < mXTransformer.getSenseSize()) {
                            // ePreMove marks a grab of the whole object; move switches to eMove
                            // once the snapped position actually changes.
                            mState = TObjState.ePreMove;
                            mIntPoints[0] = getPoint1(); // first point
                            mIntPoints[1] = getPoint2(); // second point
                            mLastPoint = hitPoint;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Uses the same geometry as hitTest, but without needing selection and without changing state
     * or saved points.
     */
    @Override
    public boolean isTarget( Point hitPoint) {
        Point selStart = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point selEnd = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));

        if (isNearToSegment( selStart, selStart, hitPoint)) {
            return true;
        }
        // Lets check the second attachment point
        else if (isNearToSegment( selEnd, selEnd, hitPoint)) {
            return true;
        } else {
            int right = mYTransformer.getRect().right;
            if (!isEndless()) {
                right = Math.max(selStart.x, selEnd.x);
            }
            if (hitPoint.x >= Math.min(selStart.x, selEnd.x) && hitPoint.x < right) {
                double df = selEnd.y - selStart.y;
                for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                    if (entry.getValue() != 0) {
                        if (Math.abs(selStart.y + (int)(entry.getKey() * df) - hitPoint.y) < mXTransformer.getSenseSize()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Advances the edit cycle. A finished object goes back to placing its second anchor, and any
     * drag state ends in eComplete with the anchors reported. ePreMove and other states are left
     * unchanged.
     */
    public void next() {
        if (mState == TObjState.eComplete) {
            mState = TObjState.eMovePoint2;
        } else if ((mState == TObjState.eMovePoint1) || (mState == TObjState.eMovePoint2) || (mState == TObjState.eMove)) {
            mState = TObjState.eComplete;
            sendResponce();
        }
    }

    /**
     * Sends a pointer position to the anchor being dragged; in any other state nothing is set and
     * false is returned.
     */
    public boolean setPoint(Point point)
    {
        switch (mState)
        {
            case eMovePoint1:
                return setPoint1(point);
            case eMovePoint2:
                return setPoint2(point);
            default:
                return false;
        }
    }

    /**
     * For example, saved points (100,200) and (160,260), mLastPoint (50,60) and pointer (70,55)
     * give offset (+20,-5). That yields (120,195) and (180,255) before x is snapped by
     * getProximalX. The early return ignores events that have not left the grab point.
     */
    public void move(Point point) {
        if (mLastPoint.equals(point))
            return;
        Point last1 = getPoint1();
        Point last2 = getPoint2();
        Point new1 = new Point(mIntPoints[0].x + (point.x - mLastPoint.x),  mIntPoints[0].y + (point.y - mLastPoint.y));
        Point new2 = new Point(mIntPoints[1].x + (point.x - mLastPoint.x),  mIntPoints[1].y + (point.y - mLastPoint.y));
        new1.x = mXTransformer.getProximalX(new1.x);
        new2.x = mXTransformer.getProximalX(new2.x);
        // Both anchors are rewritten and the chart redrawn only when a snapped position differs,
        // so the state stays ePreMove until there is real movement.
        if (!last1.equals(new1) ||
            !last2.equals(new2)) {
            mState    = TObjState.eMove;
            setPoint1( new1);
            setPoint2( new2);
            mXTransformer.redraw(false);
        }
    }

    /**
     * Moves only the anchor that hitTest chose, using the same offset-from-saved-point rule as
     * move; in any other state it does nothing.
     */
    public void resize(Point point) {
        if (mLastPoint.equals(point))
            return;
        if (mState == TObjState.eMovePoint1) {
            Point last = getPoint1();
            Point new1 = new Point(mIntPoints[0].x + (point.x - mLastPoint.x),  mIntPoints[0].y + (point.y - mLastPoint.y));
            new1.x = mXTransformer.getProximalX(new1.x);
            if (!last.equals(new1)) {
                setPoint1( new1);
                mXTransformer.redraw(false);
            }
        } else if (mState == TObjState.eMovePoint2) {
            Point last = getPoint2();
            Point new1 = new Point(mIntPoints[1].x + (point.x - mLastPoint.x),  mIntPoints[1].y + (point.y - mLastPoint.y));
            new1.x = mXTransformer.getProximalX(new1.x);
            if (!last.equals(new1)) {
                setPoint2( new1);
                mXTransformer.redraw(false);
            }
        }
    }

    /**
     * Converts pixels to time and value through the transformers, stores them as anchor 0 and
     * returns setPointValue's result.
     */
    public boolean setPoint1(Point point) {
        return setPointValue( 0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public boolean setPoint2(Point point) {
        return setPointValue( 1, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    /**
     * The pixel position is recomputed from the stored bar index and value on each call.
     */
    public Point getPoint1(){
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }

    public Point getPoint2(){
        return new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
    }

    /**
     * Writes the current style and levels back under the same keys the constructor reads them
     * from.
     */
    public void applyChanges() {
        mXTransformer.setColor(IChart.CI_FIBONACCI, mColor);
        mXTransformer.setWidth(24, mWidth);
        mXTransformer.setStyle(24, mStyle);
        mXTransformer.setShowValues(24, mShowValue);
        mXTransformer.setLevels(24, composeLevels());
    }

    public void sendResponce()
    {
        sendResponse(createEvent());
    }

    /**
     * Reports both anchors as time and value, along with the object's id, frame tag and selection
     * flag.
     */
    private WritableMap createEvent()
    {
        WritableMap event = Arguments.createMap();
        event.putString("action", "graphObjectEvent");
        event.putString("id", mID);
        event.putString("frameTag", mFrameTag);
        event.putBoolean("selected", mSelected);
        event.putInt("time0", mSPoints[0].tm.get());
        event.putDouble("rate0", mSPoints[0].value);
        event.putInt("time1", mSPoints[1].tm.get());
        event.putDouble("rate1", mSPoints[1].value);

        return event;
    }
}
