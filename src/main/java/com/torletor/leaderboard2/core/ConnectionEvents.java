/*
 * Declares the callback through which the session hands each result code, with any data, to the
 * screen registered to receive it.
 */
package com.torletor.leaderboard2.core;

/**
 * Result codes of the Moi service calls (MoiSDKListener numbers): 100 profile fetched, 101 request
 * started, 102 connection failed, 103 data ready, 104 no data, 107 coin products ready, 113 name
 * taken, 114 name changed, 115 picture uploaded.
 */
public class ConnectionEvents {

	public interface ResultListener {
		void onResult(int code, Object data);
	}
}
