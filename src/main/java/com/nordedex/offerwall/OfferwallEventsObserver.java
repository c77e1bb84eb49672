package com.nordedex.offerwall;

import java.util.HashMap;

public interface OfferwallEventsObserver {
    void onListenEvents(String eventName, HashMap<String, String> eventData);
}
