/*
 * Draws a horizontal price level across the full plot width with a value tag at the right edge,
 * and lets the user drag it up and down. For drawing, only the value of the single anchor
 * mSPoints[0] matters, and its y pixel is recomputed from that value each time. hitTest saves the
 * line position in mIntPoint and the touch in mLastPoint, and move shifts the line by the vertical
 * drag offset. next ends the drag and reports the level through createEvent.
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

/**
 * Класс горизонтальной линии.
 */
public class HorzlineObject extends IGraphObject {
    /**
     * Line position taken by hitTest; move adds the vertical drag offset to its y.
     */
    Point mIntPoint; // Буфер предыдущей точки
    Point mLastPoint;

    /**
     * Конструктор графического объекта
     *
     * @param graphWin   Указатель на родительское окно
     * @param xTransformer   Указатель на X трансформер
     * @param yTransformer   Указатель на Y трансформер
     * @param creatorID  ID объекта, родителя
     * @param frameTag   Тэг текущего фрейма
     */
    public HorzlineObject(GroupChart graphWin, IXTransformer xTransformer, IYTransformer yTransformer, String creatorID, String frameTag) {
        super(graphWin, xTransformer, yTransformer, creatorID, frameTag);

        mColor = mXTransformer.getColor(IChart.CI_HORZLINE);
        mTextColor = mXTransformer.getColor(IChart.CI_HORZLINE_TEXT);
        mWidth = mXTransformer.getWidth(20);
        mStyle = mXTransformer.getStyle(20);
        mType = eHorizontalLevel;

        mIntPoint = new Point();
        mLastPoint = new Point();
    }

    public String getName() {
        // The object is named by its price, formatted with the rate precision.
        return String.format(Common.locale, "%s (%s)", "HORIZONTAL", Common.toString(mSPoints[0].value, mYTransformer.getRatePrecision()));
    }

    public void resetColors()
    {
        mColor = mXTransformer.getColor(IChart.CI_HORZLINE);
        mTextColor = mXTransformer.getColor(IChart.CI_HORZLINE_TEXT);
    }

    public boolean draw(Painter painter) {
        if (!super.draw(painter))
            return false;

        int selCoord;
        float width = mLineWeight * mWidth;
        if (!Common.Is_NL(mSPoints[0].value)) {
            selCoord = mYTransformer.getY(mSPoints[0].value);
            // Within 5 px of the plot's top or bottom the line is not drawn and false is returned;
            // drawLevel applies the same cut to its tag.
            if (selCoord < mYTransformer.getRect().top + 5 || selCoord > mYTransformer.getRect().bottom - 5)
                return false;
            if (isSelected())
                painter.drawLine(mYTransformer.getRect().left, selCoord, mYTransformer.getRect().right, selCoord, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), width + mLineWeight * 2, mStyle);
            painter.drawLine(mYTransformer.getRect().left, selCoord, mYTransformer.getRect().right, selCoord, mColor, width, mStyle);
        }
        return true;
    }

    /**
     * When selected, draws markers at both ends of the line; it always draws a filled tag with the
     * value just right of the plot.
     */
    public boolean drawLevel(Painter painter) {
        if (!super.drawLevel(painter))
            return false;
        if (!Common.Is_NL(mSPoints[0].value)) {
            int mark;
            int selCoord = mYTransformer.getY( mSPoints[0].value);
            if (selCoord < mYTransformer.getRect().top + 5 || selCoord > mYTransformer.getRect().bottom - 5)
                return false;
            // Рисуем маркеры на концах линии
            if (isSelected()) {
                mark = mXTransformer.getMarkerSize() / 2;
                Point marker = new Point(mYTransformer.getRect().left, selCoord);
                painter.drawEllipse(marker.x - mark, marker.y - mark, marker.x + mark, marker.y + mark, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
                marker.x = mYTransformer.getRect().right;
                painter.drawEllipse(marker.x - mark, marker.y - mark, marker.x + mark, marker.y + mark, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
            }
            mark = mXTransformer.getMarkerSize() / 2;
            // The tag is one getTimesHeight tall, centred on the line and kept 1 px inside the
            // plot. For example, height 20 and line y 100 give top 90 and bottom 110, and bottom
            // is then lowered by 1 for the text.
            Rect rect = new Rect(mYTransformer.getRect().right + mark, Math.max(mYTransformer.getRect().top + 1, selCoord - mXTransformer.getTimesHeight() / 2), mYTransformer.getRect().right + mark + mXTransformer.getValuesWidth() - 3, Math.min(mYTransformer.getRect().bottom - 1, selCoord + mXTransformer.getTimesHeight() / 2));
            painter.drawSquare(rect, mColor);
            rect.bottom--;
            painter.drawText(Common.toString(mSPoints[0].value, mYTransformer.getRatePrecision(), true), rect, 36, mTextColor);
        }
        return true;
    }

    /**
     * Проверка выделения объекта
     * @param hitPoint текущие координаты мыши
     */
    public boolean hitTest( Point hitPoint) {
        // Only vertical distance is checked, because the line spans the full width; a hit puts the
        // object in ePreMove.
        if (isSelected()) {
            int selCoord = mYTransformer.getY(mSPoints[0].value);
            if (Math.abs(hitPoint.y - selCoord) < mXTransformer.getSenseSize()) {
                mState = TObjState.ePreMove;
                mIntPoint = getPoint();
                mLastPoint = hitPoint;
                return true;
            }
        }
        return false;
    }

    /* Проверка попадания курсора в объект */
    public boolean isTarget( Point hitPoint) {
        int selCoord = mYTransformer.getY(mSPoints[0].value);
        return (Math.abs(hitPoint.y - selCoord) < mXTransformer.getSenseSize());
    }

    /**
     * A finished line goes back to point placement, and placement ends in eComplete with a report.
     * A drag in eMove sends a report without changing state.
     */
    public void next() {
        if (mState == TObjState.eComplete) {
            mState = TObjState.eMovePoint1;
        } else if (mState == TObjState.eMovePoint1) {
            mState = TObjState.eComplete;
            sendResponce();
        } else if (mState == TObjState.eMove) {
            sendResponce();
        }
    }

    public boolean setPoint(Point point)
    {
        return setPointValue( 0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    /**
     * Sets the value directly, takes the time at x 0, then advances the edit cycle through next,
     * which may report the new level.
     */
    public void setLevel(float val) {
        mSPoints[0].value = val;
        mSPoints[0].tm = mXTransformer.getTime(0);
        next();
    }

    /**
     * Keeps the current x and replaces y with the saved y plus the pointer's vertical offset. For
     * example, saved y 150, mLastPoint y 40 and pointer y 70 give y 180, which setPoint turns back
     * into a value.
     */
    public void move(Point point) {
        if (mLastPoint.equals(point))
            return;
        Point last = getPoint();
        int newY = mIntPoint.y + (point.y - mLastPoint.y);
        if (last.y != newY) {
            mState = TObjState.eMove;
            last.y = newY;
            setPoint( last);
            mXTransformer.redraw(false);
        }
    }

    /**
     * Resizing a horizontal line works the same as moving it.
     */
    public void resize(Point point) {
        move(point);
    }

    public Point getPoint() {
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }

    public void applyChanges() {
        mXTransformer.setColor(IChart.CI_HORZLINE, mColor);
        mXTransformer.setColor(IChart.CI_HORZLINE_TEXT, mTextColor);
        mXTransformer.setWidth(20, mWidth);
        mXTransformer.setStyle(20, mStyle);
    }

    public void sendResponce()
    {
        sendResponse(createEvent());
    }

    /**
     * Reports the single anchor's time and value, along with the id, frame tag and selection flag.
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

        return event;
    }
}
