/*
 * Lazily created singleton holding one Volley queue, so all SDK requests share its dispatcher
 * threads. Using the application context keeps the queue from holding an activity.
 */
package com.greedygame.android.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.greedygame.android.agent.GreedyGameAgent;

/**
 * The SDK's one Volley request queue, on the application context.
 */
public class VolleyMan {

    private static VolleyMan mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyMan() {
        mRequestQueue = Volley.newRequestQueue(GreedyGameAgent.getAppContext());
    }

    /**
     * Synchronized so that racing first calls do not create two queues.
     */
    public static synchronized VolleyMan getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyMan();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
