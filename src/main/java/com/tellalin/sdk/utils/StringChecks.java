/*
 * Treats whitespace-only text as empty: "  " fails here but passes StringUtils.isNotEmpty.
 */
package com.tellalin.sdk.utils;

/**
 * Null-safe string tests.
 */
public class StringChecks {

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }
}
