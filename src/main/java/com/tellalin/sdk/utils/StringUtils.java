/*
 * Counts every character, whitespace included, so "  " is not empty here, unlike StringChecks.
 */
package com.tellalin.sdk.utils;

/**
 * Null-safe string tests of the player.
 */
public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
