/*
 * Draws a single vertical line at one bar's time across its pane, and lets the user select it and
 * drag it sideways. draw paints the line, with a wider highlight under it while the object is
 * selected. drawLevel adds end handles and a time label on the time scale. hitTest, then move,
 * then next form the drag cycle: hitTest records the line's start pixel and the touch pixel, move
 * snaps the line to a proximal bar from the distance dragged, and next advances the state and
 * reports the new time and rate to JS.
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
 * Класс вертикальной линии.
 */
public class VertlineObject extends IGraphObject {
    /**
     * Pixel position of the line when a drag starts; move adds the touch offset to this, not to
     * the line's current position.
     */
    Point mIntPoint; // Буфер предыдущей точки
    /**
     * Touch pixel at which the drag started, set by hitTest; move measures the whole drag from it.
     */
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
    public VertlineObject(GroupChart graphWin, IXTransformer xTransformer, IYTransformer yTransformer, String creatorID, String frameTag) {
        super(graphWin, xTransformer, yTransformer, creatorID, frameTag);

        // Colours are read from the transformer here and again in resetColors, so a theme change
        // only shows after resetColors is called.
        mColor = mXTransformer.getColor(IChart.CI_VERTLINE);
        mTextColor = mXTransformer.getColor(IChart.CI_VERTLINE_TEXT);
        mWidth = mXTransformer.getWidth(26);
        mStyle = mXTransformer.getStyle(26);
        mType = eVerticalLevel;

        mIntPoint = new Point();
        mLastPoint = new Point();
    }

    public void resetColors()
    {
        mColor = mXTransformer.getColor(IChart.CI_VERTLINE);
        mTextColor = mXTransformer.getColor(IChart.CI_VERTLINE_TEXT);
    }

    public boolean draw(Painter painter) {
        if (!super.draw(painter))
            return false;
        // A point whose time fails Common.Is_NL gives nothing to draw.
        if (Common.Is_NL(mSPoints[0].tm))
            return false;

        Rect rect = mYTransformer.getRect();
        int selCoord = mXTransformer.getX(mBarIndex[0]);
        // The line is skipped when its x is within one pixel of either pane edge or outside the
        // pane.
        if (selCoord < rect.left + 1 || selCoord > rect.right - 1)
            return false;
        float width = mLineWeight * mWidth;
        // The highlight is drawn first and is 2 × mLineWeight wider, so the normal line on top
        // leaves a border of one mLineWeight on each side.
        if (isSelected())
            painter.drawLine(selCoord, rect.top, selCoord, rect.bottom, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), width + mLineWeight * 2, mStyle);
        painter.drawLine(selCoord, rect.top, selCoord, rect.bottom, mColor, width, mStyle);
        return true;
    }

    public boolean drawLevel(Painter painter) {
        if (!super.drawLevel(painter))
            return false;
        if (Common.Is_NL(mSPoints[0].tm))
            return false;

        Rect rect = mYTransformer.getRect();
        int selCoord = mXTransformer.getX(mBarIndex[0]);
        if (selCoord < rect.left + 1 || selCoord > rect.right - 1)
            return false;
        // Рисуем маркеры на концах линии
        if (isSelected()) {
            int mark = mXTransformer.getMarkerSize() / 2;
            painter.drawEllipse(selCoord - mark, rect.top - mark, selCoord + mark, rect.top + mark, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
            painter.drawEllipse(selCoord - mark, rect.bottom - mark, selCoord + mark, rect.bottom + mark, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight, mStyle);
        }
        // Метка времени на шкале времени
        int bottom = mXTransformer.getRect().bottom - mXTransformer.getTimesHeight();
        // The label box is centred on the line, one cross-width wide, and runs from below the
        // period area to the bottom of the time scale.
        Rect label = new Rect(selCoord - mXTransformer.getCrossWidth() / 2, bottom + 4 + mXTransformer.getPeriodHeight() + mXTransformer.getPeriodBorder(),
                selCoord + mXTransformer.getCrossWidth() / 2, mXTransformer.getRect().bottom - 1);
        // Format 37 includes Painter's DT_CENTER and DT_VCENTER bits, so the time text is centred
        // in the box, drawn over an mColor background.
        painter.drawText(mKernel.ToTimeLabel(mSPoints[0].tm), label, 37, mTextColor, mColor);
        return true;
    }

    /**
     * Проверка выделения объекта
     * @param hitPoint текущие координаты мыши
     */
    public boolean hitTest(Point hitPoint) {
        if (isSelected()) {
            // Only an already selected line starts a drag; the hit zone is horizontal distance
            // under the sense size, at any height.
            if (Math.abs(hitPoint.x - mXTransformer.getX(mBarIndex[0])) < mXTransformer.getSenseSize()) {
                mState = TObjState.ePreMove;
                mIntPoint = getPoint();
                mLastPoint = hitPoint;
                return true;
            }
        }
        return false;
    }

    /* Проверка попадания курсора в объект */
    public boolean isTarget(Point hitPoint) {
        // Unlike hitTest, this matches whether or not the object is selected and changes no state.
        return (Math.abs(hitPoint.x - mXTransformer.getX(mBarIndex[0])) < mXTransformer.getSenseSize());
    }

    public void next() {
        // eComplete goes to eMovePoint1 and back to eComplete with a report; after a drag (eMove)
        // it reports but leaves the state as it is.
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
        return setPointValue(0, new SPoint(mXTransformer.getTime(point.x), mYTransformer.getValue(point.y)));
    }

    public void move(Point point) {
        if (mLastPoint.equals(point))
            return;
        // Example: line at 98 and touch down at 100, then a touch at 110 gives getProximalX(98 +
        // 10) = getProximalX(108).
        int newX = mXTransformer.getProximalX(mIntPoint.x + (point.x - mLastPoint.x));
        // The time and redraw are only updated when snapping lands on a different x than the
        // current one, so small moves within one bar do nothing.
        if (getPoint().x != newX) {
            mState = TObjState.eMove;
            setPointValue(0, mXTransformer.getTime(newX));
            mXTransformer.redraw(false);
        }
    }

    public void resize(Point point) {
        move(point);
    }

    public Point getPoint() {
        return new Point(mXTransformer.getX(mBarIndex[0]), mYTransformer.getY(mSPoints[0].value));
    }

    public void sendResponce()
    {
        sendResponse(createEvent());
    }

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
