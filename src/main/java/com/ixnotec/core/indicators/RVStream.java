/*
 * Turns each bar of the source chart into the ratio of its body to its range, (close − open) /
 * (high − low), which is positive when close is above open and negative when below.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

//=================================================================================================
public class RVStream extends IChart
{
  public RVStream(IChart chart)
  {
    super(chart,null,null);
  }

  //-----------------------------------------------------------------------------------------------
  public  float calculateUnit(int nBar)
  {
    if(mChart == null)                                            return Common._TRATE_NULL_;
    // Bars before the first index, or within the inherited period of the last index, get the null
    // marker.
    if(nBar < mChart.getFirstIndex() || nBar > mChart.getLastIndex()-getPeriod()) return Common._TRATE_NULL_;

    float hi_price  = mChart.getValue(nBar,eHigh);
    float low_price = mChart.getValue(nBar,eLow);
    float open      = mChart.getValue(nBar,eOpen);
    float close     = mChart.getValue(nBar,eClose);

    // Any missing price gives 0 rather than the null marker.
    if(Common.Is_NL(hi_price) || Common.Is_NL(low_price) || Common.Is_NL(open) || Common.Is_NL(close))
        return 0;

    float price     = hi_price - low_price;
    // A bar with high equal to low gives 0 instead of dividing by zero. Example: open 1.10, close
    // 1.15, high 1.20, low 1.00 give 0.05 / 0.20 = 0.25.
    if(price==0)  return 0;

    return (close - open) / price;
  }
  //----------------------------------------------------------------------------------------------
}
