/*
 * Sorts drawing panes by a rank. The constructor copies the tag list once from a React Native
 * array, and compare maps each pane to its rank through position before comparing the two ranks.
 */
package com.ixnotec.core.charts;

import com.facebook.react.bridge.ReadableArray;
import com.ixnotec.core.components.ChartFrame;
import com.ixnotec.core.components.DrawArea;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the panes as JS lists their tags: the main pane first,
 * panes JS does not list last.
 */
public class FramesComparator implements Comparator<DrawArea> {

    private final List<String> mTags = new ArrayList<>();

    public FramesComparator(ReadableArray frames) {
        for (int i = 0; i < frames.size(); i++) {
            mTags.add(frames.getString(i));
        }
    }

    @Override
    public int compare(DrawArea a, DrawArea b) {
        // Integer.compare is used rather than subtraction, since -1 minus MAX_VALUE would
        // overflow.
        return Integer.compare(position(a), position(b));
    }

    private int position(DrawArea area) {
        if (area instanceof ChartFrame) {
            return -1;
        }

        // With tags [vol, rsi], rsi ranks 1, vol ranks 0 and an unlisted pane ranks MAX_VALUE; a
        // duplicated tag ranks at its first occurrence.
        int index = mTags.indexOf(area.getTag());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
