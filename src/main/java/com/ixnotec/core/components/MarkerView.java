package com.ixnotec.core.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.utils.MPPointF;

/**
 * A label inflated from a layout and drawn on the chart's canvas at a point, moved by its offset.
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        // Measured unbounded and laid out once here so draw(canvas) works without the view being
        // attached; later content changes are not remeasured.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Fills the views for the entry; the subclasses set their texts. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Where the top left corner of the marker is, relative to the point it is drawn at. */
    public MPPointF getOffset() {
        // By default the top left corner sits on the point itself.
        return new MPPointF(0f, 0f);
    }

    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        return getOffset();
    }

    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        // The save and restore keep the translation from leaking into later drawing on the canvas.
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
