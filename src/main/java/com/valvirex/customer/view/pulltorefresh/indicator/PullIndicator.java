/*
 * Holds the latest pull distance and the one before it, so handlers can tell the direction of
 * movement.
 */
package com.valvirex.customer.view.pulltorefresh.indicator;

/**
 * 记录下拉/上拉的位置，当前位置和上一次的位置都是离开起点的距离（像素，>= 0）
 */
public class PullIndicator {

    private int currentPos;
    private int lastPos;

    public void setCurrentPos(int pos) {
        // Moving current into last keeps a one-step history.
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public int getLastPos() {
        return lastPos;
    }
}
