/* Stand-in for the Facebook SDK 3.x session states (com.facebook.SessionState); the ones the stand-in Session uses. */
package com.facebook;

/**
 * Holds only three of the Facebook SDK's session states.
 */
public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED
}
