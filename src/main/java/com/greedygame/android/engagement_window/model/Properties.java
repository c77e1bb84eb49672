package com.greedygame.android.engagement_window.model;

import java.io.Serializable;

/**
 * Properties class of level model
 */

public class Properties implements Serializable {
}
