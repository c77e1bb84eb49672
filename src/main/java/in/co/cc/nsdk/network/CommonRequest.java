/*
 * A mutable set of request settings filled through setters, with no checks and no defaults beyond
 * Java's null, 0 and false. NetworkResponseHandler.onApiResponse takes an apiIndex and an observer
 * to choose its callback, so apiIndex must match one of its cases for a caller to be answered.
 * toString prints the method, URL, apiIndex and id, and adds the body and params only when they
 * are set.
 */
package in.co.cc.nsdk.network;

import in.co.cc.nsdk.network.observers.BaseObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request to send: address, method (a Volley Request.Method value), headers, a JSON body or
 * form params, the endpoint id it answers to and the observers that get the result. A persistent
 * request is kept in the offline queue until the server has taken it; its queue row id is getId.
 */
public class CommonRequest {

    private String url;
    /**
     * Extra request headers; the field may be left null.
     */
    private Map<String, String> headers;
    /**
     * The body sent as JSON, while param carries form fields instead; either one may be null.
     */
    private JSONObject jsonData;
    private HashMap<String, String> param;
    private String apiIndex;
    private String id;
    /**
     * Holds an int method code, and nothing here checks its value.
     */
    private int requestType;
    private BaseObserver internalObserver;
    private BaseObserver externalObserver;
    /**
     * False by default, so a request is kept in the offline queue only after setIsPersist(true).
     */
    private boolean isPersist;
    /**
     * Zero unless set; no range is enforced here.
     */
    private int priority;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }

    public String getApiIndex() {
        return apiIndex;
    }

    public void setApiIndex(String apiIndex) {
        this.apiIndex = apiIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public BaseObserver getInternalObserver() {
        return internalObserver;
    }

    public void setInternalObserver(BaseObserver internalObserver) {
        this.internalObserver = internalObserver;
    }

    public BaseObserver getExternalObserver() {
        return externalObserver;
    }

    public void setExternalObserver(BaseObserver externalObserver) {
        this.externalObserver = externalObserver;
    }

    public boolean isPersist() {
        return isPersist;
    }

    public void setIsPersist(boolean isPersist) {
        this.isPersist = isPersist;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "CommonRequest{" + requestType + " " + url + " apiIndex=" + apiIndex + " id=" + id
                + (jsonData != null ? " json=" + jsonData : "") + (param != null ? " param=" + param : "") + "}";
    }
}
