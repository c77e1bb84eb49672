package in.co.cc.nsdk.network.observers;

/**
 * Marker for every callback interface handed to the network layer.
 */
public interface BaseObserver {
}
