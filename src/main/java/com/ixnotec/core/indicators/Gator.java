/*
 * Builds a two-sided histogram from three moving averages of the same source chart, with default
 * periods 13/8/5 and offsets 8/5/3. Above zero it plots the gap between the first and second
 * averages, and below zero the negated gap between the second and third. Range, reset, bar and
 * quote calls are forwarded to all three averages. The indicator's valid range is then the overlap
 * of their ranges, shortened by getPeriod. draw colours each bar by whether its magnitude is at
 * least that of the bar at the next higher index.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.interfaces.IXTransformer;
import com.ixnotec.core.interfaces.IYTransformer;
import com.ixnotec.core.utils.Common;
import com.ixnotec.core.utils.Painter;

import org.json.JSONException;
import org.json.JSONObject;

public class Gator extends IChart{
    public Gator(IChart Chart, IXTransformer Transformer, IYTransformer YTransformer)
    {
        super(Chart,Transformer,YTransformer);
        mChartType = eGator;
        selected = false;
        ma_ba = new MovingAverage(Chart,Transformer,YTransformer,13);
        ma_ba.setOffset(8);
        ma_ra = new MovingAverage(Chart,Transformer,YTransformer,8);
        ma_ra.setOffset(5);
        ma_ga = new MovingAverage(Chart,Transformer,YTransformer,5);
        ma_ga.setOffset(3);

        // Defaults are smoothed averages over typical price. Each setter applies to all three
        // averages and resets them.
        this.setMAType(MovingAverage.eSmoothed);
        this.setCalcType(eTypical);

        resetColors();
        setWidthUp(1);
        setWidthDn(1);
    }

    public int getRatePrecision() {
        return mKernel.getPrecision();
    }
    public String getChartName(){
        return mChartName;
    }

    MovingAverage ma_ba;
    MovingAverage ma_ra;
    MovingAverage ma_ga;

    int colorUp;
    int widthUp;

    int colorDn;
    int widthDn;
    String mChartName = "";
    boolean selected;

    /**
     * Reads a JSON object with a "view" section (colours, widths, name) and a "data" section (id,
     * tag, periods, offsets, calc and MA type). Keys are applied in order, so a missing or
     * mistyped key stops parsing: earlier settings stay applied and later ones keep their old
     * values. An empty string changes nothing.
     */
    public void setParams(String Arg){
        if(Arg.length() > 0) {
            try {
                JSONObject json = new JSONObject(Arg);
                JSONObject view_part = json.getJSONObject("view");
                this.setColorUp(view_part.getInt("colorUp"));
                this.setWidthUp(view_part.getInt("widthUp"));

                this.setColorDn(view_part.getInt("colorDn"));
                this.setWidthDn(view_part.getInt("widthDn"));
                mChartName = view_part.getString("chartName");

                JSONObject data_part = json.getJSONObject("data");
                this.setID(data_part.getInt("id"));
                this.setTag(data_part.getString("tag"));
                this.setBAPeriod(data_part.getInt("periodBA"));
                this.setRAPeriod(data_part.getInt("periodRA"));
                this.setGAPeriod(data_part.getInt("periodGA"));

                this.setBAOffset(data_part.getInt("offsetBA"));
                this.setRAOffset(data_part.getInt("offsetRA"));
                this.setGAOffset(data_part.getInt("offsetGA"));

                this.setCalcType(data_part.getInt("calcType"));
                this.setMAType(data_part.getInt("maType"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The indicator's own value is the upper (positive) half only.
     */
    public float getValue(int index){
        return getValue1(index);
    }

    public float getValue1(int index)
    {
        float bValue = ma_ba.getValue(index);
        float rValue = ma_ra.getValue(index);

        if(Common.Is_NL(bValue) || Common.Is_NL(rValue)) return Common._TRATE_NULL_;
        // Non-negative distance between the first two averages; null if either is undefined at
        // this index.
        return Math.abs(bValue-rValue);
    }

    public float getValue2(int index)
    {
        float rValue = ma_ra.getValue(index);
        float gValue = ma_ga.getValue(index);

        if(Common.Is_NL(rValue) || Common.Is_NL(gValue)) return Common._TRATE_NULL_;
        // Always zero or below, so this half is drawn under the zero line.
        return -Math.abs(rValue-gValue);
    }

    /**
     * Moves the averages to the range first, so values are current. Bars where either half is null
     * are skipped. If all bars are skipped the result stays the null rate.
     */
    public float getMaxValue(int first,int last) {
        moveChart(first,last);
        float result = Common._TRATE_NULL_;
        boolean init = true;

        for(int i = first;i <= last;++i){
            float val1 = getValue1(i);
            float val2 = getValue2(i);

            if(Common.Is_NL(val1) || Common.Is_NL(val2)) continue;
            if(init){
                result = Math.max(val1,val2);
                init = false;
            }else{
                result = Math.max(result,Math.max(val1,val2));
            }
        }

        return result;
    }

    /**
     * Mirrors getMaxValue. The negative half normally supplies the minimum.
     */
    public float getMinValue(int first,int last) {
        moveChart(first,last);
        float result = Common._TRATE_NULL_;
        boolean init = true;

        for(int i = first;i <= last;++i){
            float val1 = getValue1(i);
            float val2 = getValue2(i);

            if(Common.Is_NL(val1) || Common.Is_NL(val2)) continue;
            if(init){
                result = Math.min(val1,val2);
                init = false;
            }else{
                result = Math.min(result,Math.min(val1,val2));
            }
        }

        return result;
    }

    public boolean moveChart(int firstIndex,int lastIndex){
        // Extends each average's right edge by its largest period plus getPeriod (1). With
        // defaults, 13 + 1 = 14 extra bars.
        int worstPeriod = Math.max(ma_ba.getPeriod(),Math.max(ma_ra.getPeriod(),ma_ga.getPeriod()))+getPeriod();
        boolean res1 = ma_ba.moveChart(firstIndex,lastIndex + worstPeriod);
        boolean res2 = ma_ra.moveChart(firstIndex,lastIndex + worstPeriod);
        boolean res3 = ma_ga.moveChart(firstIndex,lastIndex + worstPeriod);

        // The valid range is where all three averages have data: the largest first index and the
        // smallest last index, minus getPeriod.
        mFirstIndex = Math.max(ma_ba.getFirstIndex(),Math.max(ma_ra.getFirstIndex(),ma_ga.getFirstIndex()));
        mLastIndex = Math.min(ma_ba.getLastIndex(),Math.min(ma_ra.getLastIndex(),ma_ga.getLastIndex())) - getPeriod();
        // Reports a change if any one average changed.
        return res1 || res2 || res3;
    }

    public boolean addBar(){
        boolean res1 = ma_ba.addBar();
        boolean res2 = ma_ra.addBar();
        boolean res3 = ma_ga.addBar();
        mFirstIndex = Math.max(ma_ba.getFirstIndex(),Math.max(ma_ra.getFirstIndex(),ma_ga.getFirstIndex()));
        mLastIndex = Math.min(ma_ba.getLastIndex(),Math.min(ma_ra.getLastIndex(),ma_ga.getLastIndex())) - getPeriod();
        return res1 || res2 || res3;
    }

    public boolean onQuote(){
        boolean res1 = ma_ba.onQuote();
        boolean res2 = ma_ra.onQuote();
        boolean res3 = ma_ga.onQuote();
        mFirstIndex = Math.max(ma_ba.getFirstIndex(),Math.max(ma_ra.getFirstIndex(),ma_ga.getFirstIndex()));
        mLastIndex = Math.min(ma_ba.getLastIndex(),Math.min(ma_ra.getLastIndex(),ma_ga.getLastIndex())) - getPeriod();
        return res1 || res2 || res3;
    }

    public boolean draw(Painter canvas, int fIndex, int lIndex){
        if(!super.draw(canvas,fIndex,lIndex)) return false;

        int lastIndex = lIndex;
        // Capped at one below getLastIndex so that index lastIndex+1, used as the starting
        // comparison value, is still inside the range.
        lastIndex = Math.min(lastIndex,getLastIndex()-1);

        // Seeds the comparison with the bar just above the drawn range, so the first drawn bar can
        // be coloured too.
        float lastValue = getValue1(lastIndex+1);
        float lastValue2 = getValue2(lastIndex+1);
        int zeroYpos = mYTransformer.getY(0f);


        // Walks downward, so each bar is compared with the bar at index i+1. Up colour means a
        // magnitude at least that of i+1; ties count as up.
        for(int i = lastIndex; i >= fIndex;--i){
            float Value1 = getValue1(i);
            int x = mXTransformer.getX(i);
            // A bar is skipped when it or its comparison bar is null. Either way it still becomes
            // the comparison value for the next, lower index.
            if(!Common.Is_NL(lastValue) && !Common.Is_NL(Value1))
            {
                int yPos = mYTransformer.getY(Value1);

                if(Math.abs(Value1) >= Math.abs(lastValue))
                {
                    canvas.drawLine(x,zeroYpos,x,yPos, colorUp,mLineWeight*widthUp,0);
                }else{
                    canvas.drawLine(x,zeroYpos,x,yPos, colorDn,mLineWeight*widthDn,0);
                }
            }

            float Value2 = getValue2(i);
            if(!Common.Is_NL(lastValue2) && !Common.Is_NL(Value2))
            {
                int yPos = mYTransformer.getY(Value2);

                if(Math.abs(Value2) >= Math.abs(lastValue2))
                {
                    canvas.drawLine(x,zeroYpos,x,yPos, colorUp,mLineWeight*widthUp,0);
                }else{
                    canvas.drawLine(x,zeroYpos,x,yPos, colorDn,mLineWeight*widthDn,0);
                }
            }


            lastValue2 = Value2;
            lastValue = Value1;
        }

        return true;
    }

    public void resetColors(){
        // Down uses the first default indicator colour and up uses the second.
        setColorDn(getDefaultColor(color_chart_ind_1));
        setColorUp(getDefaultColor(color_chart_ind_2));
    }

    public boolean  reset(){
        ma_ba.reset();
        ma_ra.reset();
        ma_ga.reset();
        mFirstIndex = Math.max(ma_ba.getFirstIndex(),Math.max(ma_ra.getFirstIndex(),ma_ga.getFirstIndex()));
        // Recomputed after reset so the range matches the averages' reset state.
        mLastIndex = Math.min(ma_ba.getLastIndex(),Math.min(ma_ra.getLastIndex(),ma_ga.getLastIndex())) - getPeriod();
        return true;
    }

    public int getBAPeriod(){
        return ma_ba.getPeriod();
    }

    public int getRAPeriod(){
        return ma_ra.getPeriod();
    }

    public int getGAPeriod(){
        return ma_ga.getPeriod();
    }


    public int getBAOffset(){
        return ma_ba.getOffset();
    }
    public int getRAOffset(){
        return ma_ra.getOffset();
    }
    public int getGAOffset(){
        return ma_ga.getOffset();
    }
    public int getMAType(){
        // Reads the first average only. setMAType and setCalcType give all three the same value,
        // so any of them would do.
        return ma_ba.getMAType();
    }

    public int getCalcType(){
        return ma_ba.getCalcType();
    }

    public int getColorUp(){
        return colorUp;
    }
    public int getColorDn(){
        return colorDn;
    }


    public int getWidthUp(){
        return widthUp;
    }

    public int getWidthDn(){
         return widthDn;
    }

    /**
     * Fixed at 1: the bar margin subtracted from the range and added to the look-ahead in
     * moveChart.
     */
    public int getPeriod() { return 1; }

    public boolean isHasWindow() { return true; }

    public void setBAPeriod(int Period){
        // Every period, offset and type setter resets cached data, so the next moveChart
        // recomputes from scratch.
        ma_ba.setPeriod(Period);
        reset();
    }

    public void setRAPeriod(int Period){
        ma_ra.setPeriod(Period);
        reset();
    }

    public void setGAPeriod(int Period){
        ma_ga.setPeriod(Period);
        reset();
    }

    public void setBAOffset(int Offset){
        ma_ba.setOffset(Offset);
        reset();
    }

    public void setRAOffset(int Offset){
        ma_ra.setOffset(Offset);
        reset();
    }

    public void setGAOffset(int Offset){
        ma_ga.setOffset(Offset);
        reset();
    }

    public void setMAType(int _MA_Type){
        ma_ba.setMAType(_MA_Type);
        ma_ra.setMAType(_MA_Type);
        ma_ga.setMAType(_MA_Type);
        reset();
    }

    public void setCalcType(int _Calc_Type){
        ma_ba.setCalcType(_Calc_Type);
        ma_ra.setCalcType(_Calc_Type);
        ma_ga.setCalcType(_Calc_Type);
        reset();
    }

    public void setColorDn(int Value){
        colorDn = Value;
    }
    public void setColorUp(int Value){
        colorUp = Value;
    }


    public void setWidthDn(int Value){
        widthDn = Value;
    }
    public void setWidthUp(int Value){
        widthUp = Value;
    }


    public float getBaValue(int i){
        return ma_ba.getValue(i);
    }
    public float getRaValue(int i){
        return ma_ra.getValue(i);
    }
    public float getGaValue(int i){
        return ma_ga.getValue(i);
    }
}
