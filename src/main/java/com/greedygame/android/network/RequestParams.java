/*
 * Collects request parameters as a string map and renders them as a URL query string or as a JSON
 * object. set drops a null or empty key or value, while setParamsMap and getParamMap give direct
 * access to the underlying map. Serialization writes an entry count followed by key and value
 * pairs, and readObject reads them back in that order.
 */
package com.greedygame.android.network;

import com.greedygame.android.logger.Logger;
import com.greedygame.android.utilities.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements Serializable {
    /**
     * Holds the Parameters which need to be added to a request
     */
    private HashMap<String, String> requestParams;
    private static final long serialVersionUID = 1416417011548091840L;

    public HashMap<String, String> getParamMap() {
        return requestParams;
    }

    public RequestParams() {
        requestParams = new HashMap<>();
    }

    /**
     * Copies the entries into a new map, so later puts or removals on either object leave the
     * other's map unchanged. The strings themselves are shared.
     */
    public RequestParams(RequestParams requestParams) {
        this.requestParams = new HashMap<>();
        for(Map.Entry<String,String> mapEntry : requestParams.getParamMap().entrySet()) {
            this.requestParams.put(mapEntry.getKey(),mapEntry.getValue());
        }
    }

    public void set(String key, String value) {
        if (!StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(value))
            requestParams.put(key, value);
    }

    public String get(String key) {
        return requestParams.get(key);
    }

    public void remove(String key) {
        requestParams.remove(key);
    }

    public void removeAll() {
        requestParams.clear();
    }

    /**
     * Adopts the given map itself rather than copying it. Its entries therefore bypass the
     * empty-value check in set, and later changes to that map show up here.
     */
    public void setParamsMap(HashMap<String,String> params) {
        this.requestParams = params;
    }

    /**
     * Joins the encoded key=value pairs with "&" in HashMap iteration order, which is unspecified.
     * For example, {"q":"a b"} gives "q=a+b", because URLEncoder encodes a space as a plus sign.
     * An empty map gives an empty string.
     */
    public String urlGETFormat() throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String,String> map : requestParams.entrySet()) {
            if(first)
                first = false;
            else
                stringBuilder.append("&");
            stringBuilder.append(URLEncoder.encode(map.getKey(),"UTF-8")).append("=");
            stringBuilder.append(URLEncoder.encode(map.getValue(),"UTF-8"));
        }

        return stringBuilder.toString();
    }

    /**
     * Values go in as strings. An entry the JSON library rejects is logged and left out, rather
     * than failing the whole conversion.
     */
    public JSONObject getJSON() {
        JSONObject result = new JSONObject();
        for(Map.Entry<String,String> entry : requestParams.entrySet()) {
            try {
                result.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Logger.getLogger().e("[9.1] Error in converting request parameter to json. Skipping", e);
            }
        }
        return result;

    }

    public boolean isEmpty() {
        return requestParams.isEmpty();
    }

    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.writeInt(requestParams.size());
        for(Map.Entry<String,String> map : requestParams.entrySet()) {
            outputStream.writeObject(map.getKey());
            outputStream.writeObject(map.getValue());
        }
    }

    /**
     * Builds a new map and reads entries in the same count-then-pairs order that writeObject
     * writes.
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        requestParams = new HashMap<>();
        int size = inputStream.readInt();
        for(int i=0;i<size;i++) {
            String key = (String) inputStream.readObject();
            String value = (String) inputStream.readObject();
            requestParams.put(key,value);
        }
    }

    @Override
    public String toString() {
        return getJSON().toString().trim();
    }
}
