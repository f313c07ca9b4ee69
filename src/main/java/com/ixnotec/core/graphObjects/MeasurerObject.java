/*
 * Draws and edits a rectangular measuring tool on a chart. It has two anchors, each stored as a
 * bar index plus a value, and they are turned into screen points through the X and Y transformers
 * on every draw and hit test. draw shades the rectangle between the anchors and labels it with
 * their bar distance and value difference. It also adds crosshair lines, axis labels and corner
 * rings for whichever anchor coordinates fall inside the plot. hitTest or isTarget must run before
 * move or resize, because they pick the grabbed corner and record the snapshot and press point
 * that drag offsets are measured from.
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

import java.util.Locale;

public class MeasurerObject extends IGraphObject {
    /**
     * Screen positions of both anchors, captured when a corner is grabbed. Drags add the pointer
     * offset to this snapshot rather than to the current positions, so repeated move or resize
     * calls do not compound the x snapping.
     */
    Point[] mIntPoints;
    /**
     * Pointer position at the grab. It is not updated during a drag, so each offset is measured
     * from the press: press at (100,50) and pointer now at (130,40) gives an offset of (30,-10).
     */
    Point mLastPoint;

    public MeasurerObject(GroupChart xParent, IXTransformer xTransformerIn, IYTransformer xYTransformer) {
        super(xParent, xTransformerIn, xYTransformer, "","");
        mType=eMeasurer;
        // Slot 0 holds the start anchor and slot 1 the end anchor, matching mSPoints and
        // mBarIndex.
        mIntPoints=new Point[2];
        mIntPoints[0]=new Point();
        mIntPoints[1]=new Point();
        mLastPoint=new Point();
        mLineWeight = Math.round(Utils.convertDpToPixel(1.05F));
    }


    @Override
    public boolean draw(Painter gr) {
        // Nothing is drawn when the base class declines to draw.
        if(!super.draw(gr)) return false;
        int markerSize = mXTransformer.getMarkerSize()/2;

        // Screen x comes from the anchor's bar index, and screen y from its stored value.
        int start = mXTransformer.getX(mBarIndex[0]);
        float value = mSPoints[0].value;
        int y = mYTransformer.getY(value);
        Point ptStart = new Point(start, y);

        int end = mXTransformer.getX(mBarIndex[1]);
        value = mSPoints[1].value;
        y = mYTransformer.getY(value);
        Point ptEnd = new Point(end, y);

        // The rect is copied so that insetting it does not change the transformer's own rect; for
        // example (0,0,500,300) becomes (1,1,499,299).
        Rect bRect = new Rect(mYTransformer.getRect());
        bRect.inset(1,1);

        // The corners are ordered so the shaded rectangle is well formed whichever anchor lies
        // left or above.
        int lefty = Math.min(ptStart.x, ptEnd.x);
        int topy = Math.min(ptStart.y, ptEnd.y);
        int righty = Math.max(ptStart.x, ptEnd.x);
        int bottomy = Math.max(ptStart.y, ptEnd.y);


        // Each edge is clamped on its own, so a partly off-screen measurement shades only its
        // visible part, and one fully outside collapses onto the border.
        if (lefty < bRect.left) lefty = bRect.left;
        if (lefty > bRect.right) lefty = bRect.right;
        if (topy < bRect.top) topy = bRect.top;
        if (topy > bRect.bottom) topy = bRect.bottom;
        if (righty < bRect.left) righty = bRect.left;
        if (righty > bRect.right) righty = bRect.right;
        if (bottomy < bRect.top) bottomy = bRect.top;
        if (bottomy > bRect.bottom) bottomy = bRect.bottom;
        gr.drawRectangleGrayed(lefty, topy, righty, bottomy, mXTransformer.getDefaultColor(0));

        int xl = Math.min(lefty,righty);
        int yt = Math.min(topy,bottomy);

        // Both values are rounded to the axis precision before they are subtracted, so the
        // difference matches the displayed precision.
        float val1 = Common.round(mSPoints[0].value, mYTransformer.getRatePrecision());
        float val2 = Common.round(mSPoints[1].value, mYTransformer.getRatePrecision());
        // The text is the bar distance, a slash, then the value difference, both absolute, so
        // dragging one anchor past the other gives the same text. Bars 10 and 15 put 5 before the
        // slash.
        String tStr = String.format(Locale.ENGLISH, "%1d/%2$s",Math.abs(mBarIndex[0]-mBarIndex[1]),mYTransformer.toLabel(Math.abs(val1-val2)));
        Rect bnds = gr.getTextBounds(tStr);
        // The box is the text size plus 8 pixels in each direction. It sits directly above the
        // clamped top-left corner, with its bottom edge on yt.
        int winSize = (bnds.width() + 4) + 4;

        int winH = (bnds.height() + 4) + 4;
        Rect winRct = new Rect(xl,yt - winH,xl + winSize,yt);
        gr.drawText(tStr,winRct,37, mXTransformer.getColor(IChart.CI_TEXT));
        gr.drawRectangle(winRct, mXTransformer.getColor(IChart.CI_CROSSHAIR), 1);

        // visibility bits: 1 = start y, 2 = start x, 4 = end y, 8 = end x
        int hitFlg = 0;
        Rect ryr = null;
        // The end anchor's horizontal line and value label are drawn only when its y lies inside
        // the inset plot.
        if ((ptEnd.y >= bRect.top) && (ptEnd.y <= bRect.bottom)) {
            hitFlg = hitFlg | 4;
            int dy = Math.round(Utils.convertDpToPixel(1.05F));
            gr.drawLine(mXTransformer.getRect().left + dy, ptEnd.y, mYTransformer.getRect().right, ptEnd.y, mXTransformer.getColor(IChart.CI_CROSSHAIR),mLineWeight, 1);
            // The value box starts 6 pixels right of the Y rect and is timesHeight tall, centred
            // on the line. It is clamped to stay between top+1 and bottom-1 of the Y rect.
            ryr = new Rect(mYTransformer.getRect().right +3 + 3,Math.max(mYTransformer.getRect().top+1, ptEnd.y - mXTransformer.getTimesHeight()/2),mYTransformer.getRect().right+3 + 3 +  mXTransformer.getValuesWidth() - 3,Math.min(mYTransformer.getRect().bottom -1, ptEnd.y + mXTransformer.getTimesHeight()/2));
            gr.drawSquare(ryr,  mXTransformer.getColor(IChart.CI_CROSSHAIR));
            ryr.bottom--;
            gr.drawText(mYTransformer.toLabel(mSPoints[1].value), ryr, 36, mXTransformer.getColor(IChart.CI_CROSSHAIR_TEXT));
        }

        Rect rxr = null;
        // The end anchor's vertical line is drawn only when its x is inside the plot. The line
        // stops above the time strip, and its time label sits below the period band.
        if ((ptEnd.x >= bRect.left) && (ptEnd.x <= bRect.right)) {
            hitFlg = hitFlg | 8;
            int dx = Math.round(Utils.convertDpToPixel(1.05F));
            int hei = mXTransformer.getRect().bottom - mXTransformer.getTimesHeight();
            int xx = ptEnd.x;
            gr.drawLine(xx,mXTransformer.getRect().top + dx, xx, hei, mXTransformer.getColor(IChart.CI_CROSSHAIR), mLineWeight, 1);
            // The time box is crossWidth wide, centred on x. It runs from below the period height,
            // gap and border down to one pixel above the X rect bottom.
            rxr = new Rect(xx - mXTransformer.getCrossWidth()/2, hei + (mXTransformer.getPeriodHeight()+ 4 + mXTransformer.getPeriodBorder()),xx + mXTransformer.getCrossWidth()/2, mXTransformer.getRect().bottom-1);
            gr.drawText(Common.toCrossTimeLabel(mSPoints[1].tm, Common.FixedGraphInterval_M1), rxr, 37, mXTransformer.getColor(IChart.CI_CROSSHAIR_TEXT), mXTransformer.getColor(IChart.CI_CROSSHAIR));
        }


        Rect rpyr = null;
        // This repeats the end anchor's label logic for the start anchor. The start labels are
        // painted after the end labels, so they cover them where the two overlap.
        if ((ptStart.y >= bRect.top) && (ptStart.y <= bRect.bottom)) {
            hitFlg = hitFlg | 1;
            int dy = Math.round(Utils.convertDpToPixel(1.05F));
            gr.drawLine(mXTransformer.getRect().left + dy, ptStart.y, mYTransformer.getRect().right, ptStart.y, mXTransformer.getColor(IChart.CI_CROSSHAIR), mLineWeight, 0);

            rpyr = new Rect(mYTransformer.getRect().right +3 + 3,Math.max(mYTransformer.getRect().top+1, ptStart.y - mXTransformer.getTimesHeight()/2),mYTransformer.getRect().right+3 + 3 +  mXTransformer.getValuesWidth() - 3,Math.min(mYTransformer.getRect().bottom -1, ptStart.y + mXTransformer.getTimesHeight()/2));
            gr.drawSquare(rpyr,  mXTransformer.getColor(IChart.CI_CROSSHAIR));
            rpyr.bottom--;
            gr.drawText(mYTransformer.toLabel(mSPoints[0].value), rpyr, 36, mXTransformer.getColor(IChart.CI_CROSSHAIR_TEXT));

        }


        Rect rpxr = null;
        if ((ptStart.x >= bRect.left) && (ptStart.x <= bRect.right)) {
            hitFlg = hitFlg | 2;
            int dx = Math.round(Utils.convertDpToPixel(1.05F));
            int hei = mXTransformer.getRect().bottom - mXTransformer.getTimesHeight();
            gr.drawLine(ptStart.x, mXTransformer.getRect().top + dx, ptStart.x,hei,mXTransformer.getColor(IChart.CI_CROSSHAIR), mLineWeight, 0);
            rpxr = new Rect(ptStart.x-mXTransformer.getCrossWidth()/2, hei + (mXTransformer.getPeriodHeight()+ 4 + mXTransformer.getPeriodBorder()),ptStart.x + mXTransformer.getCrossWidth()/2, mXTransformer.getRect().bottom-1);
            gr.drawText(Common.toCrossTimeLabel(mSPoints[0].tm, Common.FixedGraphInterval_M1), rpxr, 37, mXTransformer.getColor(IChart.CI_CROSSHAIR_TEXT), mXTransformer.getColor(IChart.CI_CROSSHAIR));
        }

        // When both time labels are shown and an edge of the end label falls inside the start
        // label, a frame-coloured line is drawn on the start label's opposite edge to separate the
        // two. rxr and rpxr are non-null here, because bits 8 and 2 are set only where they are
        // created.
        if (((hitFlg & 2) == 2) && ((hitFlg & 8) == 8)) {
            if (rxr.left >= rpxr.left && rxr.left <= rpxr.right) {
                gr.drawLine(rpxr.right,rpxr.top,rpxr.right,rpxr.bottom, mXTransformer.getColor(IChart.CI_CHART_FRAME));
            }

            if (rxr.right >= rpxr.left && rxr.right <= rpxr.right) {
                gr.drawLine(rpxr.left,rpxr.top,rpxr.left,rpxr.bottom, mXTransformer.getColor(IChart.CI_CHART_FRAME));
            }
        }

        // This is the same separation for the two value labels, using their top and bottom edges.
        if (((hitFlg & 1) == 1) && ((hitFlg & 4) == 4)) {
            if (ryr.top >= rpyr.top && ryr.top <= rpyr.bottom) {
                gr.drawLine(rpyr.left,rpyr.bottom,rpyr.right,rpyr.bottom, mXTransformer.getColor(IChart.CI_CHART_FRAME));
            }

            if (ryr.bottom >= rpyr.top && ryr.bottom <= rpyr.bottom) {
                gr.drawLine(rpyr.left,rpyr.top,rpyr.right,rpyr.top, mXTransformer.getColor(IChart.CI_CHART_FRAME));
            }
        }


        // draw markers
        if (((hitFlg & 1) == 1) && ((hitFlg & 2) == 2)) {
            // A ring is drawn at each corner whose x and y are both visible. The start corner
            // needs bits 1 and 2, (start x, end y) needs 2 and 4, the end corner needs 4 and 8,
            // and (end x, start y) needs 1 and 8.
            gr.drawEllipse(ptStart.x - markerSize,ptStart.y - markerSize,ptStart.x + markerSize,ptStart.y + markerSize, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, 0);
        }
        if (((hitFlg & 2) == 2) && ((hitFlg & 4) == 4)) {
            gr.drawEllipse(ptStart.x - markerSize,ptEnd.y - markerSize,ptStart.x + markerSize,ptEnd.y + markerSize, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, 0);
        }
        if (((hitFlg & 4) == 4) && ((hitFlg & 8) == 8)) {
            gr.drawEllipse(ptEnd.x-markerSize, ptEnd.y-markerSize, ptEnd.x +markerSize, ptEnd.y +markerSize, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, 0);
        }
        if (((hitFlg & 1) == 1) && ((hitFlg & 8) == 8)) {
            gr.drawEllipse(ptEnd.x - markerSize, ptStart.y - markerSize, ptEnd.x + markerSize, ptStart.y + markerSize, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, 0);
        }

        return true;
    }


    @Override
    public boolean hitTest(Point p) {
        // Corners are tested in a fixed order: start, end, then the two mixed corners, so where
        // corners coincide the first match wins. Passing the same point twice makes each test a
        // proximity check against that single point.
        Point ptStart = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point ptEnd = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
        if (isNearToSegment(ptStart,ptStart, p)) {
            // A match records which corner is grabbed and snapshots both anchor positions and the
            // press point for the drag that follows.
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        if (isNearToSegment(ptEnd,ptEnd, p)) {
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        // Grabbing the (end x, start y) corner selects eMovePoint3, whose resize changes the start
        // value and the end time.
        Point ptSta = new Point(ptEnd.x, ptStart.y);
        if (isNearToSegment(ptSta,ptSta, p)) {
            mState = TObjState.eMovePoint3;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        // Grabbing the (start x, end y) corner selects eMovePoint4, whose resize changes the start
        // time and the end value.
        Point ptY = new Point(ptStart.x, ptEnd.y);
        if (isNearToSegment(ptY,ptY, p)) {
            mState = TObjState.eMovePoint4;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        return false;
    }


    /**
     * has user has clicked near the existed points
     */
    @Override
    public boolean isTarget(Point p) {
        // This runs the same corner tests in the same order and sets the same state as hitTest, so
        // either call prepares move and resize.
        Point ptStart = new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
        Point ptEnd = new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
        if (isNearToSegment(ptStart,ptStart, p)) {
            mState = TObjState.eMovePoint1;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        if (isNearToSegment(ptEnd,ptEnd, p)) {
            mState = TObjState.eMovePoint2;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        Point ptSta = new Point(ptEnd.x, ptStart.y);
        if (isNearToSegment(ptSta,ptSta, p)) {
            mState = TObjState.eMovePoint3;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        Point ptY = new Point(ptStart.x, ptEnd.y);
        if (isNearToSegment(ptY,ptY, p)) {
            mState = TObjState.eMovePoint4;
            mIntPoints[0] = getPoint1();
            mIntPoints[1] = getPoint2();
            mLastPoint = p;
            return true;
        }
        return false;
    }


    /**
     * proceed further state
     */
    @Override
    public void next() {
        // Pressing a completed object again resumes dragging the end anchor, and finishing a
        // one-anchor drag completes the object. Any other state, such as eMove or a mixed corner,
        // is left unchanged.
        if (mState == TObjState.eComplete) {
            mState = TObjState.eMovePoint2;
        } else if (mState == TObjState.eMovePoint1 || mState == TObjState.eMovePoint2) {
            mState = TObjState.eComplete;
        }
    }


    /**
     * append point to draw
     */
    @Override
    public boolean setPoint(Point p) {
        // Only the two single-anchor states place a point. In any other state false is returned
        // and nothing changes.
        switch (mState) {
            case eMovePoint1:
                return setPoint1(p);
            case eMovePoint2:
                return setPoint2(p);
        }
        return false;
    }


    /**
     * move both points by the drag offset
     *
     * @param p new position
     */
    @Override
    public void move(Point p) {
        // A pointer still at the press position means there is no offset yet.
        if (mLastPoint.equals(p)) return;
        Point oldPoint1 = getPoint1();
        Point oldPoint2 = getPoint2();
        Point p1 = new Point();
        Point p2 = new Point();
        // Both anchors get the same offset from the snapshot, so the rectangle keeps its size in
        // pixels.
        p1.x = mIntPoints[0].x + (p.x-mLastPoint.x);
        p1.y = mIntPoints[0].y + (p.y-mLastPoint.y);
        p2.x = mIntPoints[1].x + (p.x-mLastPoint.x);
        p2.y = mIntPoints[1].y + (p.y-mLastPoint.y);
        // Only x snaps to a bar position, and y stays free.
        p1.x = mXTransformer.getProximalX(p1.x);
        p2.x = mXTransformer.getProximalX(p2.x);
        if(oldPoint1!=p1 || oldPoint2!=p2) {
            // The state switches to eMove, then both anchors are written and the chart is redrawn
            // once.
            mState = TObjState.eMove;
            setPoint1(p1);
            setPoint2(p2);
            mXTransformer.redraw(false);
        }
    }



    @Override
    public void resize(Point p) {
        if (mLastPoint.equals(p)) return;
        int barWidth = mXTransformer.getBarWidth();
        int barSpace = mXTransformer.getBarSpace();
        // One bar step, used below to pull a snapped x back inside the plot.
        int barWidPlusSpace = barWidth + barSpace;
        Rect bRect = new Rect(mYTransformer.getRect());
        bRect.inset(1,1);
        if (mState == TObjState.eMovePoint1) {
            Point oldPoint = getPoint1();
            Point np = new Point();
            np.x = mIntPoints[0].x + (p.x - mLastPoint.x);
            np.y = mIntPoints[0].y + (p.y - mLastPoint.y);
            // The new point is clamped to the inset plot before snapping, so a drag far outside
            // pins the anchor to the border.
            if (np.x >= bRect.right) np.x = bRect.right;
            if (np.x <= bRect.left) np.x = bRect.left;
            if (np.y >= bRect.bottom) np.y = bRect.bottom;
            if (np.y <= bRect.top) np.y = bRect.top;
            np.x = mXTransformer.getProximalX(np.x);
            // Snapping can land past the right edge, so the point steps back one bar: a snapped
            // 505 with bar width 8 and space 2 becomes 495.
            if (np.x > bRect.right) np.x -= barWidPlusSpace;
            // The anchor is written only if its screen position changed, and the chart is redrawn
            // only if the write succeeds.
            if(!oldPoint.equals(np)) {
                boolean isOk = setPoint1(np);
                if (isOk) mXTransformer.redraw(false);
            }
        } else if (mState == TObjState.eMovePoint2) {
            Point oldPoint = getPoint2();
            Point np = new Point();
            np.x = mIntPoints[1].x + (p.x - mLastPoint.x);
            np.y = mIntPoints[1].y + (p.y - mLastPoint.y);
            if (np.x >= bRect.right) np.x = bRect.right;
            if (np.x <= bRect.left) np.x = bRect.left;
            if (np.y >= bRect.bottom) np.y = bRect.bottom;
            if (np.y <= bRect.top) np.y = bRect.top;
            np.x = mXTransformer.getProximalX(np.x);
            if (np.x > bRect.right) np.x -= barWidPlusSpace;
            if(!oldPoint.equals(np)) {
                boolean isOk = setPoint2(np);
                if (isOk) mXTransformer.redraw(false);
            }
        } else if (mState == TObjState.eMovePoint3) {
            // The (end x, start y) corner changes only the start value and the end time. The other
            // coordinates are copied from the current positions, so they stay put.
            Point oldPoint1 = getPoint1();
            Point np1 = new Point(oldPoint1);
            Point oldPoint2 = getPoint2();
            Point np2 = new Point(oldPoint2);
            np1.y = mIntPoints[0].y + (p.y - mLastPoint.y);
            np2.x = mIntPoints[1].x + (p.x - mLastPoint.x);
            if (np2.x >= bRect.right) np2.x = bRect.right;
            if (np2.x <= bRect.left) np2.x = bRect.left;
            if (np1.y >= bRect.bottom) np1.y = bRect.bottom;
            if (np1.y <= bRect.top) np1.y = bRect.top;
            np2.x = mXTransformer.getProximalX(np2.x);
            if (np2.x > bRect.right) np2.x -= barWidPlusSpace;
            boolean isOk = false;
            // Each coordinate is written only if its point changed. A single redraw follows if
            // either write succeeded.
            if(!oldPoint1.equals(np1)) isOk |= setPointValue(0, mYTransformer.getValue(np1.y));
            if(!oldPoint2.equals(np2)) isOk |= setPointValue(1, mXTransformer.getTime(np2.x));
            if (isOk) mXTransformer.redraw(false);
        } else if (mState == TObjState.eMovePoint4) {
            // This mirrors eMovePoint3 for the (start x, end y) corner: the start time and the end
            // value change.
            Point oldPoint1 = getPoint1();
            Point np1 = new Point(oldPoint1);
            Point oldPoint2 = getPoint2();
            Point np2 = new Point(oldPoint2);
            np2.y = mIntPoints[1].y + (p.y - mLastPoint.y);
            np1.x = mIntPoints[0].x + (p.x - mLastPoint.x);
            if (np1.x >= bRect.right) np1.x = bRect.right;
            if (np1.x <= bRect.left) np1.x = bRect.left;
            if (np2.y >= bRect.bottom) np2.y = bRect.bottom;
            if (np2.y <= bRect.top) np2.y = bRect.top;
            np1.x = mXTransformer.getProximalX(np1.x);
            if (np1.x > bRect.right) np1.x -= barWidPlusSpace;
            boolean isOk = false;
            if(!oldPoint1.equals(np1)) isOk |= setPointValue(0, mXTransformer.getTime(np1.x));
            if(!oldPoint2.equals(np2)) isOk |= setPointValue(1, mYTransformer.getValue(np2.y));
            if (isOk) mXTransformer.redraw(false);
        }
    }


    /**
     * set pos 1 point
     */
    public boolean setPoint1(Point p) {
        // The screen point is converted to a time and a value before it is stored, so the anchor
        // keeps its data position rather than its pixels.
        return setPointValue(0, new SPoint(mXTransformer.getTime(p.x),
                mYTransformer.getValue(p.y)));
    }


    /**
     * set pos 2 point
     */
    public boolean setPoint2(Point p) {
        return setPointValue(1, new SPoint(mXTransformer.getTime(p.x),
                mYTransformer.getValue(p.y)));
    }


    /**
     * get pos 1 point
     */
    public Point getPoint1() {
        // The position is recomputed on each call from the bar index and value using the
        // transformers' current mapping. A new Point is returned each time.
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }


    /**
     * get pos 2 point
     */
    public Point getPoint2() {
        return new Point(mXTransformer.getX(mBarIndex[1]), mYTransformer.getY(mSPoints[1].value));
    }
}
