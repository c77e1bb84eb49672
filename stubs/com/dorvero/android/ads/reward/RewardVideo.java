/*
 * Stand-in for the VMAX ad SDK's rewarded video (com.dorvero.android.ads.reward.RewardVideo): ties a
 * wallet element to a delegate; VmaxAdView credits the element and tells the delegate when a rewarded
 * ad is watched to the end.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;

import com.dorvero.android.ads.wallet.WalletElement;

public class RewardVideo {
    private final Context context;
    private final WalletElement walletElement;
    private RewardVideoDelegate delegate;

    public RewardVideo(Context context, WalletElement walletElement) {
        this.context = context;
        this.walletElement = walletElement;
    }

    public void setDelegate(RewardVideoDelegate delegate) {
        this.delegate = delegate;
    }

    public RewardVideoDelegate getDelegate() {
        return delegate;
    }

    public WalletElement getWalletElement() {
        return walletElement;
    }
}
