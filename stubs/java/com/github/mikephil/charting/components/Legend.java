package com.github.mikephil.charting.components;

// Stand-in for MPAndroidChart's Legend (no registry here serves the library); the stand-in chart draws no legend.
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
