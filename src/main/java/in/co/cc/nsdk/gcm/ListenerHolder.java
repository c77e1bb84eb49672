/*
 * One lazily created holder keeps a single listener; each setListener replaces the last one, and
 * getListener returns null until one is set.
 */
package in.co.cc.nsdk.gcm;

/**
 * Holds the app's {@link RemoteListener}, if it set one.
 */
public class ListenerHolder {
    private static ListenerHolder sInstance;
    private RemoteListener listener;

    public static ListenerHolder getInstance() {
        if (sInstance == null)
            sInstance = new ListenerHolder();
        return sInstance;
    }

    public RemoteListener getListener() {
        return listener;
    }

    public void setListener(RemoteListener listener) {
        this.listener = listener;
    }
}
