/*
 * Turns each service call into one HTTP POST. A subclass fixes its area in the constructor, then
 * each of its methods calls post with a response class, a callback and alternating names and
 * values. post flattens these into name/value pairs through text and hands them, with url(method),
 * to the shared HTTPCaller, which answers through the callback.
 */
package com.app.controller.route;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the service implementations: a service method is one POST through HTTPCaller to
 * RuntimeData.getURL("/api/" + area + "/" + method), method being the service method's name in
 * snake case. Values go as text, a map as its entries, any other object (a protocol too) as JSON;
 * a list request passes page(list) for the page it asks for.
 */
public abstract class HttpService {
    /**
     * Path segment between "/api/" and the method name; it is fixed for the object's whole life.
     */
    private final String area;

    protected HttpService(String area) {
        this.area = area;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void post(String method, Class cls, RequestDataCallback callback, Object... namesAndValues) {
        List<NameValuePair> params = new ArrayList<>();
        // Stepping by two while i + 1 < length reads whole pairs only, so an odd last name with no
        // value is dropped; no arguments at all gives an empty parameter list.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // A map value spreads into one pair per entry and its own name at i goes unused; e.g.
            // ("x", {a=1}) sends a=1.
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    params.add(new NameValuePair(String.valueOf(entry.getKey()), text(entry.getValue())));
                }
            } else {
                // Names must be Strings, since the cast fails at run time otherwise.
                params.add(new NameValuePair((String) namesAndValues[i], text(value)));
            }
        }
        HTTPCaller.Instance().post(cls, url(method), params, callback);
    }

    protected String url(String method) {
        return RuntimeData.getInstance().getURL("/api/" + area + "/" + method);
    }

    /** The page to ask for after the one a list protocol holds; 1 without one. */
    protected static int page(CoreListProtocol list) {
        // e.g. a list holding page 2 asks for page 3.
        return list == null ? 1 : list.getCurrent_page() + 1;
    }

    private static String text(Object value) {
        if (value == null) return "";
        // e.g. 7 becomes "7", true becomes "true" and null becomes "", while a list or a bean
        // becomes its JSON text.
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) return String.valueOf(value);
        return JSON.toJSONString(value);
    }
}
