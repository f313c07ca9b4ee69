/*
 * Draws a round info icon near the bottom-right corner of the chart and reports a tap on it. Its
 * position and size are recalculated from the chart layout on every draw, and hitTest checks the
 * touch against the circle from the latest draw.
 */
package com.ixnotec.core.graphObjects;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.R;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;

public class InfoIconObject extends IGraphObject {
    private final Drawable mCustomImage;
    int mDiameter = 0;
    Point mPoint = new Point(0, 0);

    public InfoIconObject(GroupChart kernel, IXTransformer xTransformer, IYTransformer yTransformer) {
        super(kernel, xTransformer, yTransformer, "", "");

        mType = eInfoIcon;
        mColor = mXTransformer.getColor(11);
        mCustomImage = kernel.getResources().getDrawable(R.drawable.src_images_info);
    }

    public boolean draw(Painter painter) {
        if (!super.draw(painter))
            return false;
        recalcPosition();
        Utils.drawImage(painter.canvas, mCustomImage, mPoint.x, mPoint.y, mDiameter, mDiameter);
        painter.drawText("i", new Rect(mPoint.x, mPoint.y, mPoint.x, mPoint.y), 37, Color.WHITE);
        return true;
    }

    /**
     * Treats mPoint as the centre and accepts touches within half the diameter, using the absolute
     * values of the touch coordinates. Before the first draw, mDiameter is 0, so only an exact hit
     * at mPoint counts.
     */
    public boolean hitTest(Point hitPoint) {
        int x = Math.abs(hitPoint.x);
        int y = Math.abs(hitPoint.y);
        return (Math.sqrt(Math.pow((mPoint.x - x), 2) + Math.pow((mPoint.y - y), 2)) <= (mDiameter / 2.0));
    }

    protected void recalcPosition() {
        Rect rect = mKernel.getRect();
        // The diameter is 90% of getTimesHeight, so 20 gives 18. The centre sits half the diameter
        // above the bottom edge plus 2 px, and a third of getValuesWidth left of the right edge.
        mDiameter = (int)(mKernel.getTimesHeight() * 0.9);
        mPoint.y = rect.bottom - mDiameter / 2 + 2;
        mPoint.x = rect.right - mKernel.getValuesWidth() / 3;
    }

    public void sendResponce()
    {
        sendResponse(createEvent());
    }

    /**
     * The event carries a fixed id and a selectIcon flag instead of anchor data.
     */
    private WritableMap createEvent()
    {
        WritableMap event = Arguments.createMap();
        event.putString("action", "graphObjectEvent");
        event.putString("id", "-2");
        event.putBoolean("selectIcon", true);

        return event;
    }
}
