/*
 * Exposes the source chart's volume as a value stream and turns zero volume into the null marker,
 * so later stages treat such bars as missing. After each move, new bar, quote or reset, the
 * inherited index range is overwritten with the source chart's first and last indices. This makes
 * the stream span the same bars as its source, whatever range the base class computed.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

//=================================================================================================
public class VolumeStream extends IChart 
{
  public VolumeStream(IChart chart) {super(chart,null,null);}

  //---------------------------------------------------------------------------------------------
  public  boolean moveChart(int nFirstDisplayed, int depth)
  {
    boolean bResult = super.moveChart(nFirstDisplayed,depth);
    // mChart is dereferenced here, so this stream needs a non-null source.
    mFirstIndex = mChart.getFirstIndex();
    mLastIndex  = mChart.getLastIndex();
    return bResult;
  }

  //---------------------------------------------------------------------------------------------
  public boolean addBar()
  {
    boolean bResult = super.addBar();
    mFirstIndex     = mChart.getFirstIndex();
    mLastIndex      = mChart.getLastIndex();
    return bResult;
  }

  //---------------------------------------------------------------------------------------------
  public boolean onQuote()
  {
    boolean bResult = super.onQuote();
    mFirstIndex     = mChart.getFirstIndex();
    mLastIndex      = mChart.getLastIndex();
    return bResult;
  }

  //---------------------------------------------------------------------------------------------
  public boolean reset()
  {
    boolean bResult = super.reset();
    mFirstIndex     = mChart.getFirstIndex();
    mLastIndex      = mChart.getLastIndex();
    return bResult;
  }

  //---------------------------------------------------------------------------------------------
  public  float getValue(int nBar)
  {
    double volume = mChart.getVolume(nBar);

    // Only an exact zero is mapped to the null marker; any other volume is passed through as a
    // float.
    if(volume != 0.0) return (float)volume;
    return Common._TRATE_NULL_;
  }
  
}
