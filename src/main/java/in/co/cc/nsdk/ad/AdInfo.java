/*
 * Immutable wrapper around one string; toString returns that string itself, so it prints as the
 * bare info.
 */
package in.co.cc.nsdk.ad;

/**
 * What an ad event carries: the SDK's event name or error description.
 */
public class AdInfo {
    private final String info;

    public AdInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return info;
    }
}
