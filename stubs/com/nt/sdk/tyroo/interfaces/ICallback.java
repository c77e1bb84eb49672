/*
 * Stand-in for the Tyroo ad SDK's result callback ("PASS", "FAIL", "CLOSE").
 */
package com.nt.sdk.tyroo.interfaces;

public interface ICallback<T> {
    void getResponse(T response);
}
