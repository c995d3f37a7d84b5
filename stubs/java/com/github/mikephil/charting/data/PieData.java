package com.github.mikephil.charting.data;

// Stand-in for MPAndroidChart's PieData (no registry here serves the library): holds the one data set.
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public int getIndexOfDataSet(PieDataSet dataSet) {
        return dataSet == this.dataSet ? 0 : -1;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
