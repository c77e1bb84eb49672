/*
 * Callback pair that NetworkRequestWorker calls with the response or the error, plus the request
 * it sent.
 */
package com.zalteza.zapr.basesdk.net;

/**
 * Told on the worker thread how a request ended.
 */
public interface NetworkRequestListener {
    void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest);

    void onNetworkErrorOccurred(NetworkError error, GenericHttpRequest originalHttpRequest);
}
