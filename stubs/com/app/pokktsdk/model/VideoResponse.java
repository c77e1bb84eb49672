/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the gratification of a watched video (old listener API).
 */
package com.app.pokktsdk.model;

public class VideoResponse {
    private final String coinStatus;
    private final float coins;
    private final String transactionId;

    public VideoResponse(String coinStatus, float coins, String transactionId) {
        this.coinStatus = coinStatus;
        this.coins = coins;
        this.transactionId = transactionId;
    }

    public String getCoinStatus() { return coinStatus; }
    public float getCoins() { return coins; }
    public String getTransactionId() { return transactionId; }

    @Override
    public String toString() {
        return "VideoResponse[status=" + coinStatus + ", coins=" + coins + ", transactionId=" + transactionId + "]";
    }
}
