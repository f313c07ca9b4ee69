/*
 * Computes a directional-movement indicator as three lines on a fixed 0–100 scale. Source bars
 * feed two ADXDIStream instances (plus and minus directional values), and each is smoothed by its
 * own MovingAverage. ADXDevStream combines those two averages into a spread percentage, and
 * m_maDev smooths that spread into the main line. The three averages share one period and MA type
 * because the setters change all three together, and a change to either resets the whole chain.
 * Bar updates and range moves are pushed down the chain from source to result, and every value
 * read is shifted forward by the offset.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class ADX extends IChart {
	String mChartName = "";
	ADXDIStream m_diPlus, m_diMinus;
	/**
	 * m_maPlus and m_maMinus are not moved, advanced or quoted here directly; m_dev holds them as
	 * its inputs and forwards those calls to them.
	 */
	MovingAverage m_maPlus, m_maMinus;
	ADXDevStream m_dev;
	MovingAverage m_maDev;
	int offset;
	boolean selected;
	int colorDIp, colorDIm, colorADX;
	int styleDIp, styleDIm, styleADX;
	int widthDIp, widthDIm, widthADX;
	
	public ADX(IChart aChart, IXTransformer aXTransformer,IYTransformer aYTransformer) {
		super(aChart, aXTransformer, aYTransformer);
		mChartType = eADX;
		
		m_diPlus = new ADXDIStream(aChart, true);	//true for DI+
		m_diMinus = new ADXDIStream(aChart, false);	//false for DI-
		
		m_maPlus = new MovingAverage(m_diPlus, null, null);
		m_maMinus = new MovingAverage(m_diMinus, null, null);
		
		m_dev = new ADXDevStream(m_maPlus, m_maMinus);
		
		m_maDev = new MovingAverage(m_dev, null, null);
		
		// setPeriod compares against m_maPlus, so these defaults can only run after all three
		// averages exist.
		setPeriod(21);
		setOffset(0);
		setMAType(MovingAverage.eMAExponential);
		
		selected = false;
		resetColors();
		styleDIp=0;
		styleDIm=0;
		styleADX=0;
		widthDIp=1;
		widthDIm=1;
		widthADX=2;
	}
	
	public String getChartName(){
		return mChartName;
	}
	
	public void setParams(String params){
		// An empty string keeps the current settings. A missing or mistyped key throws
		// JSONException, which is swallowed, so keys read before it stay applied and the rest keep
		// their old values.
		if(params.length()>0){
			try {
	 			JSONObject json = new JSONObject(params);
	 			JSONObject view = json.getJSONObject("view");
	 			setColorADX(view.getInt("colorADX"));
	 			setStyleADX(view.getInt("styleADX"));
	 			setWidthADX(view.getInt("widthADX"));
	 			setColorDIp(view.getInt("colorDIp"));
	 			setStyleDIp(view.getInt("styleDIp"));
	 			setWidthDIp(view.getInt("widthDIp"));
	 			setColorDIm(view.getInt("colorDIm"));
	 			setStyleDIm(view.getInt("styleDIm"));
	 			setWidthDIm(view.getInt("widthDIm"));
	 			mChartName = view.getString("chartName");
	 			
	 			JSONObject data = json.getJSONObject("data");
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
	 			// setOffset always resets; setPeriod and setMAType reset only when the value
	 			// actually changes.
	 			setOffset(data.getInt("offset"));
	 			setPeriod(data.getInt("period"));
	 			setMAType(data.getInt("maType"));
 			} catch (JSONException e) {
 				//do nothing
 			}
 		}
	}
	
	public int getPeriod(){
		// The period is read from m_maDev while setPeriod compares with m_maPlus; since the
		// setters keep the three averages equal, both give the same value.
		return m_maDev.getPeriod();
	}
	public int getOffset(){
		return offset;
	}

	public float getMaxValue(int firstIndex, int lastIndex) {
		 moveChart(firstIndex,  lastIndex);
		 // moveChart refreshes the chain first, but the bounds are fixed, so the scale stays 0–100
		 // whatever the data.
		 return 100.0f;
	};
	public float getMinValue(int firstIndex, int lastIndex){
		 moveChart(firstIndex,  lastIndex);
		 return 0.0f;
	};
	
	public boolean moveChart(int firstIndex, int nBars){
		// Earlier stages get extra bars so the averages have history to warm up. With period 21
		// and offset 0, count is 21, so the DI streams are asked for nBars+42, m_dev for nBars+21
		// and m_maDev for nBars. A negative offset adds nothing.
		int count = getPeriod() + Math.max(0, getOffset());
		boolean bRet = false;
		
		// Each stage is anchored at the source chart's first index rather than the firstIndex
		// argument. The results are ORed, so true means at least one stage reported a change.
		bRet |= m_diPlus.moveChart(mChart.getFirstIndex(), nBars + count + count);
		bRet |= m_diMinus.moveChart(mChart.getFirstIndex(), nBars + count + count);
		bRet |= m_dev.moveChart(mChart.getFirstIndex(), nBars + count);
		bRet |= m_maDev.moveChart(mChart.getFirstIndex(), nBars);
		
		return bRet;
	}
	
	
	public boolean addBar(){
		 boolean bRet = false;
		 
		 // Stages run from raw streams to the final average so each one sees its input's new bar.
		 bRet |= m_diPlus.addBar();
		 bRet |= m_diMinus.addBar();
		 bRet |= m_dev.addBar();
		 bRet |= m_maDev.addBar();
		 
		 return bRet;
	 }
	
	public void resetColors() {
		colorDIp=getDefaultColor(color_chart_ind_10);
		colorDIm=getDefaultColor(color_chart_ind_2);
		colorADX=getDefaultColor(color_chart_ind_11);
	}
	
	public boolean reset() {
		m_diPlus.reset();
		m_diMinus.reset();
		m_dev.reset();
		m_maDev.reset();
		
		return true;
	}
	
	public boolean onQuote() {
		boolean bRet=false;
		
		bRet |= m_diPlus.onQuote();
		bRet |= m_diMinus.onQuote();
		bRet |= m_dev.onQuote();
		bRet |= m_maDev.onQuote();
		
		return bRet;
	}
	
	public boolean draw(Painter aPainter, int nFirst, int nLast){

		if(! super.draw(aPainter, nFirst, nLast))return false;

		int n=0;
		// pt_list is shared by all three lines and refilled from zero for each. n counts only
		// non-null points, so gaps in the data are bridged by the line instead of breaking it.
		for(int i = nFirst; i <= nLast; i++){
			float d = getDIpValue(i);
			if(Common.Is_NL(d)){
				continue;
			}
			pt_list[n].x = mXTransformer.getX(i);
			pt_list[n].y = mYTransformer.getY(d);
			n++;
		}

		// Width is the per-line multiplier times mLineWeight, so the default widthADX of 2 draws
		// the ADX line twice as thick as the DI lines.
		aPainter.drawPolyLine(pt_list, n, colorDIp, mLineWeight*widthDIp, styleDIp);
		
		n=0;
		for(int i = nFirst; i <= nLast; i++){
			float d = getDImValue(i);
			if(Common.Is_NL(d)){
				continue;
			}
			pt_list[n].x = mXTransformer.getX(i);
			pt_list[n].y = mYTransformer.getY(d);
			n++;
		}

		aPainter.drawPolyLine(pt_list, n, colorDIm, mLineWeight*widthDIm, styleDIm);
		
		n=0;
		for(int i = nFirst; i <= nLast; i++){
			float d = getValue(i);
			if(Common.Is_NL(d)){
				continue;
			}
			pt_list[n].x = mXTransformer.getX(i);
			pt_list[n].y = mYTransformer.getY(d);
			n++;
		}

		aPainter.drawPolyLine(pt_list, n, colorADX, mLineWeight*widthADX, styleADX);
		
		return true;
	}

	public int getMAType() {
		return m_maDev.getMAType();
	}
	
	public int getColorDIp(){
		return colorDIp;
	}
	
	public int getColorDIm(){
		return colorDIm;
	}

	public int getColorADX(){
		return colorADX;
	}
	
	public int getStyleDIp(){
		return styleDIp;
	}
	public int getStyleDIm(){
		return styleDIm;
	}
	public int getStyleADX(){
		return styleADX;
	}
	
	public int getWidthDIp(){
		return widthDIp;
	}
	public int getWidthDIm(){
		return widthDIm;
	}
	public int getWidthADX(){
		return widthADX;
	}
	
	public void setPeriod(int n) {
		// Returning early when the period is unchanged avoids resetting the whole chain.
		if ( m_maPlus.getPeriod() == n ) return;
		m_maPlus.setPeriod(n);
		m_maMinus.setPeriod(n);
		m_maDev.setPeriod(n);
		reset();
	}
	
	public void setOffset(int n) {
		offset=n;
		reset();
	}
	
	public void setMAType(int n) {
		if(m_maPlus.getMAType() == n) return;
		m_maPlus.setMAType(n);
		m_maMinus.setMAType(n);
		m_maDev.setMAType(n);
		reset();
	}

	public void setColorDIp(int n){
		colorDIp=n;
	}
	
	public void setColorDIm(int n){
		colorDIm=n;
	}
	
	public void setColorADX(int n){
		colorADX=n;
	}

	public void setStyleDIp(int n){
		styleDIp=n;
	}
	
	public void setStyleDIm(int n){
		styleDIm=n;
	}
	
	public void setStyleADX(int n){
		styleADX=n;
	}
	
	public void setWidthDIp(int n){
		widthDIp=n;
	}
	
	public void setWidthDIm(int n){
		widthDIm=n;
	}
	
	public void setWidthADX(int n){
		widthADX=n;
	}
	
	public IChart getChart() {
		return mChart;
	}

	float getDIpValue(int index) {
		// The offset shifts reads forward: with offset 2, bar 10 shows the value the average holds
		// at index 12.
		int nIndex = index+getOffset();
		return m_maPlus.getValue(nIndex);
	}
	
	float getDImValue(int index) {
		int nIndex = index+getOffset();
		return m_maMinus.getValue(nIndex);
	}

	public float getValue(int index){
		int nIndex = index+getOffset();
		return  m_maDev.getValue(nIndex);
	}
	

	@Override
	public int getRatePrecision() {
		return mKernel.getPrecision();
	}
	
	@Override
	public boolean isHasWindow() {
		return true;
	}

}
