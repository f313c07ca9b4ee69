/*
 * Builds a stochastic oscillator from a chain of three streams. base gives a 0..100 reading of
 * where a close sits in a high-low window, quick averages base, and slow averages quick. quick is
 * the value getValue reports and is drawn first, with slow drawn after it as a second line.
 * Period, offset and average type live in the stages themselves, and each setter that changes one
 * resets the whole chain. Update calls walk base, quick, slow in that order, and the vertical
 * scale is fixed at 0..100 rather than taken from the data.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Stochastic extends IChart {

	//-----------------------------------------------------------------------------------------------------
	MovingAverage          quick;
	MovingAverage          slow;
	/**
	 * Raw stochastic stage; holds the base period and the offset that getOffset reads and
	 * setOffset changes.
	 */
	StochasticBaseStream   base;
	
	String mChartName = "";
	
	/**
	 * Zero decimal places, since values sit on the 0..100 scale.
	 */
	public int getRatePrecision() {return 0;}
		
	//---------------------------------------------------------------------------------------------
	public String getChartName() {
		return mChartName;
	}

	//---------------------------------------------------------------------------------------------
	public void setParams(String json_params) {
		// As in the other indicators, an empty string is ignored, a null string is not accepted,
		// and the first missing or mistyped key stops reading with no report, leaving earlier
		// setters applied. Each data setter resets the chain, so a full string resets it several
		// times.
		if(json_params.length() > 0) {
			try {
				JSONObject json = new JSONObject(json_params);
				JSONObject view = json.getJSONObject("view");
				setColorQuick(view.getInt("colorQuick"));
				setColorSlow(view.getInt("colorSlow"));
				setStyleQuick(view.getInt("styleQuick"));
				setStyleSlow(view.getInt("styleSlow"));
				setWidthQuick(view.getInt("widthQuick"));
				setWidthSlow(view.getInt("widthSlow"));
				mChartName = view.getString("chartName");
				JSONObject data = json.getJSONObject("data");					
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
				setOffset(data.getInt("offset"));
				setMAType(data.getInt("maType"));
				setPeriodQuick(data.getInt("periodQuick"));
				setPeriodSlow(data.getInt("periodSlow"));
				setPeriodBase(data.getInt("periodBase"));
			} catch (JSONException e) {/*NOP*/}
		}
	}
	//-----------------------------------------------------------------------------------------------------
	public Stochastic(IChart chart, IXTransformer x_transformer, IYTransformer y_transformer)
	{
		super(chart,x_transformer,y_transformer);
		mChartType = eStochastic;

		// base must be built first: quick takes base as its source and slow takes quick.
		base    = new StochasticBaseStream(chart);
		quick   = new MovingAverage(base ,x_transformer,y_transformer);
		slow    = new MovingAverage(quick,x_transformer,y_transformer);
		// Each of these setters resets all three stages; the defaults are quick 5, slow 3, base 3,
		// offset 0 and simple averages.
		setPeriodQuick(5);
		setPeriodSlow(3);
		setPeriodBase(3);
		setOffset(0);
		setMAType(MovingAverage.eMASimple);
		selected = false;
		resetColors();
		setStyleQuick(0);
		setStyleSlow(1);
		setWidthQuick(1);
		setWidthSlow(1);
	}

	//-----------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------------
	public float getValue(int nBar) 
	{return getQValue(nBar);}

	//-----------------------------------------------------------------------------------------------------
	// upper bound of the fixed 0..100 scale
	public float getMaxValue(int start, int end)
	{
		// moveChart is still called so the stages are positioned for the range, even though the
		// bound returned does not depend on data.
		moveChart(start,end);
		return 100;
	}
	
	//-----------------------------------------------------------------------------------------------------
	// lower bound of the fixed 0..100 scale
	public float getMinValue(int start, int end)
	{
		moveChart(start,end);
		return 0;		
	}
	
	//-----------------------------------------------------------------------------------------------------	
	public boolean isHasWindow() {return true;}
	
	//-----------------------------------------------------------------------------------------------------
	public boolean moveChart(int nFirstDisplayed, int depth)
	{
		// Each stage asks for enough extra bars to fill the windows below it: base covers both
		// averaging periods and quick covers slow's. A positive offset is added once per averaging
		// step, and a negative one adds nothing. With depth 100, quick 5, slow 3 and offset 0,
		// base gets 108, quick 103 and slow 100; offset 2 makes base 112 and quick 105.
		boolean b1 = base.moveChart( nFirstDisplayed, depth + quick.getPeriod() + Math.max(0,getOffset()) + slow.getPeriod() + Math.max(0,getOffset()) );
		boolean b2 = quick.moveChart( nFirstDisplayed, depth + slow.getPeriod() + Math.max(0,getOffset()) );
		boolean b3 = slow.moveChart( nFirstDisplayed, depth );
		return (b1 || b2 || b3);
	}
	
	//-----------------------------------------------------------------------------------------------------
	public boolean addBar() {
		// Results are stored before combining, so every stage is updated even when an earlier one
		// returns true.
		boolean b1 = base.addBar();
		boolean b2 = quick.addBar();
		boolean b3 = slow.addBar();
        return (b1 || b2 || b3);
	}
	
	//-----------------------------------------------------------------------------------------------------
	public boolean onQuote() {
		boolean b1 = base.onQuote();
		boolean b2 = quick.onQuote();
		boolean b3 = slow.onQuote();
		return (b1 || b2 || b3);
	}
	
	//-----------------------------------------------------------------------------------------------------
	public boolean draw(Painter painter, int start, int end) {
		// Nothing is drawn when the base class draw reports false.
		if(!super.draw(painter, start, end)) return false;
		
		// Line thickness is the shared line weight scaled by this line's width setting.
		float weight = mLineWeight * getWidthQuick();
		int   n_pts = 0;
		
		// Null values are skipped rather than ending the line, so points on both sides of a gap
		// are joined within one polyline.
		for(int i  = start ; i <= end ; i++ ) {
			float value = getQValue(i);
			if(Common.Is_NL(value)) continue;
			pt_list[n_pts].y = mYTransformer.getY(value);
			pt_list[n_pts].x = mXTransformer.getX(i);
			++n_pts;
		} // for
		painter.drawPolyLine(pt_list,n_pts,getColorQuick(),weight,getStyleQuick());
		
		// slow
		weight = mLineWeight * getWidthSlow();
		// Restarting n_pts reuses pt_list, overwriting the quick line's points after they have
		// been drawn.
		n_pts = 0;
		for(int i  = start ; i <= end ; i++ ) {
			float value = getSValue(i);
			if(Common.Is_NL(value)) continue;
			pt_list[n_pts].y = mYTransformer.getY(value);
			pt_list[n_pts].x = mXTransformer.getX(i);
			++n_pts;
		} // for
		painter.drawPolyLine(pt_list,n_pts,getColorSlow(),weight,getStyleSlow());
        return true;
	}
	
	public void resetColors() {
		setColorQuick(getDefaultColor(color_chart_ind_12));
		setColorSlow(getDefaultColor(color_chart_ind_2));
	}
		
	//-----------------------------------------------------------------------------------------------------
	public boolean reset()
	{
		// Order follows the chain: the raw stage first, then the averages built on it.
		base.reset();
		quick.reset(); 
		slow.reset();  
		return true;
	}
	//-----------------------------------------------------------------------------------------------------
	// найстройки
	//-----------------------------------------------------------------------------------------------------
	public int		getPeriodQuick(){return quick.getPeriod();}
	public int		getPeriodSlow() {return slow.getPeriod();}
	public int		getPeriodBase() {return base.getPeriod();}
	public int		getOffset()     {return base.getOffset();}
	public int		getMAType()     {return quick.getMAType();}
	//---------------------------------------------------------------------------------------------
	public int		getColorQuick() {return quick.getColor();}
	public int		getColorSlow()  {return slow.getColor();}
	public int		getStyleQuick() {return quick.getStyle();}
	public int		getStyleSlow()  {return slow.getStyle();}
	public int		getWidthQuick() {return quick.getWidth();}
	public int		getWidthSlow()  {return slow.getWidth();}
	//---------------------------------------------------------------------------------------------
	public void setPeriodQuick(int period) {quick.setPeriod(period);reset();}
	public void setPeriodSlow(int period)  {slow.setPeriod(period);reset();}
	public void setPeriodBase(int period)  {base.setPeriod(period);reset();}
	public void setOffset(int offset)      {base.setOffset(offset);reset();}
	/**
	 * Both averages get the same type, so quick and slow are smoothed the same way.
	 */
	public void setMAType(int   ma_type)   {quick.setMAType(ma_type); 
											slow.setMAType(ma_type); 
											reset(); }
	//---------------------------------------------------------------------------------------------
	public void setColorQuick(int color) {quick.setColor(color);}
	public void setColorSlow(int color)  {slow.setColor(color);}
	public void setStyleQuick(int style) {quick.setStyle(style);}
	public void setStyleSlow(int style)  {slow.setStyle(style);}
	public void setWidthQuick(int width) {quick.setWidth(width);}
	public void setWidthSlow(int width)  {slow.setWidth(width);}
	//---------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------

	
	//---------------------------------------------------------------------------------------------
	// работа с данными
	//---------------------------------------------------------------------------------------------
	public float getQValue(int nBar) {return quick.getValue(nBar);}
	public float getSValue(int nBar) {return slow.getValue(nBar);}
	//---------------------------------------------------------------------------------------------
    boolean selected;
}
