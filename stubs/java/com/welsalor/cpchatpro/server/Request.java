// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call: the @Query string, plus the body as Retrofit sends it (@FormUrlEncoded fields,
 * @Multipart/@PartMap parts, @Body JSON), and the user the token maps to.
 */
final class Request {
    /** A multipart part that came with a filename (e.g. register's avatarAttach). */
    static final class FilePart {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, FilePart> files = new HashMap<>();
    /** Every file part in order, several may share a name (addPost's attaches). */
    final List<FilePart> fileParts = new ArrayList<>();
    JsonElement json;
    String token;
    Store.User user;

    private Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Request parse(HttpExchange ex, String path) throws IOException {
        Request r = new Request(ex.getRequestMethod().toUpperCase(), path);
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(body, boundary(type), r);
            } else if (lower.contains("json")) {
                r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (r.json.isJsonObject()) {
                    JsonObject o = r.json.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            r.params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        if (!m.find()) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        return m.group(2);
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /**
     * Parts are separated by "--boundary" lines. Retrofit's @PartMap key
     * {@code avatarAttach"; filename="a.jpg} arrives as name="avatarAttach"; filename="a.jpg".
     */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String name = null;
            String filename = null;
            String contentType = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equalsIgnoreCase("Content-Disposition")) {
                    Matcher n = NAME.matcher(value);
                    name = n.find() ? n.group(1) : null;
                    Matcher f = FILENAME.matcher(value);
                    filename = f.find() ? f.group(1) : null;
                } else if (key.equalsIgnoreCase("Content-Type")) {
                    contentType = value;
                }
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (name != null) {
                if (filename != null) {
                    FilePart p = new FilePart();
                    p.filename = filename;
                    p.contentType = contentType;
                    p.data = data;
                    r.files.put(name, p);
                    p.name = name;
                    r.fileParts.add(p);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
