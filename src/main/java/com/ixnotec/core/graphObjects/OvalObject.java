/*
 * Draws and edits a chart ellipse defined by three stored points: point 0 is the center, point 1
 * sets the horizontal radius and stays on the center's value, and point 2 sets the vertical radius
 * and stays on the center's time. draw converts the points to pixels through the X and Y
 * transformers and paints the ellipse, adding handles and guide lines when selected. isTarget
 * picks the handle or body under a touch, sets mState and snapshots the pixel points and touch
 * position; move and resize then apply the drag delta to that snapshot. next advances the state
 * and reports the points through sendResponce.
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

public class OvalObject extends IGraphObject {

    /**
     * Touch position recorded by isTarget when a drag starts; move and resize measure the drag
     * delta from it and do nothing while the pointer is still there.
     */
    Point mLastPoint;
    /**
     * Pixel positions of the center, horizontal and vertical points captured at drag start, so
     * each drag step is the starting position plus the total delta, not an offset from the
     * previous step.
     */
    Point nIntPoints[];

    public OvalObject(GroupChart aTimeRect, IXTransformer xTransformer, IYTransformer yTransformer, String ID, String frameTag) {
        super(aTimeRect, xTransformer, yTransformer, ID, frameTag);

        // Color, width and style start from the transformer's shared ellipse settings, the same
        // slots that applyChanges writes back.
        mColor = mXTransformer.getColor(IChart.CI_ELLIPSE);
        mWidth = mXTransformer.getWidth(32);
        mStyle = mXTransformer.getStyle(32);

        mType = eEllipse; //Oval Object;
        // mTextColor is passed to drawEllipse as the fill color; it is not used for text here.
        mTextColor = mXTransformer.getColor(IChart.CI_ELLIPSE_FILL);

        nIntPoints = new Point[3];
        nIntPoints[0] = new Point();
        nIntPoints[1] = new Point();
        nIntPoints[2] = new Point();

        mLastPoint = new Point();
    }

    @Override
    public String getName() {
        return String.format(Common.locale, "%s (%s)", "OVAL", Common.toStringShort(mSPoints[0].tm, true, false));
    }

    @Override
    public void resetColors() {
        mColor = mXTransformer.getColor(IChart.CI_ELLIPSE);
        mTextColor = mXTransformer.getColor(IChart.CI_ELLIPSE_FILL);
    }


    @Override
    public boolean draw(Painter painter) {
        // The base class decides whether the object is drawable; returning false tells the caller
        // nothing was painted.
        if (!super.draw(painter))
            return false;

        Point ptTemp1 = new Point();
        Point ptTemp2 = new Point();
        Point ptTemp3 = new Point();
        // Stroke width scales the style width by the line weight; e.g. mLineWeight 1.5 and mWidth
        // 2 give 3, and the selection strokes below add 2 * mLineWeight, giving 6.
        float width = mLineWeight * mWidth;
        int Re = mXTransformer.getMarkerSize();
        // Integer division halves the marker size for the handle radius, so a size of 9 gives
        // radius 4 and an 8x8 box.
        Re /= 2;

        // Each handle is converted to pixels only when its point is set, so while the oval is
        // being created only the points placed so far get markers.
        if (!mSPoints[0].isEmpty()) {
            ptTemp1.x = mXTransformer.getX(mBarIndex[0]);
            ptTemp1.y = mYTransformer.getY(mSPoints[0].value);

            if (isSelected()) {
                painter.drawEllipse(ptTemp1.x - Re, ptTemp1.y - Re, ptTemp1.x + Re, ptTemp1.y + Re,
                        mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
            }
        }

        if (!mSPoints[1].isEmpty()) {
            ptTemp2.x = mXTransformer.getX(mBarIndex[1]);
            ptTemp2.y = mYTransformer.getY(mSPoints[1].value);

            if (isSelected()) {
                painter.drawEllipse(ptTemp2.x - Re, ptTemp2.y - Re, ptTemp2.x + Re, ptTemp2.y + Re,
                        mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
            }
        }

        if (!mSPoints[2].isEmpty()) {
            ptTemp3.x = mXTransformer.getX(mBarIndex[2]);
            ptTemp3.y = mYTransformer.getY(mSPoints[2].value);

            // Radii are pixel distances from the center: horizontal to point 1, vertical to point
            // 2. E.g. center (100,50), point 1 at x 160 and point 2 at y 20 give w 60 and h 30, a
            // 120x60 bounding box.
            int w = Math.abs(ptTemp1.x - ptTemp2.x);
            int h = Math.abs(ptTemp1.y - ptTemp3.y);

            // The selection highlight is drawn first with a wider stroke, so it shows as an
            // outline around the normal ellipse painted after it.
            if (isSelected()) {
                painter.drawEllipse(ptTemp3.x - Re, ptTemp3.y - Re, ptTemp3.x + Re, ptTemp3.y + Re,
                        mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

                painter.drawLine(ptTemp1.x, ptTemp1.y, ptTemp2.x, ptTemp2.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);
                painter.drawLine(ptTemp1.x, ptTemp1.y, ptTemp3.x, ptTemp3.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                        width + mLineWeight * 2, mStyle);

                painter.drawEllipse(ptTemp1.x - w, ptTemp1.y - h,
                        ptTemp1.x + w, ptTemp1.y + h,
                        mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), width + mLineWeight * 2, mStyle);
            }

            // The ellipse itself is drawn on every call once point 2 exists, stroked with mColor
            // and filled with mTextColor.
            painter.drawEllipse(ptTemp1.x - w, ptTemp1.y - h, ptTemp1.x + w, ptTemp1.y + h, mColor, width, mStyle, mTextColor);
        }

        painter.setSharpMode();
        return true;
    }

    @Override
    public boolean hitTest(Point pt) {
        // Only a selected oval answers hit tests; a hit also switches its state through isTarget.
        if (!isSelected()) {
            return false;
        }
        return isTarget(pt);
    }

    @Override
    public boolean isTarget(Point pt) {
        boolean status = false;
        // Positions are recomputed from the stored bar indexes and values, so hit testing uses the
        // transformers' current mapping.
        Point ptTemp1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point ptTemp2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
        Point ptTemp3 = new Point(mXTransformer.getX(mBarIndex[2]), mYTransformer.getY(mSPoints[2].value));

        ptTemp3.x = mXTransformer.getX(mBarIndex[2]);
        ptTemp3.y = mYTransformer.getY(mSPoints[2].value);

        int w = Math.abs(ptTemp1.x - ptTemp2.x);
        int h = Math.abs(ptTemp1.y - ptTemp3.y);

        // Handles are tested before the body, in the order horizontal, vertical, center, so where
        // a radius point overlaps the center the radius point wins; each handle is tested as a
        // segment with both ends on it.
        if (isNearToSegment(ptTemp2, ptTemp2, pt)) {
            mState = TObjState.eMovePoint2;
            nIntPoints[0] = getPoint1();
            nIntPoints[1] = getPoint2();
            nIntPoints[2] = getPoint3();
            mLastPoint = pt;
            return true;
        } else if (isNearToSegment(ptTemp3, ptTemp3, pt)) {
            mState = TObjState.eMovePoint3;
            nIntPoints[0] = getPoint1();
            nIntPoints[1] = getPoint2();
            nIntPoints[2] = getPoint3();
            mLastPoint = pt;
            return true;
        } else if (isNearToSegment(ptTemp1, ptTemp1, pt)) {
            mState = TObjState.eMovePoint1;
            nIntPoints[0] = getPoint1();
            nIntPoints[1] = getPoint2();
            nIntPoints[2] = getPoint3();
            mLastPoint = pt;
            return true;
        } else if (insideEllipse(ptTemp1.x, ptTemp1.y, h, w, pt.x, pt.y)) {
            mState = TObjState.ePreMove;
            nIntPoints[0] = getPoint1();
            nIntPoints[1] = getPoint2();
            nIntPoints[2] = getPoint3();
            mLastPoint = pt;
            return true;
        }

        // With no hit, false is returned and mState and the drag snapshot are left as they were.
        return status;
    }

    @Override
    public void next() {
        // After creation completes the state moves to eMovePoint3, so the next setPoint places the
        // vertical radius point. Ending a handle drag marks the object complete and reports it;
        // ending a body move only reports.
        if (mState == TObjState.eComplete)
            mState = TObjState.eMovePoint3;
        else if (mState == TObjState.eMovePoint1 ||
                mState == TObjState.eMovePoint2 ||
                mState == TObjState.eMovePoint3 ||
                mState == TObjState.eMovePoint4) {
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

        // Only the three handle states place a point; any other state changes nothing and returns
        // false.
        switch (mState) {
            case eMovePoint1:
                result = setPoint1(pt);
                break;
            case eMovePoint2:
                result = setPoint2(pt);
                break;
            case eMovePoint3:
                result = setPoint3(pt);
                break;
        }

        return result;
    }

    @Override
    public void move(Point ipt) {
        // Every point is offset by the same delta from its drag-start position, then x is snapped
        // with getProximalX. E.g. drag start (200,100), pointer now (230,90): a center snapshot of
        // (150,80) becomes (180,70) before snapping.
        if (!mLastPoint.equals(ipt)) {
            Point ptPoint1 = getPoint1();
            Point ptPoint2 = getPoint2();
            Point ptPoint3 = getPoint3();

            Point ptP1 = new Point();
            Point ptP2 = new Point();
            Point ptP3 = new Point();

            ptP1.x = nIntPoints[0].x + (ipt.x - mLastPoint.x);
            ptP1.y = nIntPoints[0].y + (ipt.y - mLastPoint.y);
            ptP2.x = nIntPoints[1].x + (ipt.x - mLastPoint.x);
            ptP2.y = nIntPoints[1].y + (ipt.y - mLastPoint.y);
            ptP3.x = nIntPoints[2].x + (ipt.x - mLastPoint.x);
            ptP3.y = nIntPoints[2].y + (ipt.y - mLastPoint.y);
            ptP1.x = mXTransformer.getProximalX(ptP1.x);
            ptP2.x = mXTransformer.getProximalX(ptP2.x);
            ptP3.x = mXTransformer.getProximalX(ptP3.x);

            // Points are written and the chart redrawn only when a snapped position differs, so
            // drags that snap back to the same spot cause no update.
            if (!ptPoint1.equals(ptP1) || !ptPoint2.equals(ptP2) || !ptPoint3.equals(ptP3)) {
                mState = TObjState.eMove;
                // setPoint1 must run first because setPoint2 and setPoint3 read the center's value
                // and time to keep the handles aligned with it.
                setPoint1(ptP1);
                setPoint2(ptP2);
                setPoint3(ptP3);
                mXTransformer.redraw(false);
            }
        }
    }

    @Override
    public void resize(Point ipt) {
        // Only the handle chosen by isTarget moves, from its drag-start position plus the drag
        // delta; the chart redraws only when the setter reports success.
        if (!mLastPoint.equals(ipt)) {
            if (mState == TObjState.eMovePoint1) {
                Point ptPoint1 = getPoint1();
                Point ptP1 = new Point();
                ptP1.x = nIntPoints[0].x + (ipt.x - mLastPoint.x);
                ptP1.y = nIntPoints[0].y + (ipt.y - mLastPoint.y);
                ptP1.x = mXTransformer.getProximalX(ptP1.x);

                if (!ptPoint1.equals(ptP1)) {
                    if (setPoint1(ptP1))
                        mXTransformer.redraw(false);
                }
            } else if (mState == TObjState.eMovePoint2) {
                Point ptPoint2 = getPoint2();
                Point ptP2 = new Point();
                ptP2.x = nIntPoints[1].x + (ipt.x - mLastPoint.x);
                ptP2.y = nIntPoints[1].y + (ipt.y - mLastPoint.y);
                ptP2.x = mXTransformer.getProximalX(ptP2.x);

                if (!ptPoint2.equals(ptP2)) {
                    if (setPoint2(ptP2))
                        mXTransformer.redraw(false);
                }
            } else if (mState == TObjState.eMovePoint3) {
                Point ptPoint3 = getPoint3();
                Point ptP3 = new Point();
                ptP3.x = nIntPoints[2].x + (ipt.x - mLastPoint.x);
                ptP3.y = nIntPoints[2].y + (ipt.y - mLastPoint.y);
                ptP3.x = mXTransformer.getProximalX(ptP3.x);

                if (!ptPoint3.equals(ptP3)) {
                    if (setPoint3(ptP3))
                        mXTransformer.redraw(false);
                }
            }
        }
    }

    public boolean setPoint1(Point Point) {
        // Moving the center carries both radius points with it by default.
        return setPoint1(Point, true);
    }

    /**
     * w is the signed pixel offset of point 1 from the old center, and rateDef becomes the change
     * in center value. E.g. a center moving from value 100 to 105 shifts point 2 from 110 to 115,
     * so the vertical radius stays 10 in value terms.
     */
    public boolean setPoint1(Point Point, boolean linking) {
        double rateDef = mSPoints[0].value;
        Point newPoint1 = getPoint1();
        int w = getPoint2().x - newPoint1.x;

        //Center
        boolean result = setPointValue(0,
                new SPoint(mXTransformer.getTime(Point.x),
                        mYTransformer.getValue(Point.y)));
        rateDef = mSPoints[0].value - rateDef;

        ///Horizontal
        if (!mSPoints[1].isEmpty() && linking) {
            // Point 1 is re-placed at the new center x plus the old offset, on the center's value,
            // so the horizontal radius is kept.
            setPointValue(1,
                    new SPoint(mXTransformer.getTime(Point.x + w), mSPoints[0].value));
        }

        ///Vertical
        if (!mSPoints[2].isEmpty() && linking) {
            // Point 2 takes the center's time and bar index directly rather than through
            // setPointValue, with its value shifted by the same change as the center.
            mSPoints[2].tm = mSPoints[0].tm;
            mSPoints[2].value += rateDef;
            mBarIndex[2] = mBarIndex[0];
        }

        return result;
    }

    /**
     * Only the touch's x is used; the value is taken from the center so this point stays on the
     * center's horizontal line.
     */
    public boolean setPoint2(Point Point) {
        //Horizontal
        boolean result = setPointValue(1,
                new SPoint(mXTransformer.getTime(Point.x),
                        mSPoints[0].value
                ));

        return result;
    }

    /**
     * Only the touch's y is used; the time is taken from the center so this point stays on the
     * center's vertical line.
     */
    public boolean setPoint3(Point Point) {
        //Vertical
        boolean result = setPointValue(2,
                new SPoint(mSPoints[0].tm,
                        mYTransformer.getValue(Point.y)
                ));

        return result;
    }

    /**
     * Converts the stored bar index and value to pixels under the current mapping; getPoint2 and
     * getPoint3 do the same for the other points.
     */
    public Point getPoint1() {
        return new Point(mXTransformer.getX(mBarIndex[0]),
                mYTransformer.getY(mSPoints[0].value));
    }

    public Point getPoint2() {
        return new Point(mXTransformer.getX(mBarIndex[1]),
                mYTransformer.getY(mSPoints[1].value));
    }

    public Point getPoint3() {
        return new Point(mXTransformer.getX(mBarIndex[2]),
                mYTransformer.getY(mSPoints[2].value));
    }

    @Override
    public void applyChanges() {
        // Stores this object's color, fill, width and style as the defaults that the constructor
        // and resetColors read.
        mXTransformer.setColor(IChart.CI_ELLIPSE, mColor);
        mXTransformer.setColor(IChart.CI_ELLIPSE_FILL, mTextColor);
        mXTransformer.setWidth(32, mWidth);
        mXTransformer.setStyle(32, mStyle);
    }

    @Override
    public void sendResponce() {
        sendResponse(createEvent());
    }

    private WritableMap createEvent() {
        // Event map for the React Native side with the object's id, frame tag, selection and the
        // time and value of the center, horizontal and vertical points.
        WritableMap event = Arguments.createMap();
        event.putString("action", "graphObjectEvent");
        event.putString("id", mID);
        event.putString("frameTag", mFrameTag);

        event.putBoolean("selected", mSelected);

        event.putInt("time0", mSPoints[0].tm.get());
        event.putDouble("CenterRate", mSPoints[0].value);

        event.putInt("time1", mSPoints[1].tm.get());
        event.putDouble("FirstRate", mSPoints[1].value);

        event.putInt("time2", mSPoints[2].tm.get());
        event.putDouble("SecondRate", mSPoints[2].value);

        return event;
    }
}
