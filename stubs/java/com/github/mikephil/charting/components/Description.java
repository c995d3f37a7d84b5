package com.github.mikephil.charting.components;

// Stand-in for MPAndroidChart's Description (no registry here serves the library); the stand-in chart draws no description.
public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }
}
