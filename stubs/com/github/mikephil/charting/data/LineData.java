/* Stand-in for MPAndroidChart (not served here): the data sets of a LineChart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a chart's data sets; notifyDataChanged, setValueTextSize and setDrawValues do nothing in
 * this stub, whereas MPAndroidChart recalculates min and max and styles each set.
 */
public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(ILineDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    /**
     * A negative index throws here, where MPAndroidChart gives null.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        return index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addDataSet(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public void addEntry(Entry entry, int dataSetIndex) {
        dataSets.get(dataSetIndex).addEntry(entry);
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    public void clearValues() {
        dataSets.clear();
    }

    public void notifyDataChanged() {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean drawValues) {
    }
}
