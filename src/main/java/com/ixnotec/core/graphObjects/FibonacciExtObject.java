/*
 * Draws a Fibonacci extension from three chart anchors. Each anchor is stored as a time/value pair
 * and converted to pixels through the X and Y transformers on every draw. Anchors 1 and 2 define a
 * range, shown as two horizontal lines between their x positions. From anchor 3, one line per
 * enabled level runs to the pane's right edge, offset by the level times the range's pixel height,
 * with a percentage label and optionally the price. hitTest picks a handle and snapshots all
 * anchors and the pointer; move then shifts all three by the pointer's offset, while resize moves
 * only the grabbed anchor. Finishing a drag through next sends the anchor times and values through
 * sendResponse.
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

public class FibonacciExtObject extends IGraphObject {
    public FibonacciExtObject(GroupChart xChart, IXTransformer xTransformer, IYTransformer yTransformer, String id, String chartId) {
        super(xChart, xTransformer, yTransformer, id, chartId);
        // Colour, width, style, value display and levels come from the transformer's settings slot
        // 25, and applyChanges writes the edited values back to the same slot.
        mColor = mXTransformer.getColor(IChart.CI_FIBONACCIEXT);
        mWidth = mXTransformer.getWidth(25);
        mStyle = mXTransformer.getStyle(25);
        mShowValue = mXTransformer.getShowValues(25);
        parseLevels(mXTransformer.getLevels(25));
        mType = eFibonacciExt;
        mIntPoints = new Point[3];
        mIntPoints[0] = new Point();
        mIntPoints[1] = new Point();
        mIntPoints[2] = new Point();
        mLastPoint = new Point();
    }
    @Override
    public String getName() {
        // The name is FIBONACCI_EXT followed by the first anchor's time in Common's short format.
        return String.format(Common.locale, "%s (%s)", "FIBONACCI_EXT", Common.toStringShort(mSPoints[0].tm, true, false));
    }
    @Override
    public void resetColors() {
        mColor = mXTransformer.getColor(IChart.CI_FIBONACCIEXT);
    }
    @Override
    public boolean draw(Painter canvas) {
        if (!super.draw(canvas))
            return false;

        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();

        // Line thickness scales the base weight by the user width. When selected, a copy two base
        // weights thicker is drawn underneath as a highlight.
        float lineWidth = mLineWeight * mWidth;
        int size = mXTransformer.getMarkerSize() / 2;

        // Each anchor is drawn only once it is set: while placing, the range lines appear once
        // anchor 2 exists and the levels once anchor 3 exists.
        if (!mSPoints[0].isEmpty()) {
            p1.x = mXTransformer.getX(mBarIndex[0]);
            p1.y = mYTransformer.getY(mSPoints[0].value);
            if (isSelected())
                canvas.drawEllipse(p1.x - size, p1.y - size, p1.x + size, p1.y + size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
        }
        if (!mSPoints[1].isEmpty()) {
            p2.x = mXTransformer.getX(mBarIndex[1]);
            p2.y = mYTransformer.getY(mSPoints[1].value);
            if (isSelected())
                canvas.drawEllipse(p2.x - size, p2.y - size, p2.x + size, p2.y + size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

            if (isSelected()) {
                // The wider highlight lines are drawn before the coloured ones, so the selection
                // colour shows as an outline around them.
                canvas.drawLine(p1.x, p1.y, p2.x, p1.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), lineWidth + mLineWeight * 2, mStyle);
                canvas.drawLine(p1.x, p2.y, p2.x, p2.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), lineWidth + mLineWeight * 2, mStyle);
            }

            canvas.drawLine(p1.x, p1.y, p2.x, p1.y, mColor, lineWidth, mStyle);
            canvas.drawLine(p1.x, p2.y, p2.x, p2.y, mColor, lineWidth, mStyle);

        }
        if (!mSPoints[2].isEmpty()) {
            p3.x = mXTransformer.getX(mBarIndex[2]);
            p3.y = mYTransformer.getY(mSPoints[2].value);
            if (isSelected())
                canvas.drawEllipse(p3.x - size, p3.y - size, p3.x + size, p3.y + size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

            // fibVal is the signed pixel height of the range: with p1.y 200 and p2.y 100 it is
            // -100, so the levels project upward from anchor 3.
            double fibVal = p2.y - p1.y;

            Point p = new Point();
            p.x = p3.x;
            if (isSelected())
                for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                    // A level is drawn only when its Integer flag is non-zero; the map key is the
                    // ratio.
                    if (entry.getValue() != 0) {
                        // With p3.y 300, fibVal -100 and level 0.618, the product -61.8 is
                        // truncated toward zero to -61, which puts the line at y 239.
                        p.y = p3.y + (int) (entry.getKey()  * fibVal);
                        canvas.drawLine(p.x, p.y, mYTransformer.getRect().right, p.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), lineWidth + mLineWeight * 2, mStyle);
                    }
                }
            for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                if (entry.getValue() != 0) {
                    p.y = p3.y + (int) (entry.getKey() * fibVal);
                    canvas.drawLine(p.x, p.y, mYTransformer.getRect().right, p.y, mColor, lineWidth, mStyle);
                    // The label box is 40 pixels wide and one time-label height tall, sitting just
                    // above the level line at anchor 3's x.
                    Rect r = new Rect(p.x, p.y - mXTransformer.getTimesHeight(), p.x + 40, p.y + 1);
                    if (!mShowValue)
                        canvas.drawText(String.format(Locale.ENGLISH, "%.2f%%", entry.getKey() * 100), r, 8, mColor);
                    else {
                        // The level's price follows the same rule in value space: with anchor
                        // values 1.10 and 1.20, anchor 3 at 1.15 and level 0.5, v is 1.15 plus
                        // 0.10 times 0.5, which is 1.20. The price is formatted at the Y
                        // transformer's rate precision.
                        float v = mSPoints[2].value + (mSPoints[1].value - mSPoints[0].value) * entry.getKey();
                        canvas.drawText(String.format(Locale.ENGLISH, "%.2f%% (%s)", entry.getKey() * 100, Common.toString(v, mYTransformer.getRatePrecision())), r, 8, mColor);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean hitTest(Point pM) {
        // Handles can be grabbed only while the object is selected; isTarget has no such check.
        if (!isSelected())
            return false;
        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point p2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
        Point p3 = new Point(mXTransformer.getX(mBarIndex[2]), mYTransformer.getY(mSPoints[2].value));

        // Anchor handles are checked first, in the order 1, 2, 3, so where they overlap the
        // lower-numbered one wins. Each sets its drag state and snapshots all three anchors plus
        // the pointer.
        if (isNearToSegment(p1, p1, pM)) {
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = pM;
            return true;
        }
        if (isNearToSegment(p2, p2, pM)) {
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = pM;
            return true;
        }
        if (isNearToSegment(p3, p3, pM)) {
            mState = TObjState.eMovePoint3;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = pM;
            return true;
        }

        // The range lines are tested as segments from (p2.x, p1.y) to p1 and from (p1.x, p2.y) to
        // p2. Grabbing either sets ePreMove rather than a point state.
        Point p12 = new Point(p2.x, p1.y);
        if (isNearToSegment(p12, p1, pM)) {
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = pM;
            return true;
        }
        p12.x = p1.x;
        p12.y = p2.y;
        if (isNearToSegment(p12, p2, pM)) {
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = pM;
            return true;
        }

        // Level lines count only between anchor 3's x and the pane's right edge. The pointer hits
        // one when its vertical distance is under getSenseSize(), using the same truncated y as
        // draw.
        if (pM.x >= p3.x && pM.x < mYTransformer.getRect().right) {
            double fibVal = p2.y - p1.y;
            for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                if (entry.getValue() != 0)
                    if (Math.abs(p3.y + (int) (entry.getKey() * fibVal) - pM.y) < mXTransformer.getSenseSize()) {
                        mState = TObjState.ePreMove;
                        mIntPoints[0] = getPoint1();
                        mIntPoints[1] = getPoint2();
                        mIntPoints[2] = getPoint3();
                        mLastPoint = pM;
                        return true;
                    }
            }
        }

        return false;
    }
    @Override
    public boolean isTarget(Point pM) {
        // Uses the same geometry as hitTest, but without the selection check and without changing
        // state, so unselected objects can be tested too.
        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point p2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
        Point p3 = new Point(mXTransformer.getX(mBarIndex[2]), mYTransformer.getY(mSPoints[2].value));
        if (isNearToSegment(p1, p1, pM) || isNearToSegment(p2, p2, pM) || isNearToSegment(p3, p3, pM))
            return true;

        Point p12 = new Point(p2.x, p1.y);
        if (isNearToSegment(p12, p1, pM))
            return true;
        p12.x = p1.x;
        p12.y = p2.y;
        if (isNearToSegment(p12, p2, pM))
            return true;

        if (pM.x >= p3.x && pM.x < mYTransformer.getRect().right) {
            double fibVal = p2.y - p1.y;
            for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                if (entry.getValue() != 0)
                    if (Math.abs(p3.y + (int) (entry.getKey() * fibVal) - pM.y) < mXTransformer.getSenseSize())
                        return true;
            }
        }

        return false;
    }
    @Override
    public void next() {
        // From eComplete, the next step places anchor 3. Finishing any point drag or a whole move
        // returns to eComplete and reports the new anchors. ePreMove and any other state are left
        // unchanged.
        if (mState == TObjState.eComplete)
            mState = TObjState.eMovePoint3;
        else  if (mState == TObjState.eMovePoint1 || mState == TObjState.eMovePoint2 || mState == TObjState.eMovePoint3 || mState == TObjState.eMove) {
            mState = TObjState.eComplete;
            sendResponce();
        }
    }
    @Override
    public boolean setPoint(Point pM) {
        // Routes the pixel to the anchor named by the drag state; in any other state nothing is
        // stored and false is returned.
        switch (mState) {
            case eMovePoint1:
                return setPoint1(pM);
            case eMovePoint2:
                return setPoint2(pM);
            case eMovePoint3:
                return setPoint3(pM);
        }
        return false;
    }
    @Override
    public void move(Point point) {

        if (!mLastPoint.equals(point)) {
            Point pOld1 = getPoint1();
            Point pOld2 = getPoint2();
            Point pOld3 = getPoint3();

            // All three anchors get the same offset from their grab-time positions. Each x is then
            // snapped to a bar separately.
            Point pNew1 = new Point(mIntPoints[0].x + (point.x - mLastPoint.x), mIntPoints[0].y + (point.y - mLastPoint.y));
            Point pNew2 = new Point(mIntPoints[1].x + (point.x - mLastPoint.x), mIntPoints[1].y + (point.y - mLastPoint.y));
            Point pNew3 = new Point(mIntPoints[2].x + (point.x - mLastPoint.x), mIntPoints[2].y + (point.y - mLastPoint.y));


            pNew1.x = mXTransformer.getProximalX(pNew1.x);
            pNew2.x = mXTransformer.getProximalX(pNew2.x);
            pNew3.x = mXTransformer.getProximalX(pNew3.x);

            if (pOld1 != pNew1 || pOld2 != pNew2 || pOld3 != pNew3) {
                // Switching to eMove lets next finish the drag and send the response.
                mState = TObjState.eMove;
                setPoint1(pNew1);
                setPoint2(pNew2);
                setPoint3(pNew3);
                mXTransformer.redraw(false);
            }
        }
    }
    @Override
    public void resize(Point point) {
        if (!mLastPoint.equals(point)) {
            // Only the grabbed anchor is recomputed from its snapshot plus the pointer offset; the
            // other two keep their stored values.
            if (mState == TObjState.eMovePoint1) {
                Point pOld1 = getPoint1();
                Point pNew1 = new Point(mIntPoints[0].x + (point.x - mLastPoint.x), mIntPoints[0].y + (point.y - mLastPoint.y));
                pNew1.x = mXTransformer.getProximalX(pNew1.x);

                if (!pOld1.equals(pNew1)) {
                    setPoint1(pNew1);
                    mXTransformer.redraw(false);
                }
            }
            else if (mState == TObjState.eMovePoint2) {
                Point pOld2 = getPoint2();
                Point pNew2 = new Point(mIntPoints[1].x + (point.x - mLastPoint.x), mIntPoints[1].y + (point.y - mLastPoint.y));
                pNew2.x = mXTransformer.getProximalX(pNew2.x);

                if (!pOld2.equals(pNew2)) {
                    setPoint2(pNew2);
                    mXTransformer.redraw(false);
                }
            }
            else if (mState == TObjState.eMovePoint3) {
                Point pOld3 = getPoint3();
                Point pNew3 = new Point(mIntPoints[2].x + (point.x - mLastPoint.x), mIntPoints[2].y + (point.y - mLastPoint.y));
                pNew3.x = mXTransformer.getProximalX(pNew3.x);

                if (!pOld3.equals(pNew3)) {
                    setPoint3(pNew3);
                    mXTransformer.redraw(false);
                }
            }
        }
    }
    /**
     * Each setter converts a pixel to a time and a value through the transformers and stores the
     * pair in its own slot; the slot index is the only difference between them.
     */
    public boolean setPoint1(Point point) {
        return setPointValue(0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }
    public boolean setPoint2(Point point) {
        return setPointValue(1, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }
    public boolean setPoint3(Point point) {
        return setPointValue(2, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }
    /**
     * The getters recompute pixel positions from the stored bar indices and values on each call.
     */
    public Point getPoint1() {
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }
    public Point getPoint2() {
        return new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
    }
    public Point getPoint3() {
        return new Point(mXTransformer.getX(mBarIndex[2]), mYTransformer.getY(mSPoints[2].value));
    }

    @Override
    public void applyChanges() {
        // Writes the current appearance and level set into the same transformer slot the
        // constructor reads from.
        mXTransformer.setColor(IChart.CI_FIBONACCIEXT, mColor);
        mXTransformer.setWidth(25, mWidth);
        mXTransformer.setStyle(25, mStyle);
        mXTransformer.setShowValues(25, mShowValue);
        mXTransformer.setLevels(25, composeLevels());
    }
    @Override
    public void sendResponce() {
        sendResponse(createEvent());
    }
    private WritableMap createEvent() {
        // action, id, frameTag and selected identify the object and its selection. time0 to time2
        // carry each anchor's time from tm.get(), and rate0 to rate2 carry its value.
        WritableMap params = Arguments.createMap();
        params.putString("action", "graphObjectEvent");
        params.putString("id", mID);
        params.putString("frameTag", mFrameTag);
        params.putBoolean("selected", mSelected);
        params.putInt("time0", mSPoints[0].tm.get());
        params.putDouble("rate0", mSPoints[0].value);
        params.putInt("time1", mSPoints[1].tm.get());
        params.putDouble("rate1", mSPoints[1].value);
        params.putInt("time2", mSPoints[2].tm.get());
        params.putDouble("rate2", mSPoints[2].value);
        return params;
    }
    /**
     * Holds the grab-time pixel positions of anchors 1 to 3, at indices 0 to 2.
     */
    Point[] mIntPoints;
    /**
     * Holds the pointer position captured when the handle was grabbed.
     */
    Point mLastPoint;
}
