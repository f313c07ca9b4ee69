/*
 * Draws trading volume as vertical bars rising from the zero line. Each bar is coloured by
 * comparing its volume with its neighbour at the next index. Values come straight from the source
 * chart's volume, and the lower scale bound is fixed at 0 so the scale always starts at zero.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Volumes extends IChart 
{

	String mChartName = "";
	
	public String getChartName() {
		return mChartName;
	}
	
	//---------------------------------------------------------------------------------------------
	public void setParams(String json_params) {
		if(json_params.length() > 0) {
			try {
				JSONObject json = new JSONObject(json_params);
				JSONObject view = json.getJSONObject("view");
				setColorUp(view.getInt("colorUp"));
				setColorDn(view.getInt("colorDn"));
				setWidthUp(view.getInt("widthUp"));
				setWidthDn(view.getInt("widthDn"));
				mChartName = view.getString("chartName");
				JSONObject data = json.getJSONObject("data");					
				setID(data.getInt("id"));
				setTag(data.getString("tag"));
			} catch (JSONException e) {/*NOP*/}
		}
	}
	
	public Volumes(IChart chart, IXTransformer x_transformer, IYTransformer y_transformer) {
		super(chart,x_transformer,y_transformer);
		mChartType = eVolumes;
		resetColors();
		widthUp = 1;
		widthDn = 1;
	}

	@Override
	public boolean isHasWindow() {return true;}

	@Override
	public float getValue(int n) {
		// Zero volume stays 0 rather than the null marker; draw checks for 0 to skip such bars.
		return (float)mChart.getVolume(n);
	}

	@Override
	public float getMinValue(int f, int l) {
		return 0;
	}

	@Override
	public void resetColors() {
		setColorUp(getDefaultColor(color_chart_ind_1));
		setColorDn(getDefaultColor(color_chart_ind_2));		
	}
	
	//---------------------------------------------------------------------------------------------
	public boolean draw(Painter painter, int start,int end) {
		if(!super.draw(painter, start, end)) return false;
		
		// draw volumes
		end = Math.min(end,getLastIndex()-1);
		float prev_value = getValue(end+1);
		// step is the horizontal space for one bar and caps line width so neighbouring bars do not
		// overlap.
		float step = mXTransformer.getBarWidth() + mXTransformer.getBarSpace();
		int zero_point = mYTransformer.getY(0);
		// Walking from end down to start lets prev_value hold the volume at i+1 for each bar.
		for(int i = end ; i >= start ; i--) {
			float value = getValue(i);
			// A bar is skipped when its own volume or its neighbour's is zero. Volume equal to or
			// above the neighbour uses the up colour: 500 beside 400 draws up, while 300 beside
			// 400 draws down.
			if(value != 0 && prev_value != 0) {
				int x = mXTransformer.getX(i);
				int y = mYTransformer.getY(value);
				// Taking the smaller of y and zero_point−1 keeps the end point at least one unit
				// from the zero line, so even a tiny volume draws a segment of non-zero length.
				if(Math.abs(value) >= Math.abs(prev_value))    
					painter.drawLine(x, zero_point, x , Math.min(y,zero_point-1), colorUp, Math.min(mLineWeight*widthUp , step), 0);
				else 
					painter.drawLine(x, zero_point, x , Math.min(y,zero_point-1), colorDn, Math.min(mLineWeight*widthDn , step), 0);
			}
			// Updated on skipped bars too, so a zero volume at i also stops bar i−1 from being
			// drawn.
			prev_value = value;
		} // for
        return true;
	}
	
	public int getColorUp() {
		return colorUp;
	}

	public int getColorDn() {
		return colorDn;
	}

	public void setColorUp(int colorUp) {
		this.colorUp = colorUp;
	}

	public void setColorDn(int colorDn) {
		this.colorDn = colorDn;
	}

	public int getWidthUp() {
		return widthUp;
	}

	public int getWidthDn() {
		return widthDn;
	}

	public void setWidthUp(int widthUp) {
		this.widthUp = widthUp;
	}

	public void setWidthDn(int widthDn) {
		this.widthDn = widthDn;
	}

	int colorUp;
	int colorDn;
	/**
	 * Widths are multiplied by the shared line weight and capped at the bar step when drawn.
	 */
	int widthUp;
	int widthDn;
}
