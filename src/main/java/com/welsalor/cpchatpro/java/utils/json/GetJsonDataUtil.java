/*
 * Loads a text asset into one string by reading it line by line through a UTF-8 reader, which
 * try-with-resources closes.
 */
package com.welsalor.cpchatpro.java.utils.json;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON file from the app's assets.
 */
public class GetJsonDataUtil {

    /** The whole text of assets/fileName, or "" when it cannot be read. */
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line ends, so the lines are joined with nothing between them.
                sb.append(line);
            }
        } catch (IOException e) {
            // Text read before an error is discarded; the caller sees only the empty result.
            return "";
        }
        return sb.toString();
    }
}
