/*
 * Vertical-axis contract: maps values to y pixels and back, formats labels, and gives colors,
 * caption and precision.
 */
package com.ixnotec.core.interfaces;

import android.graphics.Rect;

public interface IYTransformer {

  Rect getRect();

  int getY(float v);

  float getValue(int y);

  String toLabel(float rate);

  String toLabel(double rate);

  int getColor(int id);

  void setCaption(String caption);

  int getRatePrecision();
}
