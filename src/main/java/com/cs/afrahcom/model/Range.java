/*
 * Holds a minimum and maximum as strings; nothing checks that min is below max or that either is
 * numeric.
 */
package com.cs.afrahcom.model;

public class Range {
    String min;
    String max;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
