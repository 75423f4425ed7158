/*
 * Rewrites every outgoing OkHttp request before passing it down the chain: it adds the stored
 * token header, and for the fixed web host it can swap in another scheme, host and port.
 */
package com.welsalor.cpchatpro.java.utils.http;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored login token ("sign_token") with every request. The web site's calls (scan log-in,
 * a full address in ServiceApi) go to the address the JVM property web.base.url names, when it is set.
 */
public class HeaderIntercept implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // An empty or missing token adds no header at all, so calls made before login go out
        // without it.
        String token = MMKV.defaultMMKV().decodeString("sign_token", "");
        if (token != null && !token.isEmpty()) {
            builder.header("token", token);
        }
        HttpUrl url = chain.request().url();
        String web = System.getProperty("web.base.url");
        if (web != null && url.host().equals("web-site.example")) {
            HttpUrl to = HttpUrl.get(web);
            // Only scheme, host and port change; path, query and fragment stay as they were.
            builder.url(url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build());
        }
        return chain.proceed(builder.build());
    }
}
