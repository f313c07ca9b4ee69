/*
 * Builds an Ichimoku indicator from five derived series of the source chart: ts, ks and ssb each
 * take the midpoint of the highest high and lowest low over their own period, ssa averages ts and
 * ks, and cs copies the close at a shifted index. The ks period also sets the shift of ssa and ssb
 * (plus the period) and of cs (minus the period), so changing it moves three series at once.
 * Callers position the series with moveChart, then read values or bounds, or draw. addBar, onQuote
 * and reset pass the call on to all five series. The ssa series holds the same ts and ks objects,
 * so it must be advanced after them.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Ichimoku extends IChart
{
	/**
	 * Display name read from the view part of the JSON in setParams; it stays empty until then.
	 */
	String mChartName = "";

	/**
	 * Midpoint series read straight from the source chart; the ks period also decides the shifts
	 * of ssa, ssb and cs.
	 */
	IchimokuBaseStream ts;
	IchimokuBaseStream ks;
	/**
	 * Computed from ts and ks rather than from the source chart, so its valid range follows
	 * theirs.
	 */
	IchimokuSSAStream ssa;
	IchimokuBaseStream ssb;
	IchimokuCSStream cs;
	
	boolean selected;
	
	/**
	 * Colour, style and width for each plotted line; the drawn width is the stored width
	 * multiplied by mLineWeight.
	 */
	int colorLineTS, styleLineTS, widthLineTS;
	int colorLineKS, styleLineKS, widthLineKS;
	int colorLineCS, styleLineCS, widthLineCS;

	/**
	 * Cloud settings: UK is used where ssa is strictly above ssb and DK elsewhere; the outlines
	 * take the colour and width but always a fixed style 0.
	 */
	int colorHatchUK, styleHatchUK, widthHatchUK;
	int colorHatchDK, styleHatchDK, widthHatchDK;
	
    /**
     * Constructor
     */
	public Ichimoku(IChart aChart, IXTransformer aXTransformer, IYTransformer aYTransformer)
	{
		super(aChart,aXTransformer, aYTransformer);

		// Ichimoku chart type
		mChartType = eIchimoku;

		// ts, ks, ssb and cs read the source chart directly, while ssa is handed ts and ks so it
		// reuses their values instead of recomputing them.
		ts = new IchimokuBaseStream(aChart);
		ks = new IchimokuBaseStream(aChart);
		ssa = new IchimokuSSAStream(ts,ks);
		ssb = new IchimokuBaseStream(aChart);
		cs = new IchimokuCSStream(aChart);

		selected = false;
		
		// Defaults are 9, 26 and 52, and each setter resets only when the value changes; ks going
		// to 26 also sets the ssa and ssb offsets to 26 and the cs offset to -26, which is already
		// its default.
		setPeriodTS(9);
		setPeriodKS(26);
		setPeriodSSB(52);
		
		setStyleLineTS(0);
		setWidthLineTS(1);
		setStyleLineKS(0);
		setWidthLineKS(1);
		setStyleLineCS(0);
		setWidthLineCS(1);
		
		setStyleHatchUK(1);
		setWidthHatchUK(1);
		setStyleHatchDK(1);
		setWidthHatchDK(1);
		
		// Colours are assigned last from the palette; setParams can override them afterwards.
		resetColors();
	}

    /**
     * Sets attributes of chart (override from IChart)
     *
     * @param props Properties
     */
    public void setParams(String props)
    {
	    //----Вбрасываем пришедшие параметры
	    if(props.length()>0)
	    {
		    JSONObject jSONObject;
		    // Any missing key or wrong type throws and ends the block at that point, so settings
		    // applied before the failing key remain and later ones keep their previous values; an
		    // empty string skips parsing altogether.
		    try
		    {
			    jSONObject = new JSONObject(props);
			    JSONObject jViewObject = jSONObject.getJSONObject("view");
			    this.setColorLineTS(jViewObject.getInt("colorTS"));
			    this.setStyleLineTS(jViewObject.getInt("styleTS"));
			    this.setWidthLineTS(jViewObject.getInt("widthTS"));
			    this.setColorLineKS(jViewObject.getInt("colorKS"));
			    this.setStyleLineKS(jViewObject.getInt("styleKS"));
			    this.setWidthLineKS(jViewObject.getInt("widthKS"));
			    this.setColorLineCS(jViewObject.getInt("colorCS"));
			    this.setStyleLineCS(jViewObject.getInt("styleCS"));
			    this.setWidthLineCS(jViewObject.getInt("widthCS"));

			    this.setColorHatchUK(jViewObject.getInt("colorHUK"));
			    this.setStyleHatchUK(jViewObject.getInt("styleHUK"));
			    this.setWidthHatchUK(jViewObject.getInt("widthHUK"));
			    this.setColorHatchDK(jViewObject.getInt("colorHDK"));
			    this.setStyleHatchDK(jViewObject.getInt("styleHDK"));
			    this.setWidthHatchDK(jViewObject.getInt("widthHDK"));


			    mChartName = jViewObject.getString("chartName");
			    JSONObject jDataObject = jSONObject.getJSONObject("data");
			    // Identity fields come from the data part, separate from the view part used above.
			    this.setID(jDataObject.getInt("id"));
			    this.setTag(jDataObject.getString("tag"));

			    // Periods are applied last, and each one that changes resets every series.
			    this.setPeriodTS(jDataObject.getInt("periodTS"));
			    this.setPeriodKS(jDataObject.getInt("periodKS"));
			    this.setPeriodSSB(jDataObject.getInt("periodSSB"));
		    }
		    catch (JSONException ignored)
		    {
		    }
	    }
    }

    /**
     * Returns name of chart
     *
     * @return Name
     */
    public String getChartName(){return mChartName;}

    /**
     * Returns value of chart's at baseIndex
     *
     * @param baseIndex Index
     * @return ChartValue value
     */
	public float getValue(int baseIndex){return getTSValue(baseIndex);}

    /**
     * Returns ts value of chart's at baseIndex
     *
     * @param baseIndex Index
     * @return TS value
     */
	public float getTSValue(int baseIndex){return ts.getValue(baseIndex);}

    /**
     * Returns ks value of chart's at baseIndex
     *
     * @param baseIndex Index
     * @return KS value
     */
	public float getKSValue(int baseIndex){return ks.getValue(baseIndex);}

    /**
     * Returns ssa value of chart's at baseIndex
     *
     * @param baseIndex Index
     * @return SSA value
     */
	public float getSSAValue(int baseIndex){return ssa.getValue(baseIndex);}

    /**
     * Returns ssb value of chart's at baseIndex
     *
     * @param baseIndex Index
     * @return SSB value
     */
	public float getSSBValue(int baseIndex){return ssb.getValue(baseIndex);}

    /**
     * Returns cs value of chart's at baseIndex
     *
     * @param baseIndex Index
     * @return CS value
     */
	public float getCSValue(int baseIndex)
	{
		return cs.getValue(baseIndex);
	}

    /**
     * Move chart to new position
     *
     * @param firstIndex first index
     * @param lastIndex last index
     * @return true if success
     */
	public boolean moveChart(int firstIndex, int lastIndex)
	{
		// The result is true if any series changed position; every series is still moved because
		// each call sits to the left of the ||.
		boolean result = false;

		// ts, ks and ssa are asked for the ks period beyond lastIndex, because ssa reads ts and ks
		// at index plus that period; ts and ks must move first since ssa bounds itself by their
		// ranges. With defaults, moveChart(100, 200) requests 100..226 for ts, ks and ssa and
		// 100..200 for ssb and cs.
		result = ts.moveChart(firstIndex, lastIndex + getPeriodKS()) || result;
		result = ks.moveChart(firstIndex, lastIndex + getPeriodKS()) || result;
		result = ssa.moveChart(firstIndex, lastIndex + getPeriodKS()) || result;
		result = ssb.moveChart(firstIndex, lastIndex) || result;
		result = cs.moveChart(firstIndex, lastIndex) || result;

		return result;
	}

    /**
     * Adds last bar to chart
     *
     * @return true if success
     */
	public boolean addBar()
	{
		// Every series gets the new bar regardless of earlier results; ssa comes after ts and ks
		// so it can see their updated ranges.
		boolean result = false;
		result = ts.addBar() || result;
		result = ks.addBar() || result;
		result = ssa.addBar() || result;
		result = ssb.addBar() || result;
		result = cs.addBar() || result;
		return result;
	}

    /**
     * On quote processing
     *
     * @return true if success
     */
	public boolean onQuote()
	{
		// Same order as addBar, so ssa recalculates from the ts and ks values just refreshed by
		// this quote.
		boolean result = false;
		result = ts.onQuote() || result;
		result = ks.onQuote() || result;
		result = ssa.onQuote() || result;
		result = ssb.onQuote() || result;
		result = cs.onQuote() || result;
		return result;
	}

    /**
     * Returns maximum value betwen two indexes
     *
     * @param firstIndex first index
     * @param lastIndex last index
     * @return Max value
     */
	public float getMaxValue(int firstIndex, int lastIndex)
	{
		// Repositions every series to the requested range first, so the values read below are
		// available.
		moveChart(firstIndex, lastIndex);

		// The first non-null value from any series seeds the maximum; if all are null across the
		// range the null marker is returned. Example: at one index ts 10, ks 12 and the rest null
		// gives 12.
		float result = Common._TRATE_NULL_;
		boolean bFirstTime = true;

		for(int i=firstIndex;i<=lastIndex;i++)
		{
			float tmpTS = getTSValue(i);
			if(!Common.Is_NL(tmpTS))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpTS;
				}
				else
				{
					if(tmpTS > result) result = tmpTS;
				}
			}

			float tmpKS = getKSValue(i);
			if(!Common.Is_NL(tmpKS))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpKS;
				}
				else
				{
					if(tmpKS > result) result = tmpKS;
				}
			}

			float tmpSSA = getSSAValue(i);
			if(!Common.Is_NL(tmpSSA))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpSSA;
				}
				else
				{
					if(tmpSSA > result) result = tmpSSA;
				}
			}

			float tmpSSB = getSSBValue(i);
			if(!Common.Is_NL(tmpSSB))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpSSB;
				}
				else
				{
					if(tmpSSB > result) result = tmpSSB;
				}
			}

			float tmpCS = getCSValue(i);
			if(!Common.Is_NL(tmpCS))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpCS;
				}
				else
				{
					if(tmpCS > result) result = tmpCS;
				}
			}
		}
		// Can be the null marker, so callers need to test it with Common.Is_NL.
		return result;
	}

    /**
     * Returns minimum value betwen two indexes
     *
     * @param firstIndex first index
     * @param lastIndex last index
     * @return Min value
     */
	public float getMinValue(int firstIndex, int lastIndex)
	{
		// Mirrors getMaxValue with the comparison reversed; for ts 10, ks 12 and the rest null it
		// gives 10.
		moveChart(firstIndex, lastIndex);

		float result = Common._TRATE_NULL_;
		boolean bFirstTime = true;

		for(int i=firstIndex;i<=lastIndex;i++)
		{
			float tmpTS = getTSValue(i);
			if(!Common.Is_NL(tmpTS))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpTS;
				}
				else
				{
					if(tmpTS < result) result = tmpTS;
				}
			}

			float tmpKS = getKSValue(i);
			if(!Common.Is_NL(tmpKS))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpKS;
				}
				else
				{
					if(tmpKS < result) result = tmpKS;
				}
			}

			float tmpSSA = getSSAValue(i);
			if(!Common.Is_NL(tmpSSA))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpSSA;
				}
				else
				{
					if(tmpSSA < result) result = tmpSSA;
				}
			}

			float tmpSSB = getSSBValue(i);
			if(!Common.Is_NL(tmpSSB))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpSSB;
				}
				else
				{
					if(tmpSSB < result) result = tmpSSB;
				}
			}

			float tmpCS = getCSValue(i);
			if(!Common.Is_NL(tmpCS))
			{
				if(bFirstTime)
				{
					bFirstTime = false;
					result = tmpCS;
				}
				else
				{
					if(tmpCS < result) result = tmpCS;
				}
			}
		}
		return result;
	}

    /**
     * Draws Ichimoku chart on Graphics from first index to last index
     *
     * @param painter Painter
     * @param firstIndex first index
     * @param lastIndex last index
     * @return true if success
     */
	public boolean draw(Painter painter, int firstIndex, int lastIndex)
	{
		// Nothing is drawn when the base draw returns false.
		if(!super.draw(painter, firstIndex, lastIndex)) return false;
		int fI;
		//----Отрисовываем линию TS
		int counter = 0;
		// pt_list is reused for every series and only the first counter points are passed on; null
		// values are skipped, so the polyline joins straight across gaps.
		fI = firstIndex;

		while(fI <= lastIndex)
		{
			float tmpValue = getTSValue(fI);
			if(!Common.Is_NL(tmpValue))
			{
				pt_list[counter].x = mXTransformer.getX(fI);
				pt_list[counter].y = mYTransformer.getY(tmpValue);
				counter++;
			}
			fI++;
		}

		// Stroke width is mLineWeight times the configured width, for example weight 1.5 and width
		// 2 give 3.
		painter.drawPolyLine(pt_list, counter, this.getColorLineTS(), mLineWeight * (float)this.getWidthLineTS(), this.getStyleLineTS());


		//----Отрисовываем линию KS
		counter = 0;
		fI = firstIndex;

		while(fI <= lastIndex)
		{
			float tmpValue = getKSValue(fI);
			if(!Common.Is_NL(tmpValue))
			{
				pt_list[counter].x = mXTransformer.getX(fI);
				pt_list[counter].y = mYTransformer.getY(tmpValue);
				counter++;
			}
			fI++;
		}

		painter.drawPolyLine(pt_list, counter, this.getColorLineKS(), mLineWeight * (float)this.getWidthLineKS(), this.getStyleLineKS());


		//----Отрисовываем линию CS
		counter = 0;
		fI = firstIndex;

		while(fI <= lastIndex)
		{
			float tmpValue = getCSValue(fI);
			if(!Common.Is_NL(tmpValue))
			{
				pt_list[counter].x = mXTransformer.getX(fI);
				pt_list[counter].y = mYTransformer.getY(tmpValue);
				counter++;
			}
			fI++;
		}

		painter.drawPolyLine(pt_list, counter, this.getColorLineCS(), mLineWeight * (float)this.getWidthLineCS(), this.getStyleLineCS());

		
		//----Отрисовываем контур облака SSA
		//--Инициализируем рассчет и отрисовку облака
		counter = 0;
		fI = firstIndex;

		while(fI <= lastIndex)
		{
			float tmpValue = getSSAValue(fI);
			if(!Common.Is_NL(tmpValue))
			{
				pt_list[counter].x = mXTransformer.getX(fI);
				pt_list[counter].y = mYTransformer.getY(tmpValue);
				counter++;
			}
			fI++;
		}

		// The cloud outlines use the hatch colours and widths but a fixed style 0; the hatch
		// styles apply only to the vertical fill lines below.
		painter.drawPolyLine(pt_list, counter, this.getColorHatchUK(), mLineWeight * (float)this.getWidthHatchUK(), 0);


		//----Отрисовываем контур облака SSB
		//--Инициализируем рассчет и отрисовку облака
		counter = 0;
		fI = firstIndex;

		while(fI <= lastIndex)
		{
			float tmpValue = getSSBValue(fI);
			if(!Common.Is_NL(tmpValue))
			{
				pt_list[counter].x = mXTransformer.getX(fI);
				pt_list[counter].y = mYTransformer.getY(tmpValue);
				counter++;
			}
			fI++;
		}

		painter.drawPolyLine(pt_list, counter, this.getColorHatchDK(), mLineWeight * (float)this.getWidthHatchDK(), 0);


		//--Инициализируем рассчет и отрисовку облака
		fI = firstIndex;
		// Draws one vertical segment per index where both ssa and ssb exist, from the ssa level to
		// the ssb level; UK settings are used when ssa is strictly above ssb and DK otherwise,
		// equal values included.
		while(fI <= lastIndex)
		{
			float tmpSSA = getSSAValue(fI);
			float tmpSSB = getSSBValue(fI);
			if(!Common.Is_NL(tmpSSA) && !Common.Is_NL(tmpSSB))
			{
				float shiftYA = mYTransformer.getY(tmpSSA);
				float shiftYB = mYTransformer.getY(tmpSSB);
				float shiftX = mXTransformer.getX(fI);

				if(tmpSSA > tmpSSB)
				{
					painter.drawLine(shiftX,shiftYA,shiftX,shiftYB, this.getColorHatchUK(), mLineWeight * (float)this.getWidthHatchUK(), this.getStyleHatchUK());
				}
				else
				{
					painter.drawLine(shiftX,shiftYA,shiftX,shiftYB, this.getColorHatchDK(), mLineWeight * (float)this.getWidthHatchDK(), this.getStyleHatchDK());
				}
			}
			fI++;
		}

		return true;
	}

	/**
	 * Called by the constructor; calling it later overwrites any colours set through setParams.
	 */
	public void resetColors()
	{
		setColorLineTS(getDefaultColor(color_chart_ind_2));
		setColorLineKS(getDefaultColor(color_chart_ind_3));
		setColorLineCS(getDefaultColor(color_chart_ind_1));
		setColorHatchUK(getDefaultColor(color_chart_ind_8));
		setColorHatchDK(getDefaultColor(color_chart_ind_9));
	}

    /**
     * Reset chart contents
     *
     * @return true if success
     */
    public boolean reset()
	{
		// Called by each period setter that changes a value, so every series, including the
		// dependent ssa, is cleared together.
		ts.reset();
		ks.reset();
		ssa.reset();
		ssb.reset();
		cs.reset();
		return true;
	}

	public int getPeriodTS()
	{
		return ts.getPeriod();
	}
	
	public int getPeriodKS()
	{
		return ks.getPeriod();
	}
	
	public int getPeriodSSB()
	{
		return ssb.getPeriod();
	}
	
	public int getColorLineTS()
	{
		return colorLineTS;
	}
	
	public int getStyleLineTS()
	{
		return styleLineTS;
	}
	
	public int getWidthLineTS()
	{
		return widthLineTS;
	}
	
	public int getColorLineKS()
	{
		return colorLineKS;
	}
	
	public int getStyleLineKS()
	{
		return styleLineKS;
	}
	
	public int getWidthLineKS()
	{
		return widthLineKS;
	}
	
	public int getColorLineCS()
	{
		return colorLineCS;
	}
	
	public int getStyleLineCS()
	{
		return styleLineCS;
	}
	
	public int getWidthLineCS()
	{
		return widthLineCS;
	}
	
	public int getColorHatchUK()
	{
		return colorHatchUK;
	}
	
	public int getStyleHatchUK()
	{
		return styleHatchUK;
	}
	
	public int getWidthHatchUK()
	{
		return widthHatchUK;
	}
	
	public int getColorHatchDK()
	{
		return colorHatchDK;
	}
	
	public int getStyleHatchDK()
	{
		return styleHatchDK;
	}
	
	public int getWidthHatchDK()
	{
		return widthHatchDK;
	}

	/**
	 * Ichimoku itself is unshifted; the shifts are held by ssa, ssb and cs.
	 */
	public int getOffset()
	{
		return 0;
	}

	public void setPeriodTS(int newPeriod)
	{
		// ts.setPeriod resets only ts, and the full reset below also clears ssa, which reads ts.
		if(ts.getPeriod() == newPeriod) return;
		ts.setPeriod(newPeriod);
		reset();
	}
	
	public void setPeriodKS(int newPeriod)
	{
		// The ks period doubles as the shift: with 26, ssa and ssb at index i use data from index
		// i+26 and cs uses the close at i-26.
		if(ks.getPeriod() == newPeriod) return;
		ks.setPeriod(newPeriod);
		ssa.setOffset(newPeriod);
		ssb.setOffset(newPeriod);
		cs.setOffset(-newPeriod);
		reset();
	}
	
	public void setPeriodSSB(int newPeriod)
	{
		// ssb keeps its own period, but its shift comes from setPeriodKS.
		if(ssb.getPeriod() == newPeriod) return;
		ssb.setPeriod(newPeriod);
		reset();
	}
	
	public void setColorLineTS(int newColor)
	{
		colorLineTS = newColor;
	}

	public void setStyleLineTS(int newStyle)
	{
		styleLineTS = newStyle;
	}
	
	public void setWidthLineTS(int newWidth)
	{
		widthLineTS = newWidth;
	}
	
	public void setColorLineKS(int newColor)
	{
		colorLineKS = newColor;
	}

	public void setStyleLineKS(int newStyle)
	{
		styleLineKS = newStyle;
	}
	
	public void setWidthLineKS(int newWidth)
	{
		widthLineKS = newWidth;
	}
	
	public void setColorLineCS(int newColor)
	{
		colorLineCS = newColor;
	}

	public void setStyleLineCS(int newStyle)
	{
		styleLineCS = newStyle;
	}
	
	public void setWidthLineCS(int newWidth)
	{
		widthLineCS = newWidth;
	}
	
	public void setColorHatchUK(int newColor)
	{
		colorHatchUK = newColor;
	}

	public void setStyleHatchUK(int newStyle)
	{
		styleHatchUK = newStyle;
	}
	
	public void setWidthHatchUK(int newWidth)
	{
		widthHatchUK = newWidth;
	}
	
	public void setColorHatchDK(int newColor)
	{
		colorHatchDK = newColor;
	}

	public void setStyleHatchDK(int newStyle)
	{
		styleHatchDK = newStyle;
	}
	
	public void setWidthHatchDK(int newWidth)
	{
		widthHatchDK = newWidth;
	}
}
