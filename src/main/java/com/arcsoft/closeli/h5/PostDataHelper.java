package com.arcsoft.closeli.h5;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.CloudManager;

/**
 * The data posted to the app's web pages: who is signed in (token, user id, account) and the
 * app's language, merged with what the page itself needs.
 */
public class PostDataHelper {

    /** The post data of a page that needs nothing of its own. */
    public static String getPostData() {
        return encode(new JSONObject());
    }

    /** The post data of a page: its own values plus the account and the language. */
    public static String encode(JSONObject data) {
        CloudManager cloud = CloudManager.getInstance();
        try {
            data.put("token", nonNull(cloud.getToken()));
            data.put("userId", cloud.getUid());
            data.put("account", nonNull(cloud.getAccount()));
            data.put("lang", Locale.getDefault().toLanguageTag());
        } catch (JSONException ignored) {
            // the values are plain strings and numbers
        }
        return data.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
