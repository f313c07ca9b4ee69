/*
 * Shows a stored number, rounded to a fixed precision, in a text label centred above the marker
 * point, with an optional 2-pixel white horizontal separator along its top or bottom. setData
 * stores the value and refreshContent formats it into the label, so setData must come first. Top
 * and Bottom give the y of the line that draw uses for each separator.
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
import com.ixnotec.core.utils.NumberUtils;

/**
 * Custom implementation of the MarkerView.
 */
public class RightMarkerView extends MarkerView {

    private TextView markerTv;

    public enum Separator {
        NONE, TOP, BOTTOM
    }

    private Separator mSeparator = Separator.NONE;
    private float num;
    private int precision;

    public RightMarkerView(Context context, int layoutResource,int precision) {
        super(context, layoutResource);
        this.precision =precision;
        markerTv = (TextView) findViewById(R.id.marker_tv);
        // The label's padding is removed so the text fills the marker.
        markerTv.setPadding(0,0,0,0);
    }

    public void setTextSize(float textSize){
        markerTv.setTextSize(textSize);
    }

    public void setTextColor(String color){
        markerTv.setTextColor(Color.parseColor(color));
    }
    public void setBackGroundColor(String color){
        markerTv.setBackgroundColor(Color.parseColor(color));
    }

    public void setTypeface(Typeface typeface){
        markerTv.setTypeface(typeface);
    }


    public void setData(float num){
        this.num = num;
    }

    public void setSeparator(Separator separator){
        mSeparator = separator;
    }

    public float Top(float x, float y) {
        // A TOP separator is drawn at the anchor y itself, so Top returns y unchanged.
        return y;
    }

    public float Bottom(float x, float y) {
        // Adds the vertical drawing offset, which matches the y where draw puts the BOTTOM
        // separator.
        y += getOffsetForDrawingAtPoint(x, y).y;
        return y;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(NumberUtils.keepPrecisionR(num,precision));
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
        int saveId = canvas.save();

        Paint paint = new Paint();
        paint.setARGB(255,255,255,255);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            paint.setTypeface(Typeface.DEFAULT);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        MPPointF offset=  getOffsetForDrawingAtPoint(posX,posY);
        if (mSeparator == Separator.TOP) {
            // The line spans from posX - offset.x to posX + offset.x, the full label width when
            // the offset is minus half the width; NONE draws no line.
            canvas.drawLine((posX - offset.x), posY, posX+offset.x, posY, paint);
        }else if (mSeparator == Separator.BOTTOM){
            canvas.drawLine( (posX - offset.x), (offset.y + posY), (offset.x + posX), (posY + offset.y), paint);
        }
        canvas.restoreToCount(saveId);
    }
}
