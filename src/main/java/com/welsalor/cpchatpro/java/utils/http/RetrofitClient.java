/*
 * Holds the single ServiceApi proxy used for HTTP calls, built by reSet() from a fresh
 * OkHttpClient with 60-second timeouts, three interceptors, a Gson converter and an RxJava 2 call
 * adapter. The static block builds it once when the class is first used; calling reSet() with
 * another host swaps the shared field, and api() hands out whatever was built last.
 */
package com.welsalor.cpchatpro.java.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Replaced, not mutated, by each reSet(); references that callers already hold keep the old
     * host.
     */
    private static ServiceApi mServiceApi;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    static {
        reSet("https://api.chat-service.example");//发布地址
    }

    //重置服务地址
    public static void reSet(String host) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        LogInterceptor logInterceptor = new LogInterceptor("RetrofitClient");
        logInterceptor.setPrintLevel(LogInterceptor.Level.BODY);
        logInterceptor.setColorLevel(Level.INFO);
        // Application interceptors run in the order added, so ResponseInterceptor is outermost: it
        // sees the response last, after HeaderIntercept and logInterceptor have handled it.
        OkHttpClient client = builder
                .addInterceptor(new ResponseInterceptor())
                .addInterceptor(new HeaderIntercept())
                .addInterceptor(logInterceptor)
                .build();
        mServiceApi = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ServiceApi.class);
    }

    public static ServiceApi api() {
        return mServiceApi;
    }


    public static boolean isTokenExpired(Response response) {
        // Compares the JSON "code" field, as ResponseInterceptor does; peekBody leaves the body
        // to the caller.
        try {
            // peekBody copies up to the whole body; a non-JSON body or any parse error gives
            // false, and a missing code reads as 0. Example: {"code":"2222"} is also true, since
            // optInt parses numeric strings.
            return new JSONObject(response.peekBody(Long.MAX_VALUE).string()).optInt("code") == 2222;
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        write(input, output);
        output.close();
        return output.toByteArray();
    }

    public static void write(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);

        }
    }

    private static Charset getCharset(MediaType mediaType) {
        Charset charset = mediaType != null ? mediaType.charset(UTF8) : UTF8;
        if (charset == null) charset = UTF8;
        return charset;
    }
}
