/*
 * Holds one chart sample: a measured value and its time in milliseconds.
 */
package com.belrevex.scale.ui.tendency;

public class DataPoint {
    float value;
    long time;

    public DataPoint(float value, long time) {
        this.value = value;
        this.time = time;
    }
}
