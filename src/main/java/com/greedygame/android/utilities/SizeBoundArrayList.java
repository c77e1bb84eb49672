/*
 * ArrayList whose add(E) evicts from the front to stay within a maximum size, five by default.
 */
package com.greedygame.android.utilities;

import java.util.ArrayList;

/**
 * Keeps only the latest few elements: adding to a full list drops the oldest.
 */
public class SizeBoundArrayList<E> extends ArrayList<E> {

    private static final int DEFAULT_SIZE = 5;
    private final int mMaxSize;

    public SizeBoundArrayList() {
        this(DEFAULT_SIZE);
    }

    public SizeBoundArrayList(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        // With a maximum of 3 and three elements, adding a fourth removes index 0 first. Only
        // add(E) checks the bound.
        while (size() >= mMaxSize) {
            remove(0);
        }
        return super.add(e);
    }
}
