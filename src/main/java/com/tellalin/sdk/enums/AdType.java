/*
 * Only one kind exists, so any AdType value is AD_TYPE_TELLALIN.
 */
package com.tellalin.sdk.enums;

/**
 * The kind of ad the player activity hosts.
 */
public enum AdType {
    AD_TYPE_TELLALIN
}
