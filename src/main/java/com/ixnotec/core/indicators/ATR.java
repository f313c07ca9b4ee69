/*
 * Computes the average true range. An ATRTRStream derives each bar's true range from the source
 * chart, and a MovingAverage over that stream supplies the values, scale bounds and drawing.
 * Period, offset, MA type, calc type, color, style and width are all held by that average, so this
 * class forwards those calls and keeps the stream and average stepping together. The defaults are
 * a 14-bar simple average with close as calc type.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class ATR extends IChart {
	String mChartName = "";
	ATRTRStream m_tr;
	MovingAverage m_ma;
	boolean selected;

	public ATR( IChart aChart, IXTransformer aXTransformer, IYTransformer aYTransformer ){
		super( aChart, aXTransformer, aYTransformer );
		mChartType = eATR;
		m_tr = new ATRTRStream( aChart );
		// The transformers go to the average because the average does the drawing.
		m_ma = new MovingAverage( m_tr, aXTransformer, aYTransformer );
      
		setPeriod(14);
		setOffset(0);
		setMAType(MovingAverage.eMASimple);
		setCalcType(eClose);
		selected = false;
		resetColors();
		setStyle(0);
		setWidth(1);
	}
	
	public String getChartName(){
		return mChartName;
	}

	public void setParams(String params){
		// An empty string keeps the current settings. A missing key throws JSONException, which is
		// swallowed, so keys read before it stay applied. MA type is not read here.
		if(params.length()>0){
			try {
	 			JSONObject json = new JSONObject(params);
	 			JSONObject view = json.getJSONObject("view");
	 			setColor(view.getInt("color"));
	 			setStyle(view.getInt("style"));
	 			setWidth(view.getInt("width"));
	 			mChartName = view.getString("chartName");
	 			
	 			JSONObject data = json.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
	 			setPeriod(data.getInt("period"));
	 			setOffset(data.getInt("offset"));
 			} catch (JSONException e) {
 				//do nothing
 			}
 		}
	}
	
	public int getPeriod(){
		return m_ma.getPeriod();
	}
	
	public int getOffset(){
		return m_ma.getOffset();
	}

	public float getValue( int index ){
      return m_ma.getValue(index);
	}

	public float getMaxValue(int i,int j){ 
		return m_ma.getMaxValue(i, j);
	}
	
	public float getMinValue(int i,int j){ 
		return m_ma.getMinValue(i, j);
	}
	
	public boolean draw( Painter aPainter, int nFirst,int nLast) {
		boolean bRet = m_ma.draw( aPainter, nFirst,nLast);
		// The drawn range is copied from the average, so this chart reports the same first and
		// last index that was drawn.
		mFirstIndex = m_ma.getFirstIndex();
		mLastIndex = m_ma.getLastIndex();
    
		return bRet;
	}

   
	public boolean moveChart(int firstIndex, int nBars){
		// Both get extra bars so the average has its history: period 14 with offset 3 gives
		// nBars+17, and a negative offset adds nothing.
		int count = getPeriod() + Math.max(0, getOffset());
		boolean bRet;
		bRet = m_tr.moveChart(firstIndex, nBars + count );
		bRet |= m_ma.moveChart(firstIndex, nBars + count );
		return bRet;
	}

	public void resetColors() {
		setColor(getDefaultColor(color_chart_ind_6));
	}

	
	public boolean reset() {
		m_tr.reset();
		m_ma.reset();
		return true;
	}

	
	public boolean addBar() {
		// The stream runs first so the average sees the new true range; the result is true if
		// either reported a change.
		boolean bRet = m_tr.addBar();
		bRet |= m_ma.addBar();
		return bRet;
	}
   
	public boolean onQuote() {
		boolean bRet = m_tr.onQuote();
		bRet |= m_ma.onQuote();
		return bRet;
	}
   
	@Override
	public int getRatePrecision() {
		return mKernel.getPrecision();
	}

	public int getMAType(){ 
		return m_ma.getMAType();
	}
   
	public int getCalcType() {
		return m_ma.getCalcType();
	}

	public int getColor() {
		return m_ma.getColor();
	}

	public int getStyle(){
      return m_ma.getStyle();
	}

	public int getWidth() {
		return m_ma.getWidth();
	}

	public void setPeriod(int n) {
		m_ma.setPeriod(n);
	}

	public void setOffset(int n) {
		m_ma.setOffset(n);
	}
   
	public void setMAType(int n) {
		m_ma.setMAType(n);
	}
   
	public void setCalcType( int n ){
		m_ma.setCalcType( n );
	}

	public void setColor(int n) {
		m_ma.setColor( n );
	}

	public void setStyle(int n) {
		m_ma.setStyle( n );
	}

	public void setWidth( int w) {
		m_ma.setWidth( w );
	}

	public IChart getChart(){
		return mChart;
	}
	
	@Override
	public boolean isHasWindow() {
		return true;
	}
  
}
