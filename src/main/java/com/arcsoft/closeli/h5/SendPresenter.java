package com.arcsoft.closeli.h5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the app to a web page's message: {"name": the message's name, "content": {...}},
 * its content filled in by the caller.
 */
public class SendPresenter {
    private final JSONObject send = new JSONObject();
    private final JSONObject content = new JSONObject();

    private SendPresenter(String name) {
        try {
            send.put("name", name);
            send.put("content", content);
        } catch (JSONException ignored) {
            // a name and an object always go in
        }
    }

    public static SendPresenter create(String name) {
        return new SendPresenter(name);
    }

    public JSONObject getContentJson() {
        return content;
    }

    public void addSubJson(String key, JSONObject value) throws JSONException {
        content.put(key, value);
    }

    public String getSendData() {
        return send.toString();
    }
}
