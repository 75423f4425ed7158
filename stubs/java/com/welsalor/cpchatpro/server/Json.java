// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the answer objects; every answer carries "code" and "message" (HttpNoData, HttpWithData, ...). */
final class Json {
    static final int OK = 2000;

    private Json() {
    }

    /** obj("a", 1, "b", "x") keeps the keys in the given order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String message) {
        return obj("code", OK, "message", message);
    }

    /** HttpWithData shape: code, data, message. A null data is written as "data": null. */
    static Map<String, Object> ok(Object data, String message) {
        return obj("code", OK, "data", data, "message", message);
    }

    static Map<String, Object> fail(int code, String message) {
        return obj("code", code, "message", message);
    }
}
