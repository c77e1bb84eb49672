/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the init result.
 */
package com.app.pokktsdk.delegates;

public interface PokktInitDelegate {
    void onInitSuccess();

    void onInitFailed(String message);
}
