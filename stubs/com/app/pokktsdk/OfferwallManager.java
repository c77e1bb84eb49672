/*
 * Stand-in for the Tellalin ad SDK (com.app.pokktsdk, closed source): the offerwall's settings holder.
 */
package com.app.pokktsdk;

import android.content.Context;

import com.app.pokktsdk.exceptions.PokktException;

public class OfferwallManager {
    private static final OfferwallManager instance = new OfferwallManager();
    private TellalinConfig config;

    public static OfferwallManager getInstance() { return instance; }

    public void initialize(Context context, TellalinConfig config, boolean fromActivity) throws PokktException {
        if (config == null || config.getApplicationId() == null || config.getApplicationId().length() == 0) {
            throw new PokktException("Offerwall needs a Tellalin config with an application id");
        }
        this.config = config;
    }

    public TellalinConfig getConfig() { return config; }
}
