/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): an in-app purchase to track.
 */
package com.app.pokktsdk.model;

public class InAppPurchaseDetail {
    private String productId;
    private float price;
    private String currencyCode;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public String getCurrencyCode() { return currencyCode; }
    public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
}
