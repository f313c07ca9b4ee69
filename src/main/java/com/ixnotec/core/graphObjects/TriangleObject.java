/*
 * Draws and edits a filled triangle through three anchors. Anchors are held as a time and value in
 * the inherited mSPoints, with a bar index in mBarIndex, and are turned into pixels through the X
 * and Y transformers for drawing and touch tests. On a hit, isTarget also sets the edit state and
 * saves the three anchors' pixel positions and the touch point; hitTest calls it only for a
 * selected triangle. move and resize rebuild anchors from those saved positions plus the drag
 * offset, and next reports all three anchors in a bridge event map.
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

public class TriangleObject extends IGraphObject {

    /**
     * Pixel positions of the three anchors at grab time; drags are applied to these, not to the
     * current anchors.
     */
    Point[] mIntPoints;
    /**
     * Touch point at grab time; the drag offset is measured from it.
     */
    Point mLastPoint;

    public TriangleObject(GroupChart groupChart, IXTransformer xTransformer, IYTransformer yTransformer, String ID, String frameTag) {
        super(groupChart, xTransformer, yTransformer, ID, frameTag);
        mColor = mXTransformer.getColor(IChart.CI_TRIANGLE);
        mWidth = mXTransformer.getWidth(30);
        mStyle = mXTransformer.getStyle(30);
        mType = eTriangle;
        // mTextColor holds the fill color here: draw passes it to drawPolyLine and applyChanges
        // saves it under the fill key.
        mTextColor = mXTransformer.getColor(IChart.CI_TRIANGLE_FILL);
        mIntPoints = new Point[] {new Point(), new Point(), new Point()};
        mLastPoint = new Point();
    }

    @Override
    public String getName(){
        return String.format(Common.locale, "%s (%s)", "TRIANGLE", Common.toStringShort(mSPoints[0].tm, true, false));
    }

    @Override
    public void resetColors() {
        mColor = mXTransformer.getColor(IChart.CI_TRIANGLE);
        mTextColor = mXTransformer.getColor(IChart.CI_TRIANGLE_FILL);
    }

    @Override
    public boolean draw(Painter painter) {

        if (super.draw(painter) == false) return false;

        // Four points: the three anchors plus a copy of the first, so the outline closes.
        Point[] p = new Point[] {new Point(), new Point(), new Point(), new Point()};
        float line_width = mLineWeight * mWidth;
        int marker_size = mXTransformer.getMarkerSize();
        int marker_half_size = marker_size / 2;

        if (mSPoints[0].isEmpty() == false) {
            p[0].x = mXTransformer.getX(mBarIndex[0]);
            p[0].y = mYTransformer.getY(mSPoints[0].value);

            if(isSelected()) painter.drawEllipse(p[0].x - marker_half_size, p[0].y - marker_half_size, p[0].x + marker_half_size, p[0].y + marker_half_size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);

        }

        if (mSPoints[1].isEmpty() == false) {
            p[1].x = mXTransformer.getX(mBarIndex[1]);
            p[1].y = mYTransformer.getY(mSPoints[1].value);

            if(isSelected()) painter.drawEllipse(p[1].x - marker_half_size, p[1].y - marker_half_size, p[1].x + marker_half_size, p[1].y + marker_half_size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
        }

        // The outline and fill are drawn only once the third anchor exists.
        if (mSPoints[2].isEmpty() == false) {
            p[2].x = mXTransformer.getX(mBarIndex[2]);
            p[2].y = mYTransformer.getY(mSPoints[2].value);
            // close the outline back at the first point
            p[3].x = p[0].x;
            p[3].y = p[0].y;

            if(isSelected()) {
                painter.drawEllipse(p[2].x - marker_half_size, p[2].y - marker_half_size, p[2].x + marker_half_size, p[2].y + marker_half_size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
                // When selected, each edge is first drawn in the highlight color two line weights
                // wider, so the normal outline painted over it shows a halo.
                painter.drawLine(p[0].x, p[0].y, p[1].x, p[1].y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), line_width + mLineWeight * 2.0F, mStyle);
                painter.drawLine(p[1].x, p[1].y, p[2].x, p[2].y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), line_width + mLineWeight * 2.0F, mStyle);
                painter.drawLine(p[2].x, p[2].y, p[0].x, p[0].y, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), line_width + mLineWeight * 2.0F, mStyle);
            }

            // Passing four points includes the closing edge back to the first anchor.
            painter.drawPolyLine(p, 4, mColor, line_width, mStyle, mTextColor);
        }

        // Runs after every draw that passed the inherited check, whether or not the triangle was
        // painted.
        painter.setSharpMode();

        return true;
    }

    @Override
    public boolean hitTest(Point point) {
        // Grabbing needs selection; isTarget then sets the edit state.
        if(!isSelected()) return false;

        return isTarget(point);
    }

    /**
     * A hit here also sets mState and saves the grab positions, so any caller, even for an
     * unselected triangle, puts it into an edit state.
     */
    @Override
    public boolean isTarget(Point point) {
        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point p2 = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
        Point p3 = new Point(mXTransformer.getX(mBarIndex[2]), mYTransformer.getY(mSPoints[2].value));

        // The first match wins: each anchor as a zero-length segment (resize that anchor), then
        // each edge, then the interior (arm a move). Anchors come first, so a touch on a marker
        // near an edge resizes instead of moving.
        if(isNearToSegment(p1, p1, point)){
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        }
        else if(isNearToSegment(p2, p2, point)){
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        }
        else if(isNearToSegment(p3, p3, point)){
            mState = TObjState.eMovePoint3;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        }
        else if(isNearToSegment(p1, p2, point)){
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        }
        else if(isNearToSegment(p2, p3, point)){
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        }
        else if(isNearToSegment(p3, p1, point)){
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        } else if(insideTriangle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, point.x, point.y)){
            mState = TObjState.ePreMove;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mIntPoints[2] = getPoint3();
            mLastPoint = point;

            return true;
        }

        return false;
    }

    //
    // Tool interface
    //

    @Override
    public void next() {

        // From eComplete the next step edits the third anchor; ending an anchor edit returns to
        // eComplete and reports. A move or pending move reports the anchors but keeps its state.
        if(mState == TObjState.eComplete) mState = TObjState.eMovePoint3;
        else if(mState == TObjState.eMovePoint1 || mState == TObjState.eMovePoint2 || mState == TObjState.eMovePoint3) {
            mState = TObjState.eComplete;

            sendResponce();
        }
        else if(mState == TObjState.eMove || mState == TObjState.ePreMove) {
            sendResponce();
        }
    }

    @Override
    public boolean setPoint(Point point) {

        // Only the three anchor-edit states take a direct point; any other state returns false.
        switch (mState){
            case eMovePoint1:
                return setPoint1(point);
            case eMovePoint2:
                return setPoint2(point);
            case eMovePoint3:
                return setPoint3(point);
        }

        return false;
    }

    @Override
    public void move(Point point) {
        // A touch still at the grab point changes nothing.
        if(mLastPoint.equals(point)) return;

        Point lastP1 = getPoint1();
        Point lastP2 = getPoint2();
        Point lastP3 = getPoint3();
        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();

        // All three anchors shift by the same offset from their grab positions, keeping the shape;
        // only x goes through getProximalX.
        p1.x = mIntPoints[0].x + (point.x - mLastPoint.x);
        p1.y = mIntPoints[0].y + (point.y - mLastPoint.y);
        p2.x = mIntPoints[1].x + (point.x - mLastPoint.x);
        p2.y = mIntPoints[1].y + (point.y - mLastPoint.y);
        p3.x = mIntPoints[2].x + (point.x - mLastPoint.x);
        p3.y = mIntPoints[2].y + (point.y - mLastPoint.y);
        p1.x = mXTransformer.getProximalX(p1.x);
        p2.x = mXTransformer.getProximalX(p2.x);
        p3.x = mXTransformer.getProximalX(p3.x);

        if (lastP1 == p1 && lastP2 == p2 && lastP3 == p3) return;

        // Switching to eMove lets next report the result.
        mState = TObjState.eMove;

        setPoint1(p1);
        setPoint2(p2);
        setPoint3(p3);

        mXTransformer.redraw(false);
    }

    @Override
    public void resize(Point point) {
        if(mLastPoint.equals(point)) return;

        // Only the anchor chosen in isTarget moves. Example: an anchor grabbed at (200, 150) with
        // the touch at (210, 160), then a touch at (230, 150), gives (220, 140) before x goes
        // through getProximalX; a redraw follows when that differs from the current pixel and the
        // setter returns true.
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
        else if(mState == TObjState.eMovePoint3){
            Point lastP = getPoint3();
            Point p = new Point();
            p.x = mIntPoints[2].x + (point.x - mLastPoint.x);
            p.y = mIntPoints[2].y + (point.y - mLastPoint.y);
            p.x = mXTransformer.getProximalX(p.x);
            if(lastP.equals(p)) return;

            if(setPoint3(p)) mXTransformer.redraw(false);
        }
    }

    public boolean setPoint1(Point point) {
        // Converts the pixel to a time through getTime and a value through getValue, stores it in
        // slot 0 and returns setPointValue's result, which resize uses to decide on a redraw.
        return setPointValue(0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public boolean setPoint2(Point point) {
        return setPointValue(1, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public boolean setPoint3(Point point) {
        return setPointValue(2, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public Point getPoint1(){
        // Current pixel position of an anchor from its bar index and value; the three getters work
        // the same way.
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }

    public Point getPoint2(){
        return new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
    }

    public Point getPoint3(){
        return new Point(mXTransformer.getX(mBarIndex[2]), mYTransformer.getY(mSPoints[2].value));
    }

    @Override
    public void applyChanges() {
        // Saves outline color, fill color, width and style as defaults under the keys the
        // constructor and resetColors read.
        mXTransformer.setColor(IChart.CI_TRIANGLE, mColor);
        mXTransformer.setColor(IChart.CI_TRIANGLE_FILL, mTextColor);
        mXTransformer.setWidth(30, mWidth);
        mXTransformer.setStyle(30, mStyle);
    }

    @Override
    public void sendResponce() {
        sendResponse(createEvent());
    }

    private WritableMap createEvent() {
        // Bridge map with id, frame tag, selection and each anchor's time and value under time0 to
        // time2 and rate0 to rate2.
        WritableMap event = Arguments.createMap();
        event.putString("action", "graphObjectEvent");
        event.putString("id", mID);
        event.putString("frameTag", mFrameTag);
        event.putBoolean("selected", mSelected);
        event.putInt("time0", mSPoints[0].tm.get());
        event.putDouble("rate0", mSPoints[0].value);
        event.putInt("time1", mSPoints[1].tm.get());
        event.putDouble("rate1", mSPoints[1].value);
        event.putInt("time2", mSPoints[2].tm.get());
        event.putDouble("rate2", mSPoints[2].value);

        return event;
    }
}
