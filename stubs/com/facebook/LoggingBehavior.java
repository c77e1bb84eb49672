/* Stand-in for the Facebook SDK's LoggingBehavior. */
package com.facebook;

/**
 * Holds only three of the Facebook SDK's logging behaviours.
 */
public enum LoggingBehavior {
    REQUESTS, APP_EVENTS, DEVELOPER_ERRORS
}
