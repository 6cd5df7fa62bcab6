/*
 * Stand-in for MPAndroidChart (not served here): the points of one line and the style the app
 * gives it. LineChart draws the colour, the fill and the fill alpha; the other settings are kept
 * for a real renderer.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one line's entries, colours, fill alpha and fill flag; the label is ignored in this stub,
 * unlike MPAndroidChart, which keeps it.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR }

    private final List<Entry> values = new ArrayList<>();
    private int color = 0xFF8CEAFF;
    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;
    private boolean drawFilled;

    public LineDataSet(List<Entry> values, String label) {
        setValues(values);
    }

    public void setValues(List<Entry> entries) {
        values.clear();
        values.addAll(entries);
    }

    public List<Entry> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public boolean addEntry(Entry entry) {
        return values.add(entry);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setValueTypeface(Typeface typeface) {
    }

    public void setMode(Mode mode) {
    }

    /**
     * MPAndroidChart keeps this intensity, clamped to 0.05–1; this stub ignores it, as it does the
     * mode, circles, value drawing, typeface and highlight settings.
     */
    public void setCubicIntensity(float intensity) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setDrawCircles(boolean drawCircles) {
    }

    public void setDrawValues(boolean drawValues) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }
}
