/*
 * Plots the gap between an Awesome oscillator and a moving average of that oscillator as a
 * histogram colored by direction. The oscillator holds the offset and both colors. The average is
 * fixed at period 5 with median calc type, while MA type is applied to both. Each update call runs
 * the oscillator, then the average, then recomputes this chart's range as the overlap of the two,
 * shortened by getPeriod(). Changing the offset or MA type resets the pair.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Accelerator extends IChart {
	String mChartName = "";
	Awesome m_AO;
	MovingAverage m_maAO;
	boolean selected;
   
	public Accelerator( IChart aChart, IXTransformer aXTransformer, IYTransformer aYTransformer ){
		super( aChart, aXTransformer, aYTransformer );
		mChartType = eAccelerator;
		
		m_AO = new Awesome( aChart, aXTransformer,  aYTransformer );
		// The average reads the oscillator, so the oscillator must be created first.
		m_maAO = new MovingAverage( m_AO, aXTransformer,  aYTransformer );
		
		// Period and calc type are not read by setParams, so they stay fixed.
		m_maAO.setPeriod(5);
		m_maAO.setCalcType(eMedian);
		
		setOffset(0);
		setMAType(MovingAverage.eMASimple);
		selected = false;
		resetColors();
    }
	
	
	public String getChartName(){
		return mChartName;
	}

	
	public int getRatePrecision() {
		return mKernel.getPrecision();
	}
	
	public void setParams(String params){
		// An empty string keeps the current settings. A missing key throws JSONException, which is
		// swallowed, so keys read before it stay applied.
		if(params.length()>0){
			try {
	 			JSONObject json = new JSONObject(params);
	 			JSONObject view = json.getJSONObject("view");
	 			setColorUp(view.getInt("colorUp"));
	 			setColorDn(view.getInt("colorDn"));
	 			mChartName = view.getString("chartName");
	 			
	 			JSONObject data = json.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
	 			setOffset(data.getInt("offset"));
	 			setMAType(data.getInt("maType"));
 			} catch (JSONException e) {
 				//do nothing
 			}
 		}
	}
	
	public int getOffset(){
		return m_AO.getOffset();
	}

    
	public float getValue(int nIndex){
		float aoValue = m_AO.getValue( nIndex );
		float maAOValue = m_maAO.getValue( nIndex );
		// If either input is null the bar is null; otherwise, for example, 0.8 and 0.5 give 0.3.
		if( Common.Is_NL(aoValue) || Common.Is_NL(maAOValue) ){
			return Common._TRATE_NULL_;
		}
      
		return aoValue - maAOValue;
	}

	
	public void resetColors(){
		setColorDn(getDefaultColor(color_chart_ind_1));
		setColorUp(getDefaultColor(color_chart_ind_2));
	}
	
	
	public boolean reset() {
		boolean bRet;
		bRet = m_AO.reset();
		bRet |= m_maAO.reset();
		// The range covers only indexes where both inputs have data, minus getPeriod() at the end.
		// The same two lines follow every update method.
		mFirstIndex = Math.max( m_AO.getFirstIndex() , m_maAO.getFirstIndex() );
		mLastIndex = Math.min( m_AO.getLastIndex() , m_maAO.getLastIndex() )  - getPeriod();
		return bRet;
	}
	
	
	public boolean moveChart(int firstIndex, int nBars){
		boolean bRet;
      
		// The oscillator needs extra bars for the average's window and offset: average period 5
		// with offset 0 asks for nBars+5+getPeriod().
		bRet = m_AO.moveChart(firstIndex, m_maAO.getPeriod() + nBars + m_maAO.getOffset() + getPeriod());
		bRet |= m_maAO.moveChart(firstIndex, nBars + getPeriod()) ;
		mFirstIndex = Math.max( m_AO.getFirstIndex() , m_maAO.getFirstIndex() );
		mLastIndex = Math.min( m_AO.getLastIndex() , m_maAO.getLastIndex() )  - getPeriod();
        

	
		return bRet;
	}
	
	
	public boolean addBar() {
		boolean bRet;
      
		bRet = m_AO.addBar();
		bRet |= m_maAO.addBar() ;
		mFirstIndex = Math.max( m_AO.getFirstIndex() , m_maAO.getFirstIndex() );
		mLastIndex = Math.min( m_AO.getLastIndex() , m_maAO.getLastIndex() )  - getPeriod();
		return bRet;
	}
	
	
	public boolean onQuote() {
		boolean bRet;
      
		bRet = m_AO.onQuote();
		bRet |= m_maAO.onQuote() ;
		mFirstIndex = Math.max( m_AO.getFirstIndex() , m_maAO.getFirstIndex() );
		mLastIndex = Math.min( m_AO.getLastIndex() , m_maAO.getLastIndex() )  - getPeriod();
		return bRet;
	}

	
	public boolean draw(Painter aPainter, int nFirst, int nLast){
		if(!super.draw( aPainter, nFirst,nLast)) return false;

        // antialiasing
	    aPainter.setSharpMode();
    	// Clamping keeps i+1 in range, since each bar is colored by comparing it with the value at
    	// i+1.
    	nLast = Math.min( nLast , getLastIndex() -1 );

    	// Walking from nLast downward lets the value just read become the neighbour on the next
    	// step, so getValue runs once per index.
    	float nvalue, value = getValue( nLast+1 );
    	int x0, y0, y1;
    	// Every bar is drawn from the zero line to its value.
    	y0 = mYTransformer.getY( 0 );
    	for(int i = nLast; i>=nFirst; i--){
			nvalue = value;
			value = getValue( i );
			
			if( Common.Is_NL(nvalue) || Common.Is_NL(value) ){
				continue;
			}
    	
			x0 = mXTransformer.getX ( i );
			y1 = mYTransformer.getY( value );
			// Equal values count as up.
			if( value >= nvalue ){
				aPainter.drawLine( x0, y0, x0, y1,getColorUp(), mLineWeight );
			}else{
				aPainter.drawLine( x0, y0, x0, y1, getColorDn(), mLineWeight );
			}
    	}
    	
    	return true;
	}


	public int getColorUp() {
		return m_AO.getColorUp();
	}

	public int getColorDn() {
		return m_AO.getColorDn();
	}

	public int getMAType(){ 
		return m_maAO.getMAType();
	}

	public void setOffset(int nShift){
		// The offset lives on the oscillator, and getOffset reads it back from there.
		m_AO.setOffset(nShift);
		reset();
	}

	public void setColorUp( int color ){
		m_AO.setColorUp( color );
	}

	public void setColorDn( int color ){
		m_AO.setColorDn( color );
	}
	  
	public IChart getChart(){
		return mChart;
	}
      
	public void setMAType(int type) {
		m_AO.setMAType(type);
		m_maAO.setMAType(type);
		reset();
	}
	
	@Override
	public boolean isHasWindow() {
		return true;
	}
    
}
