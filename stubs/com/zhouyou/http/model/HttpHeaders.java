// Small working replacement of the RxEasyHttp library's HttpHeaders for this app: the ordered
// header names and values that EasyHttp sends with a request.
package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * A null value is sent as an empty header.
     */
    public void put(String key, String value) {
        if (key != null) {
            // RxEasyHttp's HttpHeaders instead skips a pair whose value is null.
            headers.put(key, value == null ? "" : value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
