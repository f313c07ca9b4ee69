/*
 * Base model for a drawing object on a chart frame. It holds up to four anchor points (time plus
 * value), the bar index each time resolves to, style, color, width and Fibonacci-style levels, and
 * an edit state from TObjState. Anchors arrive either through setPointValue or through parseJson,
 * which reads the "view" object before the "data" object, and either path resolves times to bar
 * indexes; setPointValue and resetPointIndexes clear mValid when a time has no bar. Drawing,
 * hit-testing and moving are hook methods whose base versions do nothing or return defaults, while
 * helpers test cursor proximity to segments, triangles, rectangles and ellipses, using the X
 * transformer's sense size as the pixel tolerance. Events go out as React Native maps through the
 * kernel's gesture listener.
 */
package com.ixnotec.core.interfaces;

import android.graphics.Point;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.Chart;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.utils.CTTime;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;
import com.ixnotec.core.utils.Utils;
import com.ixnotec.listener.RNOnChartGestureListener;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGraphObject {
  public String mFrameTag;
  public String mID;
  public int mType;
  public static final int eTrendline = 1;             //  Обычная линия  [2point]
  public static final int eTrendlineRay = 2;          //  Полубесконечная линия  [2point]
  public static final int eHorizontalLevel = 3;       //  Горизонтальный уровень  [1point]
  public static final int eChannel = 4;               //  Канал [2point-2point]
  public static final int eChannelRay = 5;            //  Канал с продолжением [2point-2point]
  public static final int eFibonacciExt = 6;          //  ФибоРасширение используется 3 точки
  public static final int eFibonacci = 7;             //  Фибоуровни
  public static final int eVerticalLevel = 8;         //  Вертикальные линии
  public static final int eRectangle = 9;             //  Прямоугольник [2point]
  public static final int eTriangle = 10;             //  Треугольник
  public static final int eEllipse = 11;              //  Эллипс
  public static final int eCrosshair = 12;            //  Перекрестие
  public static final int eMeasurer = 13;             //  Дополнение Измерителя
  public static final int eInfoIcon = 14;             //  Информационная иконка на графике
  /**
   * Always four slots, whatever mType needs; parseData writes only the slots its type uses.
   */
  public SPoint mSPoints[];
  public int mStyle;
  public int mColor; //  Lines and Levels
  public int mTextColor; //  Levels and Text
  public int mWidth;
  public boolean mSelected;
  /**
   * Set by setEndless and by the "ray" key in parseData.
   */
  boolean mEndless;
  public boolean mShowValue;
  /**
   * Set true by any setPointValue call that changes something; nothing in this class clears it
   * after construction.
   */
  public boolean mModified;
  public TreeMap<Float, Integer> mLevels; // Используется для всех правилок Фибо
  protected float mLineWeight;
  protected GroupChart mKernel;
  protected IXTransformer mXTransformer;
  protected IYTransformer mYTransformer;
  protected int[] mBarIndex; // точки привязки
  /**
   * Cleared whenever an anchor time resolves to Common._BAR_NULL_; only the constructor and
   * resetPointIndexes set it back to true.
   */
  boolean mValid;

  /**
   * Plain Euclidean distance; isNearToSegment also calls it with (x, y, 0, 0) to get sqrt(x*x +
   * y*y).
   */
  public static double dist(double x1, double y1, double x2, double y2) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    return Math.sqrt(dx * dx + dy * dy);
  }

  // Расстояние от точки (a1, b1) первой четверти до эллипса с полуосями a >= b
  public static double distancePointEllipseSpecial(float a, float b, float a1, float b1) {
    // Expects a >= b and a1, b1 >= 0; isNearToEllipse folds and swaps its input to meet this.
    float refShortest;
    if (b1 > 0) {
      if (a1 > 0) {
        // Корень уравнения (a*a1/(t+a*a))^2 + (b*b1/(t+b*b))^2 = 1 ищется делением пополам
        float aa = a * a;
        float bb = b * b;
        float aa1 = a * a1;
        float bb1 = b * b1;
        // t0 and t1 bracket the root. At t0, r1 is exactly 1, so the sum of squares is at least 1.
        // At t1, the sum is at most 1 because aa >= bb. Bisection can therefore narrow between
        // them.
        float t0 = -bb + bb1;
        float t1 = -bb + (float) Math.sqrt(aa1 * aa1 + bb1 * bb1);
        float t = t0;
        // At most 2048 halvings; the loop stops early once the float midpoint rounds to an
        // endpoint, since the interval can no longer shrink.
        for (int i = 0; i < 2048; i++) {
          t = (t0 + t1) / 2.0f;
          if (t == t0 || t == t1)
            break;
          float r0 = aa1 / (t + aa);
          float r1 = bb1 / (t + bb);
          double f = r0 * r0 + r1 * r1 - 1.0f;
          if (f > 0) {
            t0 = t;
          } else {
            // f neither positive nor negative means an exact root (or NaN), so the search stops at
            // the current t.
            if (!(f < 0))
              break;
            t1 = t;
          }
        }
        // With the root t, the nearest ellipse point is (aa*a1/(t+aa), bb*b1/(t+bb)); dx and dy
        // are its offsets from the query point.
        float dx = aa * a1 / (aa + t) - a1;
        float dy = bb * b1 / (t + bb) - b1;
        refShortest = (float) Math.sqrt(dx * dx + dy * dy);
      } else {
        // Query point on the minor axis (a1 == 0): the nearest ellipse point is the co-vertex (0,
        // b).
        refShortest = Math.abs(b1 - b);
      }
    } else {
      // Query point on the major axis (b1 <= 0). When a*a1 < a*a - b*b, the nearest point lies off
      // the axis at x = a*xde; otherwise it is the vertex (a, 0). Example a=5, b=3, a1=2: denom
      // 16, numer 10, xde 0.625, dx 1.125, dy about 2.342, distance about 2.598. For a circle
      // denom is 0, so the vertex branch runs.
      float denom = a * a - b * b;
      float numer = a * a1;
      if (numer < denom) {
        float xde = numer / denom;
        float dy = b * (float) Math.sqrt(Math.abs(1.0 - xde * xde));
        float dx = a * xde - a1;
        refShortest = (float) Math.sqrt(dx * dx + dy * dy);
      } else {
        refShortest = Math.abs(a1 - a);
      }
    }

    return refShortest;
  }

  public enum TObjState {
    eComplete, // Ничего не происходит, объект на графике
    ePreMove, // Для всех типов, предварительное движение, например, для линии
    eMove, // Перенос объекта целиком
    eMovePoint1, // Для всех, когда переносим с первой точки
    eMovePoint2,
    eMovePoint3,
    eMovePoint4,
    eMovePoint5,
    eMovePoint6
  }

  protected TObjState mState;

  /**
   * Inner class, so each point is bound to an enclosing IGraphObject instance.
   */
  public class SPoint {
    public CTTime tm;
    public float value;

    public SPoint() {
      // Unset point: time -1 and a value marked through Common.Set_NL, the marker that isEmpty
      // tests with Common.Is_NL.
      this.tm = new CTTime(-1);
      this.value = Common.Set_NL(this.value);
    }

    public SPoint(CTTime time, float rate) {
      this.tm = new CTTime(time);
      this.value = rate;
    }

    public boolean isEmpty() {
      return (Common.Is_NL(this.tm) || Common.Is_NL(this.value));
    }

    /**
     * Writes into the existing tm object instead of replacing the reference.
     */
    public void set(SPoint point) {
      this.tm.put(point.tm.get());
      this.value = point.value;
    }

    /**
     * Exact == on both the time and the float value, with no tolerance.
     */
    public boolean isEqual(SPoint point) {
      return ((this.tm.get() == point.tm.get()) && (this.value == point.value));
    }
  }

  /**
   * kernel is used for selection notices, listener lookup and the bar lookups in parseData; bars
   * and points map the two axes.
   */
  public IGraphObject(GroupChart kernel, IXTransformer bars, IYTransformer points, String id, String frameTag) {
    mKernel = kernel;
    mXTransformer = bars;
    mYTransformer = points;
    mID = id;
    mFrameTag = frameTag;

    // Sized for the maximum of four anchors, matching mSPoints.
    mBarIndex = new int[4];
    mType = eTrendline;
    mState = TObjState.eComplete;
    mStyle = 0;
    mValid = true;
    mSelected = false;
    mShowValue = false;
    mModified = false;
    mEndless = false;
    mColor = 0;
    mWidth = 1;
    mSPoints = new SPoint[4];
    mSPoints[0] = new SPoint();
    mSPoints[1] = new SPoint();
    mSPoints[2] = new SPoint();
    mSPoints[3] = new SPoint();
    mLevels = new TreeMap<>();
    // Default stroke is 1.3 dp converted to pixels.
    mLineWeight = Utils.convertDpToPixel(1.3f);
  }

  public void applyChanges() {
  }

  public void next() {
  }

  /**
   * Base version only switches the painter to blur mode, then returns mValid.
   */
  public boolean draw(Painter painter) {
    painter.setBlurMode();
    return mValid;
  }

  public boolean drawLevel(Painter painter) {
    return mValid;
  }

  public String getName() {
    return "";
  }

  public boolean hitTest(Point cursor) {
    return false;
  }

  public boolean isTarget(Point cursor) {
    return false;
  }

  public boolean isPreMove() {
    return (mState == TObjState.ePreMove);
  }

  public boolean isMove() {
    return (mState == TObjState.eMove);
  }

  /**
   * True only for the six single-point drag states; ePreMove and eMove give false.
   */
  public boolean isMovePoint() {
    switch (mState) {
      case eMovePoint1:
      case eMovePoint2:
      case eMovePoint3:
      case eMovePoint4:
      case eMovePoint5:
      case eMovePoint6:
        return true;
      default:
        return false;
    }
  }

  /**
   * Measurer objects are grouped with the crosshair here.
   */
  public boolean is_crosshair() {
    return (mType == eCrosshair || mType == eMeasurer);
  }

  public boolean is_infoicon() {
    return (mType == eInfoIcon);
  }

  public void move(Point cursor) {
  }

  public boolean setPoint(Point cursor) {
    return false;
  }

  /**
   * idx must be 0..3. An equal point returns false with no side effects. Otherwise the point is
   * copied, marked modified and its bar index re-resolved through the X transformer, and a missing
   * bar clears mValid. A later successful call does not set mValid back to true.
   */
  public boolean setPointValue(int idx, SPoint point) {
    if (mSPoints[idx].isEqual(point))
      return false;
    mSPoints[idx].set(point);
    mModified = true;
    mBarIndex[idx] = mXTransformer.getIndexSmart(point.tm);
    if (mBarIndex[idx] == Common._BAR_NULL_)
      mValid = false;
    return mModified;
  }

  /**
   * Value-only change: the time and bar index stay as they are, so mValid is not touched.
   */
  public boolean setPointValue(int idx, float value) {
    if (mSPoints[idx].value == value)
      return false;
    mSPoints[idx].value = value;
    mModified = true;
    return true;
  }

  /**
   * Time-only change; like the SPoint overload, it re-resolves the bar index and may clear mValid.
   */
  public boolean setPointValue(int idx, CTTime tm) {
    if (mSPoints[idx].tm.get() == tm.get())
      return false;
    mSPoints[idx].tm.put(tm.get());
    mModified = true;
    mBarIndex[idx] = mXTransformer.getIndexSmart(tm);
    if (mBarIndex[idx] == Common._BAR_NULL_)
      mValid = false;
    return mModified;
  }

  public void resetColors() {
  }

  public void resize(Point cursor) {
  }

  public void sendResponce() {
  }

  /**
   * Starts from valid and re-resolves each non-empty anchor; empty slots keep whatever index they
   * held and do not affect validity.
   */
  public void resetPointIndexes() {
    mValid = true;
    if (!mSPoints[0].isEmpty()) {
      mBarIndex[0] = mXTransformer.getIndexSmart(mSPoints[0].tm);
      if (mBarIndex[0] == Common._BAR_NULL_)
        mValid = false;
    }
    if (!mSPoints[1].isEmpty()) {
      mBarIndex[1] = mXTransformer.getIndexSmart(mSPoints[1].tm);
      if (mBarIndex[1] == Common._BAR_NULL_)
        mValid = false;
    }
    if (!mSPoints[2].isEmpty()) {
      mBarIndex[2] = mXTransformer.getIndexSmart(mSPoints[2].tm);
      if (mBarIndex[2] == Common._BAR_NULL_)
        mValid = false;
    }
    if (!mSPoints[3].isEmpty()) {
      mBarIndex[3] = mXTransformer.getIndexSmart(mSPoints[3].tm);
      if (mBarIndex[3] == Common._BAR_NULL_)
        mValid = false;
    }
  }

  public boolean isSelected() {
    return mSelected;
  }

  /**
   * The kernel is notified on every call, even when the flag does not change.
   */
  public void setSelected(boolean selected) {
    mSelected = selected;
    mKernel.gobjectSelectChanged();
  }

  public void setEndless(boolean endless) {
    mEndless = endless;
  }

  public void setEndless() {
    setEndless(true);
  }

  public boolean isEndless() {
    return mEndless;
  }

  public boolean isValid() {
    return mValid;
  }

  public void setCompleted() {
    mState = TObjState.eComplete;
  }

  public boolean isCompleted() {
    return (mState == TObjState.eComplete);
  }

  /**
   * Format is "ratio:color" pairs joined by ';', with keys parsed via Common.toFloat and values
   * via Common.toInt. Example "0.5:12;bad;1:7" yields two entries, since "bad" has no ':'. The map
   * is cleared first, so an empty string leaves no levels, and a repeated ratio keeps the last
   * color.
   */
  public void parseLevels(String sLevels) {
    mLevels.clear();
    String[] levels = sLevels.split("\\;");
    for (String level : levels) {
      String[] arg = level.split("\\:");
      if (arg.length > 1)
        mLevels.put(Common.toFloat(arg[0]), Common.toInt(arg[1]));
    }
  }

  /**
   * Inverse of parseLevels: entries come out in ascending ratio order, each key formatted by
   * Common.toString(key, 3); Locale.ENGLISH keeps %d to ASCII digits.
   */
  public String composeLevels() {
    StringBuilder sLevels = new StringBuilder();
    for (Map.Entry<Float, Integer> item : mLevels.entrySet()) {
      if (sLevels.length() != 0) sLevels.append(";");
      sLevels.append(String.format(Locale.ENGLISH, "%s:%d", Common.toString(item.getKey(), 3), item.getValue()));
    }
    return sLevels.toString();
  }

  /**
   * Re-resolves all anchors through resetPointIndexes, which can also restore mValid.
   */
  public void addBar() {
    resetPointIndexes();
  }

  //Calculate the area of triangle
  static double area(int x1, int y1, int x2, int y2, int x3, int y3) {
    return Math.abs((x1 * (y2 - y3) + x2 * (y3 - y1)
            + x3 * (y1 - y2)) / 2.0);
  }

  /* A function to check if amount of area of subtriangles is equal to the area of triangle */
  public boolean insideTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int x, int y) {
    double A = area(x1, y1, x2, y2, x3, y3);
    double A1 = area(x, y, x2, y2, x3, y3);
    double A2 = area(x1, y1, x, y, x3, y3);
    double A3 = area(x1, y1, x2, y2, x, y);

    return A == A1 + A2 + A3;
  }

  /**
   * Normalized ellipse value around (x0, y0), with b as the semi-axis along x and a along y; 1
   * means on the curve, below 1 means inside.
   */
  static double ellipseEquation(double x0, double y0, double a, double b, double x, double y) {
    return (Math.pow(x - x0, 2) / Math.pow(b, 2)) + (Math.pow(y - y0, 2) / Math.pow(a, 2));
  }

  public boolean insideEllipse(double x0, double y0, double a, double b, double x, double y) {
    return ellipseEquation(x0, y0, a, b, x, y) <= 1;
  }

  public boolean onEllipse(Point p0, Point dPoint, Point pLocation) {
    return ellipseEquation(0, 0, 0, 0, 0, 0) <= 1;
  }


  /**
   * Strict bounds: p1 must be the top-left and p2 the bottom-right corner, and points on an edge
   * count as outside.
   */
  public boolean isInsideRectangle(Point p1, Point p2, Point p) {
    return (p.x > p1.x) && (p.x < p2.x) && (p.y > p1.y) && (p.y < p2.y);
  }

  /**
   * A zero-length segment degenerates to a circle of sense-size radius around p1.
   */
  public boolean isNearToSegment(Point p1, Point p2, Point p) {
    // Точка рядом с отрезком, если её проекция попадает на отрезок
    // и расстояние до прямой ax+by+c=0 не больше mXTransformer.getSenseSize()
    if (p1.equals(p2))
      return dist(p1.x, p1.y, p.x, p.y) <= mXTransformer.getSenseSize();
    double dist1 = dist(p.x, p.y, p1.x, p1.y);
    double dist2 = dist(p.x, p.y, p2.x, p2.y);
    double length = dist(p1.x, p1.y, p2.x, p2.y);
    // If dist1 >= sqrt(dist2² + length²), the angle at p2 is right or obtuse, so the projection of
    // p falls beyond p2; the second check does the same for p1.
    if (dist1 >= dist(dist2, length, 0, 0))
      return false;
    if (dist2 >= dist(dist1, length, 0, 0))
      return false;
    // (a, b, c) is the line through p1 and p2. Dividing by d = |(a, b)| turns the residual into a
    // perpendicular pixel distance. Example p1 (0,0), p2 (10,0), p (5,3): a 0, b -10, c 0, d 10,
    // distance |-30/10| = 3, compared with the sense size.
    double a = p2.y - p1.y;
    double b = p1.x - p2.x;
    double c = -p1.x * (p2.y - p1.y) + p1.y * (p2.x - p1.x);
    double d = dist(a, b, 0, 0);

    // ax+by+c=0
    if (c > 0) {
      a = -a;
      b = -b;
      c = -c;
    }
    return Math.abs((a * p.x + b * p.y + c) / d) <= mXTransformer.getSenseSize();
  }

  /**
   * p0 is the center, dPoint holds the semi-axis offsets and pLocation the cursor. Absolute
   * offsets fold the cursor into the first quadrant, and the axes are swapped when the vertical
   * half-axis is longer, so the helper gets a >= b.
   */
  public boolean isNearToEllipse(Point p0, Point dPoint, Point pLocation) {
    double distance = 0;
    if (Math.abs(dPoint.x) >= Math.abs(dPoint.y)) {
      distance = distancePointEllipseSpecial(Math.abs(dPoint.x), Math.abs(dPoint.y), Math.abs(pLocation.x - p0.x), Math.abs(pLocation.y - p0.y));
    } else {
      distance = distancePointEllipseSpecial(Math.abs(dPoint.y), Math.abs(dPoint.x), Math.abs(pLocation.y - p0.y), Math.abs(pLocation.x - p0.x));
    }
    return Math.abs(distance) <= mXTransformer.getSenseSize();
  }

  public void parseJson(Chart.Operation oper, String sJson) {
    //Example {"view":{"bcolor":"4278190335","fcolor":"4278190335","style":"0","bwidth":"2","selected":"false",
    //          "pcolor":"4278190335","levels":"0:00000;0.236:03449;0.382:44527;0.618:45546;1:41233 "},
    //        "data":{"type":"7","gid":"","cid":"","symbol":"",
    //          "time0":"1358064540","rate0":"3.355607","time1":"1358153049","rate1":"3.470993","ray":"false","showValue":"true",
    //          "levels":"0:00000;0.236:03449;0.382:44527;0.618:45546;1:41233 "}}

    if (sJson.length() <= 0)
      return;
    try {
      JSONObject root = new JSONObject(sJson);
      // A missing "view" or "data" object throws here and is swallowed; a missing "view" means
      // data is never read. Errors inside parseView are caught there and do not stop parseData.
      parseView(oper, root.getJSONObject("view"));
      parseData(oper, root.getJSONObject("data"));
    } catch (final JSONException ignored) {
    }
  }

  /**
   * Every key is optional and applied in order; the first JSONException stops the rest. Colors are
   * parsed as long and narrowed to int, so strings up to 2^32-1 keep their 32 bits, and values
   * above Integer.MAX_VALUE become negative ints. bwidth is a float rounded to the nearest int, so
   * "2.5" gives 3.
   */
  public void parseView(Chart.Operation oper, JSONObject jView) {
    // bool(mSelected), int(mStyle), int(mColor), int(mTextColor), int(mWidth), *TreeMap(mLevels)
    try {
      if (jView.has("bcolor")) // int color
        mColor = (int) Long.parseLong(jView.getString("bcolor"));
      if (jView.has("fcolor")) // text-color
        mTextColor = (int) Long.parseLong(jView.getString("fcolor"));
      if (jView.has("style"))
        mStyle = Integer.valueOf(jView.getString("style"));
      if (jView.has("bwidth")) // line-width
        mWidth = Math.round(Float.valueOf(jView.getString("bwidth")));
      if (jView.has("selected")) // true/false
        mSelected = Boolean.valueOf(jView.getString("selected"));
      if (jView.has("pcolor")) // line-color
        jView.getString("pcolor");
      if (jView.has("levels")) // as in String sLevels
        parseLevels(jView.getString("levels"));
    } catch (final JSONException ignored) {
    }
  }

  /**
   * Only UPDATE and RELOAD change anything. Inside the switch, a missing key throws and is
   * swallowed, but fields already written stay; for example, times and bar indexes are stored
   * before a missing rate key is read.
   */
  public void parseData(Chart.Operation oper, JSONObject jData) {
    try {
      if (oper == Chart.Operation.UPDATE || oper == Chart.Operation.RELOAD) {
        int type = jData.getInt("type");
        // mType не меняется, поэтому не читаем
        switch (type) {
          case eFibonacciExt:
          case eTriangle: {
            // Three anchors; eFibonacciExt also reads showValue and levels, while eTriangle reads
            // only the points.
            int time0 = jData.getInt("time0");
            int time1 = jData.getInt("time1");
            int time2 = jData.getInt("time2");
            if (type == eFibonacciExt) {
              mShowValue = jData.getBoolean("showValue");
              parseLevels(jData.getString("levels"));
            }
            mSPoints[0].tm.put(time0);
            mSPoints[1].tm.put(time1);
            mSPoints[2].tm.put(time2);
            // Bar indexes come from the kernel here, not from mXTransformer, and this method never
            // updates mValid.
            mBarIndex[0] = this.mKernel.getIndexSmart(mSPoints[0].tm);
            mBarIndex[1] = this.mKernel.getIndexSmart(mSPoints[1].tm);
            mBarIndex[2] = this.mKernel.getIndexSmart(mSPoints[2].tm);
            mSPoints[0].value = (float) jData.getDouble("rate0");
            mSPoints[1].value = (float) jData.getDouble("rate1");
            mSPoints[2].value = (float) jData.getDouble("rate2");
          }
          break;
          case eChannel:
          case eChannelRay: {
            // Four anchors for both channel kinds; ray, showValue and levels are all required keys
            // here.
            int time0 = jData.getInt("time0");
            int time1 = jData.getInt("time1");
            int time2 = jData.getInt("time2");
            int time3 = jData.getInt("time3");
            mEndless = jData.getBoolean("ray");
            mShowValue = jData.getBoolean("showValue");
            parseLevels(jData.getString("levels"));
            mSPoints[0].tm.put(time0);
            mSPoints[1].tm.put(time1);
            mSPoints[2].tm.put(time2);
            mSPoints[3].tm.put(time3);
            mBarIndex[0] = this.mKernel.getIndexSmart(mSPoints[0].tm);
            mBarIndex[1] = this.mKernel.getIndexSmart(mSPoints[1].tm);
            mBarIndex[2] = this.mKernel.getIndexSmart(mSPoints[2].tm);
            mBarIndex[3] = this.mKernel.getIndexSmart(mSPoints[3].tm);
            mSPoints[0].value = (float) jData.getDouble("rate0");
            mSPoints[1].value = (float) jData.getDouble("rate1");
            mSPoints[2].value = (float) jData.getDouble("rate2");
            mSPoints[3].value = (float) jData.getDouble("rate3");
          }
          break;
          case eTrendline:
          case eTrendlineRay:
          case eRectangle:
          case eFibonacci: {
            // Two anchors. eFibonacci reads ray, showValue and levels; eRectangle reads nothing
            // extra; the trendline kinds read ray.
            int time0 = jData.getInt("time0");
            int time1 = jData.getInt("time1");
            if (type == eFibonacci) {
              mEndless = jData.getBoolean("ray");
              mShowValue = jData.getBoolean("showValue");
              parseLevels(jData.getString("levels"));
            } else if (type == eRectangle) {
              // У прямоугольника нет дополнительных полей
            } else {
              mEndless = jData.getBoolean("ray");
            }
            mSPoints[0].tm.put(time0);
            mSPoints[1].tm.put(time1);
            mBarIndex[0] = this.mKernel.getIndexSmart(mSPoints[0].tm);
            mBarIndex[1] = this.mKernel.getIndexSmart(mSPoints[1].tm);
            mSPoints[0].value = (float) jData.getDouble("rate0");
            mSPoints[1].value = (float) jData.getDouble("rate1");
          }
          break;
          case eEllipse: {
            // The ellipse uses three anchors and no extra flags.
            int time0 = jData.getInt("time0");
            int time1 = jData.getInt("time1");
            int time2 = jData.getInt("time2");
            mSPoints[0].tm.put(time0);
            mSPoints[1].tm.put(time1);
            mSPoints[2].tm.put(time2);
            mBarIndex[0] = this.mKernel.getIndexSmart(mSPoints[0].tm);
            mBarIndex[1] = this.mKernel.getIndexSmart(mSPoints[1].tm);
            mBarIndex[2] = this.mKernel.getIndexSmart(mSPoints[2].tm);
            mSPoints[0].value = (float) jData.getDouble("rate0");
            mSPoints[1].value = (float) jData.getDouble("rate1");
            mSPoints[2].value = (float) jData.getDouble("rate2");
          }
          break;
          case eHorizontalLevel:
          case eVerticalLevel: {
            // One anchor for both level kinds; the vertical level still reads rate0.
            int time0 = jData.getInt("time0");
            mSPoints[0].tm.put(time0);
            mBarIndex[0] = this.mKernel.getIndexSmart(mSPoints[0].tm);
            mSPoints[0].value = (float) jData.getDouble("rate0");
          }
          break;
          // The remaining types (crosshair, measurer, info icon and unknown values) read nothing.
          default:
            break;
        }
      }
    } catch (final JSONException ignored) {
    }
  }

  /**
   * Sends a graphObjectEvent with an empty id.
   */
  public void sendEmptyResponse() {
    WritableMap event = Arguments.createMap();
    event.putString("action", "graphObjectEvent");
    event.putString("id", "");
    sendResponse(event);
  }

  public void sendLongPressResponce() {
    sendResponse(createLongPressEvent());
  }

  /**
   * Drops the event silently when the kernel has no listener.
   */
  protected void sendResponse(WritableMap event) {
    RNOnChartGestureListener listener = (RNOnChartGestureListener) mKernel.getOnChartGestureListener();
    if (listener != null)
      listener.onGraphObjectEvent(null, event);
  }

  /**
   * Long-press event carrying this object's mID and mFrameTag.
   */
  protected WritableMap createLongPressEvent() {
    WritableMap event = Arguments.createMap();
    event.putString("action", "graphObjectLongPressEvent");
    event.putString("id", mID);
    event.putString("frameTag", mFrameTag);
    return event;
  }

  public static double pow2(int i) {
    return i * i;
  }

}
