/*
 * Produces the RVI signal line as a weighted average of four consecutive source values. Bars nBar
 * to nBar+3 get weights 4, 3, 2 and 1, and the sum is divided by their total of 10.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

//=================================================================================================
public class RVISignalStream extends IChart
{
  public RVISignalStream(IChart chart)
  {
    super(chart,null,null);
  }
  //-----------------------------------------------------------------------------------------------
  public  float calculateUnit(int nBar) {
      if(mChart == null)                                  return Common._TRATE_NULL_;
      // getPeriod is 3, so a bar past lastIndex minus 3 gets the null marker and nBar+3 never goes
      // beyond the last index.
      if(nBar < mChart.getFirstIndex() || nBar > mChart.getLastIndex()-getPeriod()) return Common._TRATE_NULL_;
      
        float RV0 = mChart.getValue(nBar);
        float RV1 = mChart.getValue(nBar+1);
        float RV2 = mChart.getValue(nBar+2);
        float RV3 = mChart.getValue(nBar+3);

        // A null among the four inputs yields 0, not the null marker. Example: 0.5, 0.4, 0.3, 0.2
        // give (2.0+1.2+0.6+0.2)/10 = 0.4.
        if(Common.Is_NL(RV0) || Common.Is_NL(RV1) || Common.Is_NL(RV2) || Common.Is_NL(RV3))
            return 0;
        else
        return (4*RV0 + 3*RV1 + 2*RV2 + RV3) / (float)10;
  }

  //-----------------------------------------------------------------------------------------------
  public int getPeriod() {return 3;}

}
