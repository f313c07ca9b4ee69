/*
 * Computes the raw stochastic reading for a bar. It finds the lowest low and highest high over the
 * nPeriod bars starting at nBar+offset, then scales where the close at that index sits between
 * them to 0..100. Cases without usable data return 50, the middle of the scale, instead of the
 * null marker.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

//=================================================================================================
public class StochasticBaseStream extends IChart
{
  public StochasticBaseStream(IChart chart)
  {
    super(chart,null,null);
    nPeriod = 3;
    nOffset = 0;
  }
  //-----------------------------------------------------------------------------------------------
  public  float calculateUnit(int nBar)
  {
    // Without a source chart every bar reads 50.
    if(mChart==null) return 50;

    float max_price    = Common._TRATE_NULL_;
    float min_price   = Common._TRATE_NULL_;
            
    // The offset shifts which bars form the window and which close is measured; a negative offset
    // reads lower indices.
    int   nStep        = nBar + nOffset;

    // Requiring nStep ≤ lastIndex − period keeps the window nStep..nStep+nPeriod−1 at or below
    // lastIndex − 1.
    if(nStep < 0 || nStep > mChart.getLastIndex() - getPeriod()) return 50;

    // Определяем экстремуны из Hi,Low
    for(int i= nStep; i < nPeriod + nStep; ++i)
    {
      // Null lows and highs are skipped; the first non-null value seeds each extreme.
      float price = mChart.getValue(i,eLow);
                
      if(!Common.Is_NL(price))
        if(Common.Is_NL(min_price)) min_price = price;
        else min_price = Math.min(min_price, price);

      price = mChart.getValue(i,eHigh);
      
      if(!Common.Is_NL(price))
        if(Common.Is_NL(max_price))              max_price = price;
        else                max_price = Math.max(max_price, price);
    }

    float value = mChart.getValue(nStep,eClose);

    // Equal extremes return 50 instead of dividing by zero, and this includes a window with no
    // usable high or low, where both stay at the null marker. Example: lowest low 1.00, highest
    // high 1.20, close 1.15 give 0.15 / 0.20 × 100 = 75.
    if(max_price == min_price || Common.Is_NL(value)) 
        return 50;
    else 
        return (value - min_price) / (max_price - min_price) * (float)100;

  }

  //-----------------------------------------------------------------------------------------------
  public int getPeriod() {return nPeriod;}
  public int getOffset() {return nOffset;}

  //-----------------------------------------------------------------------------------------------
  public void setPeriod(int period)
  {
    // An unchanged value returns early, so no reset happens.
    if(nPeriod==period) return;
    nPeriod = period;
    reset();
  }
  public void setOffset(int offset)
  {
    if(nOffset==offset) return;
    nOffset = offset;
    reset();
  }
  //-----------------------------------------------------------------------------------------------
  int nPeriod;
  int nOffset;
}
