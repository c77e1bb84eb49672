/*
 * Callback type with no methods; it can only be used where a BaseObserver is expected.
 */
package in.co.cc.nsdk.network.observers;

public interface FyberObserver extends BaseObserver {
}
