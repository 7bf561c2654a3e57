package com.arcsoft.closeli.h5.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.privarex.cljsbridge.BridgeCallback;
import com.v2.clsdk.common.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The handler of the messages that one H5 page sends to the app; each page (BaseH5Fragment) holds
 * one, which its host hands out through getMessageHandler. The page's web view hands it each
 * message ({"method", "callbackId", "data"}, the form ProtocolMethods answers in) through its
 * JavaScript interface NAME; on the main thread a message of a page that the app did not load
 * itself (JSCLBridgeWebView.isAppPage) is dropped, any other goes to the page's host first, then
 * to the method of its name on the protocol objects, in their order, with a ProtocolData whose
 * ProtocolMethods answer its callback id.
 */
public class CLMessageHandler implements BridgeCallback {
    private static final String TAG = "CLMessageHandler";
    /** The name of the app's object in the page: CLJSBridgeApp.postMessage(text). */
    public static final String NAME = "CLJSBridgeApp";

    /** What takes a page's message before the protocols: true when it handled it. */
    public interface Host {
        boolean handleH5Message(JSONObject msg, CLMessageHandler handler);
    }

    private final List<Object> protocols = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Host host;
    private JSCLBridgeWebView webView;

    public void setHost(Host host) {
        this.host = host;
    }

    /** A protocol object (or an array of them) whose public methods take the messages of their name. */
    public void addProtocol(Object protocol) {
        if (protocol instanceof Object[]) {
            protocols.addAll(Arrays.asList((Object[]) protocol));
        } else if (protocol != null) {
            protocols.add(protocol);
        }
    }

    void attach(JSCLBridgeWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        mainHandler.post(() -> handle(message));
    }

    /** The answers to the message's callback id, on the page. */
    public ProtocolMethods answer(JSONObject msg) {
        return new ProtocolMethods(webView, msg.isNull("callbackId") ? null : msg.optString("callbackId"));
    }

    private void handle(String message) {
        if (!webView.isAppPage()) {
            return;
        }
        try {
            JSONObject msg = new JSONObject(message);
            if (host != null && host.handleH5Message(msg, this)) {
                return;
            }
            String method = msg.optString("method");
            Object data = msg.opt("data");
            ProtocolData protocolData = new ProtocolData(webView,
                    data instanceof JSONObject ? (JSONObject) data : new JSONObject(),
                    data == null ? null : data.toString(), answer(msg));
            for (Object protocol : protocols) {
                try {
                    protocol.getClass().getMethod(method, ProtocolData.class).invoke(protocol, protocolData);
                    return;
                } catch (NoSuchMethodException e) {
                    // the next protocol may take it
                }
            }
            Logger2.i(TAG, "no protocol takes " + method);
        } catch (JSONException | IllegalAccessException e) {
            Logger2.e(TAG, "message " + message, e);
        } catch (InvocationTargetException e) {
            Logger2.e(TAG, "message " + message, e.getCause());
        }
    }
}
