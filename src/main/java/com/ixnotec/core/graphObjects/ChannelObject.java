/*
 * Implements a chart channel drawing made of two segments, 1–2 and 3–4, which can be extended to
 * the plot edge as rays. Each anchor is stored as a time/value pair in mSPoints, with a bar index
 * in mBarIndex, and is turned into screen coordinates on every draw and hit test. A drag starts in
 * hitTest, which picks a grip, sets mState and snapshots the anchors into mIntPoints and the touch
 * into mLastPoint. setPoint, move and resize then place the anchors at snapshot plus drag offset.
 * The linked setters keep pairs 1/4 and 2/3 on a shared time. next ends an edit and reports all
 * four anchors as a React Native map.
 */
package com.ixnotec.core.graphObjects;

import android.graphics.Point;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixnotec.core.charts.GroupChart;
import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IGraphObject;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import java.util.Map;

public class ChannelObject extends IGraphObject {
	/**
	 * Screen positions captured by hitTest at grab time: indexes 0–3 hold the four anchors and 4–5
	 * hold the midpoints of segments 1–2 and 3–4. Drag code always adds the total offset to these,
	 * never to the current positions.
	 */
	Point[]		mIntPoints;
	/**
	 * Touch position at grab time; move and resize measure the drag offset from it rather than
	 * from the previous touch event.
	 */
	Point		mLastPoint;

	// Конструктор
	public ChannelObject(GroupChart obj, IXTransformer xTransformer,
			IYTransformer yTransformer, boolean endless, String id,
			String frameTag) {
		// The ray and plain variants read color, width, style and levels from separate settings
		// keys, 23 and 22. applyChanges writes back to the same keys, so edits carry over to the
		// next channel of the same kind.
		super(obj, xTransformer, yTransformer, id, frameTag);

		setEndless(endless);
		mShowValue = true;
		mColor = mXTransformer.getColor(isEndless() ? IChart.CI_CHANNEL_RAY : IChart.CI_CHANNEL);
		mWidth = mXTransformer.getWidth(isEndless() ? 23 : 22);
		mStyle = mXTransformer.getStyle(isEndless() ? 23 : 22);
		parseLevels(mXTransformer.getLevels(isEndless() ? 23 : 22));
		mType = endless ? eChannelRay : eChannel;

		// All six slots are filled with zero points so that move or resize called before any
		// hitTest reads a point instead of null.
		mIntPoints = new Point[6];
		mIntPoints[0] = new Point();
		mIntPoints[1] = new Point();
		mIntPoints[2] = new Point();
		mIntPoints[3] = new Point();
		mIntPoints[4] = new Point();
		mIntPoints[5] = new Point();
		mLastPoint = new Point();
	}

	/**
	 * Label made from the word CHANNEL and the first anchor's time in short form, formatted with
	 * Common.locale.
	 */
	public String getName() {
		return String.format(Common.locale, "%s (%s)", "CHANNEL",
				Common.toStringShort(mSPoints[0].tm, true, false));
	}

	@Override
	public void resetColors() {
		// Reloads the color from the transformer's stored setting, which replaces any local change
		// that applyChanges has not saved.
		mColor = mXTransformer.getColor(isEndless() ? IChart.CI_CHANNEL_RAY : IChart.CI_CHANNEL);
	}

	// Рисуем себя
	public boolean draw(Painter painter) {
		// When the base draw declines, nothing of the channel is painted and false is passed on to
		// the caller.
		if (!super.draw(painter))
			return false;

		int width;
		Point p11, p12, p13, p14;
		Point p21;
		Point p21t;
		// Line thickness is the base weight scaled by the width setting. The selection halo is 2 ×
		// mLineWeight thicker, so it shows around the line drawn on top of it.
		float realWeight = mLineWeight * mWidth;
		p11 = new Point();
		p12 = new Point();
		p13 = new Point();
		p14 = new Point();

		// Handle radius is half the marker size; a marker size of 20 gives a 20 px box from x−10
		// to x+10.
		width = mXTransformer.getMarkerSize() / 2;
		// первая точка
		if (!mSPoints[0].isEmpty()) {
			// x comes from the bar index and not from the time, so the handle sits on the centre
			// of its bar.
			p11.x = mXTransformer.getX(mBarIndex[0]);
			p11.y = mYTransformer.getY(mSPoints[0].value);
			if (isSelected()) {
				painter.drawEllipse(p11.x - width, p11.y - width, p11.x + width,
						p11.y + width, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight,
						mStyle);
			}
		}
		// вторая точка
		if (!mSPoints[1].isEmpty()) {
			p12.x = mXTransformer.getX(mBarIndex[1]);
			p12.y = mYTransformer.getY(mSPoints[1].value);
			if (isSelected()) {
				painter.drawEllipse(p12.x - width, p12.y - width, p12.x + width,
						p12.y + width, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight,
						mStyle);
				// Handle at the midpoint of segment 1–2, the grip that hitTest maps to
				// eMovePoint5. Integer halving truncates: x 100 and 151 give 125.
				painter.drawEllipse((p12.x+p11.x)/2 - width, (p12.y+p11.y)/2 - width, (p12.x+p11.x)/2 + width,
						(p12.y+p11.y)/2 + width, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight,
						mStyle);
			}
		}
		// третья точка
		if (!mSPoints[2].isEmpty()) {
			p13.x = mXTransformer.getX(mBarIndex[2]);
			p13.y = mYTransformer.getY(mSPoints[2].value);
			if (isSelected()) {
				painter.drawEllipse(p13.x - width, p13.y - width, p13.x + width,
						p13.y + width, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight,
						mStyle);
			}
		}
		// четвертая точка
		if (!mSPoints[3].isEmpty()) {
			p14.x = mXTransformer.getX(mBarIndex[3]);
			p14.y = mYTransformer.getY(mSPoints[3].value);
			if (isSelected()) {
				painter.drawEllipse(p14.x - width, p14.y - width, p14.x + width,
						p14.y + width, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight,
						mStyle);
				// Handle at the midpoint of segment 3–4, the grip that hitTest maps to
				// eMovePoint6.
				painter.drawEllipse((p14.x+p13.x)/2 - width, (p14.y+p13.y)/2 - width, (p14.x+p13.x)/2 + width,
						(p14.y+p13.y)/2 + width, mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), mLineWeight,
						mStyle);
			}
		}
		// первая прямая
		if (!mSPoints[0].isEmpty() && !mSPoints[1].isEmpty()) {
			p11.x = mXTransformer.getX(mBarIndex[0]);
			p11.y = mYTransformer.getY(mSPoints[0].value);
			// Отрисовка линии в состоянии select
			if (isSelected()) {
				// The halo is drawn first so the normal line painted next lies over its centre.
				painter.drawLine(p11.x, p11.y, p12.x, p12.y,
						mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), realWeight + mLineWeight
								* 2, mStyle);
			}
			painter.drawLine(p11.x, p11.y, p12.x, p12.y, mColor, realWeight,
					mStyle);
			if (isEndless()) {
				// A vertical segment is extended to the top edge when p11 is level with or below
				// p12, because screen y grows downward, and to the bottom edge otherwise.
				if (p11.x == p12.x) {
					if (p11.y >= p12.y) {
						painter.drawLine(p11.x, p11.y, p12.x, mYTransformer
								.getRect().top, mColor, realWeight, mStyle);
					} else {
						painter.drawLine(p11.x, p11.y, p12.x, mYTransformer
								.getRect().bottom, mColor, realWeight, mStyle);
					}
				} else {
					// Slope in pixels, used to extend the segment from p12. Example: p11
					// (100,200), p12 (200,150) gives k = −0.5; with the right edge at 500, the ray
					// ends at y = −0.5·300 + 150 = 0.
					double k = ((double) (p12.y - p11.y))
							/ ((double) (p12.x - p11.x));
					if (p11.x >= p12.x) {
						// The leftward ray stops at x = 0, not at the rect's left edge.
						painter.drawLine(p12.x, p12.y, 0, (int) (k * (0 - p12.x) + p12.y),
								mColor, realWeight, mStyle);
					} else {
						painter.drawLine(p12.x, p12.y, mYTransformer.getRect().right, 
								(int) (k * (mYTransformer.getRect().right - p12.x) + p12.y),
								mColor, realWeight, mStyle);
					}
				}
			}
		}
		// вторая прямая
		if (!mSPoints[2].isEmpty() && !mSPoints[3].isEmpty()) {
			// Vertical pixel distance from anchor 1 to anchor 4. Each level is a fraction of it,
			// drawn parallel to segment 1–2 over x from p11.x to p12.x. Example: p11.y 200 and
			// p14.y 260 give dy 60, so level 0.5 is offset by 30 px.
			double dy = p14.y - p11.y;

			// Отрисовка линии в состоянии select
			if (isSelected()) {
				painter.drawLine(p13.x, p13.y, p14.x, p14.y,
						mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE), realWeight + mLineWeight
								* 2, mStyle);

				// Уровни
				if (mShowValue) {
                    // Map keys are level fractions. Entries whose value is 0 are skipped, which is
                    // how a level is switched off.
                    for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                        if (entry.getValue() != 0) {
                            p21 = new Point();
                            p21.x = p11.x;
                            // The (int) cast truncates toward zero, so a −12.7 px offset becomes
                            // −12.
                            p21.y = p11.y + (int) (entry.getKey() * dy);
                            p21t = new Point();
                            p21t.x = p12.x;
                            p21t.y = p12.y + (int) (entry.getKey() * dy);

                            painter.drawLine(p21.x, p21.y, p21t.x, p21t.y,
                                    mXTransformer.getColor(IChart.CI_CROSSHAIR_SEL_ELLIPSE),
                                    realWeight + mLineWeight * 2,
                                    mStyle);
                        }
                    }
                }
			}

			// The second segment is always drawn, selected or not. Its halo and the
			// selection-colored levels come before it.
			painter.drawLine(p14.x, p14.y, p13.x, p13.y, mColor, realWeight,
					mStyle);

			// Уровни
			if (mShowValue) {
                for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                    if (entry.getValue() != 0) {
                        p21 = new Point();
                        p21.x = p11.x;
                        p21.y = p11.y + (int) (dy * entry.getKey());
                        p21t = new Point();
                        p21t.x = p12.x;
                        p21t.y = p12.y + (int) (dy * entry.getKey());

                        painter.drawLine(p21.x, p21.y, p21t.x, p21t.y, mColor,
                                realWeight, mStyle);
                    }
                }
            }

			// Продолжение канала
			if (isEndless()) {
				// Vertical second segment: the ray starts at p14 and goes to the top edge when p14
				// is level with or below p13, otherwise to the bottom edge.
				if (p13.x == p14.x) {
					if (p14.y >= p13.y) {
						painter.drawLine(p14.x, p14.y, p14.x, mYTransformer
								.getRect().top, mColor, realWeight, mStyle);
					} else {
						painter.drawLine(p14.x, p14.y, p14.x, mYTransformer
								.getRect().bottom, mColor, realWeight, mStyle);
					}
				} else {
					// The second line's extension uses the slope of segment 1–2, so the ray from
					// p13 runs parallel to the first line, not along segment 3–4.
					double k = ((double) (p12.y - p11.y))
							/ ((double) (p12.x - p11.x));
					// When p14 is right of p13, or level with it, the ray goes left from p13 to x
					// = 0; otherwise it goes right to the rect's right edge.
					if (p14.x >= p13.x) {
						painter.drawLine(p13.x, p13.y, 0, (int) (k * (0 - p13.x) + p13.y),
								mColor, realWeight, mStyle);
						// Уровни
						if (mShowValue) {
                            // Each level ray starts at the level's end above p12 and ends at x =
                            // 0. Its y there is the slope k applied from p14.x, counted from
                            // p11.y, plus the level offset.
                            for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                                if (entry.getValue() != 0) {
                                    p21 = new Point();
                                    p21.x = p12.x;
                                    p21.y = p12.y + (int) (dy * entry.getKey());
                                    p21t = new Point();
                                    p21t.x = 0;
                                    p21t.y = (int) (k * (0 - p14.x) + p11.y)
                                            + (int) (dy * entry.getKey());

                                    painter.drawLine(p21.x, p21.y, p21t.x,
                                            p21t.y, mColor, realWeight, mStyle);
                                }
                            }
                        }
					} else {
						painter.drawLine(p13.x, p13.y, mYTransformer.getRect().right, 
								(int) (k * (mYTransformer.getRect().right- p13.x) + p13.y),
								mColor, realWeight, mStyle);
						// Уровни
						if (mShowValue) {
                            for (Map.Entry<Float, Integer> entry : mLevels.entrySet()) {
                                if (entry.getValue() != 0) {
                                    p21 = new Point();
                                    p21.x = p12.x;
                                    p21.y = p12.y + (int) (dy * entry.getKey());
                                    p21t = new Point();
                                    p21t.x = mYTransformer.getRect().right;
                                    // At the right edge the level's y is the slope k applied from
                                    // p13.x, counted from p12.y, plus the level offset.
                                    p21t.y = (int) (k * (mYTransformer.getRect().right - p13.x) + p12.y)
                                            + (int) (dy * entry.getKey());

                                    painter.drawLine(p21.x, p21.y, p21t.x,
                                            p21t.y, mColor, realWeight, mStyle);
                                }
                            }
                        }
					}
				}
			}

		}

		painter.setSharpMode();
		return true;
	}

	// Проверка позиции
	public boolean hitTest(Point point) {
		// Only a selected channel can be grabbed. The checks run in a fixed order and the first
		// match wins: anchors, then midpoints, then segment bodies, then rays. A handle lying on a
		// line therefore grabs the handle and not the whole channel.
		if (!isSelected())
			return false;

		Point p11, p12, p13, p14;
		p11 = new Point(mXTransformer.getX(mBarIndex[0]),
				mYTransformer.getY(mSPoints[0].value));
		p12 = new Point(mXTransformer.getX(mBarIndex[1]),
				mYTransformer.getY(mSPoints[1].value));
		p13 = new Point(mXTransformer.getX(mBarIndex[2]),
				mYTransformer.getY(mSPoints[2].value));
		p14 = new Point(mXTransformer.getX(mBarIndex[3]),
				mYTransformer.getY(mSPoints[3].value));

		// A segment whose two ends are the same point tests the distance to that single point,
		// which makes it a handle test.
		if (isNearToSegment(p11, p11, point)) {
			// Each match records the grab state, the current anchors and the touch point. Later
			// drags rebuild positions from this snapshot.
			mState = TObjState.eMovePoint1;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mLastPoint = point;
			return true;
		}
		if (isNearToSegment(p12, p12, point)) {
			mState = TObjState.eMovePoint2;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mLastPoint = point;
			return true;
		}
		if (isNearToSegment(p13, p13, point)) {
			mState = TObjState.eMovePoint3;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mLastPoint = point;
			return true;
		}
		if (isNearToSegment(p14, p14, point)) {
			mState = TObjState.eMovePoint4;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mLastPoint = point;
			return true;
		}
		// Grabbing either midpoint stores both midpoints in slots 4 and 5, so resize finds the one
		// it needs whatever was grabbed.
		Point p15 = new Point((p11.x+p12.x)/2, (p11.y + p12.y)/2);
		if (isNearToSegment(p15, p15, point)) {
			mState = TObjState.eMovePoint5;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mIntPoints[4] = p15;
			mIntPoints[5] = new Point((p13.x+p14.x)/2, (p13.y + p14.y)/2);
			mLastPoint = point;
			return true;
		}
		Point p16 = new Point((p13.x+p14.x)/2, (p13.y + p14.y)/2);
		if (isNearToSegment(p16, p16, point)) {
			mState = TObjState.eMovePoint6;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mIntPoints[4] = p15;
			mIntPoints[5] = new Point((p13.x+p14.x)/2, (p13.y + p14.y)/2);
			mLastPoint = point;
			return true;
		}
		// Touching the body of either segment sets ePreMove, which covers dragging the whole
		// channel.
		if (isNearToSegment(p11, p12, point) || isNearToSegment(p13, p14, point)) {
			mState = TObjState.ePreMove;
			mIntPoints[0] = getPoint1();
			mIntPoints[1] = getPoint2();
			mIntPoints[2] = getPoint3();
			mIntPoints[3] = getPoint4();
			mLastPoint = point;
			return true;
		}
		// Продолжение канала
		if (isEndless()) {
			// For rays, p12 is pushed out to the plot rect and segment p11–p12 is tested again;
			// the longer segment still contains the original one. A vertical line goes to the top
			// when p12 is level with or above p11.
			if (p11.x == p12.x) {
				if (p12.y <= p11.y) {
					p12.y = mYTransformer.getRect().top;
				} else {
					p12.y = mYTransformer.getRect().bottom;
				}
			} else {
				double k = ((double) (p12.y - p11.y)) / ((double) (p12.x - p11.x));
				// A steep line (|k| > 0.5) is cut at the top or bottom, and x comes from the
				// inverse slope. Example: p11 (100,100), p12 (110,80) gives k = −2, y = top 0, k1
				// = −0.5, x = 100 + (−0.5)(−100) = 150. A shallow line is cut at the left or right
				// edge instead.
				if (Math.abs(k) > 0.5) {
					double k1 = ((double) (p12.x - p11.x)) / ((double) (p12.y - p11.y));
					if (p12.y > p11.y) {
						p12.y = mYTransformer.getRect().bottom;
					} else {
						p12.y = mYTransformer.getRect().top;
					}
					p12.x = p11.x + (int)(k1*(p12.y - p11.y));	
				} else {
					if (p12.x > p11.x) {
						p12.x = mYTransformer.getRect().right;
					} else {
						p12.x = mYTransformer.getRect().left;
					}
					p12.y = p11.y + (int)(k*(p12.x - p11.x));				
				}
			}
			if (isNearToSegment(p11, p12, point)) {
				mState = TObjState.ePreMove;
				mIntPoints[0] = getPoint1();
				mIntPoints[1] = getPoint2();
				mIntPoints[2] = getPoint3();
				mIntPoints[3] = getPoint4();
				mLastPoint = point;
				return true;
			}
			// The second ray is built the same way, using the slope of segment 3–4 and pushing p14
			// away from p13.
			if (p13.x == p14.x) {
				if (p14.y <= p13.y) {
					p14.y = mYTransformer.getRect().top;
				} else {
					p14.y = mYTransformer.getRect().bottom;
				}
			} else {
				double k = ((double) (p14.y - p13.y)) / ((double) (p14.x - p13.x));
				if (Math.abs(k) > 0.5) {
					double k1 = ((double) (p14.x - p13.x)) / ((double) (p14.y - p13.y));
					if (p14.y > p13.y) {
						p14.y = mYTransformer.getRect().bottom;
					} else {
						p14.y = mYTransformer.getRect().top;
					}
					p14.x = p13.x + (int)(k1*(p14.y - p13.y));		
				} else {
					if (p14.x > p13.x) {
						p14.x = mYTransformer.getRect().right;
					} else {
						p14.x = mYTransformer.getRect().left;
					}
					p14.y = p13.y + (int)(k*(p14.x - p13.x));					
				}
			}
			if (isNearToSegment(p13, p14, point)) {
				mState = TObjState.ePreMove;
				mIntPoints[0] = getPoint1();
				mIntPoints[1] = getPoint2();
				mIntPoints[2] = getPoint3();
				mIntPoints[3] = getPoint4();
				mLastPoint = point;
				return true;
			}
		}
		return false;
	}

	// Проверка на попадание
	public boolean isTarget(Point point) {
		// Same geometry as hitTest, but it needs no selection and changes no state; anchor handles
		// are left to the base test.
		if (super.isTarget(point))
			return true;

		Point p11, p12, p13, p14;
		p11 = new Point(mXTransformer.getX(mBarIndex[0]),
				mYTransformer.getY(mSPoints[0].value));
		p12 = new Point(mXTransformer.getX(mBarIndex[1]),
				mYTransformer.getY(mSPoints[1].value));
		p13 = new Point(mXTransformer.getX(mBarIndex[2]),
				mYTransformer.getY(mSPoints[2].value));
		p14 = new Point(mXTransformer.getX(mBarIndex[3]),
				mYTransformer.getY(mSPoints[3].value));
		Point p15 = new Point((p11.x+p12.x)/2, (p11.y + p12.y)/2);
		if (isNearToSegment(p15, p15, point)) {
			return true;
		}
		Point p16 = new Point((p13.x+p14.x)/2, (p13.y + p14.y)/2);
		if (isNearToSegment(p16, p16, point)) {
			return true;
		}
		if (isNearToSegment(p11, p12, point) || isNearToSegment(p13, p14, point)) {
			return true;
		}
		// Продолжение канала
		if (isEndless()) {
			// Rays are extended as in hitTest before the segments are tested again.
			if (p11.x == p12.x) {
				if (p12.y <= p11.y) {
					p12.y = mYTransformer.getRect().top;
				} else {
					p12.y = mYTransformer.getRect().bottom;
				}
			} else {
				double k = ((double) (p12.y - p11.y)) / ((double) (p12.x - p11.x));
				if (Math.abs(k) > 0.5) {
					double k1 = ((double) (p12.x - p11.x)) / ((double) (p12.y - p11.y));
					if (p12.y > p11.y) {
						p12.y = mYTransformer.getRect().bottom;
					} else {
						p12.y = mYTransformer.getRect().top;
					}
					p12.x = p11.x + (int)(k1*(p12.y - p11.y));	
				} else {
					if (p12.x > p11.x) {
						p12.x = mYTransformer.getRect().right;
					} else {
						p12.x = mYTransformer.getRect().left;
					}
					p12.y = p11.y + (int)(k*(p12.x - p11.x));				
				}
			}
			if (isNearToSegment(p11, p12, point)) {
				return true;
			}
			if (p13.x == p14.x) {
				if (p14.y <= p13.y) {
					p14.y = mYTransformer.getRect().top;
				} else {
					p14.y = mYTransformer.getRect().bottom;
				}
			} else {
				double k = ((double) (p14.y - p13.y)) / ((double) (p14.x - p13.x));
				if (Math.abs(k) > 0.5) {
					double k1 = ((double) (p14.x - p13.x)) / ((double) (p14.y - p13.y));
					if (p14.y > p13.y) {
						p14.y = mYTransformer.getRect().bottom;
					} else {
						p14.y = mYTransformer.getRect().top;
					}
					p14.x = p13.x + (int)(k1*(p14.y - p13.y));		
				} else {
					if (p14.x > p13.x) {
						p14.x = mYTransformer.getRect().right;
					} else {
						p14.x = mYTransformer.getRect().left;
					}
					p14.y = p13.y + (int)(k*(p14.x - p13.x));					
				}
			}
			if (isNearToSegment(p13, p14, point)) {
				return true;
			}
		}
		return false;
	}

	public void next() {
		// Moving from eComplete to eMovePoint3 makes the next setPoint place anchor 3.
		if (mState == TObjState.eComplete) {
			mState = TObjState.eMovePoint3;
			return;
		}
		// Any drag state, or eMove, ends the edit and reports it. ePreMove and any other state are
		// left unchanged, and no event is sent for them.
		if (mState == TObjState.eMovePoint1 || mState == TObjState.eMovePoint2
				|| mState == TObjState.eMovePoint3
				|| mState == TObjState.eMovePoint4
				|| mState == TObjState.eMovePoint5
				|| mState == TObjState.eMovePoint6
				|| mState == TObjState.eMove) {
			mState = TObjState.eComplete;
			sendResponce();
		}
	}

	public boolean setPoint(Point point) {
		// Anchor states set one anchor through its linked setter. Both midpoint states go to
		// resize and report true. Any other state places nothing and returns false.
		switch (mState) {
		case eMovePoint1:
			return setPoint1(point);
		case eMovePoint2:
			return setPoint2(point);
		case eMovePoint3:
			return setPoint3(point);
		case eMovePoint4:
			return setPoint4(point);
		case eMovePoint5:
		case eMovePoint6:
			resize(point);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Does nothing while the touch is still at the grab point. Otherwise the drag offset from
	 * mLastPoint is added to every snapshot anchor and only x is snapped with getProximalX.
	 * Example: grab at (300,200) with anchor (100,150) and touch now at (320,190) gives (120,140)
	 * before snapping.
	 */
	public void move(Point point) {
		if (mLastPoint.equals(point)) return; 
		Point p11, p12, p13, p14;
		p11 = getPoint1();
		p12 = getPoint2();
		p13 = getPoint3();
		p14 = getPoint4();
		Point p21, p22, p23, p24;
		p21 = new Point();
		p22 = new Point();
		p23 = new Point();
		p24 = new Point();

		p21.x = mIntPoints[0].x + (point.x - mLastPoint.x);
		p21.y = mIntPoints[0].y + (point.y - mLastPoint.y);
		p22.x = mIntPoints[1].x + (point.x - mLastPoint.x);
		p22.y = mIntPoints[1].y + (point.y - mLastPoint.y);
		p23.x = mIntPoints[2].x + (point.x - mLastPoint.x);
		p23.y = mIntPoints[2].y + (point.y - mLastPoint.y);
		p24.x = mIntPoints[3].x + (point.x - mLastPoint.x);
		p24.y = mIntPoints[3].y + (point.y - mLastPoint.y);

		p21.x = mXTransformer.getProximalX(p21.x);
		p22.x = mXTransformer.getProximalX(p22.x);
		p23.x = mXTransformer.getProximalX(p23.x);
		p24.x = mXTransformer.getProximalX(p24.x);

		// If snapping leaves every anchor where it is, the method returns before the state changes
		// to eMove, so no redraw happens.
		if (p11.equals(p21) && p12.equals(p22)
				&& p13.equals(p23) && p14.equals(p24))
			return;
		mState = TObjState.eMove;
		// Each call uses the linking overload, so setting one anchor also shifts its partner
		// before that partner is set in turn.
		setPoint1(p21);
		setPoint2(p22);
		setPoint3(p23);
		setPoint4(p24);
		mXTransformer.redraw(false);
	}

	public void resize(Point point) {
		if (mLastPoint.equals(point)) return;
		Point p11, p12;
		// Anchor grips move one anchor, again through the linking setter. Because the target is
		// built from the snapshot, repeated events move it to an absolute spot and never add up.
		if (mState == TObjState.eMovePoint1) {
			p11 = getPoint1();
			p12 = new Point(mIntPoints[0].x + (point.x - mLastPoint.x),
					mIntPoints[0].y + (point.y - mLastPoint.y));
			p12.x = mXTransformer.getProximalX(p12.x);
			if (p11.equals(p12))
				return;
			setPoint1(p12);
			mXTransformer.redraw(false);
		} else if (mState == TObjState.eMovePoint2) {
			p11 = getPoint2();
			p12 = new Point(mIntPoints[1].x + (point.x - mLastPoint.x),
					mIntPoints[1].y + (point.y - mLastPoint.y));
			p12.x = mXTransformer.getProximalX(p12.x);
			if (p11.equals(p12))
				return;
			setPoint2(p12);
			mXTransformer.redraw(false);
		} else if (mState == TObjState.eMovePoint3) {
			p11 = getPoint3();
			p12 = new Point(mIntPoints[2].x + (point.x - mLastPoint.x),
					mIntPoints[2].y + (point.y - mLastPoint.y));
			p12.x = mXTransformer.getProximalX(p12.x);
			if (p11.equals(p12))
				return;
			setPoint3(p12);
			mXTransformer.redraw(false);
		} else if (mState == TObjState.eMovePoint4) {
			p11 = getPoint4();
			p12 = new Point(mIntPoints[3].x + (point.x - mLastPoint.x),
					mIntPoints[3].y + (point.y - mLastPoint.y));
			p12.x = mXTransformer.getProximalX(p12.x);
			if (p11.equals(p12))
				return;
			setPoint4(p12);
			mXTransformer.redraw(false);
		} else if (mState == TObjState.eMovePoint5) {
			Point p1, p2, p3, p4;
			p1 = getPoint1();
			p2 = getPoint2();
			p3 = new Point((p1.x+p2.x)/2, (p1.y+p2.y)/2);
			// Only the vertical drag counts for a midpoint grip. The shifted snapshot midpoint is
			// the target. delta is the price at the current midpoint minus the target price, and
			// it is subtracted from both anchors of segment 1–2, so their times stay fixed.
			p4 = new Point(mIntPoints[4].x, mIntPoints[4].y + (point.y - mLastPoint.y));
			double delta = mYTransformer.getValue(p3.y) - mYTransformer.getValue(p4.y);
			double price = 0.0f;
			if (delta != 0) {
				// Values are written directly here and setPointValue is skipped, so the modified
				// flag is raised by hand.
				mModified = true;
				price = mSPoints[0].value - delta;
				mSPoints[0].value = (float)price;
				price = mSPoints[1].value - delta;
				mSPoints[1].value = (float)price;

				mXTransformer.redraw(false);
			}
		} else if (mState == TObjState.eMovePoint6) {
			Point p1, p2, p3, p4;
			p1 = getPoint3();
			p2 = getPoint4();
			p3 = new Point((p1.x+p2.x)/2, (p1.y+p2.y)/2);
			// Same as the first midpoint, but it shifts anchors 3 and 4 by the price gap measured
			// at segment 3–4's midpoint.
			p4 = new Point(mIntPoints[5].x, mIntPoints[5].y + (point.y - mLastPoint.y));
			double delta = mYTransformer.getValue(p3.y) - mYTransformer.getValue(p4.y);
			double price = 0.0f;
			if (delta != 0) {
				mModified = true;
				price = mSPoints[2].value - delta;
				mSPoints[2].value = (float)price;
				price = mSPoints[3].value - delta;
				mSPoints[3].value = (float)price;

				mXTransformer.redraw(false);
			}			
		}
	}

	/**
	 * Converts the screen point to time and value and returns setPointValue's result. When link is
	 * on and anchor 4 exists, anchor 4 takes anchor 1's time and bar index and moves by the same
	 * price change. Example: anchor 1 goes from 100 to 105, so anchor 4 goes from 90 to 95.
	 */
	public boolean setPoint1(Point point, boolean link) {
		boolean res;
		double oldPrice = mSPoints[0].value;
		res = setPointValue(0, new SPoint(mXTransformer.getTime(point.x),
				mYTransformer.getValue(point.y)));
		if (!mSPoints[3].isEmpty() && link) {
			double dp = mSPoints[0].value - oldPrice;
			mSPoints[3].tm = mSPoints[0].tm;
			mSPoints[3].value += dp;
			mBarIndex[3] = mBarIndex[0];
		} 
		return res;
	}

	/**
	 * Linked partner is anchor 3, which takes anchor 2's time and bar index and shifts by the same
	 * price change.
	 */
	public boolean setPoint2(Point point, boolean link) {
		boolean res;
		double oldPrice = mSPoints[1].value;
		res = setPointValue(1, new SPoint(mXTransformer.getTime(point.x),
				mYTransformer.getValue(point.y)));
		if (!mSPoints[2].isEmpty() && link) {
			double dp = mSPoints[1].value - oldPrice;
			mSPoints[2].tm = mSPoints[1].tm;
			mSPoints[2].value += dp;
			mBarIndex[2] = mBarIndex[1];
		}	
		return res;
	}

	/**
	 * Linked partner is anchor 2, which takes anchor 3's time and bar index and shifts by the same
	 * price change.
	 */
	public boolean setPoint3(Point point, boolean link) {
		boolean res;
		double oldPrice = mSPoints[2].value;
		res = setPointValue(2, new SPoint(mXTransformer.getTime(point.x),
				mYTransformer.getValue(point.y)));
		if (!mSPoints[1].isEmpty() && link) {
			double dp = mSPoints[2].value - oldPrice;
			mSPoints[1].tm = mSPoints[2].tm;
			mSPoints[1].value += dp;
			mBarIndex[1] = mBarIndex[2];
		}
		return res;
	}

	/**
	 * Linked partner is anchor 1. Unlike the other three setters, it returns true whatever
	 * setPointValue reports.
	 */
	public boolean setPoint4(Point point, boolean link) {
		double oldPrice = mSPoints[3].value;
		setPointValue(3, new SPoint(mXTransformer.getTime(point.x),
				mYTransformer.getValue(point.y)));
		if (!mSPoints[0].isEmpty() && link) {
			double dp = mSPoints[3].value - oldPrice;
			mSPoints[0].tm = mSPoints[3].tm;
			mSPoints[0].value += dp;
			mBarIndex[0] = mBarIndex[3];
		}
		return true;
	}

	public boolean setPoint1(Point point) {
		return setPoint1(point, true);
	}

	public boolean setPoint2(Point point) {
		return setPoint2(point, true);
	}

	public boolean setPoint3(Point point) {
		return setPoint3(point, true);
	}

	public boolean setPoint4(Point point) {
		return setPoint4(point, true);
	}

	/**
	 * Builds the second line from a y position alone. Anchor 3 takes anchor 2's time, anchor 4
	 * takes anchor 1's time, and anchor 4's value keeps segment 1–2's price rise. Example: anchors
	 * 1 and 2 at 100 and 110 with y meaning 120 give 120 for anchor 3 and 110 for anchor 4.
	 */
	public boolean setLinkPoint3(Point point) {
		mSPoints[2].tm = mSPoints[1].tm;
		mSPoints[2].value = mYTransformer.getValue(point.y);
		mBarIndex[2] = mBarIndex[1];
		mSPoints[3].tm = mSPoints[0].tm;
		mSPoints[3].value = mSPoints[2].value - (mSPoints[1].value - mSPoints[0].value);
		mBarIndex[3] = mBarIndex[0];
		mModified = true;
		return true;
	}

	/**
	 * Screen position from the bar index and value. A new Point is returned each call, so
	 * snapshots in mIntPoints are not shared with later results.
	 */
	public Point getPoint1() {
		return new Point(mXTransformer.getX(mBarIndex[0]),
				mYTransformer.getY(mSPoints[0].value));
	}

	public Point getPoint2() {
		return new Point(mXTransformer.getX(mBarIndex[1]),
				mYTransformer.getY(mSPoints[1].value));
	}

	public Point getPoint3() {
		return new Point(mXTransformer.getX(mBarIndex[2]),
				mYTransformer.getY(mSPoints[2].value));
	}

	public Point getPoint4() {
		return new Point(mXTransformer.getX(mBarIndex[3]),
				mYTransformer.getY(mSPoints[3].value));
	}
	
	/**
	 * Stores the current look under the same settings keys the constructor reads, so channels
	 * created later start with it.
	 */
	public void applyChanges() {
		mXTransformer.setColor(isEndless() ? IChart.CI_CHANNEL_RAY : IChart.CI_CHANNEL, mColor);
		mXTransformer.setWidth(isEndless() ? 23 : 22, mWidth);
		mXTransformer.setStyle(isEndless() ? 23 : 22, mStyle);
		mXTransformer.setLevels(isEndless() ? 23 : 22, composeLevels());
    }

    /**
     * Wraps createEvent for next, which calls this once an edit reaches eComplete.
     */
    public void sendResponce() {
        sendResponse(createEvent());
    }

    /**
     * The map carries the action, id, frame tag, selection flag and, for each anchor, its time as
     * an int and its value as a double, under 0-based keys time0–time3 and rate0–rate3.
     */
    private WritableMap createEvent() {
        WritableMap event = Arguments.createMap();
        event.putString("action", "graphObjectEvent");
        event.putString("id", mID);
        event.putString("frameTag", mFrameTag);
        event.putBoolean("selected", mSelected);

        event.putInt("time0", mSPoints[0].tm.get());
        event.putDouble("rate0", mSPoints[0].value);
        event.putInt("time1", mSPoints[1].tm.get());
        event.putDouble("rate1", mSPoints[1].value);
        event.putInt("time2", mSPoints[2].tm.get());
        event.putDouble("rate2", mSPoints[2].value);
        event.putInt("time3", mSPoints[3].tm.get());
        event.putDouble("rate3", mSPoints[3].value);

        return event;
    }
}
