/*
 * OkHttp interceptor that lets the call run first and then writes one log line per call; the two
 * setters choose how much detail goes in and at which log priority.
 */
package com.welsalor.cpchatpro.java.utils.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call: the request line, and at BODY level the answer's text.
 */
public class LogInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, BODY }

    private final String tag;
    /**
     * Starts at NONE, so nothing is logged until setPrintLevel raises it.
     */
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (printLevel != Level.NONE) {
            String line = request.method() + " " + request.url() + " -> " + response.code();
            // peekBody copies at most 64 KiB without consuming the body, so later readers still
            // get the full answer; the log cuts longer bodies short.
            if (printLevel == Level.BODY) line += " " + response.peekBody(64 * 1024).string();
            // WARNING or SEVERE maps to Log.WARN, and any lower level, such as INFO or FINE, maps
            // to Log.INFO.
            Log.println(colorLevel.intValue() >= java.util.logging.Level.WARNING.intValue() ? Log.WARN : Log.INFO, tag, line);
        }
        return response;
    }
}
