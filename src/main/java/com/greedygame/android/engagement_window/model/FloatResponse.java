/*
 * Plain holder for a float unit's geometry; every field is 0 until set. The position is a double
 * so fractional percentages survive, while the size stays a whole number of dp.
 */
package com.greedygame.android.engagement_window.model;

/**
 * Size (dp) and position (percent of the screen) of a float unit.
 */
public class FloatResponse {

    private int width;
    private int height;
    private double x;
    private double y;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
