/*
 * Value object compared field by field. clone copies the three fields into a new instance, which
 * is independent of the original because the string and the enum are immutable.
 */
package com.tellalin.sdk;

import com.tellalin.sdk.enums.OutStreamVideoType;

import java.io.Serializable;

/**
 * What the game asks an ad for: the screen it is shown on, whether it rewards, and for an
 * out-stream video where it plays (NONE for the full-screen player).
 */
public class AdConfig implements Serializable, Cloneable {

    public String screenName;
    public boolean isRewarded;
    public OutStreamVideoType outStreamVideoType = OutStreamVideoType.NONE;

    @Override
    public AdConfig clone() {
        AdConfig copy = new AdConfig();
        copy.screenName = screenName;
        copy.isRewarded = isRewarded;
        copy.outStreamVideoType = outStreamVideoType;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null.
        if (!(o instanceof AdConfig)) {
            return false;
        }
        AdConfig other = (AdConfig) o;
        return isRewarded == other.isRewarded && outStreamVideoType == other.outStreamVideoType
                && (screenName == null ? other.screenName == null : screenName.equals(other.screenName));
    }

    @Override
    public int hashCode() {
        // outStreamVideoType is left out of the hash; equal configs still share a hash, and
        // configs that differ only in that field collide.
        return (screenName == null ? 0 : screenName.hashCode()) * 31 + (isRewarded ? 1 : 0);
    }
}
