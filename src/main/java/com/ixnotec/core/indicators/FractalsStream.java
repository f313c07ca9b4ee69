/*
 * Finds fractal bars in a source chart: bars whose high (buy side) or low (sell side) stands above
 * or below a set number of neighbouring bars. moveChart and addBar clear items and rescan a window
 * of indices from the highest index down, testing each bar with isUnit and storing matches as
 * TUnit entries. getValue then looks an index up in that list, so it only sees what the last scan
 * found. setFType must be called first: until then backward and forward are zero, and isUnit
 * accepts every non-null bar.
 */
package com.ixnotec.core.indicators;

import com.ixnotec.core.interfaces.IChart;
import com.ixnotec.core.utils.Common;

import java.util.Vector;

public class FractalsStream extends IChart{

    /**
     * One detected fractal: its bar index and the high or low taken from getBarValue. The
     * comparison methods look at index only.
     */
    public class TUnit{
        public float value = 0;
        public int index = 0;

        public boolean equal(TUnit u){
            return index == u.index;
        }
        public boolean less(TUnit u){
            return index < u.index;
        }
        public boolean more(TUnit u){
            return index > u.index;
        }
    }

    public FractalsStream(IChart Chart,boolean BUY)
    {
        super(Chart,null,null);
        isBuy = BUY;
        items = new Vector<>();
        type = 0;
    }

    @Override
    public float getValue(int index) {
        // Linear search of the last scan's results; any index that was not stored as a fractal
        // gives the null rate.
        for(int u = 0; u < items.size(); ++u){
            TUnit unit = items.get(u);
            if(unit.index == index)
                return unit.value;
        }
        return Common._TRATE_NULL_;
    }


    @Override
    public boolean moveChart(int firstIndex,int lastIndex){
        if((mFirstIndex == firstIndex)&&(mLastIndex == lastIndex)) return false;

        items.clear();
        mFirstIndex = firstIndex;
        mLastIndex = lastIndex + DEF_CHART_EXCEEDING;

        // Scans downward, so items holds fractals in descending index order.
        for(int j = mLastIndex;j >= mFirstIndex;--j){
            if(!isUnit(j)) continue;
            TUnit newUnit = new TUnit();
            newUnit.index = j;
            newUnit.value = getBarValue(j);
            items.add(newUnit);
        }
        return true;
    }

    @Override
    public boolean addBar() {
        if(mLastIndex - mFirstIndex < 0) return false;
        items.clear();

        // Starts backward bars past mLastIndex, so bars above the stored range are tested as well.
        for(int j = mLastIndex + backward;j >= mFirstIndex;--j){
            if(!isUnit(j)) continue;
            TUnit newUnit = new TUnit();
            newUnit.index = j;
            newUnit.value = getBarValue(j);
            items.add(newUnit);
        }
        return true;
    }

    @Override
    public boolean onQuote() {
        return false;
    }

    @Override
    public boolean reset() {
        items.clear();
        mFirstIndex = 0;
        mLastIndex = 0;
        return true;
    }

    protected boolean isBuy;
    protected int type;

    /**
     * Window widths for setFType. Standart gives forward 2 and backward 2 + 10 = 12; Extended
     * gives forward 3 and backward 13.
     */
    public static final int Standart = 5;
    public static final int Extended = 7;

    public void setFType(int Type)
    {
        if(type == Type) return;
        type = Type;
        // Integer division: a width of 5 gives 2 bars on each side. equalSeqLen is extra room on
        // the higher-index side for runs of equal values.
        backward = type/2 + equalSeqLen;
        forward = type/2;
        // Clears the cached fractals, so the next moveChart or addBar rescans with the new width.
        reset();
    }
    public int getFType(){
        return type;
    }

    protected Vector<TUnit> items;

    public static final int equalSeqLen = 10;

    protected int backward;
    protected int forward;

    /**
     * Bar j qualifies only if every bar it needs on both sides is non-null. Bars at j+1 upward
     * must not beat it, and bars j-1 down to j-forward must be strictly lower (buy) or strictly
     * higher (sell).
     */
    public boolean isUnit(int j)
    {
        float bValue = getBarValue(j);
        boolean equal = true;
        if(Common.Is_NL(bValue)) return false;

        int iBackward = backward;

        // A counter caps how many higher-index bars are checked. While bars equal bValue, equal
        // values are allowed. The first differing bar cuts the counter to type/2, and from then on
        // the bars must be strictly worse. For Standart, if j+1 and j+2 are both lower, the
        // counter drops from 12 to 2 and the loop ends after those two bars.
        for(int i = (j+1), BackwardCntr = iBackward;BackwardCntr > 0;++i)
        {
            float Value = getBarValue(i);
            if(Common.Is_NL(Value)) return false;

            if(isBuy){
                if(equal && bValue != Value)
                {
                    if(BackwardCntr > backward - equalSeqLen) BackwardCntr = backward - equalSeqLen;
                    equal = false;
                }else if(!equal && bValue == Value){
                    // A later bar equal to bValue restores the counter to iBackward. iBackward
                    // shrinks by one each step, so the whole scan stays bounded.
                    BackwardCntr = iBackward;
                    equal = true;
                }

                if(equal && bValue < Value || !equal && bValue <= Value) return false;
            }else{
                if(equal && bValue != Value)
                {
                    if(BackwardCntr > backward - equalSeqLen) BackwardCntr = backward - equalSeqLen;
                    equal = false;
                }else if(!equal && bValue == Value){
                    BackwardCntr = iBackward;
                    equal = true;
                }

                if(equal && bValue > Value || !equal && bValue >= Value) return false;
            }

            --BackwardCntr;
            --iBackward;
        }


        // Lower-index side: exactly forward bars must be strictly lower (buy) or higher (sell).
        // Ties reject the bar.
        for(int i = j - 1;i >= j - forward;--i)
        {
            float Value = getBarValue(i);
            if(Common.Is_NL(Value)) return false;

            if(isBuy)
            {
                if(bValue <= Value) return false;

            }else{
                if(bValue >= Value) return false;
            }
        }

        return true;
    }

    /**
     * Buy side reads highs, sell side reads lows. With no source chart the result is the null
     * rate, so isUnit rejects the bar.
     */
    public float getBarValue(int j) {
        if(mChart == null) return Common._TRATE_NULL_;
        if(isBuy) return mChart.getValue(j,eHigh);
        return mChart.getValue(j,eLow);
    }
}
