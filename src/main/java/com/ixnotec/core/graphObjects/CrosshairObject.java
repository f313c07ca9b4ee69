/*
 * Draws a single-anchor crosshair over a chart pane and lets the user drag it. The anchor is
 * stored as a time/value pair in slot 0 of the inherited point arrays, and each draw converts it
 * to pixels through the X and Y transformers. draw paints a horizontal line with a value label at
 * the right edge and a vertical line with a time label at the bottom, and each part appears only
 * when the anchor lies inside the pane. hitTest picks a grab handle and records the anchor's pixel
 * position and the pointer position. move and resize then add the pointer's offset from that
 * record, snap x to a bar and store the result through setPoint, so they rely on a prior
 * successful grab.
 */
package com.ixnotec.core.graphObjects;

import android.graphics.Point;
import android.graphics.Rect;

import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;

public class CrosshairObject extends IGraphObject {
    /**
     * Starts with an empty id and chart id, and allocates the snapshot point and the last-pointer
     * point so move and resize can read them even before any grab.
     */
    public CrosshairObject(GroupChart xChart, IXTransformer xTransformer, IYTransformer yTransformer) {
        super(xChart, xTransformer, yTransformer, "", "");
        mType = eCrosshair;
        mIntPoints = new Point[1];
        mIntPoints[0] = new Point();
        mLastPoint = new Point();
    }
    @Override
    public boolean draw(Painter canvas) {
        if (!super.draw(canvas))
            return false;

        // size is the marker radius: a marker size of 10 gives ellipses from pC minus 5 to pC plus
        // 5.
        int size = mXTransformer.getMarkerSize() / 2;
        // nA is an inset from the pane's left and top edges: if Utils.convertDpToPixel(1.05f)
        // returns 2.1, Math.round gives 2 and nA is 3, so the lines start 3 pixels inside.
        int nA = Math.round(Utils.convertDpToPixel(1.05f)) + 1;
        Point pC = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        // The visibility tests use the Y pane shrunk by one pixel on each side, so an anchor lying
        // exactly on the pane border draws no line in that direction.
        Rect rcInner = new Rect(mYTransformer.getRect());
        rcInner.inset(1, 1);
        // Bit 1 records that the horizontal part was drawn and bit 2 the vertical part; the centre
        // marker needs both.
        int visible = 0;
        // horizontal
        if (pC.y >= rcInner.top && pC.y <= rcInner.bottom) {
            visible |= 1;

            canvas.drawLine(mXTransformer.getRect().left + nA, pC.y, mYTransformer.getRect().right, pC.y,
                    mXTransformer.getColor(IChart.CI_CROSSHAIR), mLineWeight, 0);
            canvas.drawEllipse(mYTransformer.getRect().right - size, pC.y - size, mYTransformer.getRect().right + size, pC.y + size,
                    mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, 0);

            // The value label box starts 6 pixels right of the pane and is getValuesWidth() minus
            // 3 wide. Its height is getTimesHeight(), centred on pC.y and clipped to stay one
            // pixel inside the pane's top and bottom.
            Rect r = new Rect(mYTransformer.getRect().right + 6,
                    Math.max(mYTransformer.getRect().top + 1, pC.y - mXTransformer.getTimesHeight() / 2),
                    mYTransformer.getRect().right + 6 + mXTransformer.getValuesWidth() - 3,
                    Math.min(mYTransformer.getRect().bottom - 1, pC.y + mXTransformer.getTimesHeight() / 2));
            canvas.drawSquare (r, mXTransformer.getColor(IChart.CI_CROSSHAIR));
            // The bottom edge is pulled up one pixel after the background fill, so the text is
            // laid out in a slightly shorter box than the filled square.
            r.bottom--;
            canvas.drawText(mYTransformer.toLabel(mSPoints[0].value), r,
                    36, mXTransformer.getColor(IChart.CI_CROSSHAIR_TEXT));
        }
        // vertical
        if (pC.x >= rcInner.left && pC.x <= rcInner.right) {
            visible |= 2;
            // bottom leaves a strip of getTimesHeight() at the foot of the pane, so the vertical
            // line stops above the time label.
            int bottom = mXTransformer.getRect().bottom - mXTransformer.getTimesHeight();
            canvas.drawLine(pC.x, mXTransformer.getRect().top + nA, pC.x, bottom,
                    mXTransformer.getColor(IChart.CI_CROSSHAIR), mLineWeight, 0);
            canvas.drawEllipse(pC.x - size, mYTransformer.getRect().bottom - size, pC.x + size, mYTransformer.getRect().bottom + size,
                    mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, 0);

            // The time label box is getCrossWidth() wide and centred on pC.x. It runs from below
            // the period band (bottom plus 4 plus period height and border) down to one pixel
            // above the pane's bottom.
            Rect r = new Rect(pC.x - mXTransformer.getCrossWidth() / 2, bottom + 4 + mXTransformer.getPeriodHeight() +
                    mXTransformer.getPeriodBorder(), pC.x + mXTransformer.getCrossWidth() / 2, mXTransformer.getRect().bottom - 1);
            canvas.drawText(Common.toCrossTimeLabel(mSPoints[0].tm, Common.FixedGraphInterval_M1), r, 37,
                    mXTransformer.getColor(IChart.CI_CROSSHAIR_TEXT), mXTransformer.getColor(IChart.CI_CROSSHAIR));
        }
        // center
        if ((visible & 1) == 1 && (visible & 2) == 2)
            canvas.drawEllipse(pC.x - size, pC.y - size, pC.x + size, pC.y + size, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                    mLineWeight, 0);
        return true;
    }
    @Override
    public boolean hitTest(Point pM) {
        // Handles are tested in order: the anchor itself, its marker on the pane's right edge,
        // then its marker on the pane's bottom edge. The first one within reach wins and sets the
        // matching drag state.
        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        if (isNearToSegment(p1, p1, pM)) {
            mState = TObjState.eMovePoint1;
            // The snapshot and pointer position saved here are the base for later drags: move and
            // resize add the pointer's total offset to this snapshot instead of accumulating small
            // steps.
            mIntPoints[0] = getPoint();
            mLastPoint = pM;
            return true;
        }
        Point p2 = new Point(mYTransformer.getRect().right, p1.y);
        if (isNearToSegment(p2, p2, pM)) {
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint();
            mLastPoint = pM;
            return true;
        }
        Point p3 = new Point(p1.x, mYTransformer.getRect().bottom);
        if (isNearToSegment(p3, p3, pM)) {
            mState = TObjState.eMovePoint3;
            mIntPoints[0] = getPoint();
            mLastPoint = pM;
            return true;
        }
        return false;
    }
    @Override
    public boolean isTarget(Point pM) {
        // Uses the same handle checks as hitTest, but only the centre handle changes state and
        // takes a snapshot; the edge markers just report a hit.
        Point p1 = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        if (isNearToSegment(p1, p1, pM)) {
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint();
            mLastPoint = pM;
            return true;
        }
        Point p2 = new Point(mYTransformer.getRect().right, p1.y);
        if (isNearToSegment(p2, p2, pM))
            return true;
        Point p3 = new Point(p1.x, mYTransformer.getRect().bottom);
        if (isNearToSegment(p3, p3, pM))
            return true;
        return false;
    }
    @Override
    public void next() {
        // Toggles between eComplete and eMovePoint1; any other state is left as it is.
        if (mState == TObjState.eComplete)
            mState = TObjState.eMovePoint1;
        else if (mState == TObjState.eMovePoint1)
            mState = TObjState.eComplete;
    }
    @Override
    public boolean setPoint(Point point) {
        // Converts the pixel to a time via the X transformer and to a value via the Y transformer,
        // then stores the pair as point 0. The result of setPointValue decides whether resize
        // redraws.
        return setPointValue(0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }
    @Override
    public void move(Point point) {
        if (!mLastPoint.equals(point)) {
            Point pOld = getPoint();
            Point pNew = new Point();
            // Offset from the grab position: grabbed at (100, 50) with the anchor at (90, 40), a
            // pointer at (112, 47) gives (102, 37) before getProximalX snaps x to a bar.
            pNew.x = mIntPoints[0].x + (point.x - mLastPoint.x);
            pNew.y = mIntPoints[0].y + (point.y - mLastPoint.y);
            pNew.x = mXTransformer.getProximalX(pNew.x);

            if (pOld != pNew) {
                mState = TObjState.eMove;
                setPoint(pNew);
                mXTransformer.redraw(false);
            }
        }
    }
    @Override
    public void resize(Point point) {
        if (!mLastPoint.equals(point)) {
            // step is one bar pitch (bar width plus gap), used to pull a snapped x back inside the
            // pane.
            int step = mXTransformer.getBarSpace() + mXTransformer.getBarWidth();
            Rect rcInner = new Rect (mYTransformer.getRect());
            rcInner.inset(1, 1);
            if (mState == TObjState.eMovePoint1) {
                Point pOld = getPoint();
                Point pNew = new Point();
                pNew.x = mIntPoints[0].x + (point.x - mLastPoint.x);
                pNew.y = mIntPoints[0].y + (point.y - mLastPoint.y);
                // The target is clamped to the inset pane before snapping, so the anchor cannot be
                // dragged off the plot.
                if (pNew.x >= rcInner.right)
                    pNew.x = rcInner.right;
                if (pNew.x <= rcInner.left)
                    pNew.x = rcInner.left;
                if (pNew.y >= rcInner.bottom)
                    pNew.y = rcInner.bottom;
                if (pNew.y <= rcInner.top)
                    pNew.y = rcInner.top;

                pNew.x = mXTransformer.getProximalX(pNew.x);
                // Snapping can round past the right edge: with rcInner.right 500, a snapped x of
                // 504 and a step of 8, x becomes 496, the previous bar.
                if (pNew.x > rcInner.right)
                    pNew.x -= step;

                if (!pOld.equals(pNew))
                    if (setPoint(pNew))
                        mXTransformer.redraw(false);
            }
            else if (mState == TObjState.eMovePoint2) {
                // The right-edge marker moves the anchor vertically only. x stays at the current
                // bar while y follows the pointer, clamped to the pane.
                Point pOld = getPoint();
                Point pNew = new Point(pOld);
                pNew.y = mIntPoints[0].y + (point.y - mLastPoint.y);
                if (pNew.y >= rcInner.bottom)
                    pNew.y = rcInner.bottom;
                if (pNew.y <= rcInner.top)
                    pNew.y = rcInner.top;

                if (!pOld.equals(pNew))
                    if (setPoint(pNew))
                        mXTransformer.redraw(false);
            }
            else if (mState == TObjState.eMovePoint3) {
                // The bottom-edge marker moves the anchor horizontally only, with the same
                // clamping and right-edge step-back as the centre handle.
                Point pOld = getPoint();
                Point pNew = new Point(pOld);
                pNew.x = mIntPoints[0].x + (point.x - mLastPoint.x);
                if (pNew.x >= rcInner.right)
                    pNew.x = rcInner.right;
                if (pNew.x <= rcInner.left)
                    pNew.x = rcInner.left;

                pNew.x = mXTransformer.getProximalX(pNew.x);
                if (pNew.x > rcInner.right)
                    pNew.x -= step;

                if (!pOld.equals(pNew))
                    if (setPoint(pNew))
                        mXTransformer.redraw(false);
            }
        }
    }
    /**
     * Recomputes the anchor's pixel position from its bar index and value on every call, so it
     * reflects the transformers' current mapping.
     */
    public Point getPoint() {
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }

    /**
     * Holds the anchor's pixel position captured when a handle is grabbed.
     */
    Point[] mIntPoints;
    /**
     * Holds the pointer position at the moment of the grab. It is assigned the caller's Point
     * reference, not a copy.
     */
    Point mLastPoint;
}
