/*
 * Stand-in for the VMAX ad SDK's wallet element (com.dorvero.android.ads.wallet.WalletElement): a named
 * virtual-currency balance kept in shared preferences; a completed rewarded video credits it.
 */
package com.dorvero.android.ads.wallet;

import android.content.Context;

public class WalletElement {
    private final Context context;
    private final String name;
    private WalletListener listener;

    WalletElement(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWalletListener(WalletListener listener) {
        this.listener = listener;
    }

    public long getBalance() {
        return context.getSharedPreferences("vmax_wallet", Context.MODE_PRIVATE).getLong(name, 0);
    }

    /* Credits the balance and tells the listener the new total. */
    public void credit(long amount) {
        long total = getBalance() + amount;
        context.getSharedPreferences("vmax_wallet", Context.MODE_PRIVATE).edit().putLong(name, total).apply();
        if (listener != null) {
            listener.onUpdateVirtualCurrency(total);
        }
    }
}
