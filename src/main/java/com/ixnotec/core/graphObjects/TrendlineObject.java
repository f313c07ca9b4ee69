/*
 * Draws and edits a line through two anchors, optionally extended as a ray past its second anchor.
 * Each anchor is held as a time and value in the inherited mSPoints, with a bar index in
 * mBarIndex, and is turned into pixels through the X and Y transformers each time it is drawn or
 * tested. hitTest picks an edit state from where a selected line is touched and saves the anchors'
 * pixel positions and the touch point. move and resize rebuild the anchors from those saved
 * positions plus the drag offset. next ends an edit and reports both anchors in a bridge event
 * map.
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

public class TrendlineObject extends IGraphObject {

    /**
     * Pixel positions of the two anchors, saved when hitTest grabs the line; move and resize add
     * the drag offset to these, so each shift counts from where the drag began.
     */
    Point[] mIntPoints;
    /**
     * Touch point saved together with mIntPoints; the drag offset is the current touch minus this
     * point.
     */
    Point mLastPoint;

    /**
     * Endless picks the color key, the width and style slots and the type, and applyChanges writes
     * back to the same keys, so the two must stay in step.
     */
    public TrendlineObject(GroupChart groupChart, IXTransformer xTransformer, IYTransformer yTransformer, boolean endless, String ID, String frameTag) {
        super(groupChart, xTransformer, yTransformer, ID, frameTag);
        setEndless(endless);
        mColor = mXTransformer.getColor(isEndless() ? IChart.CI_TRENDLINE_RAY : IChart.CI_TRENDLINE);
        mWidth = mXTransformer.getWidth(isEndless() ? 19 : 18);
        mStyle = mXTransformer.getStyle(isEndless() ? 19 : 18);
        mType = endless ? eTrendlineRay : eTrendline;
        mIntPoints = new Point[] {new Point(), new Point()};
        mLastPoint = new Point();
    }

    @Override
    public String getName(){
        return String.format(Common.locale, "%s (%s)", "TRENDLINE", Common.toStringShort(mSPoints[0].tm, true, false));
    }

    @Override
    public void resetColors() {
        mColor = mXTransformer.getColor(isEndless() ? IChart.CI_TRENDLINE_RAY : IChart.CI_TRENDLINE);
    }

    @Override
    public boolean draw(Painter painter) {

        if (super.draw(painter) == false) return false;

        Point p1 = new Point();
        Point p2 = new Point();
        int marker_size = mXTransformer.getMarkerSize();
        int marker_half_size = marker_size / 2;
        float line_width = mLineWeight * mWidth;

        if (mSPoints[0].isEmpty() == false) {
            p1.x = mXTransformer.getX(mBarIndex[0]);
            p1.y = mYTransformer.getY(mSPoints[0].value);

            // Selection markers are circles of the marker size centred on each anchor.
            if(isSelected()) painter.drawEllipse(p1.x - marker_half_size, p1.y - marker_half_size, p1.x + marker_half_size, p1.y + marker_half_size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

        }

        if (mSPoints[1].isEmpty() == false) {
            p2.x = mXTransformer.getX(mBarIndex[1]);
            p2.y = mYTransformer.getY(mSPoints[1].value);

            if(isSelected()) {
                painter.drawEllipse(p2.x - marker_half_size, p2.y - marker_half_size, p2.x + marker_half_size, p2.y + marker_half_size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

                // When selected, a line in the highlight color and two line weights wider is drawn
                // first, so the normal line painted over it shows a halo.
                painter.drawLine(p1.x, p1.y, p2.x, p2.y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), line_width + mLineWeight * 2.0F, mStyle);
            }

            // The segment is drawn only once the second anchor exists.
            painter.drawLine(p1.x, p1.y, p2.x, p2.y, mColor, line_width, mStyle);

            if (isEndless()) {

                // A vertical ray runs up to the top of the plot when the first anchor is level
                // with or below the second (screen y grows downward); otherwise it runs down to
                // the bottom.
                if (p1.x == p2.x) {
                    if (p1.y >= p2.y) {
                        painter.drawLine(p1.x, p1.y, p2.x, mYTransformer.getRect().top, mColor, line_width, mStyle);
                    } else {
                        painter.drawLine(p1.x, p1.y, p2.x, mYTransformer.getRect().bottom, mColor, line_width, mStyle);
                    }
                } else {
                    // Slope in pixels of y per pixel of x; the ray starts at the second anchor and
                    // runs leftward to x = 0 or rightward to the plot's right edge. Example: p1 =
                    // (100, 200), p2 = (150, 180) and a right edge of 400 give a = -0.4 and an end
                    // at (400, 180 - 0.4 * 250) = (400, 80).
                    double a = (p2.y - p1.y) / (double) (p2.x - p1.x);
                    if (p1.x >= p2.x) {
                        painter.drawLine(p2.x, p2.y, 0, (int)(p2.y + a * (0 - p2.x)), mColor, line_width, mStyle);
                    } else {
                        painter.drawLine(p2.x, p2.y, mYTransformer.getRect().right, (int)(p2.y + a * (mYTransformer.getRect().right - p2.x)), mColor, line_width, mStyle);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean hitTest(Point point) {
        // Only a selected line can be grabbed; a hit also sets mState, which setPoint, move and
        // resize read.
        if(!isSelected()) return false;

        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point p2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));

        // A zero-length segment tests nearness to one anchor. Anchors are tried before the body,
        // so a touch on a marker resizes instead of moving.
        if(isNearToSegment(p1, p1, point)){
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = point;

            return true;
        }
        else if(isNearToSegment(p2, p2, point)){
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = point;

            return true;
        }

        else if(isNearToSegment(p1, p2, point)){
            // Touching the body arms a move of the whole line without moving it yet.
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = point;

            return true;
        }

        // For a ray, p2 is pushed to the plot's edge along the line and the longer segment from p1
        // is tested, so a touch on the tail also grabs it.
        if(isEndless()){

            // extend the second point to the edge of the chart area
            if (p1.x == p2.x) {

                if(p2.y <= p1.y) p2.y = mYTransformer.getRect().top;
                else p2.y = mYTransformer.getRect().bottom;
            }
            else {
                double a = (p2.y - p1.y) / (double) (p2.x - p1.x);
                // Steep lines get y set to the top or bottom and x solved from the inverse slope;
                // shallow ones get x set to the left or right edge. Example: p1 = (100, 100), p2 =
                // (110, 130) gives a = 3, so with a bottom of 500 the inverse slope 1/3 gives x =
                // 100 + 400 / 3 = 233.
                if(Math.abs(a) > 0.5){
                    a = (p2.x - p1.x) / (double) (p2.y - p1.y);
                    if (p2.y > p1.y) p2.y = mYTransformer.getRect().bottom;
                    else p2.y = mYTransformer.getRect().top;
                    p2.x = (int)(p1.x + a * (p2.y - p1.y));
                }
                else {

                    if (p2.x > p1.x) p2.x = mYTransformer.getRect().right;
                    else p2.x = mYTransformer.getRect().left;
                    p2.y = (int)(p1.y + a * (p2.x - p1.x));
                }
            }

            if(isNearToSegment(p1, p2, point)){
                mState = TObjState.ePreMove;
                mIntPoints[0] = getPoint1();
                mIntPoints[1] = getPoint2();
                mLastPoint = point;

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isTarget(Point point) {

        // Same nearness tests as hitTest, but no selection is needed and neither the edit state
        // nor the grab positions change.
        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point p2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));

        if(isNearToSegment(p1, p1, point)){
            return true;
        } else if(isNearToSegment(p2, p2, point)){
            return true;
        } else if(isNearToSegment(p1, p2, point)){
            return true;
        }

        if(isEndless()){

            if (p1.x == p2.x) {

                if(p2.y <= p1.y) p2.y = mYTransformer.getRect().top;
                else p2.y = mYTransformer.getRect().bottom;
            }
            else {
                double a = (p2.y - p1.y) / (double) (p2.x - p1.x);
                if(Math.abs(a) > 0.5){
                    a = (p2.x - p1.x) / (double) (p2.y - p1.y);
                    if (p2.y > p1.y) p2.y = mYTransformer.getRect().bottom;
                    else p2.y = mYTransformer.getRect().top;
                    p2.x = (int)(p1.x + a * (p2.y - p1.y));
                }
                else {

                    if (p2.x > p1.x) p2.x = mYTransformer.getRect().right;
                    else p2.x = mYTransformer.getRect().left;
                    p2.y = (int)(p1.y + a * (p2.x - p1.x));
                }
            }

            if(isNearToSegment(p1, p2, point)){
                return true;
            }
        }


        return false;
    }

    //
    // Tool interface
    //

    @Override
    public void next() {

        // From eComplete the next step edits the second anchor; ending a move or an anchor edit
        // returns to eComplete and reports the anchors. ePreMove is left unchanged.
        if(mState == TObjState.eComplete) mState = TObjState.eMovePoint2;
        else if(mState == TObjState.eMovePoint1 || mState == TObjState.eMovePoint2 || mState == TObjState.eMove){
            mState = TObjState.eComplete;

            sendResponce();
        }
    }

    @Override
    public boolean setPoint(Point point) {

        // Only the two anchor-edit states take a direct point; any other state returns false.
        switch (mState){
            case eMovePoint1:
                return setPoint1(point);
            case eMovePoint2:
                return setPoint2(point);
        }

        return false;
    }

    @Override
    public void move(Point point) {
        if(mLastPoint.equals(point)) return;

        Point lastP1 = getPoint1();
        Point lastP2 = getPoint2();
        Point p1 = new Point();
        Point p2 = new Point();

        // Both anchors shift by the same offset from their grab positions, keeping the line's
        // shape; only x is passed through getProximalX.
        p1.x = mIntPoints[0].x + (point.x - mLastPoint.x);
        p1.y = mIntPoints[0].y + (point.y - mLastPoint.y);
        p2.x = mIntPoints[1].x + (point.x - mLastPoint.x);
        p2.y = mIntPoints[1].y + (point.y - mLastPoint.y);
        p1.x = mXTransformer.getProximalX(p1.x);
        p2.x = mXTransformer.getProximalX(p2.x);

        if (lastP1 == p1 && lastP2 == p2) return;

        // A real move switches to eMove, which next then completes.
        mState = TObjState.eMove;

        setPoint1(p1);
        setPoint2(p2);

        mXTransformer.redraw(false);
    }

    @Override
    public void resize(Point point) {
        if(mLastPoint.equals(point)) return;

        // Only the anchor chosen in hitTest moves. A redraw happens when the adjusted pixel
        // differs from the current one and the setter returns true.
        if(mState == TObjState.eMovePoint1){
            Point lastP = getPoint1();
            Point p = new Point();
            p.x = mIntPoints[0].x + (point.x - mLastPoint.x);
            p.y = mIntPoints[0].y + (point.y - mLastPoint.y);
            p.x = mXTransformer.getProximalX(p.x);
            if(lastP.equals(p)) return;

            if(setPoint1(p)) mXTransformer.redraw(false);
        }
        else if(mState == TObjState.eMovePoint2){
            Point lastP = getPoint2();
            Point p = new Point();
            p.x = mIntPoints[1].x + (point.x - mLastPoint.x);
            p.y = mIntPoints[1].y + (point.y - mLastPoint.y);
            p.x = mXTransformer.getProximalX(p.x);
            if(lastP.equals(p)) return;

            if(setPoint2(p)) mXTransformer.redraw(false);
        }
    }

    public boolean setPoint1(Point point) {
        // Converts the pixel to a time through getTime and a value through getValue, stores it in
        // slot 0 and returns setPointValue's result.
        return setPointValue(0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public boolean setPoint2(Point point) {
        return setPointValue(1, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public Point getPoint1(){
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }

    public Point getPoint2(){
        return new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
    }

    @Override
    public void applyChanges() {
        // Saves the current color, width and style as defaults under the keys the constructor
        // reads.
        mXTransformer.setColor(isEndless() ? IChart.CI_TRENDLINE_RAY : IChart.CI_TRENDLINE, mColor);
        mXTransformer.setWidth(isEndless() ? 19 : 18, mWidth);
        mXTransformer.setStyle(isEndless() ? 19 : 18, mStyle);
    }

    @Override
    public void sendResponce() {
        sendResponse(createEvent());
    }

    private WritableMap createEvent() {
        // Bridge map with id, frame tag, selection and each anchor's time and value under
        // time0/rate0 and time1/rate1.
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
