package jsbridge;

import com.arcsoft.closeli.h5.PostDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's messages to its web pages and the data it posts to them. */
public final class BridgeUtils {
    private BridgeUtils() {
    }

    /** The data posted to the page a payment returns to: who is signed in and the language. */
    public static String getPayPostData() {
        return PostDataHelper.getPostData();
    }

    /** A message for the page: {"type": type, "data": the message}. */
    public static String buildJsMessage(String type, BridgeMessage message) {
        try {
            return new JSONObject().put("type", type).put("data", message.toJson()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
