/*
 * Stand-in for the VMAX ad SDK's virtual-currency listener (com.dorvero.android.ads.wallet.WalletListener).
 */
package com.dorvero.android.ads.wallet;

public interface WalletListener {
    void onUpdateVirtualCurrency(long amount);

    void onUpdateFailedVirtualCurrency(String error);
}
