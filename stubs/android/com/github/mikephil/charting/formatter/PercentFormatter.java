package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (not served by any registry here): marks a chart's values as
 * percentages; the stand-in chart draws no value labels.
 */
public class PercentFormatter {
}
