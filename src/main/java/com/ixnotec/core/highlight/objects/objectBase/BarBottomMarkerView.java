/*
 * Shows a date string in a small text label centred above the marker point and can draw a 2-pixel
 * white vertical separator at its left or right edge. setData only stores the text, and
 * refreshContent copies it into the label, so setData must run before the marker is refreshed.
 * Left and Right convert a point's x into the label's edge using the same drawing offset that draw
 * uses.
 */
package com.ixnotec.core.highlight.objects.objectBase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import com.ixnotec.R;
import com.ixnotec.core.components.MarkerView;
import com.ixnotec.core.data.Entry;
import com.ixnotec.core.highlight.Highlight;
import com.ixnotec.core.utils.MPPointF;

/**
 * Custom implementation of the MarkerView.
 */
public class BarBottomMarkerView extends MarkerView {

    private TextView markerTv;
    private String date;
    public enum Separator {
        NONE, LEFT, RIGHT
    }

    private Separator mSeparator = Separator.NONE;

    public BarBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = (TextView) findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
    }


    public void setTextSize(float textSize) {
        markerTv.setTextSize(textSize);
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        markerTv.setTextColor(Color.parseColor(color));
    }

    public void setBackGroundColor(String color) {
        markerTv.setBackgroundColor(Color.parseColor(color));
    }

    public void setTypeface(Typeface typeface) {
        markerTv.setTypeface(typeface);
    }

    public void setData(String date) {
        this.date = date;
    }

    public void setSeparator(Separator separator) {
        mSeparator = separator;
    }

    public float Left(float x, float y) {
        // The horizontal drawing offset is normally negative, so Left moves x toward the label's
        // left edge: an offset of -30 turns 100 into 70, and Right would give 130.
        x += getOffsetForDrawingAtPoint(x, y).x;
        return x;
    }

    public float Right(float x, float y) {
        x -= getOffsetForDrawingAtPoint(x, y).x;
        return x;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(date);

    }

    @Override
    public MPPointF getOffset() {
        // Centres the label horizontally on the point and places it entirely above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
        int saveId = canvas.save();

        // A new white stroke paint is built on every draw; the typeface is set only on API 28 and
        // later.
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        if (mSeparator == Separator.RIGHT) {
            // The separator runs from posY to posY + offset.y, at the edge on the side named by
            // mSeparator; NONE draws nothing.
            canvas.drawLine((posX - offset.x), posY, posX - offset.x, (posY + offset.y), paint);
        }else if (mSeparator == Separator.LEFT){
            canvas.drawLine((offset.x + posX), posY, posX + offset.x, (posY + offset.y), paint);
        }
        canvas.restoreToCount(saveId);
    }
}
