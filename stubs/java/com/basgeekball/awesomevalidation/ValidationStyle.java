package com.basgeekball.awesomevalidation;

// Stand-in for the awesomevalidation library (no registry here serves it): the one style the app uses.
public enum ValidationStyle {
    BASIC
}
