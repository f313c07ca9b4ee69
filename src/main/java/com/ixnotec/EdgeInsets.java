/*
 * Immutable holder of four float insets, fixed in the constructor in clockwise order (top, right,
 * bottom, left) and read back through getters.
 */
package com.ixnotec;

/** Window safe-area insets in pixels. */
public class EdgeInsets {
  private final float top;
  private final float right;
  private final float bottom;
  private final float left;

  public EdgeInsets(float top, float right, float bottom, float left) {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public float getTop() { return top; }

  public float getRight() { return right; }

  public float getBottom() { return bottom; }

  public float getLeft() { return left; }
}
