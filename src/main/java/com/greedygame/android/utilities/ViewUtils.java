/*
 * Static helper wrapping View.generateViewId, whose ids do not clash with resource ids.
 */
package com.greedygame.android.utilities;

import android.view.View;

public class ViewUtils {

    /**
     * Gives the view a fresh id, so rules and fragments can refer to it.
     */
    public static void generateViewId(View view) {
        view.setId(View.generateViewId());
    }
}
