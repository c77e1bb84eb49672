/*
 * Stand-in for the Tellalin ad SDK's player settings (com.tellalin.sdk.models.TellalinAdViewConfig).
 */
package com.tellalin.sdk.models;

public class TellalinAdViewConfig {
    private int defaultSkipTime;
    private boolean shouldAllowMute = true;

    public void setDefaultSkipTime(int seconds) { defaultSkipTime = seconds; }
    public int getDefaultSkipTime() { return defaultSkipTime; }
    public void setShouldAllowMute(boolean allow) { shouldAllowMute = allow; }
    public boolean getShouldAllowMute() { return shouldAllowMute; }
}
