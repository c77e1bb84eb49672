/*
 * Callback interface with one method, which receives the refreshed token string.
 */
package in.co.cc.nsdk.fcm;

/**
 * Told the push token once Firebase messaging has one.
 */
public interface FCMTokenObserver {
    void onFCMTokenRefreshed(String token);
}
