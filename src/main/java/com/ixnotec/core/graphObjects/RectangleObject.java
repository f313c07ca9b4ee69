/*
 * Draws and edits a chart rectangle given by two opposite corners, each stored as a time and
 * value. draw converts the corners to pixels and paints the filled rectangle, adding corner
 * markers, a diagonal and a highlight outline when selected. isTarget picks a corner or the body
 * under a touch, sets mState and snapshots both corners and the touch; move shifts both corners by
 * the drag delta while resize moves one, each snapping x with getProximalX. next advances the
 * state and reports the corners through sendResponce.
 */
package com.ixnotec.core.graphObjects;

import android.graphics.Point;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

public class RectangleObject extends IGraphObject {

    /**
     * Touch position when the current drag began; move and resize measure deltas from it.
     */
    Point mLastPoint;
    /**
     * Pixel positions of both corners captured at drag start, so each drag step is the snapshot
     * plus the total delta.
     */
    Point mIntPoints[];

    public RectangleObject(GroupChart aTimeRect, IXTransformer xTransformer, IYTransformer yTransformer, String ID, String frameTag) {
        super(aTimeRect, xTransformer, yTransformer, ID, frameTag);

        // Colors, width and style start from the transformer's rectangle defaults; mTextColor is
        // later passed to drawRectangle as the fill color.
        mColor = mXTransformer.getColor(IChart.CI_RECTANGLE);
        mTextColor = mXTransformer.getColor(IChart.CI_RECTANGLE_FILL);

        mWidth = mXTransformer.getWidth(28);
        mStyle = mXTransformer.getStyle(28);

        mType = eRectangle; //Rectangle Object

        mIntPoints = new Point[2];
        mIntPoints[0] = new Point();
        mIntPoints[1] = new Point();

        mLastPoint = new Point();
    }

    @Override
    public String getName() {
        return String.format(Common.locale, "%s (%s)", "RECTANGLE", Common.toStringShort(mSPoints[0].tm, true, false));
    }

    @Override
    public void resetColors() {
        mColor = mXTransformer.getColor(IChart.CI_RECTANGLE);
        mTextColor = mXTransformer.getColor(IChart.CI_RECTANGLE_FILL);
    }


    @Override
    public boolean draw(Painter painter) {
        if (!super.draw(painter))
            return false;

        Point ptTemp1 = new Point();
        Point ptTemp2 = new Point();
        // E.g. mLineWeight 2 and mWidth 1 give a stroke of 2, and the selection strokes below are
        // 2 + 2 * 2 = 6.
        float width = mLineWeight * mWidth;
        int re = mXTransformer.getMarkerSize();
        re /= 2;

        // A corner is converted only when its point is set, so until corner 2 exists only the
        // first marker can be drawn.
        if (!mSPoints[0].isEmpty()) {
            ptTemp1.x = mXTransformer.getX(mBarIndex[0]);
            ptTemp1.y = mYTransformer.getY(mSPoints[0].value);

            if (isSelected()) {
                painter.drawEllipse(ptTemp1.x - re, ptTemp1.y - re, ptTemp1.x + re, ptTemp1.y + re,
                        mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
            }
        }

        if (!mSPoints[1].isEmpty()) {
            ptTemp2.x = mXTransformer.getX(mBarIndex[1]);
            ptTemp2.y = mYTransformer.getY(mSPoints[1].value);

            if (isSelected()) {
                painter.drawEllipse(ptTemp2.x - re, ptTemp2.y - re, ptTemp2.x + re, ptTemp2.y + re,
                        mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

                // The selection highlight is a diagonal between the corners and then the four
                // edges, all wider than the normal stroke and drawn before the rectangle so they
                // frame it.
                painter.drawLine(ptTemp1.x, ptTemp1.y, ptTemp2.x, ptTemp2.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);

                painter.drawLine(ptTemp1.x, ptTemp1.y, ptTemp2.x, ptTemp1.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);
                painter.drawLine(ptTemp2.x, ptTemp1.y, ptTemp2.x, ptTemp2.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);
                painter.drawLine(ptTemp2.x, ptTemp2.y, ptTemp1.x, ptTemp2.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);
                painter.drawLine(ptTemp1.x, ptTemp2.y, ptTemp1.x, ptTemp1.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);
            }

            // The rectangle is drawn on every call once corner 2 exists, stroked with mColor and
            // filled with mTextColor.
            painter.drawRectangle(ptTemp1.x, ptTemp1.y, ptTemp2.x, ptTemp2.y, mColor, width, mStyle, mTextColor);
        }

        return true;
    }

    @Override
    public boolean hitTest(Point pt) {
        // Only a selected rectangle answers hit tests; a hit also switches its state through
        // isTarget.
        if (!isSelected()) {
            return false;
        }
        return isTarget(pt);
    }

    @Override
    public boolean isTarget(Point pt) {
        Point ptTemp1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point ptTemp2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));

        // Corner 1 is tested before corner 2, so where the corners overlap the first corner is
        // dragged.
        if (isNearToSegment(ptTemp1, ptTemp1, pt)) {
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = pt;
            return true;
        } else if (isNearToSegment(ptTemp2, ptTemp2, pt)) {
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = pt;
            return true;
        } else if (isInsideRectangle(ptTemp1, ptTemp2, pt)) {
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = pt;
            return true;
        }

        return false;
    }

    @Override
    public void next() {
        // After creation the state becomes eMovePoint2 so the next setPoint places the second
        // corner. Ending a corner drag completes and reports the object; ending a body move only
        // reports.
        if (mState == TObjState.eComplete)
            mState = TObjState.eMovePoint2;
        else if (mState == TObjState.eMovePoint1 ||
                mState == TObjState.eMovePoint2) {
            mState = TObjState.eComplete;
            sendResponce();
        } else if (mState == TObjState.eMove ||
                mState == TObjState.ePreMove) {
            sendResponce();
        }
    }

    @Override
    public boolean setPoint(Point pt) {
        boolean result = false;

        // Any state other than the two corner states leaves the points alone and returns false.
        switch (mState) {
            case eMovePoint1:
                result = setPoint1(pt);
                break;
            case eMovePoint2:
                result = setPoint2(pt);
                break;
        }

        return result;
    }

    @Override
    public void move(Point ipt) {
        // E.g. drag start (100,100), pointer now (120,110): corner snapshots (50,40) and (150,140)
        // become (70,50) and (170,150), then each x is snapped.
        if (!mLastPoint.equals(ipt)) {
            Point ptPoint1 = getPoint1();
            Point ptPoint2 = getPoint2();

            Point ptP1 = new Point();
            Point ptP2 = new Point();

            ptP1.x = mIntPoints[0].x + (ipt.x - mLastPoint.x);
            ptP1.y = mIntPoints[0].y + (ipt.y - mLastPoint.y);
            ptP2.x = mIntPoints[1].x + (ipt.x - mLastPoint.x);
            ptP2.y = mIntPoints[1].y + (ipt.y - mLastPoint.y);
            ptP1.x = mXTransformer.getProximalX(ptP1.x);
            ptP2.x = mXTransformer.getProximalX(ptP2.x);

            // Corners are written and the chart redrawn only when a snapped corner differs from
            // its current position.
            if (!ptPoint1.equals(ptP1) || !ptPoint2.equals(ptP2)) {
                mState = TObjState.eMove;
                setPoint1(ptP1);
                setPoint2(ptP2);
                mXTransformer.redraw(false);
            }
        }
    }

    @Override
    public void resize(Point ipt) {
        // Only the corner chosen by isTarget follows the drag; the chart redraws only when
        // setPointValue accepts the new point.
        if (!mLastPoint.equals(ipt)) {
            if (mState == TObjState.eMovePoint1) {
                Point ptPoint1 = getPoint1();
                Point ptP1 = new Point();
                ptP1.x = mIntPoints[0].x + (ipt.x - mLastPoint.x);
                ptP1.y = mIntPoints[0].y + (ipt.y - mLastPoint.y);
                ptP1.x = mXTransformer.getProximalX(ptP1.x);

                if (!ptPoint1.equals(ptP1)) {
                    if (setPoint1(ptP1))
                        mXTransformer.redraw(false);
                }
            } else if (mState == TObjState.eMovePoint2) {
                Point ptPoint2 = getPoint2();
                Point ptP2 = new Point();
                ptP2.x = mIntPoints[1].x + (ipt.x - mLastPoint.x);
                ptP2.y = mIntPoints[1].y + (ipt.y - mLastPoint.y);
                ptP2.x = mXTransformer.getProximalX(ptP2.x);

                if (!ptPoint2.equals(ptP2)) {
                    if (setPoint2(ptP2))
                        mXTransformer.redraw(false);
                }
            }
        }
    }

    /**
     * Converts the pixel position to a time and value and stores it as corner 1; the result of
     * setPointValue is passed back to resize, which redraws only on true.
     */
    public boolean setPoint1(Point aPoint) {
        return setPointValue(0,
                new SPoint(mXTransformer.getTime(aPoint.x),
                        mYTransformer.getValue(aPoint.y)
                ));
    }

    public boolean setPoint2(Point aPoint) {
        return setPointValue(1,
                new SPoint(mXTransformer.getTime(aPoint.x),
                        mYTransformer.getValue(aPoint.y)
                ));
    }

    /**
     * Pixel position of corner 1 from its bar index and value under the transformers' current
     * mapping.
     */
    public Point getPoint1() {
        return new Point(mXTransformer.getX(mBarIndex[0]),
                mYTransformer.getY(mSPoints[0].value));
    }

    public Point getPoint2() {
        return new Point(mXTransformer.getX(mBarIndex[1]),
                mYTransformer.getY(mSPoints[1].value));
    }


    @Override
    public void applyChanges() {
        // Saves this object's color, fill, width and style as the rectangle defaults the
        // constructor and resetColors read.
        mXTransformer.setColor(IChart.CI_RECTANGLE, mColor);
        mXTransformer.setColor(IChart.CI_RECTANGLE_FILL, mTextColor);

        mXTransformer.setWidth(28, mWidth);
        mXTransformer.setStyle(28, mStyle);
    }

    @Override
    public void sendResponce() {
        sendResponse(createEvent());
    }

    private WritableMap createEvent() {
        // Event map for the React Native side with id, frame tag, selection and each corner's time
        // and value; UpperRate is always corner 1 and LowerRate corner 2, whichever is actually
        // higher.
        WritableMap event = Arguments.createMap();
        event.putString("action", "graphObjectEvent");
        event.putString("id", mID);
        event.putString("frameTag", mFrameTag);

        event.putBoolean("selected", mSelected);

        event.putInt("time0", mSPoints[0].tm.get());
        event.putDouble("UpperRate", mSPoints[0].value);

        event.putInt("time1", mSPoints[1].tm.get());
        event.putDouble("LowerRate", mSPoints[1].value);

        return event;
    }
}
