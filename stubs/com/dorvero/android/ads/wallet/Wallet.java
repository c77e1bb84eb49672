/*
 * Stand-in for the VMAX ad SDK's wallet (com.dorvero.android.ads.wallet.Wallet): one per process, holding
 * the named wallet elements.
 */
package com.dorvero.android.ads.wallet;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Wallet {
    private static Wallet instance;
    private final Context context;
    private final Map<String, WalletElement> elements = new HashMap<String, WalletElement>();

    private Wallet(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Wallet getInstance(Context context) {
        if (instance == null) {
            instance = new Wallet(context);
        }
        return instance;
    }

    public synchronized WalletElement addWalletElement(String name) {
        WalletElement element = elements.get(name);
        if (element == null) {
            element = new WalletElement(context, name);
            elements.put(name, element);
        }
        return element;
    }
}
