package com.github.mikephil.charting.animation;

// Stand-in for MPAndroidChart's Easing (no registry here serves the library): the one option the app names.
public class Easing {

    public enum EasingOption {
        EaseInBounce
    }
}
