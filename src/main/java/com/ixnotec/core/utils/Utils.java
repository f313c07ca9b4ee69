package com.ixnotec.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers: dp and pixel conversions, and the readers of the params JSON that JS sends.
 */
public abstract class Utils {

    /**
     * Stays null until init, so any conversion called before init throws NullPointerException.
     */
    private static DisplayMetrics mMetrics;

    /** Must be called before the conversions work. */
    public static void init(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        // Example: at density 3, 10 dp is 30 px.
        return dp * mMetrics.density;
    }

    public static float convertPixelsToDp(float px) {
        return px / mMetrics.density;
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect bounds = new Rect();
        // These are the tight glyph bounds of demoText, not the font's line height, so text
        // without descenders measures shorter.
        paint.getTextBounds(demoText, 0, demoText.length(), bounds);
        return bounds.height();
    }

    /** Draws the drawable centred at (x, y) with the given size. */
    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        if (canvas == null || drawable == null)
            return;
        // Integer division puts the extra pixel of an odd size right of or below the centre.
        // Example: width 5 at x 10 spans 8..13.
        int left = x - width / 2;
        int top = y - height / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }

    /** The indicator tag: data.tag of the indicator params ("" if absent). */
    public static String getIndicatorTag(String params) {
        return getParam(params, "data", "tag");
    }

    /** The graph-object id: data.id of the object params (data.gid in older params; "" if absent). */
    public static String getObjectId(String params) {
        String id = getParam(params, "data", "id");
        // gid is read only when id is missing, null or empty.
        return id.isEmpty() ? getParam(params, "data", "gid") : id;
    }

    /** The tag of the frame the graph object belongs to: data.frameTag ("" if absent). */
    public static String getFrameTag(String params) {
        return getParam(params, "data", "frameTag");
    }

    /** The Fibonacci levels "level:color;...": data.levels, else view.levels ("" if absent). */
    public static String getLevels(String params) {
        String levels = getParam(params, "data", "levels");
        return levels.isEmpty() ? getParam(params, "view", "levels") : levels;
    }

    private static String getParam(String params, String section, String key) {
        // Null or empty params give "" without parsing.
        if (params == null || params.isEmpty())
            return "";
        try {
            JSONObject obj = new JSONObject(params).optJSONObject(section);
            // A missing section, a missing key and a JSON null all give "".
            if (obj == null || obj.isNull(key))
                return "";
            return obj.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
