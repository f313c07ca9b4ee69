/*
 * Horizontal-axis contract: maps between bar indexes, times and x pixels, exposes layout metrics,
 * display flags and the visible range, and stores per-id levels, color, width, style and value
 * flags.
 */
package com.ixnotec.core.interfaces;

import android.graphics.Rect;

import com.ixnotec.core.utils.CTTime;

public interface IXTransformer {

  int getChartMode();

  void setChartMode(int mode);

  IChart getBarChart();

  Rect getRect();

  int getBarWidth();

  int getBarSpace();

  int getBarView();

  int getCrossWidth();

  int getMarkerSize();

  /**
   * IGraphObject uses this as the pixel tolerance for hits on segments and ellipses.
   */
  int getSenseSize();

  boolean isShowOrders();

  boolean isShowGrid();

  boolean isShowPositions();

  int getTimesHeight();

  int getValuesWidth();

  int getPeriodBorder();

  int getTimeStep();

  int getPeriodHeight();

  void changedAutoScale();

  int getFirstVisibleIndex();

  int getLastVisibleIndex();

  int getIndex(int x);

  CTTime getTime(int i);

  int getX(int i);

  int getIndex(CTTime time);

  int getNiceIndex();

  int getX(CTTime time);

  int getRealX(int x);


  int getProximalX(int x);

  int getCurrency();

  float getQuote();

  int getPriceScale();

  /**
   * IGraphObject treats Common._BAR_NULL_ from this call as a time with no bar and marks itself
   * invalid.
   */
  int getIndexSmart(CTTime time);

  void setLevels(int id, String levels);

  String getLevels(int id);

  void setColor(int id, int color);

  int getColor(int id);

  void setWidth(int id, int width);

  int getWidth(int id);

  void setStyle(int id, int style);

  int getStyle(int id);

  void setShowValues(int id, boolean showValues);

  boolean getShowValues(int id);

  int getDefaultColor(int id);

  void redraw(boolean animate);

  boolean addDrawFrame(IYTransformer indicator);

  boolean deleteDrawFrame(IYTransformer indicator);

}
