/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): its checked exception.
 */
package com.app.pokktsdk.exceptions;

public class PokktException extends Exception {
    public PokktException(String message) {
        super(message);
    }
}
