/*
 * Turns the launching intent's extras into an OfflineMessageBean through Gson. At each point where
 * the payload is absent or unusable it returns null instead of throwing.
 */
package com.welsalor.cpchatpro.java.utils.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;

/**
 * Reads the offline-push payload a notification tap puts into the launching intent: the "ext"
 * extra holds JSON, either the bean itself or {"entity": bean}.
 */
public class OfflineMessageDispatcher {

    /** The pushed message, or null when the intent did not come from an offline push. */
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        String ext = extras.getString("ext");
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            // Malformed JSON makes Gson throw a runtime exception, which the catch below turns
            // into null.
            JsonElement root = JsonParser.parseString(ext);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            // With {"entity": {...}} the inner object is mapped; without an entity key the top
            // object itself is mapped.
            JsonElement entity = obj.has("entity") ? obj.get("entity") : obj;
            if (entity.isJsonPrimitive()) {
                // The entity may itself be a JSON string.
                entity = JsonParser.parseString(entity.getAsString());
            }
            // Gson ignores keys the bean does not declare, and a JSON null entity maps to null.
            return new Gson().fromJson(entity, OfflineMessageBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
