package com.greedygame.android.model;

import java.io.Serializable;

/**
 * Properties class of level model
 */

public class Properties implements Serializable {
}
