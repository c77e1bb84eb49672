/*
 * Checked exception that holds only a message, with no cause attached.
 */
package com.tellalin.sdk.exceptions;

/**
 * A failure of the SDK, carrying its error code or message.
 */
public class TellalinException extends Exception {

    public TellalinException(String message) {
        super(message);
    }
}
