/*
 * Groups two generic listener shapes: one with typed success and failure results, one that reports
 * only failure.
 */
package com.tellalin.sdk.listeners;

/**
 * Result callbacks of the SDK's asynchronous calls.
 */
public class Callbacks {

    public interface WithSuccessAndFailure<S, F> {
        void onSuccess(S success);

        void onFailure(F failure);
    }

    public interface WithOnlyFailure<F> {
        void onFailure(F failure);
    }
}
