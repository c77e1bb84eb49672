/*
 * Holds request headers as a string map and ignores a null or empty key or value. It serializes
 * itself as an entry count followed by alternating key and value objects, and readObject rebuilds
 * the map from that same layout.
 */
package com.greedygame.android.network;

import com.greedygame.android.utilities.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestHeaders implements Serializable {
    /**
     * Data structure to hold the headers which needs to be attached for request calls
     */
    private HashMap<String, String> requestHeaders;
    private static final long serialVersionUID = 1416417011548091841L;

    /**
     * Returns the live map, not a copy, so a caller's changes alter these headers and also bypass
     * the empty-value check in set.
     */
    public HashMap<String, String> getHeaderMap() {
        return requestHeaders;
    }

    public RequestHeaders() {
        requestHeaders = new HashMap<>();
    }

    public void set(String key, String value) {
        if (!StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(value))
            requestHeaders.put(key, value);
    }

    public String get(String key) {
        return requestHeaders.get(key);
    }

    public void remove(String key) {
        requestHeaders.remove(key);
    }

    public void removeAll() {
        requestHeaders.clear();
    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.writeInt(requestHeaders.size());
        for(Map.Entry<String,String> map : requestHeaders.entrySet()) {
            outputStream.writeObject(map.getKey());
            outputStream.writeObject(map.getValue());
        }
    }

    /**
     * Starts from a fresh map because writeObject never writes the field through default
     * serialization. Reads must follow the count-then-pairs order exactly.
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        requestHeaders = new HashMap<>();
        int size = inputStream.readInt();
        for(int i=0;i<size;i++) {
            String key = (String) inputStream.readObject();
            String value = (String) inputStream.readObject();
            requestHeaders.put(key,value);
        }
    }
}
